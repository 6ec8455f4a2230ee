/*
 * Supplies the staging for raid story cinematics as pure static functions of a scene and a tick,
 * with no shared mutable state. duration and impact give each scene's length and climax tick, and
 * the generic paths of the other methods are placed relative to that climax. actorKeys and sample
 * turn keyframe lists into eased positions. actor, target, shot, camera and caption hand many
 * scenes to dedicated timeline classes and compute the rest here. camera builds on shot, actor,
 * target and impact for the same tick, so changing a scene's impact shifts its shots, target
 * motion, shake and caption together.
 */
package sho.jjsh.raid;

import java.util.List;
import java.util.Locale;

/** Keyframed staging for raid story cinematics: positions, cues, camera shots and captions per scene. */
public final class RaidCinematicTimeline {
    private RaidCinematicTimeline() {}

    /**
     * Scene length in the same tick units the other methods take; any scene not listed falls back
     * to 100.
     */
    public static int duration(RaidStoryEvent scene) { return switch (scene) {
        case GOJO_AWAKENING -> 240; case GOJO_CRUSH -> 180; case GOJO_PURPLE -> 480;
        case MEGUMI_DOMAIN -> 460; case TOJI_DAGON -> 200; case NANAMI_OVERTIME -> 280;
        case JUNPEI_TRANSFIGURATION -> 520; case SUKUNA_FINGER_BEARER -> 300; case SUKUNA_FLAMES -> 240;
        case SUKUNA_MAHORAGA -> 300; case SUKUNA_REBUKE -> 480; case DEATH_PAINTINGS -> 340; default -> 100; };}
    /**
     * Climax tick of a scene: seven scenes use fixed values, and every other scene lands 44 ticks
     * before its end, e.g. GOJO_CRUSH gives 180 - 44 = 136 and TOJI_DAGON gives 200 - 44 = 156.
     */
    public static int impact(RaidStoryEvent scene) { return scene == RaidStoryEvent.DEATH_PAINTINGS ? 222
            : scene == RaidStoryEvent.MEGUMI_DOMAIN ? 350 : scene == RaidStoryEvent.GOJO_PURPLE ? 346
            : scene == RaidStoryEvent.SUKUNA_REBUKE ? 344
            : scene == RaidStoryEvent.SUKUNA_FINGER_BEARER ? 210
            : scene == RaidStoryEvent.NANAMI_OVERTIME ? 174
            : scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION ? 144 : duration(scene) - 44; }

    /**
     * Immutable 3D point; add returns an offset copy, and lerp blends linearly with an unclamped
     * t, so t = 0 gives this point, t = 1 gives o and t = 0.5 the midpoint.
     */
    public record Point(double x, double y, double z) {
        public Point add(double ox, double oy, double oz) { return new Point(x + ox, y + oy, z + oz); }
        public Point lerp(Point o, double t) { return new Point(x + (o.x - x) * t, y + (o.y - y) * t,
                z + (o.z - z) * t); }
    }
    /**
     * A position pinned to a tick; sample expects a scene's keys in ascending tick order.
     */
    public record Key(int tick, Point position) {}

    private static Point p(double x, double y, double z) { return new Point(x, y, z); }
    private static Key k(int tick, double x, double y, double z) { return new Key(tick, p(x, y, z)); }

