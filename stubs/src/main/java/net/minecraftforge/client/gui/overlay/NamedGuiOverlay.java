package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for a registered overlay and its id. */
public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
