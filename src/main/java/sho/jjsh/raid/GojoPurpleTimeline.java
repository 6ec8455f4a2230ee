/*
 * Describes the 480-tick Hollow Purple cinematic as pure functions of the tick. Gojo follows
 * sampled keys at CASTER_X, Hanami reacts at TARGET_X through eased offsets, and the two onlookers
 * stand still. The orbs and the projectile are placed from these positions, and a fifteen-shot
 * camera frames them. The actor and forest classes read position, yaw, visible and projectile, so
 * these constants also move actors and damage columns.
 */
package sho.jjsh.raid;

import java.util.List;
import java.util.Set;

import sho.jjsh.raid.RaidCinematicTimeline.Camera;
import sho.jjsh.raid.RaidCinematicTimeline.Key;
import sho.jjsh.raid.RaidCinematicTimeline.Point;

/** Actor, projectile, camera and caption timeline of the Hollow Purple cinematic. */
public final class GojoPurpleTimeline {
	public static final int DURATION = 480;
	public static final int BLUE = 116;
	public static final int RED = 158;
	public static final int MERGE = 214;
	public static final int PURPLE_FORM = 252;
	public static final int PURPLE_END = 364;
	public static final int FIRE = 300;
	public static final int IMPACT = 346;
	public static final int ESCAPE = 402;
	public static final int HEIGHT = 0;
	public static final String GOJO = "jjsh:purple_gojo";
	public static final String HANAMI = "jjsh:purple_hanami";
	public static final String YUJI = "jjsh:purple_yuji";
	public static final String TODO = "jjsh:purple_todo";

	public static final double CASTER_X = -24, TARGET_X = 24, LAUNCH_X = -22.6;
	/**
	 * Over the 64 ticks from FIRE to PURPLE_END this speed carries the projectile 64.83 blocks,
	 * from -22.6 to about 42.23.
	 */
	public static final double FLIGHT_SPEED = 1.0130434782608695;

	private GojoPurpleTimeline() {
	}

	private static Point point(double x, double y, double z) {
		return new Point(x, HEIGHT + y, z);
	}

	public static double ease(double t, double start, double length) {
		// The argument is 0 at start and 1 at start + length; for example ease(t, 328, 18) spans
		// ticks 328 to 346.
		return RaidCinematicTimeline.smooth((t - start) / length);
	}

	public static boolean known(String name) {
		return Set.of(GOJO, HANAMI, YUJI, TODO).contains(name);
	}

	public static List<Key> actorKeys() {
		return List.of(new Key(0, point(CASTER_X, 1, 0)), new Key(64, point(CASTER_X, 1, 0)),
				new Key(98, point(CASTER_X, 0, 0)), new Key(DURATION, point(CASTER_X, 0, 0)));
	}

	public static Point target(double t) {
		// startle adds up to 0.64 in z before the hit. strike adds 0.65 in x and 0.30 in z and
		// drops 1.80. stagger drops a further 1.80 from tick 380. Fully eased, the target ends
		// near (24.65, -3.6, 0.94).
		double startle = ease(t, 328, 18), strike = ease(t, IMPACT, 14),
				stagger = ease(t, IMPACT + 34, 22);
		return point(TARGET_X + .65 * strike, -1.80 * strike - 1.80 * stagger,
				.64 * startle + .30 * strike);
	}

	public static Point position(String name, double t) {
		if (name.equals(GOJO)) return RaidCinematicTimeline.sample(actorKeys(), t);
		if (name.equals(HANAMI)) return target(t);
		if (name.equals(YUJI)) return point(18.8, 0, 7.8);
		return point(21, 0, 7.4);
	}

	public static boolean visible(String name, double t) {
		return !name.equals(HANAMI) || t < ESCAPE;
	}

	public static float yaw(String name, double t) {
		if (name.equals(GOJO)) return -90;
		if (name.equals(HANAMI))
			return (float) (90 - 12 * ease(t, 328, 18) + 12 * ease(t, IMPACT, 14));
		// The onlookers turn from 70 to -85 degrees over ticks 324..346, then to -40 over
		// 428..454.
		return (float) (70 - 155 * ease(t, 324, 22) + 45 * ease(t, 428, 26));
	}

