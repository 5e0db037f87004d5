package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Stand-in for Minecraft's native image: a decoded PNG. */
public class NativeImage {
    public final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /** read(InputStream): IOException when the bytes are not a picture */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Bad PNG: no image could be decoded");
        }
        return new NativeImage(image);
    }

    public int m_84982_() {
        return image.getWidth();
    }

    public int m_85084_() {
        return image.getHeight();
    }
}
