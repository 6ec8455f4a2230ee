/*
 * Spawns a one-off burst of black-flash particles during the death-paintings cutscene on the
 * client. At the end of each client tick it compares the cutscene's elapsed ticks with the value
 * seen on the previous tick, so each cue fires once as playback crosses it. A crossing counts only
 * within four ticks of the cue, so a larger jump past it skips the cue. Leaving the scene, or
 * elapsed going backwards, clears that memory so a replay fires the cues again.
 */
package sho.jjsh.client.raid;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.raid.DeathPaintingTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class DeathPaintingBlackFlash {
   /**
    * Elapsed tick seen on the previous client tick; -1 means nothing seen yet, so every cue at
    * tick 0 or later counts as not yet crossed.
    */
   private static int previous = -1;

   @SubscribeEvent
   public static void tick(TickEvent.ClientTickEvent event) {
      if (event.phase != TickEvent.Phase.END) return;
      if (RaidCutsceneClient.currentScene() != RaidStoryEvent.DEATH_PAINTINGS) {
         previous = -1;
         return;
      }
      Minecraft minecraft = Minecraft.m_91087_();
      if (minecraft.f_91073_ == null) return;
      int elapsed = RaidCutsceneClient.elapsedTicks();
      // Elapsed fell, so the cutscene restarted; forget the old value so cues can fire again.
      if (elapsed < previous) previous = -1;
      // Fires once as elapsed crosses 5, for example previous 4 and elapsed 5; a jump from 4 to 9
      // skips it.
      if (previous < 5 && elapsed >= 5 && elapsed < 8) {
         minecraft.f_91061_.m_107342_(minecraft.f_91073_);
      }
      for (int cue : new int[] {222}) {
         if (previous < cue && elapsed >= cue && elapsed < cue + 4) {
            String role = "jjsh:painting_eso";
            RaidCinematicTimeline.Point localPosition = DeathPaintingTimeline.position(role, cue);
            Vec3 center = RaidCutsceneClient.origin().m_82520_(
               localPosition.x() - 0.45, localPosition.y() + 1.35, localPosition.z() - 0.55);
            if (Boolean.getBoolean("jjsh.raid.review.record"))
               System.out.println("JJSH_BLACK_FLASH_CLIENT_CUE tick=" + cue + " elapsed=" + elapsed);
            // Six rays 60 degrees apart, each with five points whose radius runs from 0.15 to 1.2
            // (progress 0, 0.25, ..., 1), laid in the Y-Z plane around the center, with the tip
            // drifting 0.15 toward -X.
            for (int ray = 0; ray < 6; ray++) {
               for (int depth = 0; depth < 5; depth++) {
                  double progress = depth / 4.0;
                  double angle = ray * Math.PI / 3.0 + 0.22 * (cue == 220 ? 1 : -1);
                  double radius = 0.15 + 1.05 * progress;
                  double height = Math.sin(depth * 2.2 + ray) * 0.13;
                  Particle spark = minecraft.f_91061_.m_107370_(
                     JujutsucraftModParticleTypes.PARTICLE_BLACK_FLASH_1.get(),
                     center.f_82479_ - 0.15 * progress,
                     center.f_82480_ + Math.sin(angle) * radius + height,
                     center.f_82481_ + Math.cos(angle) * radius,
                     0.0, 0.0, 0.0);
                  if (spark != null) spark.m_6569_(1.25f);
               }
            }
         }
      }
      // Recorded last so the next tick's crossing tests compare against this tick.
      previous = elapsed;
   }
}
