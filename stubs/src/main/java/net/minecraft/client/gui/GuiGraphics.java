package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's GUI painter: paints into a java.awt image through the pose transform. */
public class GuiGraphics {
    private static final java.awt.Font TEXT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image) {
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        // Text uses a plain monospaced system font, not the game's glyph textures.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(TEXT);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    private Graphics2D posed() {
        Matrix4f m = pose.m_85850_().m_252922_();
        // Only the 2D part of the pose is used, so Z translation and depth are dropped, unlike the
        // game's 3D transform.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setClip(null);
        if (!scissors.isEmpty()) {
            g.setTransform(new AffineTransform());
            g.setClip(scissors.peek());
            g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        }
        return g;
    }

    private static Color color(int argb) {
        return new Color(argb, true);
    }

    /** fill(x0, y0, x1, y1, argb) */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        Graphics2D p = posed();
        p.setColor(color(argb));
        p.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    /** fillGradient, top colour to bottom colour */
    public void m_280024_(int x0, int y0, int x1, int y1, int top, int bottom) {
        Graphics2D p = posed();
        p.setPaint(new GradientPaint(0, y0, color(top), 0, y1, color(bottom)));
        p.fillRect(x0, y0, x1 - x0, y1 - y0);
    }

    /** drawString(font, text, x, y, argb, shadow); a colour with no alpha bits draws opaque, like the game */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        int rgb = (argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb;
        Graphics2D p = posed();
        for (int i = 0; i < text.length(); i++) {
            String glyph = text.substring(i, i + 1);
            if (shadow) {
                p.setColor(color((rgb & 0xFF000000) | (rgb & 0xFCFCFC) >> 2));
                p.drawString(glyph, x + i * Font.GLYPH + 1, y + 8);
            }
            p.setColor(color(rgb));
            p.drawString(glyph, x + i * Font.GLYPH, y + 7);
        }
        return x + font.m_92895_(text);
    }

    /** enableScissor, in screen pixels */
    public void m_280588_(int x0, int y0, int x1, int y1) {
        Rectangle box = new Rectangle(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
        scissors.push(scissors.isEmpty() ? box : box.intersection(scissors.peek()));
    }

    /** disableScissor */
    public void m_280618_() {
        scissors.pop();
    }

    /** drawManaged */
    public void m_286007_(Runnable draw) {
        draw.run();
    }

    /** flush: every call paints at once here */
    public void m_280262_() {
    }

    /** blit(texture, x, y, w, h, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation id, int x, int y, int w, int h, float u, float v, int uw, int vh,
                          int texW, int texH) {
        DynamicTexture texture = Minecraft.m_91087_().m_91097_().get(id);
        // An unregistered texture draws nothing here, where the game would draw its
        // missing-texture pattern.
        if (texture == null) {
            return;
        }
        BufferedImage image = texture.pixels.image;
        double sx = image.getWidth() / (double) texW;
        double sy = image.getHeight() / (double) texH;
        posed().drawImage(image, x, y, x + w, y + h, (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + uw) * sx), (int) Math.round((v + vh) * sy), null);
    }

    /** renderItem: a blank placeholder square for the icon */
    public void m_280480_(ItemStack stack, int x, int y) {
        m_280509_(x, y, x + 16, y + 16, 0xFFC8C8C8);
    }

    /** Paints a finished tesselator batch of GUI triangles (strip or quads) in its own colours. */
    public void paint(BufferBuilder batch) {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
        List<float[]> v = batch.vertices;
        int step = batch.mode == VertexFormat.Mode.QUADS ? 4 : batch.mode == VertexFormat.Mode.TRIANGLES ? 3 : 1;
        int size = batch.mode == VertexFormat.Mode.QUADS ? 4 : 3;
        for (int i = 0; i + size <= v.size(); i += step) {
            Polygon shape = new Polygon();
            for (int k = 0; k < size; k++) {
                shape.addPoint(Math.round(v.get(i + k)[0]), Math.round(v.get(i + k)[1]));
            }
            // Each shape takes its first vertex's colour flat, where the game blends vertex
            // colours across the shape.
            float[] c = v.get(i);
            g.setColor(new Color((int) c[3], (int) c[4], (int) c[5], (int) c[6]));
            g.fillPolygon(shape);
        }
    }
}
