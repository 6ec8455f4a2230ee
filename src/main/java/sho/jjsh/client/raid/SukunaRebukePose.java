/*
 * Poses the named actors of the Sukuna rebuke cutscene on the client by writing bone rotations and
 * a hip offset into a GeckoLib model each frame. role decides whether an entity takes part. apply
 * turns the cutscene clock into a pose vector, either from a keyframe table through sample or, for
 * the Sukuna role, from a formula, and rot writes the rotations to named bones. Poses are applied
 * only while RaidCutsceneClient reports the SUKUNA_REBUKE scene, and the timeline can hand an
 * actor back to its own animation at chosen times.
 */
package sho.jjsh.client.raid;

import net.minecraft.world.entity.Entity;

import sho.jjsh.raid.RaidStoryEvent;
import sho.jjsh.raid.SukunaRebukeTimeline;

import software.bernie.geckolib.model.GeoModel;

/** Scripted bone poses for the named actors of the Sukuna rebuke cutscene. */
public final class SukunaRebukePose {
    /**
     * Static helpers only, so no instances are made.
     */
    private SukunaRebukePose() {}

    /**
     * The role is the string from m_7770_(), returned only when the rebuke scene is playing,
     * m_8077_() is true and SukunaRebukeTimeline knows that string. Otherwise an empty string
     * comes back, which apply treats as not an actor.
     */
    public static String role(Entity entity) {
        if (RaidCutsceneClient.currentScene() != RaidStoryEvent.SUKUNA_REBUKE || !entity.m_8077_()) return "";
        String name = entity.m_7770_().getString();
        return SukunaRebukeTimeline.known(name) ? name : "";
    }

    /* [tick, hip, bodyPitch, bodyRoll, headPitch, headYaw, headRoll, rightArmX, rightArmY,
        rightArmZ, leftArmX, leftArmY, leftArmZ, rightLeg, leftLeg] */
    private static final double[][] YUJI = {
        {0, 0, .12, 0, 0, .10, 0, .65, 0, -.20, .90, 0, .20, .35, -.35},
        {10, -.4, .22, .03, -.08, .12, 0, .30, -.35, -.15, 1.25, 0, .12, -.65, .60},
        {16, -.8, .28, .08, -.04, 0, 0, .20, -.65, -.20, 1.15, 0, .12, -.30, .40},
        {19, -.4, .15, -.13, 0, 0, 0, 1.68, .12, -.02, 1.12, 0, .20, -.22, .30},
        {23, -.4, .18, -.08, .03, 0, 0, 1.58, .25, 0, 1.0, 0, .20, -.18, .25},
        {31, -.2, .11, 0, .02, .10, 0, 1.10, -.20, -.18, 1.20, 0, .20, .22, -.28},
        {42, 0, .12, 0, 0, .08, 0, 1.10, -.10, -.12, .95, .10, .12, -.35, .35},
        {66, 0, .07, 0, 0, .12, 0, 1.0, -.10, -.12, 1.0, .10, .12, 0, 0},
        {174, 0, .18, -.09, .18, 0, 0, 1.55, 0, -.20, .65, .20, .40, .80, -.60},
        {188, 0, .35, -.04, .12, 0, 0, 1.65, .10, -.10, 1.0, .10, .25, .62, -.28},
        {198, -3, .62, 0, .12, 0, 0, .65, 0, -.30, .70, 0, .30, .65, -.15},
        {211, -.3, .20, 0, 0, 0, 0, 1.0, 0, -.15, 1.0, 0, .15, .18, -.12},
        {370, -.1, .15, 0, .03, 0, 0, .80, 0, -.18, .85, 0, .18, 0, 0},
        {410, 0, .08, 0, 0, 0, 0, .60, 0, -.15, .60, 0, .15, 0, 0},
        {480, 0, .04, 0, 0, -.10, 0, .20, 0, -.06, .20, 0, .06, 0, 0}
    };

