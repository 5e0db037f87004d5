package net.minecraft.network.syncher;

/** Stand-in for Minecraft's synced entity data key. */
public record EntityDataAccessor<T>(int id) {
}
