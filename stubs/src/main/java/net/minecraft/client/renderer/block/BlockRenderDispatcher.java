// Stand-in for Minecraft's BlockRenderDispatcher (host class, see README): a single block adds the 24 vertices of a cube to the block batch.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3f;

public class BlockRenderDispatcher {
    private static final RenderType BLOCKS = new RenderType("block", null);

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        VertexConsumer consumer = buffers.m_6299_(BLOCKS);
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        for (int i = 0; i < 24; i++)
            consumer.m_5483_(at.x, at.y, at.z).m_85950_(1, 1, 1, 1).m_5752_();
    }
}
