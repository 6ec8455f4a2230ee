// Stand-in for Minecraft's ModelPart (host class, see README): a named part that draws as the 24 vertices of one cube.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Vector3f;

public class ModelPart {
    public final String name;

    public ModelPart(String name) {
        this.name = name;
    }

    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        for (int i = 0; i < 24; i++)
            consumer.m_5483_(at.x, at.y, at.z).m_85950_(red, green, blue, alpha).m_5752_();
    }
}
