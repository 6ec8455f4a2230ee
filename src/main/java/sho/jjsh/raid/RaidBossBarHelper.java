/*
 * Keeps one server boss bar per raid in a static map keyed by raid id. `create` replaces any old
 * bar and then calls `update`, which sets the title for story phases and the progress from the
 * remaining enemies. It also makes the viewers exactly the online participants and spectators.
 * `clearAll` is meant for shutdown.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

public final class RaidBossBarHelper {
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

    private RaidBossBarHelper() {
    }

    public static void create(MinecraftServer server, RaidInstance raid) {
        // Removing first keeps a second `create` for the same raid from leaving the old bar shown.
        remove(raid);
        Component name;
        if (!raid.arcId.isEmpty() && raid.stageId > 0) {
            name = Component.m_237115_(RaidPlayerProgress.advancementTitleLangKey(raid.arcId, raid.stageId));
        } else {
            name = Component.m_237113_("Raid");
        }
        BossEvent.BossBarColor color = raid.exStage ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED;
        ServerBossEvent bar = new ServerBossEvent(name, color, BossEvent.BossBarOverlay.NOTCHED_20);
        bar.m_8321_(true);
        BARS.put(raid.raidId, bar);
        update(server, raid);
    }

    public static void update(MinecraftServer server, RaidInstance raid) {
        ServerBossEvent bar = BARS.get(raid.raidId);
        if (bar == null) {
            return;
        }

        // `scriptedWaveIndex` is one-based: an index of 2 out of 3 phases shows phase 2 of 3 and
        // reads `get(1)`. An index of 0 or one past the end leaves the title unchanged.
        if (raid.stageDefinition != null && raid.stageDefinition.isStoryStage()
            && raid.scriptedWaveIndex > 0 && raid.scriptedWaveIndex <= raid.stageDefinition.getStoryPhases().size()) {
            RaidStoryPhase phase = raid.stageDefinition.getStoryPhases().get(raid.scriptedWaveIndex - 1);
            bar.m_6456_(Component.m_237110_("jjsh.raid.story.phase",
                raid.scriptedWaveIndex,
                raid.stageDefinition.getStoryPhases().size(),
                Component.m_237115_(phase.title())));
        }

        int remaining = Math.max(0, raid.pendingSpawns + raid.activeRaiders);
        // For example, 5 pending plus 3 active out of 16 total gives 0.5. A total of 0 divides by
        // 1, and the result is clamped to [0, 1].
        bar.m_142711_(clamp01((float) remaining / (float) Math.max(1, raid.totalEnemies)));

        // With no server, progress still updates but the viewer list is left as it is.
        if (server == null) {
            return;
        }

        // A set with insertion order means a player who is both a participant and a spectator is
        // added once.
        Set<ServerPlayer> viewers = new LinkedHashSet<>();
        for (UUID id : raid.participantIds) {
            ServerPlayer participant = server.m_6846_().m_11259_(id);
            if (participant != null) {
                viewers.add(participant);
            }
        }
        for (UUID id : raid.spectatorIds) {
            ServerPlayer spectator = server.m_6846_().m_11259_(id);
            if (spectator != null) {
                viewers.add(spectator);
            }
        }

        for (ServerPlayer player : viewers) {
            if (!bar.m_8324_().contains(player)) {
                bar.m_6543_(player);
            }
        }

        // Iterating over a copy allows players to be removed from the bar while looping.
        for (ServerPlayer player : new ArrayList<>(bar.m_8324_())) {
            if (!viewers.contains(player)) {
                bar.m_6539_(player);
            }
        }
    }

    public static void addPlayer(RaidInstance raid, ServerPlayer player) {
        ServerBossEvent bar = BARS.get(raid.raidId);
        if (bar != null && player != null) {
            bar.m_6543_(player);
        }
    }

    public static void removePlayer(RaidInstance raid, ServerPlayer player) {
        ServerBossEvent bar = BARS.get(raid.raidId);
        if (bar != null && player != null) {
            bar.m_6539_(player);
        }
    }

    public static void remove(RaidInstance raid) {
        ServerBossEvent bar = BARS.remove(raid.raidId);
        if (bar != null) {
            bar.m_7706_();
        }
    }

    public static void clearAll() {
        for (ServerBossEvent bar : BARS.values()) {
            bar.m_7706_();
        }
        BARS.clear();
    }

    private static float clamp01(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }
        return Math.min(value, 1.0f);
    }
}
