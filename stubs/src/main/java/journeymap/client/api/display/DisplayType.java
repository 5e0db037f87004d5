package journeymap.client.api.display;

/** Stand-in for JourneyMap's kinds of displayable. */
public enum DisplayType {
    Polygon, Marker, Waypoint
}
