/*
 * Scripts the Junpei transfiguration cutscene as functions of time t, from 0 to DURATION: actor
 * positions, facing, animation names, caption keys, blend factors and a camera for each shot. Raw
 * paths are authored HEIGHT units up. world lowers them again except during the inner windows, so
 * those scenes play in a space above the main one. Paths and blends are sampled through
 * RaidCinematicTimeline.
 */
package sho.jjsh.raid;

import java.util.List;
import java.util.Set;

public final class SchoolTransfigurationTimeline {
    public static final int DURATION = 520, TOUCH = 112, TRANSFORM = 144, CHANGED = 188, COLLAPSE = 238, HEIGHT = 24;
    public static final String MAHITO = "jjsh:school_mahito", JUNPEI = "jjsh:school_junpei", YUJI = "jjsh:school_yuji", CREATURE = "jjsh:school_transfigured", SUKUNA = "jjsh:school_sukuna";
    private SchoolTransfigurationTimeline() {}

    /**
     * p lifts every authored point by HEIGHT, so all raw coordinates belong to the lifted scene.
     */
    private static RaidCinematicTimeline.Point p(double x, double y, double z) { return new RaidCinematicTimeline.Point(x, HEIGHT + y, z); }
    private static RaidCinematicTimeline.Key k(int t, double x, double y, double z) { return new RaidCinematicTimeline.Key(t, p(x, y, z)); }

    public static List<RaidCinematicTimeline.Key> actorKeys() {
        // Mahito waits at (3, -2) until 38, walks to beside Junpei by 98 and holds there through
        // 164, then steps back to (2.6, -0.7) by 192. animation follows the same spans.
        return List.of(k(0, 3, 0, -2), k(38, 3, 0, -2), k(98, 1.1, 0, .38), k(164, 1.1, 0, .38), k(192, 2.6, 0, -.7), k(DURATION, 2.6, 0, -.7));
    }

    private static RaidCinematicTimeline.Point rawTarget(double t) { return RaidCinematicTimeline.sample(List.of(k(0, 0, 0, 0), k(198, 0, 0, 0), k(232, -.45, 0, .1), k(DURATION, -.45, 0, .1)), t); }
    /**
     * During the montage Yuji jumps to x 20, between Mahito and Sukuna. Otherwise he holds at x
     * -3.2 until 170, then walks in by 202, when he starts kneeling.
     */
    private static RaidCinematicTimeline.Point rawYuji(double t) { if (montage(t)) return p(20, .25, 1.12); return RaidCinematicTimeline.sample(List.of(k(0, -3.2, 0, .15), k(170, -3.2, 0, .15), k(202, -1.65, 0, .6), k(DURATION, -1.65, 0, .6)), t); }
    public static boolean montage(double t) { return t >= 400 && t < 468; }
    /**
     * Inner covers 332 to 370 plus the montage 400 to 468, the same spans as shots 8 and 10.
     */
    public static boolean inner(double t) { return t >= 332 && t < 370 || montage(t); }
    private static RaidCinematicTimeline.Point rawSukuna(double t) { return p(montage(t) ? 20.65 : 21.05, 0, 0); }
    private static RaidCinematicTimeline.Point rawMahito(double t) { return montage(t) ? p(19.35, 0, 0) : RaidCinematicTimeline.sample(actorKeys(), t); }

    public static RaidCinematicTimeline.Point position(String role, double t) {
        if (role.equals(YUJI)) return yuji(t); if (role.equals(SUKUNA)) return sukuna(t);
        // Junpei and the creature share one path, so the creature appears where Junpei stood. Any
        // unrecognised role falls back to Mahito's path.
        if (role.equals(JUNPEI) || role.equals(CREATURE)) return target(t); return mahito(t);
    }
    public static boolean knownRole(String n) { return Set.of(MAHITO, JUNPEI, YUJI, CREATURE, SUKUNA).contains(n); }
    public static double laugh(String role, double t) {
        double start = role.equals(SUKUNA) ? 352 : 370;
        // The ramp's argument runs 0 to 1 over 14 units from 352 for Sukuna or from 370 otherwise.
        // The fade's runs from 458 to 468.
        return RaidCinematicTimeline.smooth((t - start) / 14) * (1 - RaidCinematicTimeline.smooth((t - 458) / 10));
    }
    /**
     * change's argument goes from 0 to 1 between TRANSFORM at 144 and CHANGED at 188; collapse's
     * goes between 238 and 268.
     */
    public static double change(double t) { return RaidCinematicTimeline.smooth((t - TRANSFORM) / 44); }
    public static double collapse(double t) { return RaidCinematicTimeline.smooth((t - COLLAPSE) / 30); }

    /**
     * Twelve shots, 0 to 11, cut at fixed times; the last runs from 468 to the end.
     */
    public static int shot(double t) {
        if (t < 40) return 0; if (t < 76) return 1; if (t < 108) return 2; if (t < 144) return 3;
        if (t < 190) return 4; if (t < 224) return 5; if (t < 280) return 6; if (t < 332) return 7;
        if (t < 370) return 8; if (t < 400) return 9; if (t < 468) return 10; return 11;
    }

