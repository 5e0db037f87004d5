package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

/** Stand-in for the voice icon over a talking player's nametag; cancelling hides it. */
public class NameTagIconRenderEvent extends Event {
    private final UUID entityId;

    public NameTagIconRenderEvent(UUID entityId) {
        this.entityId = entityId;
    }

    public UUID getEntityId() {
        return entityId;
    }
}