    /** Actor waypoints for a scene, from the start of the cinematic to its end. */
    public static List<Key> actorKeys(RaidStoryEvent scene) {
        // hit and end are only used by the inline lists; for TOJI_DAGON, for example, hit = 156
        // falls between the key at 122 and the end key at 200.
        int hit = impact(scene); int end = duration(scene);
        return switch (scene) {
            case GOJO_PURPLE -> GojoPurpleTimeline.actorKeys();
            case MEGUMI_DOMAIN -> MegumiDomainTimeline.actorKeys();
            case DEATH_PAINTINGS -> DeathPaintingTimeline.actorKeys();
            case TOJI_DAGON -> List.of(k(0, -7, 0, -3), k(28, -7, 0, -3), k(48, -1, 3, -1), k(64, 1, 0, -2),
                    k(82, 5, 2, 2), k(100, 4, 0, 0), k(122, -2, 3, 1), k(hit, 1, 0, 0), k(end, -1, 0, 0));
            case SUKUNA_REBUKE -> SukunaRebukeTimeline.actorKeys();
            case GOJO_AWAKENING -> List.of(k(0, -6, .1, 0), k(46, -6, 2.8, 0), k(110, -5, 3.2, 0), k(hit, -4, 1.5, 0),
                    k(end, -4, .1, 0));
            // The actor holds at x = -4 until tick 40, glides to x = 3 by the climax at 136, then
            // holds until 180.
            case GOJO_CRUSH -> List.of(k(0, -4, 0, 0), k(40, -4, 0, 0), k(hit, 3, 0, 0), k(end, 3, 0, 0));
            case SUKUNA_FLAMES -> List.of(k(0, -8, 0, 0), k(45, -6, 0, 0), k(hit, -6, 0, 0), k(end, -6, 0, 0));
            case SUKUNA_MAHORAGA -> List.of(k(0, -7, 0, 0), k(32, -7, 0, 0), k(48, -3, 2, -4), k(70, -6, 0, -3),
                    k(110, -6, 0, 0), k(150, -6, 1.5, 0), k(hit, -6, 1.5, 0), k(end, -6, 0, 0));
            case SUKUNA_FINGER_BEARER -> FirstShrineTimeline.actorKeys();
            case NANAMI_OVERTIME -> NanamiOvertimeTimeline.actorKeys();
            case JUNPEI_TRANSFIGURATION -> SchoolTransfigurationTimeline.actorKeys();
            default -> List.of(k(0, -5, 0, 0), k(40, -5, 0, 0), k(85, -3, 0, 0),
                    k(hit, -3, 0, 0), k(end, -3, 0, 0));
        };
    }

    /** Smoothstep-eased interpolation between the two keys around the tick. */
    public static Point sample(List<Key> keys, double tick) {
        // The list must be non-empty; any tick at or before the first key clamps to the first
        // position.
        if (tick <= keys.get(0).tick()) return keys.get(0).position();
        for (int i = 1; i < keys.size(); i++) {
            Key next = keys.get(i); Key prev = keys.get(i - 1);
            // A key sharing its tick with the previous one is never divided by, because the
            // earlier check or iteration has already returned for such ticks.
            if (tick <= next.tick()) {
                // t lies in (0, 1]: with keys at 40 and 136, tick 88 gives t = 0.5, which the
                // smoothstep keeps at 0.5, while t = 0.25 eases to 0.0625 × 2.5 = 0.15625.
                double t = (tick - prev.tick()) / (next.tick() - prev.tick());
                return prev.position().lerp(next.position(), t * t * (3.0 - 2.0 * t));
            }
        }
        // Ticks past the last key hold its position.
        return keys.get(keys.size() - 1).position();
    }

    /**
     * Five scenes take positions from their own timeline classes, keyed by an entity id string;
     * every other scene rebuilds its key list and samples it on each call.
     */
    public static Point actor(RaidStoryEvent scene, double tick) {
        if (scene == RaidStoryEvent.DEATH_PAINTINGS)
            return DeathPaintingTimeline.position("jjsh:painting_yuji", tick);
        if (scene == RaidStoryEvent.MEGUMI_DOMAIN)
            return MegumiDomainTimeline.position("jjsh:garden_megumi", tick);
        if (scene == RaidStoryEvent.SUKUNA_FINGER_BEARER)
            return FirstShrineTimeline.actor(tick);
        if (scene == RaidStoryEvent.SUKUNA_REBUKE)
            return SukunaRebukeTimeline.position("jjsh:rebuke_sukuna", tick);
        if (scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION)
            return SchoolTransfigurationTimeline.mahito(tick);
        return sample(actorKeys(scene), tick);
    }
    public static Point target(RaidStoryEvent scene, double tick) {
        if (scene == RaidStoryEvent.DEATH_PAINTINGS)
            return DeathPaintingTimeline.position("jjsh:painting_eso", tick);
        if (scene == RaidStoryEvent.MEGUMI_DOMAIN)
            return MegumiDomainTimeline.target(tick);
        if (scene == RaidStoryEvent.GOJO_PURPLE)
            return GojoPurpleTimeline.target(tick);
        if (scene == RaidStoryEvent.SUKUNA_FINGER_BEARER)
            return FirstShrineTimeline.target(tick);
        if (scene == RaidStoryEvent.NANAMI_OVERTIME)
            return NanamiOvertimeTimeline.target(tick);
        if (scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION)
            return SchoolTransfigurationTimeline.target(tick);
        if (scene == RaidStoryEvent.SUKUNA_REBUKE)
            return SukunaRebukeTimeline.target(tick);
        // Scenes without a dedicated class compute their target here, several of them relative to
        // the climax tick.
        int hit = impact(scene);
        if (scene == RaidStoryEvent.GOJO_CRUSH)
            return p(2 + 3 * smooth((tick - 45) / (hit - 45)), 0, 0);
        // Only the first 90 ticks use these keys; from tick 90 on SUKUNA_MAHORAGA falls through to
        // the fixed point at x = 2.
        if (scene == RaidStoryEvent.SUKUNA_MAHORAGA && tick < 90) return sample(List.of(
                k(0, 6, 0, 0), k(30, 6, 0, 0), k(50, -1, 1, -1), k(80, 5, 0, 0)), tick);
        if (scene == RaidStoryEvent.TOJI_DAGON)
            return p(3, 0, Math.sin(tick * 0.035) * .7);
        if (scene == RaidStoryEvent.SUKUNA_FLAMES || scene == RaidStoryEvent.GOJO_PURPLE)
            return p(6, 0, 0);
        return p(2, 0, 0);
    }

