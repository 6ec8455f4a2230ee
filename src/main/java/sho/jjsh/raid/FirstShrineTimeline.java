/*
 * Describes the first shrine cinematic as pure functions of the tick: a fixed actor and target
 * spot, an eight-shot camera, caption keys and three eased ramps. Authored points are lifted
 * HEIGHT blocks by point(). The public actor, target and camera results pass through world(),
 * which lowers them again before REVEAL, so the whole scene jumps 32 blocks up at tick 112.
 */
package sho.jjsh.raid;

import java.util.List;

import sho.jjsh.raid.RaidCinematicTimeline.Camera;
import sho.jjsh.raid.RaidCinematicTimeline.Key;
import sho.jjsh.raid.RaidCinematicTimeline.Point;

/** Actor, camera and caption timeline of the first shrine cinematic. */
public final class FirstShrineTimeline {
	public static final int DURATION = 300;
	public static final int REVEAL = 112;
	public static final int CUT = 210;
	public static final double HEIGHT = 32;
	public static final String CASTER = "jjsh:shrine_caster";
	public static final String VICTIM = "jjsh:shrine_victim";
	public static final String SHRINE = "jjsh:shrine_pavilion";

	private FirstShrineTimeline() {
	}

	private static Point point(double x, double y, double z) {
		return new Point(x, y + HEIGHT, z);
	}

	/** Performer-local point turned a quarter around (-4, 4). */
	private static Point rotatedPoint(double x, double y, double z) {
		// Maps (x, z) to (-4 - z, x + 4); for example rotatedPoint(4, 0, 0) gives (-4, 32, 8)
		// after the lift.
		return point(-4 - z, y, x + 4);
	}

	public static List<Key> actorKeys() {
		return List.of(new Key(0, point(-4, 0, 0)), new Key(DURATION, point(-4, 0, 0)));
	}

	private static Point rawActor(double tick) {
		return point(-4, 0, 0);
	}

	private static Point rawTarget(double tick) {
		return rotatedPoint(4, 0, 0);
	}

	public static int shot(double tick) {
		// Shots end at ticks 42, 84, 112, 174, 204, 222 and 266, and shot 7 runs to the end; tick
		// 100 falls in shot 2 and tick 210 (CUT) in shot 5.
		return tick < 42 ? 0
				: tick < 84 ? 1
				: tick < REVEAL ? 2
				: tick < 174 ? 3
				: tick < 204 ? 4
				: tick < 222 ? 5
				: tick < 266 ? 6 : 7;
	}

	private static Camera rawCamera(double tick) {
		// Clamping holds ticks outside 0..DURATION on the first or last shot and keeps the shot 0
		// dolly inside its range.
		double t = Math.max(0, Math.min(DURATION, tick));
		return switch (shot(t)) {
			// Camera z slides from 1.05 at tick 0 to 0.93 at tick 42, before the quarter turn is
			// applied.
			case 0 -> new Camera(rotatedPoint(-1.65, 1.72, 1.05 - t / 42 * .12),
					rotatedPoint(-4, 1.57, 0), 38, 0);
			case 1 -> new Camera(rotatedPoint(-2.57, 1.38, .38),
					rotatedPoint(-3.66, 1.29, 0), 35, 0);
			case 2 -> new Camera(rotatedPoint(-2.50, 1.82, .65),
					rotatedPoint(-4, 1.66, 0), 35, 0);
			case 3 -> new Camera(point(10, 4.8, 17), point(-4, 3, -5), 58, 0);
			case 4 -> new Camera(rotatedPoint(1.2, 1.65, 1.3),
					rotatedPoint(4, 1.5, 0), 43, 0);
			case 5 -> new Camera(rotatedPoint(.7, 1.70, 4.80),
					rotatedPoint(4, 1.10, 0), 49, 0);
			case 6 -> new Camera(point(-4, 1.90, 5.65),
					point(-4, 1.90, 8), 43, 0);
			default -> new Camera(rotatedPoint(-1.15, 1.73, 1.45),
					rotatedPoint(-4, 1.55, 0), 40, 0);
		};
	}

	public static String caption(double tick) {
		if (tick >= 76 && tick < 108) return "jjsh.raid.cinema.first_shrine.domain";
		return tick >= 116 && tick < 172 ? "jjsh.raid.cinema.first_shrine.name" : "";
	}

	public static double seal(double tick) {
		return RaidCinematicTimeline
				.smooth((tick - 8) / 40);
	}

	public static double darkness(double tick) {
		return RaidCinematicTimeline
				.smooth((tick - 100) / 18);
	}

	public static double separation(double tick) {
		// The ramp argument is 0 at tick 212, two ticks after CUT, and reaches 1 at tick 242.
		return RaidCinematicTimeline
				.smooth((tick - CUT - 2) / 30);
	}

	// Before the reveal every point is shifted HEIGHT blocks down.
	private static Point world(Point point, double t) {
		return t >= REVEAL ? point : point.add(0, -HEIGHT, 0);
	}

	public static Point actor(double t) {
		return world(rawActor(t), t);
	}

	public static Point target(double t) {
		return world(rawTarget(t), t);
	}

	public static Camera camera(double t) {
		Camera c = rawCamera(t);
		// fov and roll are copied as they are, and only the two points take the reveal shift;
		// world() sees the unclamped tick.
		return new Camera(world(c.position(), t), world(c.focus(), t), c.fov(), c.roll());
	}
}
