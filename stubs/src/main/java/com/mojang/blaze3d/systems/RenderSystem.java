package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

/** Stand-in for the render state switches: there is no GPU state here, so they change nothing. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void setShader(Supplier<?> shader) {
    }
}
