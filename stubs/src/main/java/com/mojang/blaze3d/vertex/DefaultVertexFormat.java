package com.mojang.blaze3d.vertex;

/** Stand-in for the built-in vertex layouts: position + colour. */
public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
