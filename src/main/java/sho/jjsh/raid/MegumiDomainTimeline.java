/*
 * Computes, as pure functions of a tick value t, where each actor of Megumi's domain cinematic
 * stands, whether it is shown, which way it faces and which animation it plays, plus the active
 * camera shot and caption key. A role string selects the branch in each per-actor method. The tick
 * constants are phase starts shared by several methods, so moving one shifts movement, visibility
 * and cuts together. position and target feed yaw and camera, and shot picks the camera branch; no
 * state is kept between calls.
 */
package sho.jjsh.raid;

import java.util.List;
import java.util.Set;

/**
 * Cinematic timeline for Megumi's domain expansion.
 */
public final class MegumiDomainTimeline {
    /**
     * Phase starts in the same time base as t; DURATION is also the time of the last actor key.
     */
    public static final int DURATION = 460;
    public static final int DOMAIN = 112;
    public static final int DOUBLES = 194;
    public static final int NUE = 228;
    public static final int CHARGE = 248;
    public static final int RELEASE = 278;
    public static final int FEINT = 280;
    public static final int DOG = 324;
    public static final int IMPACT = 350;
    public static final int DISSOLVE = 390;
    /**
     * Role ids that select branches in position, visible, yaw and animation.
     */
    public static final String MEGUMI = "jjsh:garden_megumi";
    public static final String VICTIM = "jjsh:garden_victim";
    public static final String LEFT = "jjsh:garden_double_left";
    public static final String RIGHT = "jjsh:garden_double_right";
    public static final String TOTALITY = "jjsh:garden_totality";
    public static final String NUE_LEFT = "jjsh:garden_nue_left";
    public static final String NUE_RIGHT = "jjsh:garden_nue_right";

    private MegumiDomainTimeline() {
    }

    private static RaidCinematicTimeline.Point p(double x, double y, double z) {
        return new RaidCinematicTimeline.Point(x, y, z);
    }

    /**
     * Passes smooth the fraction of the window from start to start+length that has elapsed, e.g.
     * t=266 with start 254 and length 24 gives 0.5.
     */
    public static double ease(double t, double start, double length) {
        return RaidCinematicTimeline.smooth((t - start) / length);
    }

    /**
     * Builds the set of the seven role ids on each call and tests membership.
     */
    public static boolean known(String name) {
        return Set.of(MEGUMI, VICTIM, LEFT, RIGHT, TOTALITY, NUE_LEFT, NUE_RIGHT).contains(name);
    }

    public static boolean doubleRole(String role) {
        return role.equals(LEFT) || role.equals(RIGHT);
    }

    /** Ground-level footprint keys for Megumi. */
    public static List<RaidCinematicTimeline.Key> actorKeys() {
        return List.of(
                new RaidCinematicTimeline.Key(0, p(-5.00, 0.00, 1.00)),
                new RaidCinematicTimeline.Key(24, p(-6.00, 0.00, 1.00)),
                new RaidCinematicTimeline.Key(74, p(-6.00, 0.00, 1.00)),
                new RaidCinematicTimeline.Key(160, p(-6.00, 0.00, 1.00)),
                new RaidCinematicTimeline.Key(186, p(-5.00, 0.00, 1.00)),
                new RaidCinematicTimeline.Key(DURATION, p(-5.00, 0.00, 1.00)));
    }

