/*
 * Routes entity deaths into the raid system at the lowest event priority. For a player who is a
 * raid participant, the last one standing flags the raid as failed, while any other's death is
 * cancelled, announced with a title command and passed to RaidManager.onPlayerDeath. Raiders that
 * die go to RaidManager.onRaiderDeath. Raid state comes from the RaidStore of the dying entity's
 * level, and the handler stops early when that store is empty.
 */
package sho.jjsh.raid;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidDeathHandler {
    private RaidDeathHandler() {}
    /**
     * LOWEST priority runs this after handlers registered at any higher priority.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dying = event.getEntity();
        if (dying.m_9236_().m_5776_()) return;
        RaidStore store = RaidStore.get(dying.m_9236_()); if (store.isEmpty()) return;
        if (dying instanceof ServerPlayer player
                && RaidRaiderHelper.isParticipantGameMode(player)) {
            Optional<RaidInstance> optional = store.byPlayer(player.m_20148_());
            if (optional.isEmpty()) return;
            RaidInstance raid = optional.get(); int alive = 0;
            // Count other living participants still in the raid
            if (player.m_20194_() != null) for (ServerPlayer other
                    : player.m_20194_().m_6846_().m_11314_())
                if (other != player && (other.m_9236_().m_46472_() == raid.dimension
                        || raid.hasArena() && !raid.arenaReady)
                            && RaidRaiderHelper.isRegisteredParticipant(other, raid)
                            && RaidRaiderHelper.isAliveCombatant(other)) alive++;
            // With nobody else left, the raid is only flagged to finish as FAILED and the store is
            // marked dirty; the death is cancelled only when the raid has an arena.
            if (alive <= 0) {
                if (raid.hasArena()) { event.setCanceled(true); player.m_21153_(player.m_21233_()); }
                raid.finishRequested = true; raid.pendingFinishReason = RaidFinishReason.FAILED; store.markDirty(); return;
            }
            // Otherwise the death is cancelled and the player is kept in the raid before the title
            // and the manager callback run.
            event.setCanceled(true); player.m_21153_(player.m_21233_());
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19617_, 40, 0, false, false));
            RaidManager.executeCommand(dying.m_9236_(),
                    "title " + player.m_6302_() + " title {\"text\":\"YOU DIED\","
                            + "\"color\":\"dark_red\",\"bold\":true}");
            RaidManager.onPlayerDeath(dying.m_9236_(), raid, player); return;
        }
        if (RaidRaiderHelper.isRaider(dying)) RaidManager.onRaiderDeath(dying.m_9236_(), dying);
    }
}
