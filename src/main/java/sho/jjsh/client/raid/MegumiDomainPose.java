/*
 * Overrides GeckoLib bone rotations for named actors of the Megumi domain cutscene, using per-tick
 * pose arrays from MegumiDomainMotion. role picks the actor by name, and apply blends the scripted
 * pose with the model's own rotation through a seal weight.
 */
package sho.jjsh.client.raid;

import net.minecraft.world.entity.Entity;

import sho.jjsh.raid.MegumiDomainMotion;
import sho.jjsh.raid.MegumiDomainTimeline;
import sho.jjsh.raid.RaidStoryEvent;

import software.bernie.geckolib.model.GeoModel;

public final class MegumiDomainPose {
    public static String role(Entity entity) {
        // An empty result, outside the scene or for a name the timeline doesn't know, means no
        // role to apply.
        if (RaidCutsceneClient.currentScene() != RaidStoryEvent.MEGUMI_DOMAIN || !entity.m_8077_()) return "";
        String name = entity.m_7770_().getString();
        return MegumiDomainTimeline.known(name) ? name : "";
    }

    private static void rot(GeoModel<?> model, String bone, double x, double y, double z) {
        model.getBone(bone).ifPresent(value -> {
            value.setRotX((float)x);
            value.setRotY((float)y);
            value.setRotZ((float)z);
        });
    }

    public static void apply(GeoModel<?> model, Entity entity, double partialTick) {
        String role = role(entity);
        // These three roles keep their native animation.
        if (role.isEmpty() || role.equals("jjsh:garden_totality") || role.equals("jjsh:garden_nue_left")
                || role.equals("jjsh:garden_nue_right")) return;
        double tick = RaidCutsceneClient.elapsedTicks() + partialTick;

        double[] p = MegumiDomainMotion.pose(role, tick);
        // seal is the weight of the native pose: for Megumi it eases in from tick 62 and out from
        // 164; for the victim, in from 278 and out from 296.
        double seal = role.equals("jjsh:garden_megumi")
                ? MegumiDomainTimeline.ease(tick, 62, 20) * (1 - MegumiDomainTimeline.ease(tick, 164, 20)) : 0.0;
        if (role.equals("jjsh:garden_victim"))
            seal = MegumiDomainTimeline.ease(tick, 278, 8) * (1 - MegumiDomainTimeline.ease(tick, 296, 10));
        // At almost full seal the script is skipped entirely, leaving the native pose untouched.
        if (seal > 0.999) return;
        double sealed = 1 - seal;
        double hips = p[1] * sealed;
        model.getBone("body").ifPresent(bone -> bone.setPosY((float)hips));
        rot(model, "body", -p[2] * sealed, p[3] * sealed, p[4] * sealed);
        rot(model, "torso", 0, 0, 0);
        rot(model, "head", -p[5] * sealed, p[6] * sealed, 0);

        blend(model, "right_arm", p[7], p[8], p[9], seal);
        blend(model, "left_arm", p[10], p[11], p[12], seal);
        rot(model, "right_leg", p[13] * sealed, 0, -0.025 * sealed);
        rot(model, "left_leg", p[14] * sealed, 0, 0.025 * sealed);
    }

    /**
     * With nativeWeight 0.25, the bone keeps 25% of its current angle and takes 75% of the
     * scripted one.
     */
    private static void blend(GeoModel<?> model, String bone, double x, double y, double z, double nativeWeight) {
        model.getBone(bone).ifPresent(value -> {
            value.setRotX((float)(x * (1 - nativeWeight) + value.getRotX() * nativeWeight));
            value.setRotY((float)(y * (1 - nativeWeight) + value.getRotY() * nativeWeight));
            value.setRotZ((float)(z * (1 - nativeWeight) + value.getRotZ() * nativeWeight));
        });
    }
}
