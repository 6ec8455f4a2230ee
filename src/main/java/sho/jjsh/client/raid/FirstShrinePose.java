/*
 * Poses the victim actor in the finger-bearer cutscene by moving GeckoLib slice bones. Actors are
 * recognized by exact custom name. apply adds the frame's partial tick to elapsed ticks so motion
 * stays smooth between ticks, spreads five slices apart by the timeline's separation, and shrinks
 * them during the fade.
 */
package sho.jjsh.client.raid;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import sho.jjsh.raid.FirstShrineTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public final class FirstShrinePose {
   private FirstShrinePose() {
   }

   /**
    * Null-tolerant; an entity without a custom name never matches.
    */
   public static boolean named(Entity entity, String role) {
      return entity != null && entity.m_8077_()
         && role.equals(entity.m_7770_().getString());
   }

   public static boolean caster(Entity entity) {
      return named(entity, "jjsh:shrine_caster");
   }

   public static boolean victim(Entity entity) {
      return named(entity, "jjsh:shrine_victim");
   }

   /**
    * Returns null for a missing bone so reset and the slice loop can skip it.
    */
   private static GeoBone bone(GeoModel<?> model, String name) {
      return model.getBone(name).orElse(null);
   }

   /**
    * Restores zero position and rotation and unit scale, so values written on an earlier frame
    * never build up.
    */
   private static void reset(GeoBone bone) {
      if (bone == null) return;
      bone.setPosX(0); bone.setPosY(0); bone.setPosZ(0);
      bone.setRotX(0); bone.setRotY(0); bone.setRotZ(0);
      bone.setScaleX(1); bone.setScaleY(1); bone.setScaleZ(1);
   }

   public static void apply(GeoModel<?> model, Entity entity) {
      if (RaidCutsceneClient.currentScene() != RaidStoryEvent.SUKUNA_FINGER_BEARER) return;
      double elapsed = RaidCutsceneClient.elapsedTicks()
         + Minecraft.m_91087_().m_91296_();
      if (victim(entity)) {
         GeoBone body = bone(model, "body");
         reset(body);
         double spread = FirstShrineTimeline.separation(elapsed);
         // Fade progress starts at tick 258 and runs over 24 ticks before smoothing; tick 270
         // feeds 0.5 into smooth.
         double unload = RaidCinematicTimeline.smooth((elapsed - 258.0) / 24.0);
         // Slices sit at (i-2)*3.2*spread, symmetric around the middle slice: with spread 1 the
         // offsets are -6.4, -3.2, 0, 3.2, 6.4.
         for (int i = 0; i < 5; i++) {
            GeoBone slice = bone(model, "slice_" + i);
            reset(slice);
            if (slice == null) continue;
            // Pull the severed sections apart along X.
            slice.setPosX((float) ((i - 2) * 3.2 * spread));
            slice.setPosY(0); slice.setPosZ(0); slice.setRotY(0);
            // Shrink the sections away as the fade progresses.
            float remaining = (float) (1.0 - unload);
            slice.setScaleX(remaining);
            slice.setScaleY(remaining);
            slice.setScaleZ(remaining);
         }
      }
   }
}
