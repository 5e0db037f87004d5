package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in for Minecraft's vertex buffer: collects transformed, coloured vertices of one batch. */
public class BufferBuilder {
    public VertexFormat.Mode mode;
    /** x, y, z, r, g, b, a per vertex */
    public final List<float[]> vertices = new ArrayList<>();
    private float[] pending;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        vertices.clear();
    }

    /** vertex(matrix, x, y, z) */
    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f at = matrix.transformPosition(new Vector3f(x, y, z));
        pending = new float[]{at.x, at.y, at.z, 255, 255, 255, 255};
        return this;
    }

    /** color(r, g, b, a) */
    public BufferBuilder m_6122_(int r, int g, int b, int a) {
        pending[3] = r;
        pending[4] = g;
        pending[5] = b;
        pending[6] = a;
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        vertices.add(pending);
    }
}
