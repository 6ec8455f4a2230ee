// Stand-in for Minecraft's EntityRenderDispatcher (host class, see README): renderers by entity type, camera orientation, entity draws.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        Minecraft minecraft = Minecraft.m_91087_();
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this, minecraft.m_167973_(), minecraft.f_91062_)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public Quaternionf m_253208_() {
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-camera.yRot), (float) Math.toRadians(camera.xRot), 0);
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        return renderer == null || renderer.shouldRender(entity, frustum, camX, camY, camZ);
    }

    /**
     * Unlike the real dispatcher, no shadow, fire or hitbox is drawn, and an entity without a
     * renderer is logged instead of drawn.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        if (renderer != null)
            renderer.render(entity, yaw, partialTick, pose, buffers, light);
        else
            RenderSystem.record(String.format("entity %s (no renderer) at %.2f,%.2f,%.2f", entity.m_7755_().getString(), x, y, z));
        pose.m_85849_();
    }
}
