// Stand-in for Minecraft's EntityRenderer (host class, see README): draws an entity as one line of the frame log; light from the level.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import org.joml.Vector3f;

public abstract class EntityRenderer<T extends Entity> {
    public float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return true;
    }

    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        RenderSystem.record(String.format("entity %s texture=%s at %.2f,%.2f,%.2f yaw=%.1f light=%x",
                entity.m_7755_().getString(), getTextureLocation(entity), at.x, at.y, at.z, yaw, light));
    }

    /**
     * Unlike the real method, a burning entity gets no full block light here; the packing into
     * block << 4 | sky << 20 matches.
     */
    public int getPackedLightCoords(T entity, float partialTick) {
        int block = entity.m_9236_().m_45517_(LightLayer.BLOCK, entity.m_20183_());
        int sky = entity.m_9236_().m_45517_(LightLayer.SKY, entity.m_20183_());
        return block << 4 | sky << 20;
    }
}
