/*
 * Defines the 340-tick death paintings scene as pure functions of the tick: per-role offsets from
 * the scene origin, visibility, yaw, animation clip, camera shot and caption. Yuji's path
 * interpolates RUN_KEYS, and Eso's follows travel plus a backstep after FINISH. The camera is
 * built from those live positions, so changing a key moves both the actors and the framing.
 */
package sho.jjsh.raid;

import java.util.Arrays;
import java.util.List;

public final class DeathPaintingTimeline {
    public static final int DURATION = 340, ARM_DROP = 0, RESONANCE = 120, STOP = 120, FINISH = 222;
    public static final String YUJI = "jjsh:painting_yuji", NOBARA = "jjsh:painting_nobara", ESO = "jjsh:painting_eso", KECHIZU = "jjsh:painting_kechizu", ARM = "jjsh:painting_eso_arm";
    /**
     * KECHIZU is left out, so known rejects it and the actor tick leaves it still.
     */
    public static final List<String> ROLES = List.of(YUJI, NOBARA, ESO, ARM);
    private DeathPaintingTimeline() {}
    public static boolean known(final String role) { return ROLES.contains(role); }
    /**
     * Gives the normalised progress from start over length; ease(234.5, 222, 25) passes 0.5 to
     * smooth.
     */
    public static double ease(final double t, final double start, final double length) { return RaidCinematicTimeline.smooth((t - start) / length); }
    private static RaidCinematicTimeline.Point p(final double x, final double y, final double z) { return new RaidCinematicTimeline.Point(x, y, z); }

    // Each key: tick, x position, slope.
    private static final double[][] RUN_KEYS = { { 0, 8.0, .16 }, { 112, 20.0, .12 }, { 148, 24.0, .13 }, { 194, 28.9, .075 }, { 210, 30.0, .06 }, { 222, 30.75, .06 }, { 232, 31.05, 0 }, { 340, 31.05, 0 } };
    /**
     * Each key carries Yuji's run x with the fixed y 0 and z 2.3 that position also uses.
     */
    public static List<RaidCinematicTimeline.Key> actorKeys() {
        return Arrays.stream(RUN_KEYS).map(k -> new RaidCinematicTimeline.Key((int)k[0], p(k[1], 0, 2.3))).toList();
    }
    private static double travel(final double t) {
        // v × 116 = 20, so Eso's run covers exactly 20 blocks.
        final double v = 0.1724137931034483;
        // Constant speed up to tick 112; negative ticks clamp to 0.
        if (t <= 112) return v * Math.max(0, t);
        // Over ticks 112–120, u − u³ + u⁴/2 has slope 1 at u = 0 and 0 at u = 1, so Eso brakes
        // smoothly and gains the distance of 8 × 0.5 = 4 more ticks, resting at x 12 + 20 = 32.
        final double u = Math.max(0, Math.min(1, (t - 112) / 8.0));
        return v * (112 + 8.0 * (u - u * u * u + .5 * u * u * u * u));
    }
    // Cubic Hermite interpolation between the run keys.
    private static double yujiX(final double t) {
        if (t <= 0) return RUN_KEYS[0][1];
        // Slopes are per tick and are scaled by the segment length. At t = 56, u = 0.5 between the
        // first two keys, giving 0.5·8 + 0.125·112·0.16 + 0.5·20 − 0.125·112·0.12 = 14.56.
        for (int i = 1; i < RUN_KEYS.length; i++) if (t <= RUN_KEYS[i][0]) {
            final double[] a = RUN_KEYS[i - 1], b = RUN_KEYS[i];
            final double len = b[0] - a[0], u = (t - a[0]) / len;
            return ((2 * u * u * u - 3 * u * u + 1) * a[1]) + ((u * u * u - 2 * u * u + u) * len * a[2]) + ((-2 * u * u * u + 3 * u * u) * b[1]) + ((u * u * u - u * u) * len * b[2]);
        }
        // Past the last key, Yuji stays at 31.05.
        return RUN_KEYS[RUN_KEYS.length - 1][1];
    }
    public static RaidCinematicTimeline.Point position(final String role, final double t) {
        if (role.equals(YUJI)) return p(yujiX(t), 0, 2.3);
        if (role.equals(NOBARA)) return p(2.9, 0, 2.4);
        if (role.equals(ARM)) return p(3.7, .125, 2.4);
        // Any other role, ESO and also KECHIZU, takes Eso's path and ends 1.4 further along after
        // the backstep that starts at FINISH.
        return p(12.0 + travel(t) + 1.4 * ease(t, FINISH, 25), 0, 2.3);
    }
    public static boolean visible(final String role, final double t) {
        // KECHIZU is never visible, ESO only before tick 302, and every other role always.
        return !role.equals(KECHIZU) && (!role.equals(ESO) || t < 302);
    }
    public static float yaw(final String role, final double t) {
        // The two eases weigh 65 and 115 degrees, 180 in all, turning Eso from −90 toward 90
        // between ticks 124 and 184.
        if (role.equals(ESO)) return (float)(-90 + 65 * ease(t, 124, 24) + 115 * ease(t, 148, 36));
        return role.equals(ARM) ? 0 : -90;
    }
    public static String animation(final String role, final double t) {
        if (role.equals(YUJI)) return t < 218 ? "sprint" : t < 234 ? "punch_right" : "idle";
        if (role.equals(NOBARA)) return t < 88 ? "idle" : t < 116 ? "right_arm_up" : t < 158 ? "sword_overhead" : "idle";
        if (role.equals(ESO)) return t < 120 ? "sprint" : t < 144 ? "guard" : t < FINISH ? "idle" : t < 230 ? "backstep" : "death";
        // ARM, KECHIZU and unknown roles always get idle.
        return "idle";
    }
    /**
     * Only these three clips return true.
     */
    public static boolean animationLoops(final String clip) { return clip.equals("idle") || clip.equals("sprint") || clip.equals("walk"); }
    /**
     * Twelve shots numbered 0 to 11; for example, t = 130 falls in shot 4 and t = 230 in shot 8.
     */
    public static int shot(final double t) { return t < 36 ? 0 : t < 74 ? 1 : t < 104 ? 2 : t < 124 ? 3 : t < 148 ? 4 : t < 184 ? 5 : t < 216 ? 6 : t < FINISH ? 7 : t < 238 ? 8 : t < 272 ? 9 : t < 310 ? 10 : 11; }

