package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Stand-in for the entity render dispatcher: camera distance and orientation. */
public class EntityRenderDispatcher {
    public Camera camera = new Camera(new Vec3(0, 0, 0), 0, 0);

    /** distanceToSqr from the camera */
    public double m_114471_(Entity entity) {
        return camera.m_90583_().m_82557_(new Vec3(entity.x, entity.y, entity.z));
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-camera.m_90590_()),
                (float) Math.toRadians(camera.m_90589_()), 0);
    }
}
