/*
 * Poses GeckoLib model bones for the school cast while the JUNPEI_TRANSFIGURATION cutscene plays
 * on the client. apply first resolves a role through role, which yields an empty string outside
 * that scene or for entities whose name text is not a role SchoolTransfigurationTimeline knows. It
 * then writes bone positions, rotations, scales and visibility from the cutscene tick plus the
 * partial tick, using curves from SchoolTransfigurationTimeline and RaidCinematicTimeline.smooth.
 * The stage renderer reads the same RaidCutsceneClient scene and clock, so poses and scenery stay
 * in step.
 */
package sho.jjsh.client.raid;

import java.util.List;

import net.minecraft.world.entity.Entity;

import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;
import sho.jjsh.raid.SchoolTransfigurationTimeline;

import software.bernie.geckolib.model.GeoModel;

public final class SchoolTransfigurationPose {
    private SchoolTransfigurationPose() {
    }

    /**
     * Returns the entity's name string only when the transfiguration scene is playing, the m_8077_
     * check passes and the timeline knows the name as a role; every other case gives the empty
     * string, which apply treats as leaving the model alone.
     */
    public static String role(Entity entity) {
        if (RaidCutsceneClient.currentScene() != RaidStoryEvent.JUNPEI_TRANSFIGURATION || !entity.m_8077_()) {
            return "";
        }
        String name = entity.m_7770_().getString();
        return SchoolTransfigurationTimeline.knownRole(name) ? name : "";
    }

    /**
     * Sets all three rotation angles of one bone in radians, narrowed to float; a bone missing
     * from the model is skipped because getBone then yields an empty Optional.
     */
    private static void rotate(GeoModel<?> model, String name, double x, double y, double z) {
        model.getBone(name).ifPresent(bone -> {
            bone.setRotX((float) x);
            bone.setRotY((float) y);
            bone.setRotZ((float) z);
        });
    }

