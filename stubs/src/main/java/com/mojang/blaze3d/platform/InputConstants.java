package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's input kinds. */
public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
