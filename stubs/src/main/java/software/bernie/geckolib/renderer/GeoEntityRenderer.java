// Stand-in for GeckoLib's GeoEntityRenderer (host library, see README): runs the model's animation pass and draws each visible bone as a cube.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        Vec3 motion = entity.m_20184_();
        float speed = (float) Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        // Moving here means horizontal speed above 0.001; GeckoLib derives movement from the
        // entity's walk animation instead.
        AnimationState<T> state = new AnimationState<>(entity, speed, partialTick, speed > 1.0E-3F);
        model.handleAnimations(entity, entity.m_19879_(), state);
        RenderType type = new RenderType("geo", getTextureLocation(entity));
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        // Rather than drawing the model as GeckoLib does, this hands RenderSystem.record one
        // descriptive line per call.
        RenderSystem.record(String.format("geo %s model=%s animation=%s texture=%s at %.2f,%.2f,%.2f yaw=%.1f controllers=%s",
                entity.m_7755_().getString(), model.getModelResource(entity), model.getAnimationResource(entity),
                type.texture, at.x, at.y, at.z, yaw,
                entity.getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).getAnimationControllers().values()));
        VertexConsumer consumer = buffers.m_6299_(type);
        for (GeoBone bone : model.bones())
            renderRecursively(pose, entity, bone, type, buffers, consumer, false, partialTick, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
    }

    public void renderRecursively(PoseStack pose, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource buffers,
                                  VertexConsumer consumer, boolean isReRender, float partialTick, int light, int overlay,
                                  float red, float green, float blue, float alpha) {
        if (bone.isHidden())
            return;
        pose.m_85836_();
        pose.m_85837_(bone.getPosX() / 16.0, bone.getPosY() / 16.0, bone.getPosZ() / 16.0);
        pose.m_252781_(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        pose.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        // Each bone gets 24 vertices, all at its transformed origin rather than cube corners, and
        // child bones are never visited; GeckoLib recurses into children.
        for (int i = 0; i < 24; i++)
            consumer.m_5483_(at.x, at.y, at.z).m_85950_(red, green, blue, alpha).m_5752_();
        pose.m_85849_();
    }
}
