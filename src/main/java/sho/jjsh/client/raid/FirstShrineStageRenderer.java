/*
 * Draws the finger-bearer cutscene's stage on the client after the weather pass: a tinted
 * cylindrical sky wall with a roof, a dark floor, a mirrored copy of the shrine and actors below
 * the floor, a translucent water plane over that copy, expanding ripple rings, and a brief flash
 * of vertical strokes. All geometry is built relative to the camera around a center 32 blocks
 * above the cutscene origin. Each layer is filled into the shared tesselator buffer after a begin
 * call and uploaded before the next begin. The finally block restores depth writes, culling,
 * blending and shader color even if drawing throws.
 */
package sho.jjsh.client.raid;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.jujutsucraft.entity.EntityMalevolentShrineEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.raid.FirstShrineTimeline;
import sho.jjsh.raid.RaidStoryEffects;
import sho.jjsh.raid.RaidStoryEvent;

@Mod.EventBusSubscriber(
   modid = "jjsh",
   value = Dist.CLIENT
)
public final class FirstShrineStageRenderer {
   private FirstShrineStageRenderer() {
   }

   /**
    * Writes one position-and-color vertex, in the format chosen when the buffer was begun.
    */
   private static void vertex(
      BufferBuilder buffer,
      double x,
      double y,
      double z,
      float r,
      float g,
      float b,
      float a
   ) {
      buffer.m_5483_(x, y, z).m_85950_(r, g, b, a).m_5752_();
   }

   /**
    * Emits the four corners in order a, b, c, d as one quad in QUADS mode; culling is disabled
    * while drawing, so neither winding is hidden.
    */
   private static void quad(
      BufferBuilder buffer,
      double ax,
      double ay,
      double az,
      double bx,
      double by,
      double bz,
      double cx,
      double cy,
      double cz,
      double dx,
      double dy,
      double dz,
      float r,
      float g,
      float b,
      float a
   ) {
      vertex(buffer, ax, ay, az, r, g, b, a);
      vertex(buffer, bx, by, bz, r, g, b, a);
      vertex(buffer, cx, cy, cz, r, g, b, a);
      vertex(buffer, dx, dy, dz, r, g, b, a);
   }

   /**
    * Places a vertex on a circle of radius 70 around center at the given azimuth and height,
    * colored by three summed sine waves (wave stays within 0 to 1) so the wall shimmers over time.
    * Red dominates and its shimmer fades with height through exp(-vertical/75): with wave 0.5 and
    * intensity 1, red is 0.083 at height 0 and about 0.048 at height 48. Intensity 0 leaves only
    * the dim base color.
    */
   private static void skyVertex(
      BufferBuilder buffer,
      Vec3 center,
      double azimuth,
      double vertical,
      double styleIntensity,
      double time
   ) {
      double wave = 0.5
            + 0.25 * Math.sin(azimuth * 6.0 + vertical * 0.3 + time * 0.002)
            + 0.15 * Math.sin(azimuth * 13.0 - vertical * 0.58 - time * 0.001)
            + 0.1 * Math.sin(azimuth * 23.0 + vertical * 0.7);
      float red = (float) (0.008
            + styleIntensity * (0.035 + 0.16 * wave * wave) * Math.exp(-vertical / 75.0));
      vertex(
         buffer,
         center.f_82479_ + 70.0 * Math.cos(azimuth),
         center.f_82480_ + vertical,
         center.f_82481_ + 70.0 * Math.sin(azimuth),
         red,
         (float) (0.004 + styleIntensity * 0.009 * wave),
         (float) (0.009 + styleIntensity * 0.014 * wave),
         1.0f
      );
   }

