package net.minecraftforge.network.event;

import java.util.function.Consumer;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.network.NetworkEvent;

/** Stand-in for Forge's event channel: payloads on it go to its listeners. */
public class EventNetworkChannel {
    private final EventBus bus = new EventBus("channel");

    public <T extends NetworkEvent> void addListener(Consumer<T> listener) {
        bus.addListener(listener);
    }

    /** Delivers a payload from the server. */
    public void post(NetworkEvent event) {
        bus.post(event);
    }
}
