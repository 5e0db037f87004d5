package journeymap.client.api.model;

import java.util.List;

import net.minecraft.core.BlockPos;

/** Stand-in for JourneyMap's polygon outline. */
public record MapPolygon(List<BlockPos> points) {
}
