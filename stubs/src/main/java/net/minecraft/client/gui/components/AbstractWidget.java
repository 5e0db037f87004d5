package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for a GUI widget: a box with a label that can be clicked while active. */
public abstract class AbstractWidget {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean f_93623_ = true;
    public final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        boolean hovered = f_93623_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        // Flat colour boxes instead of the game's button sprites, and keyboard focus does not
        // count as hovered.
        g.m_280509_(x, y, x + width, y + height, f_93623_ ? (hovered ? 0xFF6F7A8C : 0xFF4A5262) : 0xFF2A2E36);
        String text = message.getString();
        g.m_280056_(Minecraft.m_91087_().f_91062_, text, x + (width - Minecraft.m_91087_().f_91062_.m_92895_(text)) / 2,
                y + (height - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!f_93623_ || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onClick();
        return true;
    }

    protected abstract void onClick();
}
