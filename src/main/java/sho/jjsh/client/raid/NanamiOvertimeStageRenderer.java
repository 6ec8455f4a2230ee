/*
 * Draws translucent coloured quads into the world during the NANAMI_OVERTIME cutscene, placed
 * relative to the origin that RaidCutsceneClient supplies. At the AFTER_WEATHER stage it builds a
 * fractional cutscene time and adds up to three timed effects to one QUADS buffer. These are a
 * thin pole with crossbars near the timeline target, a short diagonal slash, and a ring of rising
 * streaks around the actor. The buffer is uploaded in one draw, and depth writes, culling,
 * blending and shader colour are reset in a finally block.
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

import sho.jjsh.raid.NanamiOvertimeTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class NanamiOvertimeStageRenderer {
    private NanamiOvertimeStageRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Runs only in one stage and only for this scene; currentScene reports NONE once the
        // cutscene is inactive, so the effects stop with the film.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER
                || RaidCutsceneClient.currentScene() != RaidStoryEvent.NANAMI_OVERTIME) {
            return;
        }
        // Subtracting the camera position makes every vertex camera-relative, which is the space
        // this stage draws in.
        Vec3 origin = RaidCutsceneClient.origin().m_82520_(0.0, 0.0, 0.0)
                .m_82546_(event.getCamera().m_90583_());
        // Adding the partial tick lets effects move smoothly between client ticks; elapsed 120
        // with partial 0.25 gives t = 120.25.
        double t = RaidCutsceneClient.elapsedTicks() + event.getPartialTick();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        try {
            RenderSystem.enableDepthTest();
            // Depth testing stays on so world geometry hides the effects, but depth writes are off
            // so overlapping translucent quads don't hide one another.
            RenderSystem.depthMask(false);
            // With culling off, quads show from both sides whatever their winding.
            RenderSystem.disableCull();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172811_);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            // Every effect below goes into this one buffer, which is drawn once after all windows
            // are checked.
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            // Pole window from tick 110 to 174, with alpha easing in over 8 ticks (t = 114 feeds
            // smooth 0.5). The pole is 0.014 wide, rises from y 0.6 to 1.8, and is offset from the
            // target by -0.14 x and +0.51 z.
            if (t >= 110 && t < 174) {
                RaidCinematicTimeline.Point target = NanamiOvertimeTimeline.target(t);
                double x = target.x() - 0.14, z = target.z() + 0.51;
                float alpha = (float) RaidCinematicTimeline.smooth((t - 110) / 8.0);
                quad(b, origin, x, 0.6, z, x + 0.014, 0.6, z, x + 0.014, 1.8, z, x, 1.8, z,
                        0.74F, 0.96F, 0.65F, alpha);
                // Eleven crossbars sit 0.12 apart from y 0.6 to 1.8. Bar 7, at y 1.44, has
                // half-width 0.19 instead of 0.055, and the +0.005 z shift keeps the bars off the
                // pole's plane.
                for (int i = 0; i <= 10; i++) {
                    double y = 0.6 + i * 0.12;
                    double w = i == 7 ? 0.19 : 0.055;
                    quad(b, origin, x - w, y - 0.008, z + 0.005, x + w, y - 0.008, z + 0.005,
                            x + w, y + 0.008, z + 0.005, x - w, y + 0.008, z + 0.005,
                            0.9F, 1.0F, 0.7F, alpha);
                }
            }
            // The target is fixed at tick 174 so the slash does not drift; alpha is 1 minus
            // smooth((t - 174) / 4), fading over 174–178.
            if (t >= 173 && t < 178) {
                RaidCinematicTimeline.Point target = NanamiOvertimeTimeline.target(174);
                float alpha = (float) (1.0 - RaidCinematicTimeline.smooth((t - 174) / 4.0));
                double x = target.x(), z = target.z() + 0.53;
                // Thin band running from upper left (x - 0.75, y 1.9) down to lower right (x +
                // 0.6, y 0.75).
                quad(b, origin, x - 0.75, 1.90, z, x - 0.68, 1.93, z, x + 0.60, 0.75, z, x + 0.53, 0.72, z,
                        0.88F, 1.0F, 0.76F, alpha);
            }

            // Ring window from tick 76 to 132; alpha is 0.35 until smooth's input passes zero at
            // tick 100, then declines as t nears 132.
            if (t >= 76 && t < 132) {
                RaidCinematicTimeline.Point actor = RaidCinematicTimeline.actor(RaidStoryEvent.NANAMI_OVERTIME, t);
                float alpha = (float) (0.35 * (1 - RaidCinematicTimeline.smooth((t - 100) / 32.0)));
                for (int i = 0; i < 18; i++) {
                    // Steps of π/9 (20°) spread the 18 streaks over a full circle, and the whole
                    // ring turns 0.025 rad per tick.
                    double angle = i * Math.PI / 9.0 + t * 0.025;
                    // The radius wobbles between 0.5 and 0.7 per streak.
                    double r = 0.6 + 0.1 * Math.sin(i * 3 + t * 0.2);
                    double x = actor.x() + Math.cos(angle) * r;
                    double z = actor.z() + Math.sin(angle) * r;
                    // Height climbs 0.08 per tick and wraps modulo 1.8, so each streak loops from
                    // y 0.1 back down after reaching 1.9; i * 0.19 staggers the streaks.
                    double y = 0.1 + (t * 0.08 + i * 0.19) % 1.8;
                    quad(b, origin, x - 0.018, y, z, x + 0.018, y, z,
                            x + 0.012, y + 0.35, z, x - 0.012, y + 0.35, z, 0.48F, 0.9F, 0.58F, alpha);
                }
            }
            BufferUploader.m_231202_(b.m_231175_());
        } finally {
            // Runs even if building or uploading throws, so later rendering gets depth writes,
            // culling and a white shader colour back.
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /**
     * Emits four vertices in the order given, each offset by o and with one colour; callers list
     * the corners around the quad's edge.
     */
    private static void quad(BufferBuilder b, Vec3 o, double x1, double y1, double z1,
                             double x2, double y2, double z2, double x3, double y3, double z3,
                             double x4, double y4, double z4, float r, float g, float blue, float a) {
        b.m_5483_(o.f_82479_ + x1, o.f_82480_ + y1, o.f_82481_ + z1).m_85950_(r, g, blue, a).m_5752_();
        b.m_5483_(o.f_82479_ + x2, o.f_82480_ + y2, o.f_82481_ + z2).m_85950_(r, g, blue, a).m_5752_();
        b.m_5483_(o.f_82479_ + x3, o.f_82480_ + y3, o.f_82481_ + z3).m_85950_(r, g, blue, a).m_5752_();
        b.m_5483_(o.f_82479_ + x4, o.f_82480_ + y4, o.f_82481_ + z4).m_85950_(r, g, blue, a).m_5752_();
    }
}
