/*
 * Overrides GeckoLib bones for actors in the death-paintings cutscene, found by their custom name:
 * role returns that name only while the scene plays and the timeline knows it, otherwise an empty
 * string, and apply uses it to pin the arm actor's body at rest with its right arm turned a
 * quarter turn (π/2) about X.
 */
package sho.jjsh.client.raid;

import net.minecraft.world.entity.Entity;

import sho.jjsh.raid.DeathPaintingTimeline;
import sho.jjsh.raid.RaidStoryEvent;

import software.bernie.geckolib.model.GeoModel;

public final class DeathPaintingPose {
   public static String role(Entity entity) {
      if (RaidCutsceneClient.currentScene() != RaidStoryEvent.DEATH_PAINTINGS || !entity.m_8077_()) return "";
      String name = entity.m_7770_().getString();
      return DeathPaintingTimeline.known(name) ? name : "";
   }

   public static void apply(GeoModel<?> model, Entity entity, double partialTick) {
      if (!role(entity).equals("jjsh:painting_eso_arm")) return;
      model.getBone("body").ifPresent(b -> {
         b.setRotX(0); b.setRotY(0); b.setRotZ(0); b.setPosX(0); b.setPosY(0); b.setPosZ(0); });
      model.getBone("right_arm").ifPresent(b -> {
         b.setRotX((float) (Math.PI / 2.0)); b.setRotY(0); b.setRotZ(0); b.setPosX(0); b.setPosY(0); b.setPosZ(0); });
   }
}
