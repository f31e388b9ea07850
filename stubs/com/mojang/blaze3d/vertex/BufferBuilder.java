// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.BufferBuilder: records every vertex it is given, for tests to read.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One recorded vertex: position as transformed by the pose, ARGB colour, texture, overlay, light, normal, line width. */
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float normalX, float normalY, float normalZ, float lineWidth) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    // The vertex being built; attributes set after addVertex land on it.
    private float x, y, z, u, v, nx, ny, nz, lineWidth;
    private int color = 0xFFFFFFFF, overlay, light;
    private boolean building;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        finishVertex();
        this.x = x;
        this.y = y;
        this.z = z;
        // Unset attributes keep these defaults here, and every attribute is kept whatever the
        // format. Minecraft's builder instead throws when a vertex lacks an element its format
        // needs, and drops attributes the format does not have.
        color = 0xFFFFFFFF;
        u = v = nx = ny = nz = lineWidth = 0.0F;
        // No setter for overlay or light exists here, so both stay 0 in every recorded vertex.
        overlay = light = 0;
        building = true;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        lineWidth = width;
        return this;
    }

    private void finishVertex() {
        if (building) {
            vertices.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz, lineWidth));
            building = false;
        }
    }

    /** Every vertex so far, the one still being built included. */
    public List<Vertex> vertices() {
        finishVertex();
        return Collections.unmodifiableList(vertices);
    }

    /** Hands back the recorded vertices and starts empty. */
    public List<Vertex> take() {
        finishVertex();
        List<Vertex> taken = List.copyOf(vertices);
        vertices.clear();
        return taken;
    }
}
