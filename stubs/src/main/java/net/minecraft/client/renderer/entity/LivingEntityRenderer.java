// Stand-in for Minecraft's LivingEntityRenderer (host class, see README): scales the pose, then draws the entity model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.f_114477_ = shadowRadius;
    }

    protected void scale(T entity, PoseStack pose, float partialTick) {
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Minecraft also rotates, flips and offsets the pose, animates the model and draws its
        // layers here; this stub only applies scale.
        scale(entity, pose, partialTick);
        super.render(entity, yaw, partialTick, pose, buffers, light);
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(getTextureLocation(entity))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        pose.m_85849_();
    }
}
