/*
 * Draws the dark floor of the Megumi domain, with moving ripple rings, as translucent quads in the
 * after-weather stage between ticks 112 and 424. The radius is 18 times an ease taken from tick
 * 112 over 48 ticks. Every alpha is scaled by one minus an ease from tick 390 over 34 ticks.
 */
package sho.jjsh.client.raid;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.raid.MegumiDomainTimeline;
import sho.jjsh.raid.RaidStoryEvent;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class MegumiDomainStageRenderer {
    /**
     * origin has already been made camera-relative by render, so these vertices are in camera
     * space.
     */
    private static void v(BufferBuilder b, Vec3 origin, double x, double y, double z, float r, float g, float bl, float a) {
        b.m_5483_(origin.f_82479_ + x, origin.f_82480_ + y, origin.f_82481_ + z).m_85950_(r, g, bl, a).m_5752_();
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER
                || RaidCutsceneClient.currentScene() != RaidStoryEvent.MEGUMI_DOMAIN) return;

        double tick = RaidCutsceneClient.elapsedTicks() + event.getPartialTick();
        if (tick < 112 || tick > 424) return;
        Vec3 origin = RaidCutsceneClient.origin().m_82546_(event.getCamera().m_90583_());
        double grow = MegumiDomainTimeline.ease(tick, 112, 48);
        double fade = 1 - MegumiDomainTimeline.ease(tick, 390, 34);
        double radius = 18.0 * grow;

        RenderSystem.enableDepthTest();
        // Depth is tested but not written, and culling is off, so the translucent floor shows from
        // both sides and doesn't block later translucent draws.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        try {
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // 18 annuli of 96 segments tile the disk, and the outermost is drawn at 60% alpha. The
            // disk is centred one block along -x from origin and sits 0.018 above it.
            for (int ring = 0; ring < 18; ring++) {
                for (int i = 0; i < 96; i++) {
                    double t0 = i * Math.PI / 48, t1 = (i + 1) * Math.PI / 48;
                    double r0 = radius * ring / 18.0, r1 = radius * (ring + 1) / 18.0;
                    float a = (float)(0.95 * fade * (ring == 17 ? 0.60 : 1.0));
                    v(b, origin, -1.0 + Math.cos(t0) * r0, 0.018, Math.sin(t0) * r0, 0.008f, 0.016f, 0.022f, a);
                    v(b, origin, -1.0 + Math.cos(t1) * r0, 0.018, Math.sin(t1) * r0, 0.008f, 0.016f, 0.022f, a);
                    v(b, origin, -1.0 + Math.cos(t1) * r1, 0.018, Math.sin(t1) * r1, 0.008f, 0.016f, 0.022f, a);
                    v(b, origin, -1.0 + Math.cos(t0) * r1, 0.018, Math.sin(t0) * r1, 0.008f, 0.016f, 0.022f, a);
                }
            }
            // Nine ripples, 1.9 apart, move outward at 0.045 per tick and wrap at 17; at tick 200,
            // ring 3 is at (5.7 + 9) % 17 = 14.7. Ripples beyond the current radius are skipped,
            // and all sit at y 0.025, just above the floor.
            for (int ring = 0; ring < 9; ring++) {
                for (int i = 0; i < 72; i++) {
                    double t0 = i * Math.PI / 36, t1 = (i + 1) * Math.PI / 36;
                    double r = (ring * 1.9 + tick * 0.045) % 17.0;
                    if (r > radius) continue;
                    // The ripple width wavers between 0.007 and 0.043 around the ring.
                    double w = 0.025 + 0.018 * Math.sin(t0 * 7 + tick * 0.04);
                    float a = (float)(0.28 * fade);
                    v(b, origin, -1.0 + Math.cos(t0) * r, 0.025, Math.sin(t0) * r, 0.15f, 0.28f, 0.30f, a);
                    v(b, origin, -1.0 + Math.cos(t1) * r, 0.025, Math.sin(t1) * r, 0.15f, 0.28f, 0.30f, a);
                    v(b, origin, -1.0 + Math.cos(t1) * (r + w), 0.025, Math.sin(t1) * (r + w), 0.15f, 0.28f, 0.30f, a);
                    v(b, origin, -1.0 + Math.cos(t0) * (r + w), 0.025, Math.sin(t0) * (r + w), 0.15f, 0.28f, 0.30f, a);
                }
            }
            BufferUploader.m_231202_(b.m_231175_());
        } finally {
            // Restored in finally so a failed draw leaves no blend or depth-write state behind.
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }
}