    public static RaidCinematicTimeline.Point position(String role, double t) {
        if (role.equals(VICTIM)) return target(t);
        if (role.equals(MEGUMI)) {
            RaidCinematicTimeline.Point base = RaidCinematicTimeline.sample(actorKeys(), t);
            // Megumi sinks 1.8 below the footprint: the dip eases in over ticks 254 to 278 and
            // back out over 366 to 388, spanning the window where visible hides Megumi.
            double launch = ease(t, RELEASE - 24, 24) * (1.0 - ease(t, DOG + 42, 22));
            return base.add(0, -1.8 * launch, 0);
        }
        if (doubleRole(role)) {
            // LEFT gets side -1 and RIGHT +1; the right double starts rising 6 ticks and thrusting
            // 8 ticks after the left.
            int side = role.equals(LEFT) ? -1 : 1;
            double rise = ease(t, DOUBLES + (side > 0 ? 6 : 0), 22);
            double thrust = ease(t, 220 + (side > 0 ? 8 : 0), 24);
            double recover = ease(t, FEINT, 18);
            // Each double climbs from y -2.1 to 0 and lunges from x 0.10 to 1.55 while z narrows
            // from ±3.4 to ±1.45; after FEINT it sinks back to -2.1 and drifts 0.8 outward.
            return p(0.10 + 1.45 * thrust, -2.1 * (1.0 - rise) - 2.1 * recover, side * (3.4 - 1.95 * thrust + 0.8 * recover));
        }
        if (role.equals(TOTALITY)) {
            double emerge = ease(t, DOG, 16);
            double jump = ease(t, DOG + 16, 10);
            double settle = ease(t, DOG + 38, 20);
            // Totality rises 2.5 over ticks 324 to 340, then leaps 3.0 toward -x and to z 0 over
            // 340 to 350 with a 0.55-high sine arc, then eases back 0.5 from tick 362.
            return p(6.4 - 3.0 * jump + 0.5 * settle, -2.5 * (1.0 - emerge) + 0.55 * Math.sin(jump * Math.PI) - 0.05 * settle, -1.3 + 1.3 * jump);
        }
        // Any role not matched above lands here; only NUE_LEFT gets side -1, every other string
        // gets +1.
        int side = role.equals(NUE_LEFT) ? -1 : 1;
        double progress = ease(t, NUE + (side > 0 ? 7 : 0), 32);
        // Flies from x -2 to 5 over 32 ticks while z closes from ±5 to ±1, arcing up to 2 higher
        // mid-flight; the right bird also rides 1.1 higher.
        return p(-2.0 + 7.0 * progress, 2.0 + 2.0 * Math.sin(progress * Math.PI) + (side > 0 ? 1.1 : 0), side * (5.0 - 4.0 * progress));
    }

    public static RaidCinematicTimeline.Point target(double t) {
        // The victim is knocked 0.5 along x and 0.12 toward -z over the 9 ticks after IMPACT, then
        // settles back 0.08 from tick 362.
        double impact = ease(t, IMPACT, 9);
        double embed = ease(t, IMPACT + 12, 18);
        return p(3.0 + 0.5 * impact - 0.08 * embed, 0, -0.12 * impact);
    }

    public static boolean visible(String role, double t) {
        if (role.equals(VICTIM)) return t < DISSOLVE;
        // Megumi is hidden from RELEASE until 366; doubles show from 194 until 303, Totality from
        // 324 until 410, and the fallthrough birds from 228 until 264.
        if (role.equals(MEGUMI)) return t < RELEASE || t >= DOG + 42;
        if (doubleRole(role)) return t >= DOUBLES && t < NUE + 75;
        if (role.equals(TOTALITY)) return t >= DOG && t < DISSOLVE + 20;
        return t >= NUE && t < CHARGE + 16;
    }

    public static float yaw(String role, double t) {
        if (role.equals(MEGUMI)) return -90F;
        // Turns +45 over ticks 240 to 260, undoes that over 296 to 316, then turns -65 over 322 to
        // 342.
        if (role.equals(VICTIM)) return (float) (90 + 45 * ease(t, 240, 20) * (1 - ease(t, 296, 20)) - 65 * ease(t, 322, 20));
        if (role.equals(TOTALITY)) return 90F;
        // Remaining roles face the victim, with the heading taken from atan2 of the negated x
        // offset and the z offset, in degrees.
        var from = position(role, t);
        var to = target(t);
        return (float) Math.toDegrees(Math.atan2(-(to.x() - from.x()), to.z() - from.z()));
    }

    public static String animation(String role, double t) {
        // plus_ultra plays for the 28 ticks after RELEASE.
        if (role.equals(VICTIM) && t >= RELEASE && t < RELEASE + 28) return "plus_ultra";
        if (role.equals(TOTALITY)) return t < DOG + 16 ? "guard" : t < IMPACT + 25 ? "punch_right" : "idle";
        if (role.equals(NUE_LEFT) || role.equals(NUE_RIGHT)) return "walk";
        if (role.equals(MEGUMI) && t >= 62 && t < 178) return "domain_expansion1";
        return "idle";
    }

