/*
 * Counts seconds toward an automatic raid start and broadcasts a countdown to every player on the
 * server. Work happens only at the end of a tick, only on the server side, only for the first
 * player in the server's player list, and only on ticks divisible by 20. The per-second counter is
 * stored in `RaidStore.autoStartTimer` and saved through `markDirty`, and it advances only while
 * the store is empty and both auto-raid game rules allow it. When the counter reaches the
 * frequency it resets, and `tryAutoStart` tries to start one stage for a raid participant.
 */
package sho.jjsh.raid;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidAutoStartHandler {
    private RaidAutoStartHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;

        // Only the first player on the server drives the countdown, whatever level each player is in
        var players = serverPlayer.m_284548_().m_7654_().m_6846_().m_11314_();
        if (players.isEmpty() || players.get(0) != serverPlayer) {
            return;
        }
        
        // Count once per second
        if (serverPlayer.f_19797_ % 20 != 0) return;

        var level = serverPlayer.m_9236_();
        RaidStore store = RaidStore.get(level);
        // While the store holds anything the counter is paused rather than reset, so counting
        // resumes from the same value afterwards.
        if (!store.isEmpty()) return;

        if (!level.m_6106_().m_5470_().m_46207_(Jjsh.AUTO_RAID_START)) return;

        int frequencySeconds = level.m_6106_().m_5470_().m_46215_(Jjsh.AUTO_RAID_FREQUENCY);
        // A frequency of zero or less turns auto-start off without touching the stored counter.
        if (frequencySeconds <= 0) return;

        store.autoStartTimer++;
        // For example, a frequency of 600 and a counter of 420 leave 180 seconds.
        int secondsUntil = frequencySeconds - store.autoStartTimer;

        // The counter resets before the start attempt, so if no stage can be started the next
        // attempt still waits a full period.
        if (secondsUntil <= 0) {
            store.autoStartTimer = 0;
            store.markDirty();
            tryAutoStart(level);
            return;
        }

        // Broadcast messages
        if (secondsUntil <= 5) {
            // The last five seconds are announced every second as a bare number.
            broadcast(level, Component.m_237113_("§4§l" + secondsUntil));
        } else if (secondsUntil <= 180) {
            // Above five seconds, only exact minutes up to three are announced: 180, 120 and 60
            // seconds give 3, 2 and 1 minutes.
            if (secondsUntil % 60 == 0) {
                broadcast(level, Component.m_237110_("jjsh.raid.plan", secondsUntil / 60));
            }
        }

        store.markDirty();
    }

    /**
     * Players who are not participants, have no stage selected, or whose stage is EX are skipped.
     * An arc or stage missing from the registry counts as EX through `orElse(true)`. The loop
     * stops at the first start that returns a result, and if no player qualifies the period simply
     * passes.
     */
    private static void tryAutoStart(LevelAccessor world) {
        // Start the first non-EX stage found for a raid participant
        for (Player p : world.m_6907_()) {
            if (!(p instanceof ServerPlayer player)) continue;
            if (!RaidRaiderHelper.isRaidParticipant(player)) continue;

            var stageSelection = sho.jjsh.raid.RaidManager.findStageForRaidFlag(player);
            if (stageSelection.isEmpty()) continue;
            var sel = stageSelection.get();
            boolean exStage = sho.jjsh.raid.RaidRegistry.getArc(sel.arcId())
                .flatMap(def -> def.getStage(sel.stageId()))
                .map(sho.jjsh.raid.RaidStageDefinition::isExStage)
                .orElse(true);
            if (exStage) continue;

            var result = sho.jjsh.raid.RaidManager.start(world, sel.arcId(), sel.stageId(), player);
            if (result.isPresent()) return;
        }
    }

    private static void broadcast(LevelAccessor world, Component message) {
        // Without a server there is no player list to send to, so the message is dropped.
        if (world.m_7654_() != null) {
            world.m_7654_().m_6846_().m_240416_(message, false);
        }
    }
}
