package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's sound event: its id. */
public record SoundEvent(ResourceLocation location) {
}
