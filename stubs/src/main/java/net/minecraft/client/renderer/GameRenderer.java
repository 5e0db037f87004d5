package net.minecraft.client.renderer;

/** Stand-in for the game renderer: its position-colour shader. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }
}
