/*
 * Computes, per tick t, the poses, animations, camera and captions of Nanami's overtime strike on
 * a target, along with the severed arm that flies off. The caster follows interpolated keys. The
 * target holds still until STRIKE, then runs a Bezier stagger followed by a Hermite escape, and
 * the arm is placed relative to where the target stood at STRIKE. Yaw, head yaw, animation speed
 * and the camera all sample these paths, some at t±0.1, which depends on the paths staying
 * continuous.
 */
package sho.jjsh.raid;

import java.util.List;

/** Cinematic timeline for Nanami's overtime strike. */
public final class NanamiOvertimeTimeline {
    public static final int DURATION = 280;
    public static final int STRIKE = 174;
    public static final int ESCAPE = 244;
    /**
     * p adds HEIGHT to every y, so changing it lifts all points built here together.
     */
    public static final int HEIGHT = 0;
    public static final String CASTER = "jjsh:overtime_nanami";
    public static final String TARGET = "jjsh:overtime_mahito";
    public static final String ARM = "jjsh:overtime_severed_arm";

    private NanamiOvertimeTimeline() {
    }

    private static RaidCinematicTimeline.Point p(double x, double y, double z) {
        return new RaidCinematicTimeline.Point(x, HEIGHT + y, z);
    }

    private static RaidCinematicTimeline.Key k(int t, double x, double y, double z) {
        return new RaidCinematicTimeline.Key(t, p(x, y, z));
    }

    public static List<RaidCinematicTimeline.Key> actorKeys() {
        return List.of(
                k(0, -4, 0, 0),
                k(126, -4, 0, 0),
                k(156, 2.1, 0, -0.4),
                k(176, 2.28, 0, -0.4),
                k(202, 1.95, 0, -0.2),
                k(DURATION, 1.95, 0, -0.2));
    }

    public static RaidCinematicTimeline.Point target(double t) {
        if (t <= STRIKE) return p(3.5, 0, -0.4);
        if (t < 196) {
            // Cubic Bezier over the 22 ticks after STRIKE with x controls 3.5, 4.25, 4.55, 4.8 and
            // z controls -0.4, -0.4, 0.15, 0.30, ending at (4.8, 0.30).
            double u = (t - STRIKE) / 22.0;
            double s = 1 - u;
            return p(s * s * s * 3.5 + 3 * s * s * u * 4.25 + 3 * s * u * u * 4.55 + u * u * u * 4.8, 0,
                    s * s * s * -0.4 + 3 * s * s * u * -0.4 + 3 * s * u * u * 0.15 + u * u * u * 0.30);
        }
        // Then a cubic Hermite from (4.8, 0.30) to (11, -2.2) over 48 ticks ending at ESCAPE; u is
        // clamped so the target stops there.
        double u = Math.max(0, Math.min(1, (t - 196) / 48.0));
        double u2 = u * u;
        double u3 = u2 * u;
        double h00 = 2 * u3 - 3 * u2 + 1;
        double h10 = u3 - 2 * u2 + u;
        double h01 = -2 * u3 + 3 * u2;
        double h11 = u3 - u2;
        // Tangents are per-tick velocities times 48. The start values equal the Bezier end slope,
        // e.g. 3*(4.8-4.55)/22 = 0.0341, so speed does not jump at tick 196; the end velocity is
        // 0.18 and -0.06 per tick.
        return p(h00 * 4.8 + h10 * 48 * 0.03409090909090909 + h01 * 11 + h11 * 48 * 0.18, 0,
                h00 * 0.30 + h10 * 48 * 0.020454545454545454 + h01 * -2.2 + h11 * 48 * -0.06);
    }

    public static RaidCinematicTimeline.Point arm(double t) {
        // Before STRIKE, age is 0, so the arm sits 1.125 above the strike point.
        double age = Math.max(0, t - STRIKE);
        double land = Math.max(0, age - 20);
        double travel = age < 20 ? age : 20 + 6.0 * (1.0 - Math.exp(-land / 6.0));
        // For 20 ticks it follows a parabola that reaches 0.22 at age 20 (1.125+0.7-1.605), then
        // bounces with decaying height while travel approaches 26.
        double height = age < 20 ? 1.125 + 0.035 * age - 0.0040125 * age * age : 0.22 + 0.12 * Math.exp(-land / 5.0) * Math.abs(Math.sin(land * 0.5));
        // Each unit of travel drifts 0.025 in x and 0.065 in z, starting 0.375 in z from the
        // target's STRIKE position.
        return target(STRIKE).add(0.025 * travel, height, 0.375 + 0.0650 * travel);
    }

