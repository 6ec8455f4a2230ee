/*
 * Describes the Sukuna rebuke cinematic as functions of time t: each role's position, visibility,
 * yaw and animation, Mahito's path as the shared target, the camera shot and the caption key.
 * Points are authored on a sky stage HEIGHT blocks up. target, position and camera pass them
 * through world, which lowers playground phases to ground level.
 */
package sho.jjsh.raid;

import java.util.List;
import java.util.Set;

public final class SukunaRebukeTimeline {
    /**
     * Phase bounds on t: playground until DOMAIN, then domain and intrusion until INNER, the inner
     * stage until RETURN, and playground again after that.
     */
    public static final int DURATION = 480, DOMAIN = 110, INTRUSION = 174, INNER = 212, STRIKE = 344, RETURN = 370, ESCAPE = 460;
    public static final int HEIGHT = 24;
    public static final String SUKUNA = "jjsh:rebuke_sukuna", MAHITO = "jjsh:rebuke_mahito", YUJI = "jjsh:rebuke_yuji", NANAMI = "jjsh:rebuke_nanami";
    private SukunaRebukeTimeline() {}

    /**
     * Adds HEIGHT to y, so p(0, 1, -3) is (0, 25, -3).
     */
    private static RaidCinematicTimeline.Point p(double x, double y, double z) { return new RaidCinematicTimeline.Point(x, HEIGHT + y, z); }
    public static double ease(double t, double start, double length) { return RaidCinematicTimeline.smooth((t - start) / length); }
    public static boolean known(String n) { return Set.of(SUKUNA, MAHITO, YUJI, NANAMI).contains(n); }
    public static boolean inner(double t) { return t >= INNER && t < RETURN; }
    public static boolean playground(double t) { return t < DOMAIN || t >= RETURN; }

    public static List<RaidCinematicTimeline.Key> actorKeys() { return List.of(new RaidCinematicTimeline.Key(0, p(0, 1, -3)), new RaidCinematicTimeline.Key(DURATION, p(0, 1, -3))); }

    // Eased interpolation over rows of {time, x, y, z}
    private static RaidCinematicTimeline.Point path(double t, double[][] keys) {
        // Before the first row, the first point is held. Between rows i-1 and i, ease over that
        // span scales each axis. From the last row on, its point is held. Rows must be in
        // ascending time.
        if (t <= keys[0][0]) return p(keys[0][1], keys[0][2], keys[0][3]);
        for (int i = 1; i < keys.length; i++) if (t < keys[i][0]) {
            double[] a = keys[i - 1], b = keys[i];
            double u = ease(t, a[0], b[0] - a[0]);
            return p(a[1] + (b[1] - a[1]) * u, a[2] + (b[2] - a[2]) * u, a[3] + (b[3] - a[3]) * u);
        }
        double[] a = keys[keys.length - 1];
        return p(a[1], a[2], a[3]);
    }

    private static RaidCinematicTimeline.Point rawTarget(double t) {
        if (t < INNER) return path(t, new double[][]{{0, 0, 0, 0}, {22, .30, 0, -.25}, {34, .18, 0, -.35}, {48, -.26, 0, -.68}, {64, 0, 0, -.8}, {INNER, 0, 0, -.8}});
        if (t < RETURN) { double u = ease(t, STRIKE, 15); return p(.25 * u, 0, 2.6 + .72 * u); }
        if (t < 414) return p(.30, 0, -.70);
        // Escape run from 414: s grows as 0.01·dt² for 12 units, then by 0.24 per unit. Both
        // pieces give 1.44 and a slope of 0.24 at dt 12, so the speed does not jump. At t 420, dt
        // is 6 and s is 0.36, giving (0.60, -0.89).
        double dt = Math.max(0, t - 414), s = dt < 12 ? .01 * dt * dt : 1.44 + (dt - 12) * .24;
        return p(.30 + s * .84, 0, -.70 - s * .54);
    }