    public static int shot(double t) {
        // Each test checks only an upper bound, so the order matters; e.g. t=300 passes 296 but
        // not DOG, giving shot 8.
        return t < 38 ? 0 : t < 74 ? 1 : t < DOMAIN ? 2 : t < 160 ? 3 : t < DOUBLES ? 4 : t < NUE ? 5 : t < 264 ? 6 : t < 296 ? 7 : t < DOG ? 8 : t < IMPACT ? 9 : t < IMPACT + 16 ? 10 : t < DISSOLVE + 18 ? 11 : 12;
    }

    public static RaidCinematicTimeline.Camera camera(double t) {
        var megumi = position(MEGUMI, t);
        var victim = target(t);
        var dog = position(TOTALITY, t);
        // Shots 1, 2 and the default follow Megumi, 4, 5, 8 and 10 aim at the victim, 9 aims at
        // Totality, and shot 7 cuts again at RELEASE.
        return switch (shot(t)) {
            // The opening dolly moves 0.035 per tick toward -z.
            case 0 -> new RaidCinematicTimeline.Camera(p(-1.0, 2.6, 9.0 - 0.035 * t), p(-1.0, 1.0, 1.0), 56, 0);
            case 1 -> new RaidCinematicTimeline.Camera(megumi.add(2.25, 1.52, 1.15 - 0.20 * ease(t, 38, 36)), megumi.add(0, 1.45, 0), 38, 0);
            case 2 -> new RaidCinematicTimeline.Camera(megumi.add(2.4, 1.25, 0.45), megumi.add(0.3, 1.22, 0), 38, 0);
            case 3 -> new RaidCinematicTimeline.Camera(p(-1.0, 7.2, 11.0), p(-1.0, 0.2, 0), 63, 0);
            case 4 -> new RaidCinematicTimeline.Camera(victim.add(-2.5, 1.8, 2.4), victim.add(0, 1.4, 0), 43, 0);
            case 5 -> new RaidCinematicTimeline.Camera(p(-1.8, 2.2, 7.4), victim.add(-0.5, 1.0, 0), 55, 0);
            case 6 -> new RaidCinematicTimeline.Camera(p(-2.8, 2.0, 8.8), p(1.7, 3.0, 0), 62, 0);
            case 7 -> t < RELEASE ? new RaidCinematicTimeline.Camera(p(3.6, 1.25, -5.8), p(3.0, 1.85, 0), 47, 0) : new RaidCinematicTimeline.Camera(p(-1.6, 3.2, -10.2), p(3.0, 1.25, 0), 55, 0);
            case 8 -> new RaidCinematicTimeline.Camera(victim.add(-2.4, 1.7, 2.7), victim.add(0, 1.5, 0), 42, 0);
            case 9 -> new RaidCinematicTimeline.Camera(p(6.5, 1.1, 4.4), dog.add(-0.1, 1.1, 0), 49, 0);
            case 10 -> new RaidCinematicTimeline.Camera(p(0.3, 1.8, 5.6), victim.add(0.5, 1.1, 0), 52, 0);
            case 11 -> new RaidCinematicTimeline.Camera(p(-1.8, 2.8, 8.4), p(0.4, 1.0, 0), 58, 0);
            default -> new RaidCinematicTimeline.Camera(megumi.add(3.4, 2.6, 3.5), megumi.add(0, 0.55, 0), 48, 0);
        };
    }

    public static String caption(double t) {
        // Returns a translation key inside each window and an empty string otherwise; the totality
        // line shows from tick 326 until 346.
        return t >= 48 && t < 74 ? "jjsh.raid.cinema.megumi_domain.resolve" : t >= 88 && t < 110 ? "jjsh.raid.cinema.megumi_domain.domain" : t >= 118 && t < 156 ? "jjsh.raid.cinema.megumi_domain.technique" : t >= IMPACT - 24 && t < IMPACT - 4 ? "jjsh.raid.cinema.megumi_domain.totality" : "";
    }
}