    /**
     * One timed trigger; the lists fill unused animation, effect or sound slots with empty strings
     * rather than null.
     */
    public record Cue(int tick, String animation, String effect, String sound) {}
    private static Cue cue(int tick, String animation, String effect, String sound) { return new Cue(tick, animation, effect, sound); }
    /** Timed animation, effect and sound cues for a scene. */
    public static List<Cue> cues(RaidStoryEvent scene) {
        // Cues placed relative to the climax move with it, e.g. SUKUNA_REBUKE's climax at 344 puts
        // rebuke_cut at 338, and SUKUNA_FLAMES's at 196 puts fire_arrow at 166.
        int hit = impact(scene);
        return switch (scene) {
            case GOJO_PURPLE -> List.of(cue(1, "idle", "", "wind_chime"), cue(116, "", "", "gravity"),
                    cue(158, "", "", "electric_shock"), cue(214, "", "", "gravity"),
                    cue(252, "", "purple_forest", ""), cue(300, "", "", "sword_sweep"),
                    cue(hit, "", "purple_impact", "strong_hit"));
            case MEGUMI_DOMAIN -> List.of(cue(1, "idle", "", ""), cue(74, "domain_expansion1", "", ""),
                    cue(112, "", "garden_open", ""), cue(194, "", "garden_doubles", ""),
                    cue(238, "", "garden_nue", ""), cue(280, "", "garden_feint", ""),
                    cue(324, "", "garden_dog", ""), cue(350, "", "garden_impact", ""));
            case DEATH_PAINTINGS -> List.of(cue(1, "idle", "", ""));
            case SUKUNA_REBUKE -> List.of(cue(1, "idle", "", ""), cue(19, "", "rebuke_punch", "strong_hit"),
                    cue(44, "", "rebuke_punch", "sword_sweep"), cue(110, "", "rebuke_domain", "gravity"),
                    cue(174, "", "rebuke_breach", "strong_hit"), cue(212, "", "", "piano_horror"),
                    cue(hit - 6, "", "rebuke_cut", "sword_sweep"), cue(hit, "", "slash_impact", "strong_hit"));
            case GOJO_AWAKENING -> List.of(cue(1, scene == RaidStoryEvent.GOJO_AWAKENING ? "fly" : "idle", "aura_blue", "wind_chime"),
                    cue(65, "red", "red_blue", "electric_shock"), cue(106, "right_arm_front", "purple_charge", "gravity"),
                    cue(hit - 30, "right_arm_front", "purple", "sword_sweep"), cue(hit, "idle", "purple_impact", "strong_hit"));
            case GOJO_CRUSH -> List.of(cue(1, "idle", "wall", ""), cue(42, "walk", "aura_blue", "gravity"),
                    cue(100, "right_arm_front", "pressure", ""), cue(hit, "idle", "rubble", "crush"));
            case SUKUNA_FINGER_BEARER -> List.of(cue(1, "domain_expansion1", "first_still", ""),
                    cue(78, "", "", "wind_chime"), cue(112, "", "first_shrine", "gravity"),
                    cue(210, "", "first_cut", "sword_sweep"));
            case NANAMI_OVERTIME -> List.of(cue(1, "idle", "", ""), cue(76, "idle", "overtime_release", "wind_chime"),
                    cue(126, "sprint", "", ""), cue(154, "overtime_cut", "", ""),
                    cue(170, "", "", "sword_sweep"), cue(174, "", "overtime_arm_cut", "strong_hit"));
            case JUNPEI_TRANSFIGURATION -> List.of(cue(1, "idle", "", ""), cue(38, "walk", "", ""),
                    cue(98, "school_touch", "", ""), cue(112, "", "school_touch", "piano_horror"),
                    cue(144, "", "school_change", "gravity"));
            case SUKUNA_FLAMES -> List.of(cue(1, "idle", "aura_red", ""), cue(50, "open", "fire_charge", "flame_explode"),
                    cue(112, "right_arm_front", "fire_bow", ""), cue(hit - 30, "both_arm_front", "fire_arrow", "sword_sweep"),
                    cue(hit, "idle", "fire_impact", "flame_explode"));
            case TOJI_DAGON -> List.of(cue(1, "sprint", "", ""), cue(30, "kick_flying", "", ""),
                    cue(58, "sword_to_right", "staff_hit", "strong_hit"), cue(80, "rotation", "", ""),
                    cue(94, "sword_to_left", "staff_hit", "strong_hit"), cue(116, "kick_flying", "", ""),
                    cue(hit - 8, "sword_overhead", "staff_hit", "strong_hit"), cue(hit, "idle", "staff_hit", "crush"));
            case SUKUNA_MAHORAGA -> List.of(cue(1, "guard", "", ""), cue(32, "backstep", "slash_cross", "sword_sweep"),
                    cue(70, "sword_to_left", "slash_cross", "sword_sweep"),
                    cue(106, "domain_expansion1", "shrine", "gravity"),
                    cue(138, "right_arm_front", "slash_field", "sword_sweep"),
                    cue(176, "open", "fire_charge", "flame_explode"),
                    cue(hit - 24, "both_arm_front", "fire_arrow", "sword_sweep"),
                    cue(hit, "idle", "fire_impact", "flame_explode"));
            // Scenes not listed get no cues at all.
            default -> List.of();
        };
    }

