package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Stand-in for a plain sound: id and pitch. */
public record SimpleSoundInstance(ResourceLocation location, float pitch) implements SoundInstance {
    /** forUI */
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        // Drops the 0.25 volume that the game's forUI sets.
        return new SimpleSoundInstance(sound.m_203334_().location(), pitch);
    }
}
