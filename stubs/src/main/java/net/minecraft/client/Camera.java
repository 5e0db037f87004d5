package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Stand-in for the camera: where it is and where it looks. */
public record Camera(Vec3 m_90583_, float m_90589_, float m_90590_) {
}
