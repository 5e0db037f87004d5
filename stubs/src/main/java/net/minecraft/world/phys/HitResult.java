package net.minecraft.world.phys;

/** Stand-in for Minecraft's ray hit: its kind and where it stopped. */
public record HitResult(Type m_6662_, Vec3 location) {
    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