    private static RaidCinematicTimeline.Point rawPosition(String role, double t) {
        if (role.equals(SUKUNA)) return p(0, 1, -3);
        if (role.equals(MAHITO)) return rawTarget(t);
        if (role.equals(NANAMI)) {
            if (t < DOMAIN) return path(t, new double[][]{{0, 2.7, 0, 1.0}, {26, 2.7, 0, 1.0}, {42, 1.12, 0, .35}, {50, 1.0, 0, .20}, {68, 2.3, 0, 1.0}, {DOMAIN, 2.3, 0, 1.0}});
            return p(2.3, 0, 1.0);
        }
        if (t < DOMAIN) return path(t, new double[][]{{0, -3.0, 0, .90}, {16, -.95, 0, .12}, {24, -.92, 0, .10}, {42, -2.30, 0, .70}, {66, -3.50, 0, 1.60}, {DOMAIN, -3.50, 0, 1.60}});
        // u is clamped to 0..1 from INTRUSION over 24 units. Yuji holds 5.4 above the stage until
        // 174, then drops as 5.4(1 - u²): t 186 gives u 0.5 and a height of 4.05, and Yuji lands
        // at (1.2, 0, 0.2) by 198.
        if (t < INNER) { double u = Math.max(0, Math.min(1, (t - INTRUSION) / 24.0)); return p(1.7 - .5 * u, 5.4 * (1 - u * u), .6 - .4 * u); }
        return path(t, new double[][]{{RETURN, -1.8, 0, 1.5}, {RETURN + 20, -1.6, 0, 1.25}, {414, -1.6, 0, 1.25}, {442, .4, 0, .4}, {DURATION, .4, 0, .4}});
    }

    /**
     * Sukuna shows only in the inner stage and Mahito only until ESCAPE. Other roles hide in the
     * inner stage, and Yuji also hides from DOMAIN to INTRUSION.
     */
    public static boolean visible(String role, double t) { if (role.equals(SUKUNA)) return inner(t); if (role.equals(MAHITO)) return t < ESCAPE; return !inner(t) && (!role.equals(YUJI) || t < DOMAIN || t >= INTRUSION); }
    public static float yaw(String role, double t) {
        if (role.equals(SUKUNA)) return 0;
        if (role.equals(MAHITO)) { if (inner(t)) return 180; if (t >= RETURN) return (float) (40 - 163 * ease(t, 398, 24)); return (float) (76 - 143 * ease(t, 28, 16) + 52 * ease(t, 66, 22)); }
        // Other roles face Mahito: yaw is atan2(-dx, dz) in degrees from the role's raw point to
        // rawTarget, and the shared HEIGHT offset cancels out. For Yuji at t 0, dx is 3 and dz is
        // -0.9, giving a yaw of about -106.7.
        RaidCinematicTimeline.Point a = rawPosition(role, t), b = rawTarget(t);
        return (float) Math.toDegrees(Math.atan2(-(b.x() - a.x()), b.z() - a.z()));
    }
    public static boolean nativeEscape(String role, double t) { return t >= 414 && (role.equals(MAHITO) || role.equals(YUJI)); }
    /**
     * From 414, Mahito sprints until ESCAPE and Yuji until 442, then both idle. Otherwise Mahito
     * plays domain_expansion1 from 66 to 152, and every other case idles.
     */
    public static String animation(String role, double t) { if (nativeEscape(role, t)) return t < (role.equals(MAHITO) ? ESCAPE : 442) ? "sprint" : "idle"; return role.equals(MAHITO) && t >= 66 && t < 152 ? "domain_expansion1" : "idle"; }

