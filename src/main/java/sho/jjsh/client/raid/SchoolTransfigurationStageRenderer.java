/*
 * Draws extra world geometry for the JUNPEI_TRANSFIGURATION cutscene on the client, hooked to the
 * AFTER_WEATHER render stage. Everything is placed relative to the scene origin from
 * RaidCutsceneClient, raised 24 blocks while SchoolTransfigurationTimeline reports the inner
 * stage. In that phase innerStage builds a room from scaled block models and the method returns
 * early. Otherwise a translucent quad pass draws a rotating ring of rising streaks around the
 * timeline's target between ticks 112 and 188. The render state changed here is reset in a finally
 * block, leaving depth writes, depth testing and culling on and blending off.
 */
package sho.jjsh.client.raid;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;
import sho.jjsh.raid.SchoolTransfigurationTimeline;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class SchoolTransfigurationStageRenderer {
    /**
     * Renders one block model of the given material at x, y, z in the stage frame, stretched per
     * axis by sx, sy, sz, with the given light value; stretching a full block is how the thin
     * slabs, posts and bars below are made.
     */
    private static void block(PoseStack poseStack, MultiBufferSource buffers, Block material,
            double x, double y, double z, double sx, double sy, double sz, int light) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_85841_((float) sx, (float) sy, (float) sz);
        Minecraft.m_91087_().m_91289_().m_110912_(material.m_49966_(), poseStack, buffers, light, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only the AFTER_WEATHER stage draws, so the event, which fires once for each stage, adds
        // geometry once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        RaidStoryEvent scene = RaidCutsceneClient.currentScene();
        boolean school = scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION;
        if (!school) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        double sceneTick = RaidCutsceneClient.elapsedTicks() + event.getPartialTick();
        // The inner stage is drawn 24 blocks above the scene origin.
        Vec3 origin = RaidCutsceneClient.origin().m_82520_(0, SchoolTransfigurationTimeline.inner(sceneTick) ? 24.0 : 0.0, 0)
                .m_82546_(event.getCamera().m_90583_());
        // Cutscene time in ticks including the partial tick; the tick windows below use this
        // value.
        double t = RaidCutsceneClient.elapsedTicks() + event.getPartialTick();
        PoseStack poseStack = new PoseStack();
        // The pose stack starts at the same origin that the quad vertices add to, so blocks and
        // streaks share one frame.
        poseStack.m_85837_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        RenderSystem.enableDepthTest(); RenderSystem.depthMask(true);
        try {
            // In the inner phase only the block room is drawn, m_109911_ is called on the buffer
            // source and the method returns; the finally block still runs and resets state.
            if (school && SchoolTransfigurationTimeline.inner(t)) {
                innerStage(poseStack, buffers, t);
                buffers.m_109911_();
                return;
            }
            // Streak pass: depth writes are off so the translucent quads do not hide each other,
            // culling is off so they show from both sides, and standard alpha blending is on.
            RenderSystem.enableDepthTest(); RenderSystem.depthMask(false); RenderSystem.disableCull();
            RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.setShader(GameRenderer::m_172811_);
            BufferBuilder builder = Tesselator.m_85913_().m_85915_();
            // One quad batch collects every streak and is uploaded once after the loop.
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            if (school && t >= 112.0 && t < 188.0) {
                RaidCinematicTimeline.Point at = SchoolTransfigurationTimeline.target(t);
                double m = SchoolTransfigurationTimeline.change(t);
                // Twenty streaks spaced π/10 apart fill the full circle, and the ring turns 0.05
                // radians per tick; its radius grows from 0.32 to 0.62 as change goes from 0 to 1.
                for (int i = 0; i < 20; i++) {
                    double angle = i * Math.PI / 10.0 + t * 0.05;
                    // Each height climbs 0.018 per tick and wraps modulo 1.25, staying between 0.4
                    // and 1.65, with a 0.073 offset per streak; e.g. streak 0 at tick 112 gives
                    // 2.016 mod 1.25 = 0.766, so y is about 1.17.
                    double r = 0.32 + m * 0.30,
                            x = at.x() + Math.cos(angle) * r, z = at.z() + Math.sin(angle) * r,
                            y = 0.4 + ((i * 0.073 + t * 0.018) % 1.25);
                    // Each streak is an upright quad in the x-y plane, 0.02 wide at its foot and
                    // 0.014 at its top, 0.22 tall, in a blue-green at alpha 0.28.
                    quad(builder, origin, x - 0.01, y, z, x + 0.01, y, z, x + 0.007, y + 0.22, z, x - 0.007, y + 0.22, z,
                            0.25F, 0.80F, 0.88F, 0.28F);
                }
            }
            BufferUploader.m_231202_(builder.m_231175_());
        } finally {
            RenderSystem.depthMask(true); RenderSystem.enableDepthTest(); RenderSystem.enableCull();
            RenderSystem.disableBlend(); RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /**
     * Builds the room from full-size blocks of one material: a back wall at z = -3 over x 15 to 25
     * and y -2 to 7, a floor at y = -1 and a ceiling at y = 7 over z -2 to 6, and side walls at x
     * = 14 and 26 for y 0 to 6, with the back wall given its own light value.
     */
    private static void innerStage(PoseStack poseStack, MultiBufferSource buffers, double t) {
        for (int x = 15; x < 26; x++) for (int y = -2; y < 8; y++) {
            block(poseStack, buffers, Blocks.f_50505_, x, y, -3.0, 1, 1, 1, 0x600060);
        }
        for (int x = 15; x < 26; x++) for (int z = -2; z < 7; z++) {
            block(poseStack, buffers, Blocks.f_50505_, x, -1, z, 1, 1, 1, 0x300030);
            block(poseStack, buffers, Blocks.f_50505_, x, 7, z, 1, 1, 1, 0x300030);
        }
        for (int z = -2; z < 7; z++) for (int y = 0; y < 7; y++) {
            block(poseStack, buffers, Blocks.f_50505_, 14, y, z, 1, 1, 1, 0x300030);
            block(poseStack, buffers, Blocks.f_50505_, 26, y, z, 1, 1, 1, 0x300030);
        }
        // In the montage, 17 columns of five slabs 0.06 deep line the back at 0.5 spacing from x =
        // 16 to 24, jittered by small sines on x and z; columns 0, 5, 10 and 15 use a second
        // material, and widths cycle through 0.48, 0.56 and 0.64.
        if (SchoolTransfigurationTimeline.montage(t)) {
            for (int i = 0; i < 17; i++) {
                double x = 16.0 + i * 0.5, z = -1.8 + Math.sin(i * 2.1) * 0.13;
                for (int j = 0; j < 5; j++) {
                    block(poseStack, buffers, i % 5 == 0 ? Blocks.f_50723_ : Blocks.f_50080_,
                            x + Math.sin(i + j * 0.7) * 0.12, -0.5 + j * 1.1, z,
                            0.48 + (i % 3) * 0.08, 1.15, 0.06, 0x400040);
                }
            }
        }
        // Outside the montage the room holds a low 1.4 by 1.3 block and a frame of two 2.8-tall
        // posts at x 20.2 and 21.7, joined by a 1.7-wide bar at y 3.0.
        if (!SchoolTransfigurationTimeline.montage(t)) {
            block(poseStack, buffers, Blocks.f_50734_, 20.35, 0, -0.7, 1.4, 0.45, 1.3, 0x600060);
            block(poseStack, buffers, Blocks.f_50453_, 20.2, 0.4, -1.15, 0.18, 2.8, 0.25, 0x900090);
            block(poseStack, buffers, Blocks.f_50453_, 21.7, 0.4, -1.15, 0.18, 2.8, 0.25, 0x900090);
            block(poseStack, buffers, Blocks.f_50453_, 20.2, 3.0, -1.15, 1.7, 0.18, 0.25, 0x900090);
        }
    }

    /**
     * A flat off-white rectangle at alpha 0.80 spanning corners (x1, z1) and (x2, z2), 0.015 above
     * the origin's height.
     */
    private static void floorLine(BufferBuilder builder, Vec3 origin, double x1, double z1, double x2, double z2) {
        quad(builder, origin, x1, 0.015, z1, x2, 0.015, z1, x2, 0.015, z2, x1, 0.015, z2, 0.90F, 0.90F, 0.82F, 0.80F);
    }

    /**
     * Appends four vertices in argument order, each offset by origin and given the same RGBA
     * colour; the builder must already be begun in QUADS mode.
     */
    private static void quad(BufferBuilder builder, Vec3 origin, double x1, double y1, double z1,
            double x2, double y2, double z2, double x3, double y3, double z3, double x4, double y4, double z4,
            float r, float g, float blue, float a) {
        builder.m_5483_(origin.f_82479_ + x1, origin.f_82480_ + y1, origin.f_82481_ + z1).m_85950_(r, g, blue, a).m_5752_();
        builder.m_5483_(origin.f_82479_ + x2, origin.f_82480_ + y2, origin.f_82481_ + z2).m_85950_(r, g, blue, a).m_5752_();
        builder.m_5483_(origin.f_82479_ + x3, origin.f_82480_ + y3, origin.f_82481_ + z3).m_85950_(r, g, blue, a).m_5752_();
        builder.m_5483_(origin.f_82479_ + x4, origin.f_82480_ + y4, origin.f_82481_ + z4).m_85950_(r, g, blue, a).m_5752_();
    }
}
