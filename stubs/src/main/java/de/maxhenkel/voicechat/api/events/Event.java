package de.maxhenkel.voicechat.api.events;

/** Stand-in for Simple Voice Chat's event base: cancellable. */
public abstract class Event {
    private boolean cancelled;

    public boolean cancel() {
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