    private static RaidCinematicTimeline.Camera rawCamera(double t) {
        RaidCinematicTimeline.Point a = rawMahito(t), b = rawTarget(t), y = rawYuji(t);
        return switch (shot(t)) {
            // Shot 0 dollies in: the camera z is 8.7 at t 0 and about 7.73 by t 39.
            case 0 -> new RaidCinematicTimeline.Camera(p(-1, 3.4, 8.7 - t * .025), p(-.4, 1.25, 0), 58, 0);
            case 1 -> new RaidCinematicTimeline.Camera(y.add(2.6, 1.6, 1.6), y.add(0, 1.5, 0), 40, 0);
            case 2 -> new RaidCinematicTimeline.Camera(p(-1.9, 2.1, 4), a.lerp(b, .7).add(0, 1.3, 0), 47, 0);
            case 3 -> new RaidCinematicTimeline.Camera(p(-1.7, 1.8, 2.8), p(.2, 1.45, .1), 39, 0);
            case 4 -> new RaidCinematicTimeline.Camera(p(-2, 2, 4.7), b.add(0, 1.25 - .5 * change(t), 0), 46, 0);
            case 5 -> new RaidCinematicTimeline.Camera(y.add(1.6, 1.65, -1.9), y.add(0, 1.3, 0), 42, 0);
            case 6 -> new RaidCinematicTimeline.Camera(p(-2.1, 1.55, 4), b.lerp(y, .55).add(0, .78, 0), 46, 0);
            case 7 -> new RaidCinematicTimeline.Camera(y.add(2.15, 1.2, 1.1), y.add(0, 1.05, 0), 39, 0);
            case 8 -> new RaidCinematicTimeline.Camera(rawSukuna(t).add(.35, 1.65, 2.5), rawSukuna(t).add(0, 1.5, 0), 40, 0);
            case 9 -> new RaidCinematicTimeline.Camera(a.add(-2.5, 1.75, .45), a.add(0, 1.5, 0), 40, 0);
            // The montage shot drifts z from 2.85 to about 2.71 across its 68 units.
            case 10 -> new RaidCinematicTimeline.Camera(p(20, 1.76, 2.85 - (t - 400) * .002), p(20, 1.57, 0), 42, 0);
            default -> new RaidCinematicTimeline.Camera(y.add(1.9, 1.25, .95), y.add(0, 1, 0), 39, 0);
        };
    }

    public static float yaw(String role, double t) {
        if (role.equals(SUKUNA) || (role.equals(MAHITO) && montage(t))) return 0;
        if (role.equals(YUJI)) return montage(t) ? 35 : -90;
        if (role.equals(JUNPEI) || role.equals(CREATURE)) return 90;
        // From 98 Mahito faces a fixed 90. Earlier he faces Junpei: at t 0, from (3, -2) toward
        // the origin, atan2(3, 2) gives about 56.3 degrees. That angle is blended toward 90 as (t
        // - 84) / 14 goes from 0 to 1 by 98.
        if (t >= 98) return 90;
        RaidCinematicTimeline.Point a = RaidCinematicTimeline.sample(actorKeys(), t), b = rawTarget(t);
        double yaw = Math.toDegrees(Math.atan2(-(b.x() - a.x()), b.z() - a.z()));
        return (float) (yaw + (90 - yaw) * RaidCinematicTimeline.smooth((t - 84) / 14));
    }

    public static String animation(String role, double t) {
        if (role.equals(MAHITO)) return t < 38 ? "idle" : t < 98 ? "walk" : t < 164 ? "school_touch" : t < 192 ? "backstep" : "idle";
        if (role.equals(YUJI)) return t < 170 ? "idle" : t < 202 ? "walk" : "school_kneel";
        return "idle";
    }

    /**
     * Captions are keys, empty between lines; the laugh caption ends at 458, where the laugh fade
     * begins.
     */
    public static String caption(double t) {
        if (t >= 46 && t < 78) return "jjsh.raid.cinema.junpei_transfiguration.call";
        if (t >= 128 && t < 164) return "jjsh.raid.cinema.junpei_transfiguration.technique";
        if (t >= 284 && t < 309) return "jjsh.raid.cinema.junpei_transfiguration.plead";
        if (t >= 309 && t < 332) return "jjsh.raid.cinema.junpei_transfiguration.save";
        if (t >= 338 && t < 352) return "jjsh.raid.cinema.junpei_transfiguration.refuse";
        if (t >= 400 && t < 458) return "jjsh.raid.cinema.junpei_transfiguration.laugh";
        return "";
    }

    /**
     * Outside the inner windows the lifted points drop by HEIGHT. camera shifts its position and
     * focus the same way, so it stays with the actors.
     */
    private static RaidCinematicTimeline.Point world(RaidCinematicTimeline.Point p, double t) { return inner(t) ? p : p.add(0, -HEIGHT, 0); }
    public static RaidCinematicTimeline.Point target(double t) { return world(rawTarget(t), t); }
    public static RaidCinematicTimeline.Point yuji(double t) { return world(rawYuji(t), t); }
    public static RaidCinematicTimeline.Point sukuna(double t) { return world(rawSukuna(t), t); }
    public static RaidCinematicTimeline.Point mahito(double t) { return world(rawMahito(t), t); }
    public static RaidCinematicTimeline.Camera camera(double t) {
        RaidCinematicTimeline.Camera c = rawCamera(t);
        return new RaidCinematicTimeline.Camera(world(c.position(), t), world(c.focus(), t), c.fov(), c.roll());
    }
}
