/*
 * Decides whether a player may play a stage. It finds the arc and stage by id in registry order,
 * checks required mods and an optional advancement, and then checks progression. A later stage
 * needs the stage before it cleared, and an arc's first stage needs every stage of the nearest
 * earlier non-special, loaded arc cleared. Special arcs open their first stage without that check.
 */
package sho.jjsh.raid;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/** Evaluates whether a stage is playable for a player, covering external prerequisites and internal arc progression. */
public final class RaidStageUnlock {
    private static final Logger LOGGER = LogUtils.getLogger();

    private RaidStageUnlock() { }

    public static boolean isStageUnlocked(ServerPlayer player, String arcId, int stageId) {
        List<RaidDefinition> arcs = RaidRegistry.getAllArcs();
        int arcIndex = -1;
        for (int i = 0; i < arcs.size(); i++) {
            if (arcs.get(i).getArcId().equals(arcId)) { arcIndex = i; break; }
        }
        // An unknown arc id, or an arc whose required mod is missing, locks every stage of it.
        if (arcIndex < 0) return false;
        if (!arcs.get(arcIndex).isRequiredModLoaded()) return false;

        List<RaidStageDefinition> stages = arcs.get(arcIndex).getStages();
        int stageIndex = -1;
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).getStageId() == stageId) { stageIndex = i; break; }
        }
        if (stageIndex < 0) return false;

        RaidStageDefinition stage = stages.get(stageIndex);
        if (!stage.isRequiredModLoaded()) return false;
        if (!hasRequiredAdvancement(player, stage)) return false;

        // Example: with arcs A, B (special) and C, the first stage of C needs all stages of A
        // cleared, because B is skipped. The first regular arc has no predecessor and is open.
        if (stageIndex == 0) {
            if (arcs.get(arcIndex).isSpecial()) return true;
            RaidDefinition prevArc = null;
            for (int i = arcIndex - 1; i >= 0; i--) {
                if (!arcs.get(i).isSpecial() && arcs.get(i).isRequiredModLoaded()) {
                    prevArc = arcs.get(i); break;
                }
            }
            if (prevArc == null) return true;
            for (RaidStageDefinition s : prevArc.getStages()) {
                if (!RaidPlayerProgress.isStageClearedForProgression(player, prevArc.getArcId(), s.getStageId())) return false;
            }
            return true;
        } else {
            // Only the stage just before this one in list order counts, which need not be the
            // stage whose id is one lower.
            RaidStageDefinition prevStage = stages.get(stageIndex - 1);
            return RaidPlayerProgress.isStageClearedForProgression(player, arcId, prevStage.getStageId());
        }
    }

    private static boolean hasRequiredAdvancement(ServerPlayer player, RaidStageDefinition stage) {
        ResourceLocation id = stage.getRequiredAdvancement();
        if (id == null) return true;
        if (player.f_8924_ == null) return true;
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        // A configured advancement that the server cannot find opens the gate with a warning
        // instead of locking the stage.
        if (advancement == null) {
            LOGGER.warn("required_advancement not found, stage gate skipped: {} (stage {})", id, stage.getStageId());
            return true;
        }
        return player.m_8960_().m_135996_(advancement).m_8193_();
    }
}