    public static int shot(double t) { return t < 30 ? 0 : t < 66 ? 1 : t < DOMAIN ? 2 : t < 152 ? 3 : t < INTRUSION ? 4 : t < INNER ? 5 : t < 252 ? 6 : t < 310 ? 7 : t < 338 ? 8 : t < 352 ? 9 : t < RETURN ? 10 : t < 414 ? 11 : t < ESCAPE ? 12 : 13; }
    private static RaidCinematicTimeline.Camera rawCamera(double t) {
        RaidCinematicTimeline.Point a = rawPosition(SUKUNA, t), m = rawTarget(t), y = rawPosition(YUJI, t), n = rawPosition(NANAMI, t);
        return switch (shot(t)) {
            case 0 -> new RaidCinematicTimeline.Camera(p(-1.2 + ease(t, 0, 30) * .55, 1.7, 4.9), y.lerp(m, .65).add(0, 1.12, 0), 51, 0);
            case 1 -> new RaidCinematicTimeline.Camera(p(3.6, 1.5, 4.5 - ease(t, 30, 36) * .60), m.lerp(n, .30).add(0, 1.12, 0), 52, 0);
            case 2 -> new RaidCinematicTimeline.Camera(m.add(.50, 1.52, 2.55 - ease(t, 66, 44) * .30), m.add(0, 1.43, 0), 40, 0);
            case 3 -> new RaidCinematicTimeline.Camera(p(-3.8, 2.0, 6.2 - ease(t, DOMAIN, 42) * .60), m.lerp(n, .40).add(0, 1.45, 0), 58, 0);
            case 4 -> new RaidCinematicTimeline.Camera(n.add(-1.0, 1.57, -1.9), n.add(0, 1.5, 0), 40, 0);
            case 5 -> new RaidCinematicTimeline.Camera(p(-2.0, 2.8, 4.2), y.add(0, .8, 0), 57, 0);
            case 6 -> new RaidCinematicTimeline.Camera(p(4.2, 2.35, 5.8 - ease(t, INNER, 40) * .80), a.add(0, 1.50, -.40), 58, 0);
            case 7 -> new RaidCinematicTimeline.Camera(a.add(.50, 1.43, 2.2 - ease(t, 252, 58) * .26), a.add(.02, 1.32, 0), 38, 0);
            case 8 -> new RaidCinematicTimeline.Camera(m.add(-.50, 1.47, -1.8), m.add(0, 1.45, 0), 38, 0);
            case 9 -> new RaidCinematicTimeline.Camera(a.add(.30, 1.42, 1.65), a.add(.01, 1.42, 0), 37, 0);
            case 10 -> new RaidCinematicTimeline.Camera(m.add(-.70, 1.45, -2.7), m.add(0, 1.02, 0), 45, 0);
            case 11 -> new RaidCinematicTimeline.Camera(p(0, 1.65, 3.5), m.add(0, .8, 0), 50, 0);
            case 12 -> new RaidCinematicTimeline.Camera(p(3.2, 1.75, 5.4), m.add(0, .9, 0), 55, 0);
            default -> new RaidCinematicTimeline.Camera(p(-2.1, 1.8, 4.6), y.lerp(n, .65).add(0, 1.25, 0), 49, 0);
        };
    }
    public static String caption(double t) { String k = t >= 82 && t < 110 ? "domain" : t >= 178 && t < 209 ? "intrusion" : t >= 276 && t < 310 ? "warning" : t >= 446 && t < 470 ? "escape" : ""; return k.isEmpty() ? "" : "jjsh.raid.cinema.sukuna_rebuke." + k; }

    // Playground shots are moved down from the sky stage to ground level
    private static RaidCinematicTimeline.Point world(RaidCinematicTimeline.Point p, double t) { return !playground(t) ? p : p.add(0, -HEIGHT, 0); }
    public static RaidCinematicTimeline.Point target(double t) { return world(rawTarget(t), t); }
    public static RaidCinematicTimeline.Point position(String role, double t) { return world(rawPosition(role, t), t); }
    /**
     * Shots 0 to 2 and 11 to 13 fall in playground time and are lowered; shots 3 to 10 stay on the
     * sky stage.
     */
    public static RaidCinematicTimeline.Camera camera(double t) { RaidCinematicTimeline.Camera c = rawCamera(t); return new RaidCinematicTimeline.Camera(world(c.position(), t), world(c.focus(), t), c.fov(), c.roll()); }
}
