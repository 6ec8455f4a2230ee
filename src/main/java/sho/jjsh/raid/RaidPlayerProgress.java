/*
 * Records which raid stages a player has cleared in two places, a boolean flag in the player's
 * persistent NBT and the matching advancement, and keeps the two in step. Granting walks up an
 * advancement's parents first, with raid stages hanging directly under the story root, then awards
 * each remaining criterion and falls back to running the advancement command when that leaves it
 * incomplete. Progression checks read the NBT flag first and backfill it from a completed
 * advancement. The sync and all-cleared checks load the RaidRegistry from the server on demand and
 * do nothing, or report false, when it still isn't loaded.
 */
package sho.jjsh.raid;

import com.mojang.logging.LogUtils;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

import sho.jjsh.Jjsh;

/**
 * Stamps jjsh:raid_* advancements. Progression logic reads {@link #isStageClearedForProgression}
 * (persistent NBT first, advancements fallback).
 */
public final class RaidPlayerProgress {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Also selects which keys copyClearedStagesOnClone carries over, so every cleared flag must
     * start with it.
     */
    private static final String CLEARED_PREFIX = "jjsh_raid_cleared_";

    public static final ResourceLocation STORY_ROOT_ADVANCEMENT = Jjsh.loc("raid_story_root");

    private RaidPlayerProgress() {}

    public static ResourceLocation advancementId(String arcId, int stageId) {
        // For arc "x" and stage 2 the path is "raid_x_2"; isAdvancementDone looks stages up by
        // this same id.
        return Jjsh.loc("raid_" + arcId + "_" + stageId);
    }

    public static String advancementTitleLangKey(String arcId, int stageId) {
        return "advancements.jjsh.raid_" + arcId + "_" + stageId + ".title";
    }

    private static String clearedKey(String arcId, int stageId) {
        // For arc "x" and stage 2 the key is "jjsh_raid_cleared_x_2".
        return CLEARED_PREFIX + arcId + "_" + stageId;
    }

    public static void grantStoryRootAdvancement(ServerPlayer player) {
        grantAdvancementFully(player, STORY_ROOT_ADVANCEMENT);
    }

    public static void grantRaidStageAdvancement(ServerPlayer player, String arcId, int stageId) {
        // The NBT flag is set before the grant, so progression is recorded even if the advancement
        // is missing or fails to complete.
        markStageCleared(player, arcId, stageId);
        grantAdvancementFully(player, advancementId(arcId, stageId));
    }

    /**
     * Grant an advancement and any missing parents (story_root for raid stages). Idempotent.
     */
    public static void grantAdvancementFully(ServerPlayer player, ResourceLocation advancementId) {
        // Without a server reference the advancement cannot be looked up, so nothing is granted.
        if (player.f_8924_ == null) {
            return;
        }

        Advancement advancement =
                player.f_8924_.m_129889_().m_136041_(advancementId);
        // An unknown id is only logged; any NBT flag already set stays in place.
        if (advancement == null) {
            LOGGER.warn("Raid advancement not found: {}", advancementId);
            return;
        }

        grantAdvancementTree(player, advancement);
    }

    private static void grantAdvancementTree(ServerPlayer player, Advancement advancement) {
        Advancement parent = advancement.m_138319_();
        // A raid stage is any advancement whose namespace is "jjsh" and whose path starts with
        // "raid_", except the story root itself.
        boolean raidStage = advancement.m_138327_().m_135827_().equals("jjsh")
                && advancement.m_138327_().m_135815_().startsWith("raid_")
                && !advancement.m_138327_().equals(STORY_ROOT_ADVANCEMENT);

        // Raid stages get the story root granted instead of walking their own parent; every other
        // advancement grants its parent chain first, so ancestors complete before the child.
        if (raidStage) {
            grantStoryRootAdvancement(player);
        } else if (parent != null) {
            grantAdvancementTree(player, parent);
        }

        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // Returning when already done is what makes repeated calls harmless and keeps the log
        // quiet.
        if (progress.m_8193_()) {
            return;
        }

        // Awards every criterion still outstanding for this player.
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }

        // If awarding criteria did not complete it, the vanilla command is run as a second
        // attempt.
        if (!player.m_8960_().m_135996_(advancement).m_8193_()) {
            grantAdvancementByCommand(player, advancement.m_138327_());
        }

