package journeymap.client;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import journeymap.client.api.IClientAPI;
import journeymap.client.api.IClientPlugin;
import journeymap.client.api.display.DisplayType;
import journeymap.client.api.display.PolygonOverlay;
import journeymap.client.api.event.ClientEvent;
import net.minecraft.core.BlockPos;

import standin.client.Report;

/** Stand-in for JourneyMap itself: keeps its plugins' subscriptions and prints overlays shown and removed. */
public class StandinJourneyMap implements IClientAPI {
    private final Map<IClientPlugin, EnumSet<ClientEvent.Type>> plugins = new LinkedHashMap<>();
    private final List<IClientPlugin> starting = new ArrayList<>();

    public void initialize(IClientPlugin plugin) {
        starting.add(plugin);
        plugin.initialize(this);
    }

    @Override
    public void subscribe(String modId, EnumSet<ClientEvent.Type> types) {
        // Ignores modId and credits the plugin most recently passed to initialize; a second call
        // replaces that plugin's earlier type set.
        plugins.put(starting.get(starting.size() - 1), types);
    }

    /** Sends an event to each plugin subscribed to its type. */
    public void fire(ClientEvent.Type type) {
        plugins.forEach((plugin, types) -> {
            if (types.contains(type)) {
                plugin.onEvent(new ClientEvent(type));
            }
        });
    }

    @Override
    public void show(PolygonOverlay overlay) {
        List<BlockPos> points = overlay.polygon.points();
        double cx = points.stream().mapToInt(BlockPos::getX).average().orElse(0);
        double cz = points.stream().mapToInt(BlockPos::getZ).average().orElse(0);
        double radius = points.stream().mapToDouble(p -> Math.hypot(p.getX() - cx, p.getZ() - cz)).max().orElse(0);
        Report.line(String.format(Locale.ROOT, "journeymap show %s label \"%s\" title \"%s\" colour #%06X centre %d %d radius %d",
                overlay.id, overlay.label, overlay.title, overlay.shape.fillColor, Math.round(cx), Math.round(cz),
                Math.round(radius)));
    }

    @Override
    public void remove(PolygonOverlay overlay) {
        Report.line("journeymap remove " + overlay.id);
    }

    @Override
    public boolean playerAccepts(String modId, DisplayType type) {
        // Always true, unlike JourneyMap, where the player's display settings can refuse a mod's
        // display type.
        return true;
    }
}
