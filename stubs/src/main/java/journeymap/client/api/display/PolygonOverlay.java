package journeymap.client.api.display;

import journeymap.client.api.model.MapPolygon;
import journeymap.client.api.model.ShapeProperties;
import journeymap.client.api.model.TextProperties;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in for JourneyMap's polygon overlay: a shape with labels in a dimension. */
public class PolygonOverlay {
    public final String modId;
    public final String id;
    public final ResourceKey<Level> dimension;
    public final ShapeProperties shape;
    public final MapPolygon polygon;
    public String groupName = "";
    public String label = "";
    public String title = "";
    public TextProperties text;

    public PolygonOverlay(String modId, String id, ResourceKey<Level> dimension, ShapeProperties shape,
                          MapPolygon polygon) {
        this.modId = modId;
        this.id = id;
        this.dimension = dimension;
        this.shape = shape;
        this.polygon = polygon;
    }

    public PolygonOverlay setOverlayGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public PolygonOverlay setLabel(String label) {
        this.label = label;
        return this;
    }

    public PolygonOverlay setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolygonOverlay setTextProperties(TextProperties text) {
        this.text = text;
        return this;
    }
}
