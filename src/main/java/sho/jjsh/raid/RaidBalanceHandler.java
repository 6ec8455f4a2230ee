/*
 * Applies a stage's `RaidBalance` to a raid in two ways. `applySpawnBalance` lowers an entity's
 * attributes when it spawns. Two damage listeners act only on raid players: `earlyRaid` decides
 * whether a raid applies, then incoming damage is scaled and capped within a rolling 20-tick
 * window. The window is stored in the player's persistent data, keyed by raid id.
 */
package sho.jjsh.raid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjsh") public final class RaidBalanceHandler {
    private RaidBalanceHandler() {}
    /**
     * Each attribute only ever goes down, taking the minimum of its base value and the target. The
     * targets are the scaled balance health for `health` (after which the entity is healed to its
     * maximum), 6 for a boss or 2 otherwise for `armor`, and 2 for `toughness`. `boss` is true
     * only once a phase has been prepared and the current arena phase is a boss phase.
     */
    public static void applySpawnBalance(Entity entity, RaidInstance raid) { if (!(entity instanceof LivingEntity living) || !raid.hasArena()) return; RaidBalance balance = raid.stageDefinition.getBalance(); if (!balance.enabled()) return; boolean boss = raid.preparedPhase >= 0 && RaidArenaRuntime.current(raid).boss(); AttributeInstance health = living.m_21051_(Attributes.f_22276_); if (health != null) { health.m_22100_(Math.min(health.m_22115_(), balance.health(boss, raid.participantIds.size()))); living.m_21153_(living.m_21233_()); } AttributeInstance armor = living.m_21051_(Attributes.f_22284_); if (armor != null) armor.m_22100_(Math.min(armor.m_22115_(), boss ? 6 : 2)); AttributeInstance toughness = living.m_21051_(Attributes.f_22285_); if (toughness != null) toughness.m_22100_(Math.min(toughness.m_22115_(), 2)); }
    /**
     * Returns null, so both listeners do nothing, unless the entity is a server player in a raid
     * whose arena exists and is ready, in the same dimension, with balance enabled, and is not a
     * spectator.
     */
    private static RaidInstance earlyRaid(LivingEntity entity) { if (!(entity instanceof ServerPlayer player)) return null; RaidInstance raid = RaidStore.get(player.f_8924_).byPlayer(player.m_20148_()).orElse(null); return raid == null || !raid.hasArena() || !raid.arenaReady || raid.dimension != player.m_9236_().m_46472_() || !raid.stageDefinition.getBalance().enabled() || raid.spectatorIds.contains(player.m_20148_()) ? null : raid; }
    /**
     * Lowest priority lets this scaling act on the amount after higher-priority listeners have
     * changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void scaleDamage(LivingHurtEvent event) { RaidInstance raid = earlyRaid(event.getEntity()); if (raid != null) event.setAmount(event.getAmount() * raid.stageDefinition.getBalance().damageScale()); }
    /**
     * A new window starts when there is none, when the stored raid id differs, when 20 or more
     * ticks have passed, or when time has gone backwards. For example, with a max health of 20, a
     * hit fraction of 0.4 and a second fraction of 0.6, a first hit of 10 becomes 8. A second hit
     * of 10 in the same window becomes min(10, 8, 12 − 8) = 4.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void limitBurst(LivingDamageEvent event) { RaidInstance raid = earlyRaid(event.getEntity()); if (raid == null) return; LivingEntity player = event.getEntity(); CompoundTag tag = player.getPersistentData().m_128469_("jjsh_raid_damage_window"); long now = player.m_9236_().m_46467_(); if (!tag.m_128403_("raid") || !tag.m_128342_("raid").equals(raid.raidId) || now - tag.m_128454_("time") >= 20L || now < tag.m_128454_("time")) { tag = new CompoundTag(); tag.m_128362_("raid", raid.raidId); tag.m_128356_("time", now); } float amount = raid.stageDefinition.getBalance().allowedDamage(event.getAmount(), player.m_21233_(), tag.m_128457_("spent")); event.setAmount(amount); tag.m_128350_("spent", tag.m_128457_("spent") + amount); player.getPersistentData().m_128365_("jjsh_raid_damage_window", tag); }
}
