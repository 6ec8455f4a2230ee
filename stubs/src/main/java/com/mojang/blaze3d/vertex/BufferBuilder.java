// Stand-in for Minecraft's BufferBuilder (host class, see README): counts the vertices of one batch.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format = DefaultVertexFormat.f_85815_;
    private int vertices;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    @Override
    public void m_5752_() {
        // Only counts the vertex, where Minecraft's BufferBuilder stores its attribute bytes.
        vertices++;
    }

    public RenderedBuffer m_231175_() {
        RenderedBuffer done = new RenderedBuffer(mode, format, vertices);
        vertices = 0;
        return done;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
    }
}
