package journeymap.client.api.event;

/** Stand-in for JourneyMap's client events. */
public class ClientEvent {
    public final Type type;

    public ClientEvent(Type type) {
        this.type = type;
    }

    public enum Type {
        /**
         * Only three of JourneyMap's types.
         */
        MAPPING_STARTED, MAPPING_STOPPED, DISPLAY_UPDATE
    }
}
