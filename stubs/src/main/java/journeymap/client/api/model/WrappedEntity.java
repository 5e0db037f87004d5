package journeymap.client.api.model;

import java.lang.ref.WeakReference;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for JourneyMap's radar entry: the entity, its name, and whether it is hidden. */
public class WrappedEntity {
    private final WeakReference<LivingEntity> entity;
    private final String playerName;
    private boolean disable;

    public WrappedEntity(LivingEntity entity, String playerName) {
        this.entity = new WeakReference<>(entity);
        this.playerName = playerName;
    }

    public WeakReference<LivingEntity> getEntityLivingRef() {
        return entity;
    }

    public String getPlayerName() {
        return playerName;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
