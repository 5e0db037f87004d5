package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.sounds.SoundEvent;

import standin.client.Report;

/** Stand-in for the local player: its connection, and sounds it plays (printed). */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(String name, ClientPacketListener connection) {
        super(name);
        this.f_108617_ = connection;
    }

    /** playSound */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        Report.line("sound " + sound.location() + " volume " + volume + " pitch " + pitch);
    }
}
