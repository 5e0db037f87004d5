package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for a sound to play. */
public interface SoundInstance {
    ResourceLocation location();

    float pitch();
}