   @SubscribeEvent
   public static void render(RenderLevelStageEvent event) {
      // Only the AFTER_WEATHER stage draws, so the stage is drawn once per frame.
      if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
      if (RaidCutsceneClient.currentScene()
            != RaidStoryEvent.SUKUNA_FINGER_BEARER) {
         return;
      }
      Minecraft minecraft = Minecraft.m_91087_();
      Vec3 camera = event.getCamera().m_90583_();
      Vec3 center = RaidCutsceneClient.origin().m_82520_(0.0, 32.0, 0.0);
      Vec3 relative = center.m_82546_(camera);
      double time = RaidCutsceneClient.elapsedTicks()
         + event.getPartialTick();
      // Darkness drives the sky tint, reflection visibility, water opacity and ripple strength
      // below.
      double sky = FirstShrineTimeline.darkness(time);
      // Nothing is drawn before tick 112.
      if (time < 112.0) return;

      RenderSystem.enableDepthTest();
      RenderSystem.disableCull();
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      try {
         RenderSystem.setShader(GameRenderer::m_172811_);
         // The sky wall and roof write depth, so they hide whatever lies behind them.
         RenderSystem.depthMask(true);
         BufferBuilder skyBuffer = Tesselator.m_85913_().m_85915_();
         skyBuffer.m_166779_(
               VertexFormat.Mode.QUADS,
               DefaultVertexFormat.f_85815_
         );

         // Cylindrical sky wall around the stage, one block per band.
         int latitude = 48;
         int longitude = 96;
         double extent = 70.0;
         // 48 one-block bands by 96 meridians of π/48 each close a full circle, so the wall
         // reaches 48 blocks up, where the roof sits.
         for (int band = 0; band < latitude; band++) {
            for (int meridian = 0; meridian < longitude; meridian++) {
               double azimuth0 = Math.PI * meridian / 48.0;
               double azimuth1 = Math.PI * (meridian + 1) / 48.0;
               double vertical0 = band;
               double vertical1 = band + 1;
               skyVertex(
                  skyBuffer, relative, azimuth0, vertical0, sky, time);
               skyVertex(
                  skyBuffer, relative, azimuth1, vertical0, sky, time);
               skyVertex(
                  skyBuffer, relative, azimuth1, vertical1, sky, time);
               skyVertex(
                  skyBuffer, relative, azimuth0, vertical1, sky, time);
            }
         }
         // Square roof 140 blocks wide, capping the wall at its top height.
         double roof = latitude;
         quad(
            skyBuffer,
            relative.f_82479_ - extent,
            relative.f_82480_ + roof,
            relative.f_82481_ - extent,
            relative.f_82479_ + extent,
            relative.f_82480_ + roof,
            relative.f_82481_ - extent,
            relative.f_82479_ + extent,
            relative.f_82480_ + roof,
            relative.f_82481_ + extent,
            relative.f_82479_ - extent,
            relative.f_82480_ + roof,
            relative.f_82481_ + extent,
            0.012f,
            0.003f,
            0.007f,
            1.0f
         );
         BufferUploader.m_231202_(skyBuffer.m_231175_());
         // The floor is drawn without depth writes, 0.02 below the center, so the mirrored
         // entities drawn next still pass the depth test through it.
         RenderSystem.depthMask(false);
         skyBuffer.m_166779_(
               VertexFormat.Mode.QUADS,
               DefaultVertexFormat.f_85815_
         );
         quad(
            skyBuffer,
            relative.f_82479_ - extent,
            relative.f_82480_ - 0.02,
            relative.f_82481_ - extent,
            relative.f_82479_ - extent,
            relative.f_82480_ - 0.02,
            relative.f_82481_ + extent,
            relative.f_82479_ + extent,
            relative.f_82480_ - 0.02,
            relative.f_82481_ + extent,
            relative.f_82479_ + extent,
            relative.f_82480_ - 0.02,
            relative.f_82481_ - extent,
            0.008f,
            0.012f,
            0.021f,
            1.0f
         );
         BufferUploader.m_231202_(skyBuffer.m_231175_());
         RenderSystem.depthMask(true);

         // The reflection appears only once darkness exceeds 0.05.
         if (sky > 0.05) {
            // Draw the shrine and the actors mirrored below the floor plane as a reflection.
            MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
            PoseStack mirrored = new PoseStack();
            // Translating and then flipping Y maps a camera-relative height y to 2*c - 0.025 - y,
            // which mirrors it about the floor: with the center 10 above the camera, an entity at
            // 12 maps to 7.975, about 2 below the floor.
            mirrored.m_85837_(
               0.0, 2.0 * (center.f_82480_ - camera.f_82480_) - 0.025, 0.0);
            mirrored.m_85841_(1.0f, -1.0f, 1.0f);
            for (Entity entity : minecraft.f_91073_.m_104735_()) {
               boolean shrine = entity instanceof EntityMalevolentShrineEntity
                  && RaidStoryEffects.isVisual(entity);
               boolean actor = FirstShrinePose.caster(entity)
                  || FirstShrinePose.victim(entity);
               if (!shrine && !actor) continue;
               // Skips entities more than 40 blocks from the center (squared distance 1600).
               if (entity.m_20182_().m_82557_(center) > 1600.0) continue;
               minecraft.m_91290_().m_114384_(
                  entity,
                  entity.m_20185_() - camera.f_82479_,
                  entity.m_20186_() - camera.f_82480_,
                  entity.m_20189_() - camera.f_82481_,
                  entity.m_146908_(),
                  event.getPartialTick(),
                  mirrored,
                  buffers,
                  0x600060
               );
            }
            buffers.m_109911_();
         }

         // Re-applies the depth, shader, blend and cull state the water and rings need, since
         // entity rendering ran in between.
         RenderSystem.enableDepthTest();
         RenderSystem.depthMask(true);
         RenderSystem.setShader(GameRenderer::m_172811_);
         RenderSystem.enableBlend();
         RenderSystem.defaultBlendFunc();
         RenderSystem.disableCull();
         skyBuffer.m_166779_(
               VertexFormat.Mode.QUADS,
               DefaultVertexFormat.f_85815_
         );
         // Water opacity drops as darkness rises, letting the reflection show through: darkness 0
         // gives 1.0 and 0.5 gives 0.85.
         float waterAlpha = (float) (1.0 - sky * 0.30);
         // The water sits at -0.012, between the floor at -0.02 and the ripples at +0.004, and
         // writes depth.
         quad(
            skyBuffer,
            relative.f_82479_ - extent,
            relative.f_82480_ - 0.012,
            relative.f_82481_ - extent,
            relative.f_82479_ - extent,
            relative.f_82480_ - 0.012,
            relative.f_82481_ + extent,
            relative.f_82479_ + extent,
            relative.f_82480_ - 0.012,
            relative.f_82481_ + extent,
            relative.f_82479_ + extent,
            relative.f_82480_ - 0.012,
            relative.f_82481_ - extent,
            0.013f,
            0.019f,
            0.032f,
            waterAlpha
         );
         BufferUploader.m_231202_(skyBuffer.m_231175_());

         RenderSystem.depthMask(false);
         skyBuffer.m_166779_(
               VertexFormat.Mode.QUADS,
               DefaultVertexFormat.f_85815_
         );
         // 25 rings spaced 2.2 apart drift outward 0.015 per tick and wrap every 2.2, so the
         // pattern repeats. Ring width pulses between 0.007 and 0.043, and alpha fades from
         // sky*0.11 at ring 0 to sky*0.022 at ring 24.
         for (int ring = 0; ring < 25; ring++) {
            double innerRadius = 1.5 + ring * 2.2 + (time * 0.015) % 2.2;
            double width = 0.025
               + 0.018 * Math.sin(time * 0.035 + ring);
            float rippleAlpha = (float)
               (sky * 0.11 * (1.0 - ring / 30.0));
            for (int meridian = 0; meridian < 96; meridian++) {
               double azimuth0 = Math.PI * meridian / 48.0;
               double azimuth1 = Math.PI * (meridian + 1) / 48.0;
               // The rings are centered 4 blocks toward -X and 8 toward -Z from the stage center.
               double x = relative.f_82479_ - 4.0;
               double z = relative.f_82481_ - 8.0;
               quad(
                  skyBuffer,
                  x + Math.cos(azimuth0) * innerRadius,
                  relative.f_82480_ + 0.004,
                  z + Math.sin(azimuth0)
                     * innerRadius,
                  x + Math.cos(azimuth1) * innerRadius,
                  relative.f_82480_ + 0.004,
                  z + Math.sin(azimuth1)
                     * innerRadius,
                  x + Math.cos(azimuth1) * (innerRadius + width),
                  relative.f_82480_ + 0.004,
                  z + Math.sin(azimuth1)
                     * (innerRadius + width),
                  x + Math.cos(azimuth0) * (innerRadius + width),
                  relative.f_82480_ + 0.004,
                  z + Math.sin(azimuth0)
                     * (innerRadius + width),
                  0.43f,
                  0.13f,
                  0.17f,
                  rippleAlpha
               );
            }
         }
         BufferUploader.m_231202_(skyBuffer.m_231175_());

         // Four thin vertical strokes flash for three ticks.
         if (time >= 210.0 && time < 213.0) {
            skyBuffer.m_166779_(VertexFormat.Mode.QUADS,
               DefaultVertexFormat.f_85815_);
            // i from 1 to 4 gives offsets -0.15, -0.05, 0.05 and 0.15 around x-4; each stroke is
            // 0.012 wide and about 2 tall, at z+7.73.
            for (int i = 1; i < 5; i++) {
               double x = relative.f_82479_ - 4.0
                  + (i - 2.5) * 0.10;
               double z = relative.f_82481_ + 7.73;
               quad(skyBuffer, x, relative.f_82480_ + 0.04, z,
                  x + 0.012, relative.f_82480_ + 0.04, z,
                  x + 0.012, relative.f_82480_ + 2.06, z,
                  x, relative.f_82480_ + 2.06, z,
                  0.96f, 0.91f, 0.87f, 0.90f);
            }
            BufferUploader.m_231202_(skyBuffer.m_231175_());
         }
      } finally {
         // Runs even if drawing throws, so later passes get depth writes, culling and blending
         // back in their usual state.
         RenderSystem.depthMask(true);
         RenderSystem.enableCull();
         RenderSystem.disableBlend();
         RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
      }
   }
}