	public static Point orb(double t, int side) {
		double merge = ease(t, MERGE, 38);
		// side acts as a sign: the orbs start 1.55 to either side of Gojo. From MERGE, over 38
		// ticks, they slide to z 0 while their x offset grows from 0.65 to 1.40.
		return position(GOJO, t).add(.65 + .75 * merge, 1.30, side * 1.55 * (1 - merge));
	}

	public static Point projectile(double t) {
		// Age is clamped to 0..64, so the projectile waits at LAUNCH_X before FIRE and stops after
		// PURPLE_END; at t = 332, age 32 gives x of about 9.82.
		double age = Math.max(0, Math.min(PURPLE_END - FIRE, t - FIRE));
		return point(LAUNCH_X + FLIGHT_SPEED * age, 1.30, 0);
	}

	public static int shot(double t) {
		return t < 42 ? 0 : t < 82 ? 1 : t < BLUE ? 2 : t < RED ? 3
				: t < 204 ? 4 : t < 246 ? 5 : t < 276 ? 6 : t < FIRE ? 7
				: t < 310 ? 8 : t < 330 ? 9 : t < IMPACT ? 10 : t < 378 ? 11 : t < 428 ? 12 : t < 458 ? 13 : 14;
	}

	public static Camera camera(double t) {
		Point gojo = position(GOJO, t), hanami = target(t);
		// Shots 1, 12 and 14 use fixed points, 8 and 9 aim at the projectile, 10 and 11 follow the
		// target and the rest follow Gojo.
		return switch (shot(t)) {
			case 0 -> new Camera(gojo.add(2.55, 1.60, .90 - ease(t, 0, 42) * .12), gojo.add(0, 1.38, 0), 43, 0);
			case 1 -> new Camera(point(-30, 9, 13 - ease(t, 42, 40)), point(-10, 0, 0), 63, 0);
			case 2 -> new Camera(gojo.add(2.05, 1.55, .28), gojo.add(0, 1.40, 0), 40, 0);
			case 3 -> new Camera(gojo.add(3.50, 1.55, .15), gojo.add(.25, 1.28, 0), 52, 0);
			case 4 -> new Camera(gojo.add(3.60, 1.55, .15), gojo.add(.40, 1.22, 0), 54, 0);
			case 5 -> new Camera(gojo.add(2.30, 1.65, 2.20 - ease(t, 204, 42) * .30), gojo.add(.72, 1.25, 0), 47, 0);
			case 6 -> new Camera(gojo.add(1.05, 1.62, 2.50), gojo.add(0, 1.50, 0), 37, 0);
			case 7 -> new Camera(gojo.add(1.05, 1.60, 2.60), gojo.add(.90, 1.30, 0), 43, 0);
			case 8 -> new Camera(gojo.add(-.70, 2.50, 5.70), projectile(t).add(.80, .50, 0), 57, 0);
			case 9 -> new Camera(projectile(t).add(-4.50, 1.80, 0), projectile(t).add(2, .2, 0), 63, 0);
			case 10 -> new Camera(hanami.add(-3.40, 2.70, 2.80), hanami.add(0, 2.00, 0), 49, 0);
			case 11 -> new Camera(hanami.add(-3.50, 3.00, -2.10), hanami.add(0, 1.45, 0), 46, 0);
			case 12 -> new Camera(point(17, 6.8, 3 - ease(t, 378, 50) * .80), point(-17, -.2, 0), 65, 0);
			case 13 -> new Camera(gojo.add(3.10, 1.65, 1.60), gojo.add(0, 1.40, 0), 43, 0);
			default -> new Camera(point(-21, 7.2, 3.20), point(26, .2, 0), 62, 0);
		};
	}

	public static String caption(double t) {
		String key = t >= 124 && t < 148 ? "blue"
				: t >= 167 && t < 193 ? "red"
						: t >= 276 && t < 304 ? "release" : "";
		return key.isEmpty() ? "" : "jjsh.raid.cinema.gojo_purple." + key;
	}
}