        if (player.m_8960_().m_135996_(advancement).m_8193_()) {
            LOGGER.info("Granted raid advancement {} to {}", advancement.m_138327_(), player.m_6302_());
        } else {
            LOGGER.warn("Failed to grant raid advancement {} to {}", advancement.m_138327_(), player.m_6302_());
        }
    }

    private static void grantAdvancementByCommand(ServerPlayer player, ResourceLocation advancementId) {
        // The command source is the server's source at permission level 2, attached to the player,
        // running "advancement grant <name> only <id>".
        player.f_8924_.m_129892_().m_230957_(
                player.f_8924_.m_129893_().m_81324_().m_81325_(2).m_81329_(player),
                "advancement grant " + player.m_6302_() + " only " + advancementId
        );
    }

    /**
     * Grants the story root on the next server task and again after 20 ticks.
     */
    public static void scheduleStoryRootGrant(ServerPlayer player) {
        if (player.f_8924_ == null) {
            return;
        }
        // Two attempts are queued, one on the next server task and one 20 ticks later; each is
        // skipped if the player has been removed by then.
        player.f_8924_.execute(() -> {
            if (!player.m_213877_()) {
                grantStoryRootAdvancement(player);
            }
        });
        player.f_8924_.m_6937_(new TickTask(20, () -> {
            if (!player.m_213877_()) {
                grantStoryRootAdvancement(player);
            }
        }));
    }

    public static void markStageCleared(ServerPlayer player, String arcId, int stageId) {
        player.getPersistentData().m_128379_(clearedKey(arcId, stageId), true);
    }

    /** Source of truth for progression: persistent NBT cleared flag OR advancements. */
    public static boolean isStageClearedForProgression(ServerPlayer player, String arcId, int stageId) {
        // A set flag answers without any advancement lookup.
        if (player.getPersistentData().m_128471_(clearedKey(arcId, stageId))) {
            return true;
        }
        if (isAdvancementDone(player, arcId, stageId)) {
            // A completed advancement writes the flag back, so later checks are answered from NBT.
            markStageCleared(player, arcId, stageId);
            return true;
        }
        return false;
    }

    /** Alias for {@link #isStageClearedForProgression}. */
    public static boolean isStageCleared(ServerPlayer player, String arcId, int stageId) {
        return isStageClearedForProgression(player, arcId, stageId);
    }

    /** Copy progression NBT from old state to a cloned player. */
    public static void copyClearedStagesOnClone(ServerPlayer from, ServerPlayer to) {
        CompoundTag oldData = from.getPersistentData();
        CompoundTag newData = to.getPersistentData();
        // Only keys with the cleared prefix are copied; other persistent data is left alone.
        for (String key : oldData.m_128431_()) {
            if (key.startsWith(CLEARED_PREFIX)) {
                Tag tag = oldData.m_128423_(key);
                if (tag != null) {
                    // A copy is stored, so the two players do not share one tag instance.
                    newData.m_128365_(key, tag.m_6426_());
                }
            }
        }
    }

    /** Rebuild advancements from NBT cleared flags. */
    public static void syncAdvancementsFromClearedNbt(ServerPlayer player) {
        ensureRegistryLoaded(player);
        if (!RaidRegistry.isLoaded()) {
            return;
        }
        for (RaidDefinition arc : RaidRegistry.getAllArcs()) {
            for (RaidStageDefinition stage : arc.getStages()) {
                String arcId = arc.getArcId();
                int stageId = stage.getStageId();
                // Grants only stages that are flagged in NBT but whose advancement is not yet
                // done.
                if (player.getPersistentData().m_128471_(clearedKey(arcId, stageId))
                        && !isAdvancementDone(player, arcId, stageId)) {
                    grantAdvancementFully(player, advancementId(arcId, stageId));
                }
            }
        }
    }

    /** Backfill NBT cleared flags from advancements. */
    public static void syncClearedStagesFromAdvancements(ServerPlayer player) {
        ensureRegistryLoaded(player);
        if (!RaidRegistry.isLoaded()) {
            return;
        }

        for (RaidDefinition arc : RaidRegistry.getAllArcs()) {
            for (RaidStageDefinition stage : arc.getStages()) {
                // Only sets flags and never clears one, so NBT flags whose advancement is missing
                // survive.
                if (isAdvancementDone(player, arc.getArcId(), stage.getStageId())) {
                    markStageCleared(player, arc.getArcId(), stage.getStageId());
                }
            }
        }
    }

    private static boolean isAdvancementDone(ServerPlayer player, String arcId, int stageId) {
        ResourceLocation id = advancementId(arcId, stageId);
        Advancement advancement =
                player.f_8924_.m_129889_().m_136041_(id);
        // An advancement that isn't registered counts as not done.
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    public static void ensureRegistryLoaded(ServerPlayer player) {
        // Loading is tried only once the player has a server; otherwise callers see the registry
        // still unloaded.
        if (!RaidRegistry.isLoaded() && player.m_20194_() != null) {
            RaidRegistry.loadFromServer(player.m_20194_());
        }
    }

    public static boolean isAllStagesCleared(ServerPlayer player) {
        ensureRegistryLoaded(player);
        if (!RaidRegistry.isLoaded()) {
            return false;
        }

        for (RaidDefinition arc : RaidRegistry.getAllArcs()) {
            // Special arcs and arcs whose required mod isn't loaded don't count toward completion;
            // stages whose mod isn't loaded are skipped the same way, so an empty registry yields
            // true.
            if (arc.isSpecial() || !arc.isRequiredModLoaded()) {
                continue;
            }
            for (RaidStageDefinition stage : arc.getStages()) {
                if (!stage.isRequiredModLoaded()) {
                    continue;
                }
                // This check can write backfilled NBT flags as a side effect.
                if (!isStageClearedForProgression(player, arc.getArcId(), stage.getStageId())) {
                    return false;
                }
            }
        }
        return true;
    }
}
