/*
 * Runs a light control loop for raid raiders on the server: every 18th tick of a raider's life it
 * finds the raider's raid, keeps it inside the border and makes sure it has a live target to
 * chase. The raid is found by entity first and by position as a fallback, and the loop pauses
 * during a raid's cinematic or arena warm-up. A raider with no target counts consecutive misses in
 * its persistent NBT and is teleported near the center after six. A target-change hook cancels
 * targeting between raiders with equal friend numbers.
 */
package sho.jjsh.raid;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lightweight raider AI: keep targeting, prevent friendly targeting, recover lost targets near the arena center.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidRaiderAiHandler {
    /**
     * Each entity uses its own tick count, so raiders spawned at different times run on different
     * ticks.
     */
    private static final int AI_INTERVAL_TICKS = 18;
    /**
     * Six misses at 18-tick spacing means about 108 ticks without a target before the raider is
     * moved.
     */
    private static final double LOST_TARGET_LIMIT = 6.0;
    private static final double NAVIGATION_SPEED = 1.25;
    /**
     * Weak keys let unloaded mobs be garbage-collected instead of being held by this set.
     */
    private static final Set<Mob> GOAL_ADDED_MOBS = Collections.newSetFromMap(new WeakHashMap<>());

    private RaidRaiderAiHandler() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        var entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (entity.f_19797_ % AI_INTERVAL_TICKS != 0) return;
        if (!RaidRaiderHelper.isRaider(entity)) return;

        LevelAccessor world = entity.m_9236_();
        RaidStore store = RaidStore.get(world);
        if (store.isEmpty()) return;

        Optional<RaidInstance> raidOpt = store.byEntity(entity);
        // The position fallback is only possible when the entity is in a ServerLevel.
        if (raidOpt.isEmpty() && entity.m_9236_() instanceof ServerLevel entityLevel) {
            raidOpt = store.byPosition(entityLevel, entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        }
        if (raidOpt.isEmpty()) return;
        RaidInstance raid = raidOpt.get();
        if (raid.cinematicTicks > 0 || raid.arenaWarmupTicks > 0) return;

        // The border is enforced before targeting, so a raider outside the area is handled even
        // when it has no target.
        RaidBorderHelper.enforce(world, raid, entity);

        var data = entity.getPersistentData();
        LivingEntity target = RaidRaiderHelper.resolveTarget(world, entity);

        // If a nearest player was assigned, the target is resolved again so this same check can
        // act on it.
        if (target == null && RaidRaiderHelper.assignNearestPlayerTarget(world, entity)) {
            target = RaidRaiderHelper.resolveTarget(world, entity);
        }

        if (target != null) {
            // Any found target resets the miss counter, so only consecutive misses lead to a
            // teleport.
            data.m_128347_("jjsh_raid_cnt_target", 0.0D);
            if (entity instanceof Mob mob) {
                // The mob's own target is replaced only when it has none or that one is no longer
                // alive.
                if (mob.m_5448_() == null || !mob.m_5448_().m_6084_()) {
                    mob.m_6710_(target);
                }
                ensureHurtByTargetGoal(mob);
                // A new path is requested only once the navigation has finished, so an active path
                // is not restarted on every check.
                if (mob.m_21573_().m_26571_()) {
                    mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), NAVIGATION_SPEED);
                }
            }
        } else {
            // The counter is kept as a double; after five misses this one makes it 6.0, which
            // reaches the limit, so the raider is teleported and the counter reset to 0.0.
            double cnt = data.m_128459_("jjsh_raid_cnt_target") + 1.0D;
            data.m_128347_("jjsh_raid_cnt_target", cnt);
            if (cnt >= LOST_TARGET_LIMIT) {
                RaidRaiderHelper.teleportNearCenter(world, entity, raid, 8, 16);
                data.m_128347_("jjsh_raid_cnt_target", 0.0D);
            }
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity attacker = event.getEntity();
        LivingEntity newTarget = event.getNewTarget();
        // Only raider-on-raider targeting is checked; targeting anything else passes through
        // untouched.
        if (newTarget == null || attacker.m_9236_().m_5776_()) return;
        if (!RaidRaiderHelper.isRaider(attacker) || !RaidRaiderHelper.isRaider(newTarget)) return;

        // Raiders sharing a friend group never target each other.
        double attackerFriend = attacker.getPersistentData().m_128459_("jjsh_raid_friend_num");
        double targetFriend = newTarget.getPersistentData().m_128459_("jjsh_raid_friend_num");
        // A missing key reads as 0.0, so two raiders without a friend number also count as one
        // group.
        if (attackerFriend == targetFriend) {
            event.setCanceled(true);
        }
    }

    private static void ensureHurtByTargetGoal(Mob mob) {
        // The goal is added once per loaded entity instance, since goals are rebuilt on load. The
        // entity is marked even when it is not a PathfinderMob, so it is not rechecked.
        if (!GOAL_ADDED_MOBS.add(mob)) return;
        if (mob instanceof PathfinderMob pathfinderMob) {
            // The goal is added at priority 1 to the target selector.
            pathfinderMob.f_21346_.m_25352_(1, new HurtByTargetGoal(pathfinderMob));
        }
    }
}
