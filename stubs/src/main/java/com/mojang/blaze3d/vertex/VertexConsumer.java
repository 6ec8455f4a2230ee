// Stand-in for Minecraft's VertexConsumer (host class, see README): receives vertices, which the stand-ins count.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    default VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    void m_5752_();
}
