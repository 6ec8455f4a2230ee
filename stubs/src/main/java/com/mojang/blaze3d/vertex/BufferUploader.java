// Stand-in for Minecraft's BufferUploader (host class, see README): records each finished batch in the frame log.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        RenderSystem.record("draw " + buffer.mode() + " " + buffer.format() + " vertices=" + buffer.vertexCount()
                + " shader=" + RenderSystem.shaderName() + " texture=" + RenderSystem.shaderTexture()
                + " color=" + RenderSystem.shaderColorString());
    }
}
