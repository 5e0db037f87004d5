package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for the open chat line. */
public class ChatScreen extends Screen {
    /**
     * The initial text is ignored.
     */
    public ChatScreen(String initial) {
        super(Component.m_237113_("Chat"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