    public static int shot(RaidStoryEvent scene, double tick) {
        if (scene == RaidStoryEvent.DEATH_PAINTINGS)
            return DeathPaintingTimeline.shot(tick);
        if (scene == RaidStoryEvent.MEGUMI_DOMAIN)
            return MegumiDomainTimeline.shot(tick);
        if (scene == RaidStoryEvent.GOJO_PURPLE)
            return GojoPurpleTimeline.shot(tick);
        if (scene == RaidStoryEvent.SUKUNA_FINGER_BEARER)
            return FirstShrineTimeline.shot(tick);
        if (scene == RaidStoryEvent.NANAMI_OVERTIME)
            return NanamiOvertimeTimeline.shot(tick);
        if (scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION)
            return SchoolTransfigurationTimeline.shot(tick);
        if (scene == RaidStoryEvent.SUKUNA_REBUKE)
            return SukunaRebukeTimeline.shot(tick);
        // Generic shots 0 to 5 follow fixed windows around the climax; for GOJO_CRUSH (climax 136)
        // that is 0 before 32, 1 before 72, 2 before 104, 3 before 136, 4 before 148 and 5 after.
        int hit = impact(scene);
        if (tick < 32) return 0; if (tick < 72) return 1;
        if (tick < hit - 32) return 2; if (tick < hit) return 3;
        if (tick < hit + 12) return 4; return 5;
    }

