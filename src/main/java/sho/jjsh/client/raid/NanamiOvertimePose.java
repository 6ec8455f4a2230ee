/*
 * Poses GeckoLib bones for the Nanami overtime cutscene, recognising actors by name while that
 * scene plays. A Mahito model named as the severed arm bends its left arm up from tick 174 and
 * wobbles on landing. The named Mahito has its left arm cleared before then, and Nanami's left arm
 * and head follow a lift weight.
 */
package sho.jjsh.client.raid;

import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.minecraft.world.entity.Entity;

import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;

import software.bernie.geckolib.model.GeoModel;

public final class NanamiOvertimePose {
    private NanamiOvertimePose() {
    }

    public static boolean caster(Entity entity) {
        return named(entity, "jjsh:overtime_nanami");
    }

    public static boolean target(Entity entity) {
        return named(entity, "jjsh:overtime_mahito");
    }

    public static boolean arm(Entity entity) {
        return named(entity, "jjsh:overtime_severed_arm");
    }

    private static boolean named(Entity entity, String name) {
        return RaidCutsceneClient.currentScene() == RaidStoryEvent.NANAMI_OVERTIME
                && entity.m_8077_() && name.equals(entity.m_7770_().getString());
    }

    public static void apply(GeoModel<?> model, Entity entity, double partialTick) {
        double tick = RaidCutsceneClient.elapsedTicks() + partialTick;
        if (entity instanceof MahitoEntity) {
            if (arm(entity)) {
                // age counts from tick 174 and stays at 0 before then.
                double age = Math.max(0, tick - 174);
                model.getBone("body").ifPresent(b -> {
                    b.setRotX(0); b.setRotY(0); b.setRotZ(0);
                    b.setPosX(0); b.setPosY(0); b.setPosZ(0);
                });
                model.getBone("left_arm").ifPresent(b -> {
                    // Bend the severed arm upward over time, with a short damped
                    // wobble once it has landed.
                    double impact = Math.max(0, age - 20);
                    // The wobble amplitude of 0.06 decays by a factor of e every 5 ticks; at age
                    // 25 it is 0.06·e⁻¹·sin 3 ≈ 0.0031.
                    double shock = Math.exp(-impact / 5.0) * Math.sin(impact * 0.6) * 0.060;
                    b.setRotX((float)(1.57 * RaidCinematicTimeline.smooth(age / 20.0) + shock));
                    b.setRotY(0);
                    b.setRotZ((float)(0.32 * RaidCinematicTimeline.smooth(age / 22.0)));
                    b.setPosX(0); b.setPosY(0); b.setPosZ(0);
                });
            } else if (target(entity) && tick < 174) {
                // Until the arm is severed, clear any pose on Mahito's left arm.
                model.getBone("left_arm").ifPresent(b -> {
                    b.setRotX(0); b.setRotY(0); b.setRotZ(0);
                });
            }
        }
        if (!caster(entity)) return;

        // lift rises with smooth((tick-32)/12) and is cut by the falling factor built from
        // smooth((tick-70)/16).
        double lift = RaidCinematicTimeline.smooth((tick - 32) / 12.0)
                * (1.0 - RaidCinematicTimeline.smooth((tick - 70) / 16.0));
        // With no lift, the caster's bones keep whatever pose they already had.
        if (lift <= 0) return;

        // Raise Nanami's left arm and tilt the head while the lift is active.
        model.getBone("left_arm").ifPresent(b -> {
            b.setRotX((float)(1.10 * lift));
            b.setRotY((float)(-0.30 * lift));
            b.setRotZ((float)(0.85 * lift));
        });
        model.getBone("head").ifPresent(b -> b.setRotX((float)(0.10 * lift)));
    }
}
