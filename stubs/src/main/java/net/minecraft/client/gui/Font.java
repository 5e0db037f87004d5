package net.minecraft.client.gui;

/** Stand-in for the game font: every glyph is 6 pixels wide (5 + 1 spacing), 9 high. */
public class Font {
    public static final int GLYPH = 6;

    /** width */
    public int m_92895_(String text) {
        return text.length() * GLYPH;
    }

    /** plainSubstrByWidth: the longest prefix within the width */
    public String m_92834_(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / GLYPH)));
    }
}
