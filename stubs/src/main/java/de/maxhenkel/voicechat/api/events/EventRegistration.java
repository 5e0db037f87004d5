package de.maxhenkel.voicechat.api.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for Simple Voice Chat's event registration: listeners by event class. */
public class EventRegistration {
    private record Listener(Class<?> type, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
        listeners.add(new Listener(eventClass, (Consumer<Event>) onEvent));
    }

    /**
     * Not in Simple Voice Chat's API; runs every listener whose type matches the event, in
     * registration order.
     */
    public void post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) {
                listener.call().accept(event);
            }
        }
    }
}