    /**
     * Same column layout as YUJI. Rows must stay in ascending tick order because sample stops at
     * the first key whose tick exceeds the time.
     */
    private static final double[][] NANAMI = {
        {0, 0, .06, 0, 0, -.10, 0, .65, .20, -.15, .55, 0, .15, 0, 0},
        {27, -.3, .12, 0, 0, 0, 0, .45, -.45, -.40, .80, 0, .20, .45, -.40},
        {38, -.9, .24, .08, -.03, -.15, 0, 2.30, -.45, -.42, .70, 0, .30, -.50, .45},
        {44, -1, .25, -.16, .08, .10, 0, .65, .85, .32, .85, -.10, .25, -.35, .40},
        {49, -.8, .20, -.11, .05, .12, 0, .30, .90, .36, .70, 0, .20, -.25, .30},
        {58, -.2, .10, 0, .02, 0, 0, .60, .35, -.15, .55, 0, .20, .25, -.25},
        {68, 0, .02, 0, 0, 0, 0, .30, .10, -.08, .15, 0, .06, 0, 0},
        {145, 0, .02, 0, -.03, -.10, 0, .20, 0, -.06, .05, 0, .06, 0, 0},
        {160, 0, .02, 0, -.09, .18, 0, .10, 0, -.05, .02, 0, .05, 0, 0},
        {174, 0, .02, 0, -.24, -.20, 0, .10, 0, -.05, .02, 0, .05, 0, 0},
        {370, 0, .06, 0, 0, 0, 0, .60, 0, -.08, .30, 0, .08, 0, 0},
        {480, 0, .02, 0, 0, .10, 0, .12, 0, -.05, .02, 0, .05, 0, 0}
    };

    /**
     * Rows 337 and 344 are identical, so the pose holds still between those ticks before the sharp
     * change at 348.
     */
    private static final double[][] MAHITO = {
        {0, 0, .12, 0, 0, 0, 0, 1.0, 0, -.20, 1.20, 0, .20, .12, -.12},
        {18, -.2, .10, .04, .04, 0, 0, 1.2, -.10, -.2, 1.35, 0, .10, .12, -.12},
        {22, -.8, -.22, -.20, -.23, .18, .15, .70, 0, -.4, 1.0, 0, .4, -.24, .28},
        {34, -.6, .20, 0, .10, .10, 0, 1.0, 0, -.18, 1.2, 0, .18, .15, -.12},
        {46, -1.2, .43, .24, .20, -.2, -.15, .3, .1, -.45, .80, .1, .45, -.25, .3},
        {60, -.8, .26, .08, .10, 0, -.04, .3, 0, -.12, .35, 0, .12, 0, 0},
        {75, -.3, .10, 0, -.1, 0, 0, .65, -.3, 0, .65, .3, 0, 0, 0},
        {94, 0, -.02, 0, -.19, 0, 0, 1.2217, -.6109, 0, 1.2217, .6109, 0, 0, 0},
        {110, 0, -.02, 0, -.16, 0, 0, 1.2217, -.6109, 0, 1.2217, .6109, 0, 0, 0},
        {151, 0, 0, 0, 0, 0, 0, .1, 0, -.05, .10, 0, .05, 0, 0},
        {174, 0, 0, 0, -.22, .16, 0, .08, 0, -.05, .08, 0, .05, 0, 0},
        {212, 0, -.03, 0, -.12, 0, 0, .08, 0, -.07, .08, 0, .07, 0, 0},
        {314, -.1, -.04, 0, -.12, 0, .02, .12, 0, -.08, .12, 0, .08, 0, 0},
        {337, -.2, -.08, .02, -.16, .05, .03, .25, 0, -.13, .20, 0, .12, .08, -.06},
        {344, -.2, -.08, .02, -.16, .05, .03, .25, 0, -.13, .20, 0, .12, .08, -.06},
        {348, -1.3, .55, -.25, .20, -.1, .14, .70, 0, -.30, .30, 0, .4, -.32, .42},
        {360, -3, .72, -.10, .24, 0, .08, .45, 0, -.2, .65, .4, .05, .45, -.18},
        {370, -3.8, .86, -.04, .20, 0, .04, .50, 0, -.2, .90, .5, .1, .55, -.12},
        {396, -3, .72, -.03, .18, .2, .02, .55, 0, -.15, 1, .4, .06, .40, -.15},
        {414, -1, .35, 0, 0, .15, 0, .40, 0, -.1, .80, 0, .12, .10, -.1},
        {480, 0, .2, 0, 0, 0, 0, .2, 0, 0, .2, 0, 0, 0, 0}
    };

