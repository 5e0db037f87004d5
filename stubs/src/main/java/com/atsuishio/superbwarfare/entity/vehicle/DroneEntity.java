package com.atsuishio.superbwarfare.entity.vehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;

/** Stand-in for Superb Warfare's drone: a small entity whose pilot's UUID is synced as text. */
public class DroneEntity extends Entity {
    public static final EntityDataAccessor<String> CONTROLLER = new EntityDataAccessor<>(1);

    public DroneEntity(String name) {
        super(name);
        width = 0.6F;
        height = 0.2F;
        m_20088_().set(CONTROLLER, "");
    }
}
