/*
 * Works out per-stage positions as offsets from a raid's centre, choosing them from the stage's
 * arena theme, stage id and current story phase. The predicates campus, road, cavern and indoor
 * classify a stage, and the spawn and entry helpers combine them into x and z offsets.
 */
package sho.jjsh.raid;

import net.minecraft.world.phys.Vec3;

/** Keeps destinations and spawns consistent within one dimension. */
public final class RaidSceneSpace {
    private RaidSceneSpace() {}

    /**
     * JUNPEI_TRANSFIGURATION sits 30 blocks toward negative z, SUKUNA_REBUKE 12 toward positive z,
     * and every other scene, NONE included, 5 toward negative z.
     */
    public static int zOffset(RaidStoryEvent scene) {
        return scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION ? -30
                : scene == RaidStoryEvent.SUKUNA_REBUKE ? 12 : -5;
    }

    public static Vec3 origin(RaidInstance raid, RaidStoryEvent scene) {
        return new Vec3(raid.centerX, raid.centerY, raid.centerZ + zOffset(scene));
    }

    public static boolean campus(RaidInstance raid) {
        return raid.stageDefinition != null
                && raid.stageDefinition.getArena() == RaidArenaTheme.SCHOOL
                && raid.stageId == 7;
    }

    public static boolean indoor(RaidInstance raid) {
        // A cavern stage counts as indoor even though its arena is a bridge; otherwise only the
        // listed arena themes are indoor.
        return cavern(raid) || raid.stageDefinition != null && switch (
                raid.stageDefinition.getArena()) {
            case SCHOOL, SEWER, CINEMA, THEATER, STATION, ABANDONED, SHOPPING -> true; default -> false;};
    }

    public static boolean road(RaidInstance raid) {
        return raid.stageDefinition != null
                && raid.stageDefinition.getArena() == RaidArenaTheme.BRIDGE
                && raid.stageId == 4;
    }

    public static boolean cavern(RaidInstance raid) {
        return raid.stageDefinition != null
                && raid.stageDefinition.getArena() == RaidArenaTheme.BRIDGE
                && raid.stageId == 8;
    }

    public static int minimumRevision(RaidStageDefinition stage) {
        // Because && binds before ||, forest and sewer arenas always get 3 while a bridge arena
        // gets 3 only for stage 4 or 8; arenas handled by LaterStoryArchitecture get 5 and all
        // others 4.
        return LaterStoryArchitecture.handles(stage.getArena()) ? 5
                : stage.getArena() == RaidArenaTheme.FOREST
                || stage.getArena() == RaidArenaTheme.SEWER
                || stage.getArena() == RaidArenaTheme.BRIDGE
                && (stage.getStageId() == 8 || stage.getStageId() == 4) ? 3 : 4;
    }

    public static RaidStoryEvent phase(RaidInstance raid) {
        // Outside the valid index range of story phases the result is NONE, so a negative
        // preparedPhase yields NONE.
        return raid.preparedPhase >= 0
                && raid.preparedPhase < raid.stageDefinition.getStoryPhases().size()
                ? RaidArenaRuntime.current(raid).storyEvent() : RaidStoryEvent.NONE;
    }

    public static double spawnX(RaidInstance raid) {
        return GoodwillForestRuntime.isForest(raid) ? 24 : 0;
    }

    public static double spawnZ(RaidInstance raid) {
        // Road and cavern stages give -5; a campus stage follows its current scene, treating NONE
        // as JUNPEI_TRANSFIGURATION, so the default is -30 and SUKUNA_REBUKE gives 12.
        return road(raid) || cavern(raid) ? -5
                : campus(raid) ? zOffset(phase(raid) == RaidStoryEvent.NONE
                        ? RaidStoryEvent.JUNPEI_TRANSFIGURATION : phase(raid))
                : GoodwillForestRuntime.isForest(raid)
                ? -5 : 0;
    }

    public static double entryX(RaidInstance raid) {
        return GoodwillForestRuntime.isForest(raid) ? 20
                : raid.stageDefinition.getArena() == RaidArenaTheme.SEWER ? -8 : 0;
    }

    public static double entryZ(RaidInstance raid) {
        // Checked in order: road, cavern, forest, campus, sewer, then 20 for any other stage;
        // campus gives 22 only during SUKUNA_REBUKE and -25 otherwise.
        return road(raid) ? 3.0
                : cavern(raid) ? 12.0
                : GoodwillForestRuntime.isForest(raid) ? 11.0
                : campus(raid) ? (phase(raid) == RaidStoryEvent.SUKUNA_REBUKE ? 22 : -25)
                : raid.stageDefinition.getArena() == RaidArenaTheme.SEWER ? 3.0 : 20.0;
    }
}
