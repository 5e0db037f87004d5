package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's entity: a named box at a position, with no simulation. */
public class Entity {
    public final UUID uuid = UUID.randomUUID();
    public final String name;
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float width = 0.6F;
    public float height = 1.8F;
    public boolean spectator;
    public Entity vehicle;
    private final SynchedEntityData data = new SynchedEntityData();

    public Entity(String name) {
        this.name = name;
    }

    /** scoreboard name */
    public String m_6302_() {
        return name;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20189_() {
        return z;
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public float m_146908_() {
        return yaw;
    }

    public boolean m_5833_() {
        return spectator;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    /** position; nothing moves between ticks here, so the partial tick changes nothing */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(x, y, z);
    }

    public float m_20206_() {
        return height;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public SynchedEntityData m_20088_() {
        return data;
    }

    /** shouldRenderAtSqrDistance: the box's mean edge, times 4, times 64 blocks, like the game. */
    public boolean m_6783_(double distanceSquared) {
        double range = (width + height + width) / 3.0 * 4.0 * 64.0;
        return distanceSquared < range * range;
    }
}