    /**
     * Finds the pair of keys around the time and blends every column between them by the eased
     * fraction. Times at or before the first key return that key's pose.
     */
    private static double[] sample(double[][] keys, double at) {
        if (at <= keys[0][0]) return keys[0].clone();
        for (int i = 1; i < keys.length; i++) {
            if (at < keys[i][0]) {
                double[] a = keys[i - 1], b = keys[i];
                // Cloning a keeps column 0 at the earlier key's tick. Returning copies on every
                // path means callers never write into the shared tables.
                double[] out = a.clone();
                // For YUJI at tick 13, a is the tick-10 row and b the tick-16 row, so hip runs
                // from -.4 toward -.8. A fraction t of .5 would give -.4 + (-.4 × .5) = -.6.
                double t = SukunaRebukeTimeline.ease(at, a[0], b[0] - a[0]);
                for (int j = 1; j < out.length; j++) out[j] = a[j] + (b[j] - a[j]) * t;
                return out;
            }
        }
        // At or past the last key, the final pose is held.
        return keys[keys.length - 1].clone();
    }

    private static void rot(GeoModel<?> model, String name, double x, double y, double z) {
        // Bones the model lacks are skipped without error, so a rig need not carry every bone
        // named here.
        model.getBone(name).ifPresent(bone -> {
            bone.setRotX((float) x);
            bone.setRotY((float) y);
            bone.setRotZ((float) z);
        });
    }

    public static void apply(GeoModel<?> model, Entity entity, double partial) {
        String role = role(entity);
        if (role.isEmpty()) return;
        // The partial tick adds the fraction between game ticks, so poses move smoothly between
        // ticks.
        double at = RaidCutsceneClient.elapsedTicks() + partial;
        if (SukunaRebukeTimeline.nativeEscape(role, at)) return; // the model's own animation takes over
        double[] v;
        if (role.equals("jjsh:rebuke_sukuna")) {
            /* Fixed pose with an eased head glance and a short strike twitch. */
            double glance = SukunaRebukeTimeline.ease(at, 290, 28);
            double strike = SukunaRebukeTimeline.ease(at, 338, 4);
            v = new double[]{at, -4, .03, -.07, -.09 + glance * .07, -.16 + glance * .14 - strike * .035, -.04,
                1.0, .12, -.04, .55, .10, .16, 1.38, .82};
        } else {
            // Any role other than the Mahito and Yuji ids samples the NANAMI table.
            v = sample(role.equals("jjsh:rebuke_mahito") ? MAHITO : role.equals("jjsh:rebuke_yuji") ? YUJI : NANAMI, at);
        }
        // Breath is a sine of amplitude .012 with a period of about 63 ticks (2π/.10). It is added
        // to body pitch and subtracted from head pitch.
        double breath = Math.sin(at * .10) * .012;
        double hip = v[1];
        // The hip value is copied to a local because the lambda needs an effectively final value,
        // and v is assigned in two branches.
        model.getBone("body").ifPresent(b -> b.setPosY((float) hip));
        // Table pitch values are negated before being written.
        rot(model, "body", -v[2] + breath, 0, v[3]);
        // The torso is zeroed so it carries no rotation of its own while the pose is applied.
        rot(model, "torso", 0, 0, 0);
        rot(model, "head", -v[4] - breath, v[5], v[6]);
        // Only the Sukuna role bends rebuke_forearm, and every other actor gets it zeroed.
        rot(model, "rebuke_forearm", role.equals("jjsh:rebuke_sukuna") ? 1.6 : 0, role.equals("jjsh:rebuke_sukuna") ? .35 : 0, 0);
        rot(model, "right_arm", v[7], v[8], v[9]);
        rot(model, "left_arm", v[10], v[11], v[12]);
        // The legs take only X from the pose, with a fixed Z splay of ±.025.
        rot(model, "right_leg", v[13], 0, -.025);
        rot(model, "left_leg", v[14], 0, .025);
    }
}
