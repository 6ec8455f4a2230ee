package sho.jjsh.client.raid;

import net.minecraft.world.entity.Entity;

import sho.jjsh.raid.GojoPurpleTimeline;
import sho.jjsh.raid.RaidStoryEvent;

import software.bernie.geckolib.model.GeoModel;

public final class GojoPurplePose {
   private GojoPurplePose() {
   }

   /**
    * Returns an empty string outside the Gojo purple scene or for unnamed or unknown actors; apply
    * treats empty as nothing to do.
    */
   public static String role(Entity entity) {
      if (RaidCutsceneClient.currentScene() != RaidStoryEvent.GOJO_PURPLE || !entity.m_8077_()) return "";
      String name = entity.m_7770_().getString();
      return GojoPurpleTimeline.known(name) ? name : "";
   }

   /**
    * Keyframes: tick, hip offset, body pitch, body roll, head pitch, head yaw,
    * right arm x/y/z, left arm x/y/z, right leg, left leg.
    */
   private static final double[][] GOJO = new double[][] {
      {0, 0, -0.025, 0, -0.08, 0.05, 0.15, 0, -0.07, 0.12, 0, 0.06,
         0.08, -0.04},
      {76, -0.2, 0.04, 0, 0, 0, 0.1, 0, -0.05, 0.1, 0, 0.05, 0.04, -0.04},
      {98, -0.35, 0.05, 0, 0.08, 0, 0.65, -0.28, -0.03, 0.65, 0.28, 0.03, 0.02, -0.02},
      {115, 0, 0.01, 0, 0.11, 0, 1.12, -0.50, 0, 1.12, 0.50, 0, 0, 0},
      {206, 0, 0.01, 0, 0.11, 0, 1.12, -0.50, 0, 1.12, 0.50, 0, 0, 0},
      {226, -0.10, 0.02, -0.06, 0.05, -0.06, 1.65, -0.38, -0.12, 0.75, 0.42, 0.18, 0.10, -0.10},
      {246, -0.15, 0.04, -0.10, 0.01, -0.08, 1.55, -0.18, -0.08, 0.45, 0.50, 0.25, 0.16, -0.16},
      {274, -0.15, 0.04, -0.10, 0.01, -0.08, 1.55, -0.18, -0.08, 0.45, 0.50, 0.25, 0.16, -0.16},
      {290, -0.25, 0.07, -0.12, 0.02, -0.05, 1.48, -0.30, -0.12, 0.48, 0.42, 0.25, 0.20, -0.20},
      {300, -0.05, 0.02, 0.025, -0.015, 0.01, 1.61, 0.06, 0, 0.38, 0.25, 0.12, 0.15, -0.15},
      {306, -0.20, -0.05, 0.045, -0.02, 0.02, 1.64, 0.09, 0.015, 0.42, 0.18, 0.12, 0.14, -0.14},
      {321, -0.10, 0.02, 0.01, 0, 0, 1.58, 0.05, 0, 0.25, 0.14, 0.09, 0.10, -0.10},
      {368, 0, 0.01, 0, 0, 0, 1.50, 0.03, 0, 0.15, 0.05, 0.06, 0.08, -0.08},
      {409, 0, 0, 0, -0.02, 0.12, 0.18, 0, -0.06, 0.08, 0, 0.05, 0, 0},
      {480, 0, 0, 0, -0.02, 0.12, 0.08, 0, -0.05, 0.08, 0, 0.05, 0, 0}
   };

   /**
    * Finds the first key whose tick is above time and eases between it and the previous key.
    * Columns after the tick are interpolated, while column 0 keeps the earlier key's tick. For
    * example, time 216 blends the keys at 206 and 226 with ease(216, 206, 20). Times below 76
    * blend the first two keys, and from 480 on the last key is held. A copy is returned, so
    * callers can change it without touching the table.
    */
   private static double[] sample(double[][] keys, double time) {
      for (int i = 1; i < keys.length; i++) {
         if (time >= keys[i][0]) continue;
         double[] a = keys[i - 1];
         double[] b = keys[i];
         double[] out = a.clone();
         double p = GojoPurpleTimeline.ease(time, a[0], b[0] - a[0]);
         for (int j = 1; j < out.length; j++) out[j] = a[j] + (b[j] - a[j]) * p;
         return out;
      }
      return keys[keys.length - 1].clone();
   }

