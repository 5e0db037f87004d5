package com.mojang.blaze3d.vertex;

/** Stand-in for a vertex layout; only the primitive modes matter here. */
public final class VertexFormat {
    public enum Mode {
        TRIANGLES, TRIANGLE_STRIP, QUADS
    }
}
