package net.minecraft.core;

/** Stand-in for Minecraft's integer block position. */
public record BlockPos(int getX, int getY, int getZ) {
}
