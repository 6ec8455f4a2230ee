/*
 * Draws the client-side visuals of the Gojo purple cutscene in the after-weather render stage. The
 * fractional tick selects one of two back-to-back windows. From 116 to 252, energy builds two
 * coloured orbs in an opaque core pass followed by an additive glow pass. From 252 to 364,
 * nativePurple re-renders the nearest visual PurpleEntity at the scripted projectile position.
 * Positions are GojoPurpleTimeline offsets added to the camera-relative scene origin, and render
 * restores the GL state both helpers change.
 */
package sho.jjsh.client.raid;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.entity.PurpleEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.raid.GojoPurpleTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEffects;
import sho.jjsh.raid.RaidStoryEvent;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class GojoPurpleStageRenderer {
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only this one stage passes, so the effects are drawn once per frame, and only while this
        // scene plays.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER
                || RaidCutsceneClient.currentScene() != RaidStoryEvent.GOJO_PURPLE)
            return;

        // Adding the partial tick smooths motion between game ticks; 250 elapsed plus 0.4 partial
        // gives 250.4, still inside the energy window.
        double tick = RaidCutsceneClient.elapsedTicks() + event.getPartialTick();
        // Subtracting the camera position makes every later vertex camera-relative.
        Vec3 origin = RaidCutsceneClient.origin().m_82520_(0, 0, 0).m_82546_(event.getCamera().m_90583_());
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        try {
            nativePurple(origin, buffer, tick, event.getPartialTick());
            // The entity batch is flushed before energy switches to the Tesselator buffer and
            // changes blending.
            buffer.m_109911_();
            RenderSystem.enableDepthTest();
            energy(origin, tick);
        } finally {
            // Runs even if drawing throws, so later stages don't inherit the additive blend or
            // disabled culling set in energy.
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /**
     * The search measures distance in world space, hence worldPosition, while drawing uses the
     * camera-relative position. An entity qualifies only if RaidStoryEffects.isVisual accepts it
     * and its distance value is below the starting bound of 256; if none does, nothing is drawn.
     */
    private static void nativePurple(Vec3 origin, MultiBufferSource buffer, double tick, float partial) {
        if (tick < 252 || tick >= 364)
            return;
        Minecraft minecraft = Minecraft.m_91087_();
        RaidCinematicTimeline.Point local = GojoPurpleTimeline.projectile(tick);
        Vec3 position = origin.m_82520_(local.x(), local.y() - 0.0, local.z());
        Vec3 worldPosition = position.m_82549_(minecraft.f_91063_.m_109153_().m_90583_());
        Entity nearest = null;
        double distance = 256;
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity instanceof PurpleEntity && RaidStoryEffects.isVisual(entity)) {
                double current = entity.m_20182_().m_82557_(worldPosition);
                if (current < distance) {
                    distance = current;
                    nearest = entity;
                }
            }
        }
        if (nearest != null) {
            PoseStack stack = new PoseStack();
            stack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
            // Renders the chosen entity through the dispatcher at the pose stack's translation,
            // with a fixed -90 yaw argument, into the buffer that render flushes.
            minecraft.m_91290_().m_114384_(nearest, 0, 0, 0, -90, partial, stack, buffer, 15728880);
        }
    }

    private static void vertex(BufferBuilder buffer, Vec3 point, float red, float green, float blue, float alpha) {
        buffer.m_5483_(point.f_82479_, point.f_82480_, point.f_82481_)
                .m_85950_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Emits a 12 by 24 latitude-longitude grid as 288 quads, visiting each cell's corners (j,i),
     * (j+1,i), (j+1,i+1), (j,i+1) so every quad winds the same way. Phi runs from -π/2 to π/2.
     * offset moves a ±2.5% ripple over the radius, and light scales each vertex to between 0.5 and
     * 1.0 of the given colour.
     */
    private static void sphere(BufferBuilder buffer, Vec3 center, double radius, float red, float green, float blue, float alpha, double offset) {
        int lat = 12, lon = 24;
        for (int i = 0; i < lat; i++)
            for (int j = 0; j < lon; j++)
                for (int k = 0; k < 4; k++) {
                    int u = j + (k == 1 || k == 2 ? 1 : 0);
                    int v = i + (k >= 2 ? 1 : 0);
                    double theta = u * 2 * Math.PI / lon;
                    double phi = -Math.PI / 2 + v * Math.PI / lat;
                    double r = radius * (1 + 0.025 * Math.sin(theta * 7 + offset) * Math.cos(phi * 5));
                    float light = (float) (0.75 + 0.25 * Math.cos(phi) * Math.cos(theta));
                    vertex(buffer, center.m_82520_(r * Math.cos(phi) * Math.cos(theta), r * Math.sin(phi), r * Math.cos(phi) * Math.sin(theta)), red * light, green * light, blue * light, alpha);
                }
    }

    /**
     * The quad is thickened only along world Y by ±width, so it is edge-on when seen from straight
     * above.
     */
    private static void ribbon(BufferBuilder buffer, Vec3 a, Vec3 b, double width, float r, float g, float bl, float alpha) {
        vertex(buffer, a.m_82520_(0, width, 0), r, g, bl, alpha);
        vertex(buffer, b.m_82520_(0, width, 0), r, g, bl, alpha);
        vertex(buffer, b.m_82520_(0, -width, 0), r, g, bl, alpha);
        vertex(buffer, a.m_82520_(0, -width, 0), r, g, bl, alpha);
    }

    /**
     * Each of the three swirls spans 48 segments of π/24, one full turn. Even swirls spin forward
     * and odd ones backward at 0.025 radians per tick, and major pulses between 1.04 and 1.36
     * times radius.
     */
    private static void orb(BufferBuilder buffer, Vec3 center, double radius, float r, float g, float b, double tick) {
        sphere(buffer, center, radius, r, g, b, 0.10f, tick * 0.05);
        for (int swirl = 0; swirl < 3; swirl++) {
            for (int segment = 0; segment < 48; segment++) {
                double a0 = segment * Math.PI / 24 + tick * 0.025 * (swirl % 2 == 0 ? 1 : -1);
                double a1 = (segment + 1) * Math.PI / 24 + tick * 0.025 * (swirl % 2 == 0 ? 1 : -1);
                double major = radius * (1.2 + 0.16 * Math.sin(a0 * 7 + tick * 0.12 + swirl));
                Vec3 p0 = center.m_82520_(Math.sin(a0) * major * 0.65, Math.cos(a0) * major, Math.sin(a0 + swirl) * major);
                Vec3 p1 = center.m_82520_(Math.sin(a1) * major * 0.65, Math.cos(a1) * major, Math.sin(a1 + swirl) * major);
                ribbon(buffer, p0, p1, 0.013, r, g, b, 0.40f);
            }
        }
    }

    private record Glow(Vec3 center, double size, float r, float g, float b, boolean solid) {
    }

    /**
     * Side 1 starts at tick 116 in blue and side -1 at tick 158 in red; each size is 0.67 times an
     * ease over 18 ticks from its start.
     */
    private static void energy(Vec3 origin, double tick) {
        if (tick < 116 || tick >= 252)
            return;
        List<Glow> glows = new ArrayList<>();
        if (tick < 252) {
            for (int side : new int[]{-1, 1}) {
                int start = side == 1 ? 116 : 158;
                if (tick < start)
                    continue;
                RaidCinematicTimeline.Point local = GojoPurpleTimeline.orb(tick, side);
                glows.add(new Glow(origin.m_82520_(local.x(), local.y() - 0.0, local.z()),
                        0.67 * GojoPurpleTimeline.ease(tick, start, 18),
                        side == 1 ? 0.06f : 1f, 0.10f, side == 1 ? 1f : 0.20f, true));
            }
        }
        // The first pass writes depth with blending off, so the solid cores hide whatever is
        // behind them, including the later glow.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Core colours are pulled toward white: the blue side's channels become 0.3408, 0.368 and
        // 0.98.
        for (Glow glow : glows)
            if (glow.solid)
                sphere(buffer, glow.center, glow.size * 0.55, 0.3f + glow.r * 0.68f, 0.3f + glow.g * 0.68f, 0.3f + glow.b * 0.68f, 1f, tick * 0.04);
        BufferUploader.m_231202_(buffer.m_231175_());

        // The second pass adds colour without writing depth, so overlapping translucent shells and
        // swirls don't cut each other out.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (Glow glow : glows)
            orb(buffer, glow.center, glow.size, glow.r, glow.g, glow.b, tick);
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
    }
}