    public static float yaw(boolean caster, double t) {
        if (caster) return -90;
        // The target faces 90 until tick 194, then blends over 18 ticks to the heading of its
        // path.
        if (t < 194) return 90;
        // Sampling stops at 243.8 so t+0.1 stays before ESCAPE, where clamping would make both
        // samples equal and the direction zero.
        double at = Math.min(t, DURATION - 36.2);
        var a = target(at - 0.1);
        var b = target(at + 0.1);
        // Adding 360 moves atan2's result into the range 180 to 540 before the blend from 90.
        double heading = Math.toDegrees(Math.atan2(-(b.x() - a.x()), b.z() - a.z())) + 360;
        return (float) (90 + (heading - 90) * RaidCinematicTimeline.smooth((t - 194) / 18.0));
    }

    public static float headYaw(boolean caster, double t) {
        float body = yaw(caster, t);
        // The head leads toward the body yaw 3 ticks ahead, limited to 18 degrees either way.
        float lead = yaw(caster, t + 3) - body;
        return body + Math.max(-18, Math.min(18, lead));
    }

    public static String animation(boolean caster, double t) {
        if (!caster) return t < STRIKE ? "idle" : t < STRIKE + 30 ? "overtime_recoil" : "sprint";
        if (t < 126) return "idle";
        if (t < 154) return "sprint";
        return t < STRIKE + 30 ? "overtime_cut" : "idle";
    }

    public static double animationSpeed(boolean caster, double t) {
        if (!animation(caster, t).equals("sprint")) return 1;
        var a = caster ? RaidCinematicTimeline.sample(actorKeys(), t - 0.1) : target(t - 0.1);
        var b = caster ? RaidCinematicTimeline.sample(actorKeys(), t + 0.1) : target(t + 0.1);
        // Horizontal speed by central difference over 0.2 ticks; 0.22 units per tick plays at 1,
        // e.g. 0.11 gives 0.5, clamped to 0.35..1.3.
        double speed = Math.hypot(b.x() - a.x(), b.z() - a.z()) / 0.2;
        return Math.max(0.35, Math.min(1.3, speed / 0.22));
    }

    public static int shot(double t) {
        // Cuts at 36, 76, 110, 136, 182, 208 and 242.
        return t < 36 ? 0 : t < 76 ? 1 : t < 110 ? 2 : t < 136 ? 3 : t < STRIKE + 8 ? 4 : t < STRIKE + 34 ? 5 : t < 242 ? 6 : 7;
    }

    public static RaidCinematicTimeline.Camera camera(double t) {
        var a = RaidCinematicTimeline.sample(actorKeys(), t);
        var b = target(t);
        // For 10 ticks after STRIKE, a sine shake of amplitude 0.05 fades linearly to 0; it
        // offsets the camera x and, times 15, the last Camera argument.
        double shake = t >= STRIKE && t < STRIKE + 10 ? Math.sin((t - STRIKE) * 2.0) * 0.05 * (1 - (t - STRIKE) / 10.0) : 0;
        return switch (shot(t)) {
            case 0 -> new RaidCinematicTimeline.Camera(p(-0.5, 3.0, 10.0 - t * 0.035), p(0, 1.2, -0.3), 58, 0);
            case 1 -> new RaidCinematicTimeline.Camera(a.add(2.4, 1.65, 1.1 - (t - 36) * 0.006), a.add(0, 1.5, 0), 38, 0);
            case 2 -> new RaidCinematicTimeline.Camera(
                    a.add(2.6, 0.65, 2.9), a.add(0, 1.15, 0), 48, 0);
            case 3 -> new RaidCinematicTimeline.Camera(b.add(-2.4, 1.55, 2.7), b.add(0, 1.25, 0.32), 38, 0);
            // Aims 60 percent of the way from caster to target.
            case 4 -> new RaidCinematicTimeline.Camera(
                    p(1.0 + shake, 2.1, 5.6), a.lerp(b, 0.60).add(0, 1.15, 0.15), 48, shake * 15);
            case 5 -> new RaidCinematicTimeline.Camera(
                    p(1.5 + shake, 1.9, 4.5), p(3.8, 1.05, 0.65), 42, shake * 15);
            case 6 -> new RaidCinematicTimeline.Camera(
                    b.add(-2.7, 1.9, 3.6), b.add(0, 1.15, 0), 50, 0);
            default -> new RaidCinematicTimeline.Camera(
                    a.add(2.6, 1.65, 2.2), a.add(0, 1.3, 0), 44, 0);
        };
    }

    public static String caption(double t) {
        // Outside both windows the empty string is returned.
        if (t >= 42 && t < 92)
            return "jjsh.raid.cinema.nanami_overtime.setup";
        if (t >= 142 && t < 190)
            return "jjsh.raid.cinema.nanami_overtime.technique";
        return "";
    }
}