    public static void apply(GeoModel<?> model, Entity entity, double partial) {
        String role = role(entity);
        if (role.isEmpty()) return;
        // Scene time in ticks with the frame's partial tick added, so curves move smoothly between
        // ticks; every threshold below is in these units.
        double t = RaidCutsceneClient.elapsedTicks() + partial;
        if (role.equals("jjsh:school_yuji")) {
            // The smooth argument runs from 0 at tick 202 to 1 at tick 226, so the kneel eases in
            // over 24 ticks; at tick 214 the argument is 0.5.
            double kneel = RaidCinematicTimeline.smooth((t - 202.0) / 24.0);
            boolean montage = SchoolTransfigurationTimeline.montage(t);
            // The body is rewritten every frame, so in the montage it shrinks to 0.65 and tilts
            // -0.18 on Z, and outside it returns to full size and no tilt.
            model.getBone("body").ifPresent(bone -> {
                bone.setPosY((float) ((montage ? -4 : -7) * kneel));
                bone.setRotX(0.0F); bone.setRotY(0.0F); bone.setRotZ(montage ? -0.18F : 0.0F);
                bone.setScaleX(montage ? 0.65F : 1.0F);
                bone.setScaleY(montage ? 0.65F : 1.0F);
                bone.setScaleZ(montage ? 0.65F : 1.0F);
            });
            // Leg rotations are only written once the kneel has begun; before that this method
            // leaves them untouched.
            if (kneel > 0.0) {
                rotate(model, "right_leg", -Math.PI / 2.0 * kneel, 0.0, 0.0);
                rotate(model, "left_leg", 0.0, 0.0, 0.0);
            }
            model.getBone("right_leg").ifPresent(bone -> { bone.setPosY((float) (-3.0 * kneel)); bone.setScaleY(1.0F); });
            // The left leg shortens as kneel grows: at kneel 1 its Y scale is 1 - 0.7/1.2, about
            // 0.42, and it shifts 4 units back on Z.
            model.getBone("left_leg").ifPresent(bone -> { bone.setScaleY((float) (1.0 - 0.7 / 1.2 * kneel)); bone.setPosZ((float) (-4.0 * kneel)); });
            if (montage) rotate(model, "head", 0.12, 0.0, 0.12);
        }
        if (role.equals("jjsh:school_transfigured")) {
            // m blends from 0.55 to 1.0 as change goes from 0 to 1, so the body is already partly
            // deformed before the change begins; at m = 1 the torso is 2.2 wide, 0.8 tall and 2.0
            // deep.
            double m = 0.55 + 0.45 * SchoolTransfigurationTimeline.change(t);
            double fall = SchoolTransfigurationTimeline.collapse(t);
            // A slow breathing nod on the head, scaled by m and faded to zero as the collapse
            // reaches 1.
            double breath = Math.sin(t * 0.16) * 0.012 * m * (1.0 - fall);
            model.getBone("body").ifPresent(bone -> {
                bone.setScaleX(1.0F); bone.setScaleY(1.0F); bone.setScaleZ(1.0F);
                bone.setRotX((float) (-0.20 * fall)); bone.setRotY(0.0F); bone.setRotZ(0.0F);
                bone.setPosX(0.0F); bone.setPosY((float) (-1.2 * fall)); bone.setPosZ(0.0F);
            });
            model.getBone("torso").ifPresent(bone -> {
                bone.setScaleX((float) (1.0 + 1.2 * m));
                bone.setScaleY((float) (1.0 - 0.2 * m));
                bone.setScaleZ((float) (1.0 + 1.0 * m));
                bone.setPosY((float) (-7.0 * m - 2.0 * fall));
                bone.setRotX(0.0F); bone.setRotY(0.0F); bone.setRotZ(0.0F);
            });
            model.getBone("head").ifPresent(bone -> {
                bone.setScaleX((float) (1.0 + 0.25 * m));
                bone.setScaleY((float) (1.0 - 0.10 * m));
                bone.setScaleZ((float) (1.0 + 0.15 * m));
                bone.setPosY((float) (-9.0 * m - 2.0 * fall));
                bone.setPosZ((float) (-4.0 * m)); bone.setRotX((float) (0.10 * m + breath)); bone.setRotY(0.0F); bone.setRotZ(0.0F);
            });
            // Arms are mirrored by side, left at +4·m on X and right at -4·m, and both tip further
            // forward as fall grows.
            for (String name : List.of("right_arm", "left_arm")) model.getBone(name).ifPresent(bone -> {
                double side = name.equals("left_arm") ? 1.0 : -1.0;
                bone.setScaleX((float) (1.0 + 0.10 * m)); bone.setScaleY(1.0F); bone.setScaleZ((float) (1.0 + 0.10 * m));
                bone.setPosX((float) (side * 4.0 * m)); bone.setPosY((float) (-9.0 * m)); bone.setPosZ((float) (-3.0 * m));
                bone.setRotX((float) (0.30 * m + 0.40 * fall)); bone.setRotY(0.0F); bone.setRotZ(0.0F);
            });
            for (String name : List.of("right_leg", "left_leg")) model.getBone(name).ifPresent(bone -> {
                double side = name.equals("left_leg") ? 1.0 : -1.0;
                bone.setScaleX((float) (1.0 + 0.25 * m)); bone.setScaleY((float) (1.0 - 0.45 * m)); bone.setScaleZ(1.0F);
                bone.setPosX((float) (side * 1.5 * m)); bone.setPosY((float) (-5.0 * m)); bone.setPosZ((float) (3.0 * m));
                bone.setRotX((float) (-0.05 * m + 0.25 * fall)); bone.setRotY(0.0F); bone.setRotZ(0.0F);
            });
        } else if (role.equals("jjsh:school_mahito") || role.equals("jjsh:school_sukuna")) {
            double laugh = SchoolTransfigurationTimeline.laugh(role, t);
            // Mahito's phase is offset by 1.7 radians so the two laughers do not pulse in step.
            double phase = t * 0.34 + (role.equals("jjsh:school_mahito") ? 1.7 : 0);
            // pulse maps the sine into 0..1, giving a mouth Y scale between 0.98 and 1.08.
            double pulse = Math.sin(phase) * 0.5 + 0.5;
            // The face overlay bones stay hidden until laugh reaches 0.01, so they only show while
            // the laugh curve is active.
            model.getBone("school_mouth").ifPresent(bone -> { bone.setHidden(laugh < 0.01); bone.setScaleY((float)(0.98 + pulse * 0.10)); });
            model.getBone("school_eyes").ifPresent(bone -> bone.setHidden(laugh < 0.01));
            model.getBone("school_eye_whites").ifPresent(bone -> bone.setHidden(laugh < 0.01));
            model.getBone("school_teeth").ifPresent(bone -> bone.setHidden(laugh < 0.01));
            model.getBone("head").ifPresent(bone -> {
                float scale = (float) (1.0 + 0.10 * laugh); bone.setScaleX(scale); bone.setScaleY(scale); bone.setScaleZ(scale);
            });
            // Laugh rotations are only written while laugh is positive; the head's Z tilt has
            // opposite signs for the two roles.
            if (laugh > 0) {
                rotate(model, "torso", laugh * (-0.035 + 0.012 * Math.sin(phase)), 0, laugh * 0.008 * Math.sin(phase * 0.45));
                rotate(model, "head", laugh * (0.28 + 0.04 * Math.sin(phase - 0.4)), laugh * 0.025 * Math.sin(phase * 0.4), laugh * (role.equals("jjsh:school_mahito") ? -0.06 : 0.05));
                rotate(model, "right_arm", laugh * 0.80, laugh * 0.18, -laugh * 0.12);
                rotate(model, "left_arm", laugh * 0.25, 0, laugh * 0.08);
            }
        } else if (role.equals("jjsh:school_yuji") && t >= 280.0) {
            // beg rises over ticks 280 to 294 and is cancelled over ticks 320 to 332 by the second
            // factor; despair's argument runs 0 to 1 over ticks 468 to 500.
            double beg = RaidCinematicTimeline.smooth((t - 280.0) / 14.0) * (1.0 - RaidCinematicTimeline.smooth((t - 320.0) / 12.0));
            double despair = RaidCinematicTimeline.smooth((t - 468.0) / 32.0);
            // During the montage the head holds a fixed 0.12 tilt on X and Z instead of following
            // the beg and despair curves.
            rotate(model, "head", SchoolTransfigurationTimeline.montage(t) ? 0.12 : 0.18 * beg - 0.32 * despair, 0.0,
                    SchoolTransfigurationTimeline.montage(t) ? 0.12 : 0.02 * Math.sin(t * 0.09) * beg);
            rotate(model, "right_arm", 0.95 + 0.35 * beg - 0.55 * despair, 0.18, -0.16);
            rotate(model, "left_arm", 0.87 + 0.35 * beg - 0.50 * despair, -0.18, 0.16);
        } else if (role.equals("jjsh:school_yuji") && t < 110.0) {
            double reach = RaidCinematicTimeline.smooth((t - 38.0) / 14.0) * (1.0 - RaidCinematicTimeline.smooth((t - 86.0) / 18.0));
            rotate(model, "right_arm", 0.85 * reach, -0.10 * reach, -0.15 * reach);
        }
    }
}
