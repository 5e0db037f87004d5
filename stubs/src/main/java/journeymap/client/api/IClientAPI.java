package journeymap.client.api;

import java.util.EnumSet;

import journeymap.client.api.display.DisplayType;
import journeymap.client.api.display.PolygonOverlay;
import journeymap.client.api.event.ClientEvent;

/** Stand-in for JourneyMap's API as a plugin sees it. */
public interface IClientAPI {
    void subscribe(String modId, EnumSet<ClientEvent.Type> types);

    /**
     * JourneyMap's show and remove take any Displayable, not only polygons.
     */
    void show(PolygonOverlay overlay) throws Exception;

    void remove(PolygonOverlay overlay);

    boolean playerAccepts(String modId, DisplayType type);
}
