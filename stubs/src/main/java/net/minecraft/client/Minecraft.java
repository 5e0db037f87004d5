package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;

import standin.client.Report;

/** Stand-in for the game client: the world, player, open screen and the services the mod asks for. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public ClientPacketListener connection;
    /**
     * Fixed GUI size, whereas the game derives it from the window size and GUI scale.
     */
    public int guiWidth = 854;
    public int guiHeight = 480;
    /** Work queued for the main thread, run at the next tick. */
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    private final SoundManager sounds = new SoundManager();
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
    private final TextureManager textures = new TextureManager();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the new screen is laid out at the GUI size */
    public void m_91152_(Screen screen) {
        // Unlike the game, the old screen gets no removed call, and null stays null even with no
        // world loaded.
        if (f_91080_ != null) {
            Report.line("screen closed " + f_91080_.getClass().getSimpleName());
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
            Report.line("screen opened " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        }
    }

    public SoundManager m_91106_() {
        return sounds;
    }

    public EntityRenderDispatcher m_91290_() {
        return dispatcher;
    }

    public TextureManager m_91097_() {
        return textures;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }
}