    public static RaidCinematicTimeline.Camera camera(final double t) {
        final RaidCinematicTimeline.Point y = position(YUJI, t), n = position(NOBARA, t), e = position(ESO, t);
        return switch (shot(t)) {
            case 0 -> new RaidCinematicTimeline.Camera(p(12 + 3 * ease(t, 0, 36), 7, 12), n.lerp(e, .55).add(0, .7, 0), 64, 0);
            case 1 -> new RaidCinematicTimeline.Camera(e.add(2.6, 1.6, -5.0), y.lerp(e, .65).add(0, 1.05, 0), 55, -2);
            case 2 -> new RaidCinematicTimeline.Camera(n.add(1.5, 1.3, 2.3), p(3.5, .75, 2.4), 40, 0);
            case 3 -> new RaidCinematicTimeline.Camera(p(4.5, 1.05, 4.1), p(3.65, .35, 2.4), 36, 0);
            case 4 -> new RaidCinematicTimeline.Camera(e.add(2.7, 1.6, -2.9), e.add(0, 1.25, 0), 43, 2 * (1 - ease(t, 124, 14)));
            case 5 -> new RaidCinematicTimeline.Camera(y.add(2.1 - .5 * ease(t, 148, 36), 1.15, -2.8), y.add(0, 1.3, 0), 46, 0);
            // Shots 6 and 7 share one blend that runs from tick 184 over 38 ticks, so the FINISH
            // split between them leaves the camera unchanged.
            case 6, 7 -> new RaidCinematicTimeline.Camera(y.add(-2.2, .9, -1.5).lerp(e.add(-2.0, 1.35, -3.5), ease(t, 184, 38)), e.add(0, 1.2, 0).lerp(y.lerp(e, .6).add(0, 1.15, 0), ease(t, 184, 38)), 48 - 10 * ease(t, 184, 38), 0);
            case 8 -> new RaidCinematicTimeline.Camera(e.add(-1.0 + .5 * ease(t, FINISH, 16), 1.35, -4.8 - .6 * ease(t, FINISH, 16)), y.lerp(e, .6).add(0, 1.15, 0), 44 + 8 * ease(t, FINISH, 16), -3 * (1 - ease(t, FINISH, 16)));
            case 9 -> new RaidCinematicTimeline.Camera(e.add(-.5 - 1.5 * ease(t, 238, 34), 1.35 + .85 * ease(t, 238, 34), -5.4 - .1 * ease(t, 238, 34)), y.lerp(e, .6).add(0, .8, 0), 51, 0);
            case 10 -> new RaidCinematicTimeline.Camera(y.add(2.1, 1.7, -3.3), y.add(0, 1.25, 0), 43, 0);
            // Shot 11, from tick 310, aims between Yuji and Nobara from a fixed point high above
            // the road.
            default -> new RaidCinematicTimeline.Camera(p(17, 9, 19 + 2 * ease(t, 310, 30)), y.lerp(n, .5).add(0, .6, 0), 64, 0);
        };
    }
    public static String caption(final double t) {
        // Returns a translation key, or an empty string outside ticks 114–137 and 222–236.
        return t >= 114 && t < 138 ? "jjsh.raid.cinema.death_paintings.resonance" : t >= FINISH && t < 237 ? "jjsh.raid.cinema.death_paintings.black_flash" : "";
    }
}
