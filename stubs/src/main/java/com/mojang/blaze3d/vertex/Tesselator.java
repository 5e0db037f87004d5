package com.mojang.blaze3d.vertex;

import java.util.function.Consumer;

/** Stand-in for Minecraft's tesselator: hands each finished batch to whoever draws this pass. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    /** Set by the stand-in client for the pass being drawn (GUI image or world markers). */
    public static Consumer<BufferBuilder> sink = batch -> { };
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end: draws the batch */
    public void m_85914_() {
        sink.accept(builder);
    }
}
