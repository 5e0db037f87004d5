package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's connection events. */
public class ClientPlayerNetworkEvent extends Event {
    /** Posted when the player leaves a server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
