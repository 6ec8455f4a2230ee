/*
 * Forge event hooks that keep a player's raid state consistent through cloning, login, respawn,
 * dimension change, early ticks and logout. Login and respawn run the same recovery and sync
 * sequence: arena recovery, story-root grant scheduling, two-way sync between cleared-stage NBT
 * flags and advancements, then border sync. Login also re-attaches a raid participant to the boss
 * bar, may pull them near the center and notifies the manager. Logout counts the other online
 * participants still fighting and either fails the raid or reports the new count.
 */
package sho.jjsh.raid;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.border.JjshBorderNetwork;

/**
 * Player lifecycle hooks for raids: progress sync, border sync and arena recovery (return position is in NBT).
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidPlayerHandler {
    private RaidPlayerHandler() {}

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getOriginal() instanceof ServerPlayer original)) return;

        // Cleared-stage flags live in persistent NBT, so they must be carried to the new player
        // object explicitly.
        RaidPlayerProgress.copyClearedStagesOnClone(original, player);
        // The return-position tag is copied as well, so a cloned player still knows where to go
        // back after leaving an arena.
        if (original.getPersistentData().m_128441_("jjsh_raid_return")) {
            player.getPersistentData().m_128365_(
                    "jjsh_raid_return",
                    original.getPersistentData().m_128469_("jjsh_raid_return").m_6426_()
            );
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Stages are synced from advancements to NBT before the reverse direction, so afterwards
        // both sides hold the union of the two.
        RaidArenaRuntime.recover(player);
        RaidPlayerProgress.scheduleStoryRootGrant(player);
        RaidPlayerProgress.syncClearedStagesFromAdvancements(player);
        RaidPlayerProgress.syncAdvancementsFromClearedNbt(player);
        JjshBorderNetwork.syncTo(player);

        RaidStore store = RaidStore.get(player.m_9236_());
        Optional<RaidInstance> raidOpt = store.byPlayer(player.m_20148_());
        // Players not in any raid stop here, after the common sync.
        if (raidOpt.isEmpty()) return;

        RaidInstance raid = raidOpt.get();
        RaidBossBarHelper.addPlayer(raid, player);

        // Rejoined in the raid dimension: move them back near the center.
        if (RaidRaiderHelper.isRegisteredParticipant(player, raid)
                && player.m_9236_().m_46472_() == raid.dimension
                && RaidRaiderHelper.isAliveCombatant(player)) {
            RaidRaiderHelper.teleportNearCenter(player.m_9236_(), player, raid, 4, 20);
        }
        RaidArenaRuntime.resumePresentation(player, raid);
        // Rejoining changes the live participant count, so the manager is told after the player is
        // back in place.
        RaidManager.onParticipantCountChanged(player.m_9236_(), raid);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Respawn repeats the login sync but does not re-attach the player to a raid.
        RaidArenaRuntime.recover(player);
        RaidPlayerProgress.scheduleStoryRootGrant(player);
        RaidPlayerProgress.syncClearedStagesFromAdvancements(player);
        RaidPlayerProgress.syncAdvancementsFromClearedNbt(player);
        JjshBorderNetwork.syncTo(player);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The border is synced before recovery, so the client has the border of the dimension it
        // just entered.
        JjshBorderNetwork.syncTo(player);
        RaidArenaRuntime.recover(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Retry once per second for the first ~10s of the player's life.
        if (player.f_19797_ > 200) return;
        // With both checks the grant runs on ticks 0, 20, 40 … 200, which is 11 attempts in all.
        if (player.f_19797_ % 20 != 0) return;
        RaidPlayerProgress.grantStoryRootAdvancement(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        RaidStore store = RaidStore.get(event.getEntity().m_9236_());
        // Logouts are ignored cheaply when no raid is active.
        if (store.isEmpty()) return;

        if (!(event.getEntity() instanceof ServerPlayer leaving)) return;
        Optional<RaidInstance> raidOpt = store.byPlayer(leaving.m_20148_());
        if (raidOpt.isEmpty()) return;

        RaidInstance raid = raidOpt.get();
        // Counts only the other players; the leaving player is skipped by identity, and with no
        // server reference the count stays 0.
        int remaining = 0;
        if (leaving.m_20194_() != null) {
            for (ServerPlayer p : leaving.m_20194_().m_6846_().m_11314_()) {
                if (p == leaving) continue;
                // A player outside the raid's dimension is skipped, unless the raid has an arena
                // that is not ready yet; then players in any dimension count.
                if (p.m_9236_().m_46472_() != raid.dimension
                        && !(raid.hasArena() && !raid.arenaReady)) {
                    continue;
                }
                if (!RaidRaiderHelper.isRegisteredParticipant(p, raid)) continue;
                if (RaidRaiderHelper.isAliveCombatant(p)) remaining++;
            }
        }
        // With nobody left fighting, the raid is finished as failed; otherwise only the count
        // change is reported.
        if (remaining <= 0) {
            RaidManager.requestFinish(leaving.m_9236_(), raid, RaidFinishReason.FAILED);
        } else {
            RaidManager.onParticipantCountChanged(leaving.m_9236_(), raid);
        }
    }
}