   private static void rot(GeoModel<?> model, String name, double x, double y, double z) {
      model.getBone(name).ifPresent(b -> { b.setRotX((float) x); b.setRotY((float) y); b.setRotZ((float) z); });
   }

   public static void apply(GeoModel<?> model, Entity entity, double partialTick) {
      String role = role(entity);
      if (role.isEmpty()) return;
      double time = RaidCutsceneClient.elapsedTicks() + partialTick;
      double[] p;
      if (role.equals("jjsh:purple_gojo")) {
         p = sample(GOJO, time);
         p[7] = -p[7]; p[10] = -p[10]; // mirror arm yaw
      } else if (role.equals("jjsh:purple_hanami")) {
         // Hanami's pose comes from two ramps: a flinch f starting at tick 318 over 18 ticks, and
         // a recover starting at 346 over 12 that lowers the hips by 1.8 times its value and tilts
         // the body.
         double recover = GojoPurpleTimeline.ease(time, 346, 12);
         double f = GojoPurpleTimeline.ease(time, 318, 18);
         p = new double[] { time, -1.8 * recover, 0.08 + 0.23 * recover, -0.18 * recover, -0.10 * f + 0.10 * recover, 0.12 * f, 0.28 + f * 0.70, 0, -0.15, 0.22 + 0.05 * recover, -0.10 * recover, 0.25, 0.15 + 0.22 * recover, -0.12 };
      } else {
         // Guard ramps in from tick 334 over 14 ticks and is multiplied by one minus a ramp from
         // 383 over 28, so it rises, holds and falls back; horror turns the head from tick 418.
         double guard = GojoPurpleTimeline.ease(time, 334, 14)
            * (1 - GojoPurpleTimeline.ease(time, 383, 28));
         double horror = GojoPurpleTimeline.ease(time, 418, 22);
         p = new double[] { time, -0.50 * guard, 0.05 + 0.12 * guard, -0.035 * guard, -0.12 + 0.14 * guard, 0.18 * horror, 0.30 + 1.45 * guard, 0.85 * guard, -0.05, 0.40 + 0.50 * guard, -0.20 * guard, 0.12, 0.08, -0.08 };
      }
      // Shared sway of ±0.008 with a period of about 70 ticks (2π/0.09).
      double breath = Math.sin(time * 0.09) * 0.008;
      double pelvis = p[1];
      // Column 1 moves the body bone's Y position; it is not a rotation.
      model.getBone("body").ifPresent(b -> b.setPosY((float) pelvis));
      // Body pitch and head pitch are negated, and breath is added to one and subtracted from the
      // other so the head counters the body sway.
      rot(model, "body", -p[2] + breath, 0, p[3]);
      rot(model, "torso", 0, 0, 0);
      rot(model, "head", -p[4] - breath, p[5], 0);
      rot(model, "right_arm", p[6], p[7], p[8]);
      rot(model, "left_arm", p[9], p[10], p[11]);
      rot(model, "right_leg", p[12], 0, -0.025); rot(model, "left_leg", p[13], 0, 0.025);
      double guardPose = GojoPurpleTimeline.ease(time, 334, 14)
         * (1 - GojoPurpleTimeline.ease(time, 383, 28));
      // Overwrites the right arm rotation written from the layout just above.
      if (role.equals("jjsh:purple_todo")) {
         rot(model, "right_arm", 0.30 + 0.45 * guardPose, 0.25 * guardPose, -0.10);
         rot(model, "right_arm2", 0.20 + 1.35 * guardPose, 0.70 * guardPose, 0);
      }
      // These secondary bones get fixed values on every frame for every role.
      rot(model, "left_arm2", 0.15, 0, 0); rot(model, "right_leg2", 0, 0, 0); rot(model, "left_leg2", 0, 0, 0);
   }
}