    public record Camera(Point position, Point focus, double fov, double roll) {}
    public static Camera camera(RaidStoryEvent scene, double tick) {
        if (scene == RaidStoryEvent.DEATH_PAINTINGS)
            return DeathPaintingTimeline.camera(tick);
        if (scene == RaidStoryEvent.MEGUMI_DOMAIN)
            return MegumiDomainTimeline.camera(tick);
        if (scene == RaidStoryEvent.GOJO_PURPLE)
            return GojoPurpleTimeline.camera(tick);
        if (scene == RaidStoryEvent.SUKUNA_FINGER_BEARER)
            return FirstShrineTimeline.camera(tick);
        if (scene == RaidStoryEvent.NANAMI_OVERTIME)
            return NanamiOvertimeTimeline.camera(tick);
        if (scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION)
            return SchoolTransfigurationTimeline.camera(tick);
        if (scene == RaidStoryEvent.SUKUNA_REBUKE)
            return SukunaRebukeTimeline.camera(tick);
        // The generic camera recomputes the shot, actor and target for this same tick, so it stays
        // consistent with actor and target.
        int shot = shot(scene, tick); int hit = impact(scene);
        Point actorPos = actor(scene, tick); Point targetPos = target(scene, tick);
        // Shake lasts only the 9 ticks from the climax, a sine whose amplitude decays linearly
        // from 0.09 to 0; 3 ticks in, sin(7.5) × 0.09 × 2/3 is about 0.056.
        double shake = tick >= hit && tick < hit + 9
                ? Math.sin((tick - hit) * 2.5) * .09 * (1 - (tick - hit) / 9.0) : 0;
        return switch (shot) {
            // Wide opener that dollies in by 0.05 per tick along z, aimed one unit above the
            // midpoint of actor and target.
            case 0 -> new Camera(p(-1, 4, 13 - tick * .05), actorPos.lerp(targetPos, .5).add(0, 1, 0), 57, 0);
            // Follows the actor from an offset whose z shrinks 0.015 per tick from 3.3 at tick 32.
            case 1 -> new Camera(actorPos.add(2.5, 1.65, 3.3 - (tick - 32) * .015), actorPos.add(0, 1.45, 0), 43, 0);
            // Three framings: a rising crane above a fixed point for the listed scenes, a tilted
            // tracking shot for TOJI_DAGON, and an over-the-shoulder shot otherwise.
            case 2 -> scene == RaidStoryEvent.SUKUNA_FINGER_BEARER || scene == RaidStoryEvent.SUKUNA_MAHORAGA
                    || scene == RaidStoryEvent.MEGUMI_DOMAIN ? new Camera(
                        p(-1, 8 + (tick - 72) * .055, 12), p(-1, 1, -2), 65, 0)
                    : scene == RaidStoryEvent.TOJI_DAGON ? new Camera(actorPos.add(-3, 2.5, 6),
                            actorPos.lerp(targetPos, .55).add(0, 1, 0), 67, -4)
                    : new Camera(actorPos.add(1.8, 2.5, 4.5), actorPos.add(.8, 1.2, 0), 48, 0);
            // The z term is 9 when this shot starts at climax - 32 and drops by 0.04 per tick to
            // 7.72 at the climax.
            case 3 -> new Camera(actorPos.lerp(targetPos, .42).add(-1, 2.4, 9 - (tick - hit + 32) * .04),
                    actorPos.lerp(targetPos, .6).add(0, 1.1, 0), 62, scene == RaidStoryEvent.TOJI_DAGON ? -7 : 0);
            // Framed on the target at the climax; the shake nudges the camera along x and is
            // scaled by 12 into roll.
            case 4 -> new Camera(targetPos.add(-3 + shake, 2.2, 6), targetPos.add(0, 1.1, 0), 55, shake * 12);
            // After climax + 12 the camera rises 0.045 and pulls back 0.025 per tick from (0, 4,
            // 11).
            default -> new Camera(p(0, 4 + (tick - hit - 12) * .045, 11 + (tick - hit - 12) * .025),
                    actorPos.lerp(targetPos, .5).add(0, .8, 0), 58, 0);
        };
    }
    /**
     * Clamps t to [0, 1] before the smoothstep, so smooth(-1) = 0, smooth(0.5) = 0.5 and smooth(2)
     * = 1.
     */
    public static double smooth(double t) { t = Math.max(0, Math.min(1, t)); return t * t * (3 - 2 * t); }
    public static String caption(RaidStoryEvent scene, double tick) {
        if (scene == RaidStoryEvent.DEATH_PAINTINGS)
            return DeathPaintingTimeline.caption(tick);
        if (scene == RaidStoryEvent.MEGUMI_DOMAIN)
            return MegumiDomainTimeline.caption(tick);
        if (scene == RaidStoryEvent.GOJO_PURPLE)
            return GojoPurpleTimeline.caption(tick);
        if (scene == RaidStoryEvent.SUKUNA_FINGER_BEARER)
            return FirstShrineTimeline.caption(tick);
        if (scene == RaidStoryEvent.NANAMI_OVERTIME)
            return NanamiOvertimeTimeline.caption(tick);
        if (scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION)
            return SchoolTransfigurationTimeline.caption(tick);
        if (scene == RaidStoryEvent.SUKUNA_REBUKE)
            return SukunaRebukeTimeline.caption(tick);
        // Builds a caption key from the scene name and phase, e.g. GOJO_CRUSH at tick 100 gives
        // jjsh.raid.cinema.gojo_crush.technique, and from its climax at 136 on the aftermath
        // suffix.
        return "jjsh.raid.cinema." + scene.name().toLowerCase(Locale.ROOT)
                + "." + (tick < 72 ? "setup" : tick < impact(scene) ? "technique" : "aftermath");
    }
}
