package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import standin.client.Report;

/** Stand-in for the sound manager: each sound played is printed. */
public class SoundManager {
    /** play */
    public void m_120367_(SoundInstance sound) {
        Report.line("sound " + sound.location() + " pitch " + sound.pitch());
    }
}
