/*
 * Turns a raider's heavy hit, death or low health inside a raid arena into a scripted story
 * cutscene, then plays and ends that scene. The damage and death listeners and the checkHealth
 * poll all pass through eligible and then start, which spawns an actor, places both entities on
 * the cinematic timeline and records the scene in the RaidInstance fields pendingStoryEvent,
 * storyActorId, storyTargetId and storyImpactApplied. tickScene must then run each tick to move
 * the pair and fire the impact once, and finishScene or cancelScene clear that shared state and
 * remove tagged actors. pauseEntityTick lets actors and film participants skip their entity tick.
 */
package sho.jjsh.raid;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidStoryDirector {
    /**
     * Persistent-data boolean key set on each entity spawned by actor; cancelScene uses it to find
     * actors to discard, and pauseEntityTick uses it to freeze them or remove them once their raid
     * is gone.
     */
    public static final String ACTOR_TAG = "jjsh_story_actor";

    private RaidStoryDirector() {}

    /**
     * Gate shared by all three entry points. preparedPhase must be a valid index into the stage's
     * story phases that the scripted waves have already passed; for example, preparedPhase 1 needs
     * a scriptedWaveIndex of at least 2. triggers gets the current health, max health, incoming
     * damage and whether this phase id has already played.
     */
    private static boolean eligible(RaidInstance raid, LivingEntity target, float damage) {
        if (raid == null || !raid.hasArena() || raid.finishRequested || raid.cinematicTicks > 0 || raid.arenaWarmupTicks > 0
                || raid.preparedPhase < 0 || raid.preparedPhase >= raid.stageDefinition.getStoryPhases().size()
                || raid.scriptedWaveIndex <= raid.preparedPhase || raid.pendingStoryEvent != RaidStoryEvent.NONE) return false;
        RaidStoryPhase phase = RaidArenaRuntime.current(raid);
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        return RaidRaiderHelper.isRaider(target) && id != null && phase.storyEvent().acceptsTarget(id.toString())
                && phase.storyEvent().triggers(target.m_21223_(), target.m_21233_(), damage, raid.storyEventsPlayed.contains(phase.id()));
    }

    /**
     * LOWEST priority, so the amount checked is what is left after other damage listeners. On
     * success the hit is cancelled and health is set to the threshold fraction of max health, at
     * least 1: max 200 with threshold 0.3 gives 60, and threshold 0 gives 1. This keeps the target
     * alive through the scene. If start fails, the damage goes through unchanged.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = event.getEntity();
        RaidInstance raid = RaidStore.get(level).byEntity(target).orElse(null);
        if (eligible(raid, target, event.getAmount()) && start(level, raid, target)) {
            event.setAmount(0.0F);
            target.m_21153_(Math.max(1.0F, (float) (target.m_21233_() * RaidArenaRuntime.current(raid).storyEvent().threshold)));
        }
    }

    /**
     * HIGHEST priority, so the death is cancelled before later listeners act on it.
     * Float.MAX_VALUE is passed as the damage so triggers sees the death as an overwhelming hit.
     * Health is then restored the same way as in damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = event.getEntity();
        RaidInstance raid = RaidStore.get(level).byEntity(target).orElse(null);
        if (eligible(raid, target, Float.MAX_VALUE) && start(level, raid, target)) {
            event.setCanceled(true);
            target.m_21153_(Math.max(1.0F, (float) (target.m_21233_() * RaidArenaRuntime.current(raid).storyEvent().threshold)));
        }
    }

    /**
     * Polling path for raiders whose health already meets the trigger without a new hit, so the
     * damage passed is 0. Only entities in the raid area with this raid's id are checked. It stops
     * at the first scene started, and once pendingStoryEvent is set, eligible rejects the rest
     * anyway.
     */
    public static boolean checkHealth(ServerLevel level, RaidInstance raid) {
        for (LivingEntity target : level.m_6443_(LivingEntity.class, raid.area(), e -> RaidRaiderHelper.raidIdOf(e).filter(raid.raidId::equals).isPresent())) {
            if (eligible(raid, target, 0F) && start(level, raid, target)) return true;
        }
        return false;
    }

    /**
     * Returns null when the type is not registered, cannot be created, is not a Mob, or the level
     * refuses to add it; start treats null as a failed scene. The actor is tagged with ACTOR_TAG
     * and this raid's id, and made invulnerable, silent, gravity-free, AI-less and persistent, so
     * only the timeline moves it.
     */
    static Entity actor(ServerLevel level, RaidInstance raid, String typeId, double x, double y, double z) {
        ResourceLocation actorId = ResourceLocation.m_135820_("jujutsucraft:" + typeId); if (!ForgeRegistries.ENTITY_TYPES.containsKey(actorId)) return null;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(actorId); Entity actor = type == null ? null : type.m_20615_(level);
        if (!(actor instanceof Mob mob)) return null;
        actor.m_7678_(x, y, z, 0F, 0F); actor.getPersistentData().m_128379_(ACTOR_TAG, true); actor.getPersistentData().m_128362_("jjsh_raid_id", raid.raidId);
        actor.m_20331_(true); actor.m_20225_(true); actor.m_20242_(true); mob.m_21557_(true); mob.m_21530_();
        return level.m_7967_(actor) ? actor : null;
    }

    /**
     * Returns whether a scene started. Every failure path requests a CANCELED finish for the whole
     * raid, discarding the actor first if one exists. Callers then let the original damage or
     * death proceed. Both entities are moved to timeline point 0 only after the scene-specific
     * helpers have accepted them.
     */
    private static boolean start(ServerLevel level, RaidInstance raid, LivingEntity target) {
        RaidStoryPhase phase = RaidArenaRuntime.current(raid);
        target.m_6021_(raid.centerX + 2.0D, raid.centerY, raid.centerZ + RaidSceneSpace.zOffset(phase.storyEvent()));
        Entity actor = actor(level, raid, phase.storyEvent().actor, raid.centerX - 4.0D, raid.centerY, raid.centerZ + RaidSceneSpace.zOffset(phase.storyEvent()));
        if (actor == null) {
            RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED);
            return false;
        }
        if (actor instanceof LivingEntity living) {
            // Only two scenes arm the actor; the empty string for all others skips the item
            // lookup.
            String weapon = phase.storyEvent() == RaidStoryEvent.TOJI_DAGON ? "playful_cloud" : phase.storyEvent() == RaidStoryEvent.NANAMI_OVERTIME ? "weapon_nanami" : "";
            if (!weapon.isEmpty()) {
                Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_("jujutsucraft:" + weapon));
                if (item != null) living.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
            }
        }
        // Custom names are set with visibility turned off, so they mark the pair without showing a
        // label.
        if (phase.storyEvent() == RaidStoryEvent.SUKUNA_FINGER_BEARER) {
            actor.m_6593_(Component.m_237113_("jjsh:shrine_caster")); actor.m_20340_(false);
            target.m_6593_(Component.m_237113_("jjsh:shrine_victim")); target.m_20340_(false);
        }
        if (phase.storyEvent() == RaidStoryEvent.NANAMI_OVERTIME) {
            actor.m_6593_(Component.m_237113_("jjsh:overtime_nanami")); actor.m_20340_(false);
            target.m_6593_(Component.m_237113_("jjsh:overtime_mahito")); target.m_20340_(false);
        }
        // Each of these five helpers can veto the scene. A false return leaves no pending scene
        // recorded.
        if (phase.storyEvent() == RaidStoryEvent.JUNPEI_TRANSFIGURATION && !SchoolTransfigurationActors.start(level, raid, actor, target)) {
            actor.m_146870_(); RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED); return false;
        }
        if (phase.storyEvent() == RaidStoryEvent.SUKUNA_REBUKE && !SukunaRebukeActors.start(level, raid, actor, target)) {
            actor.m_146870_(); RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED); return false;
        }
        if (phase.storyEvent() == RaidStoryEvent.GOJO_PURPLE && !GojoPurpleActors.start(level, raid, actor, target)) {
            actor.m_146870_(); RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED); return false;
        }
        if (phase.storyEvent() == RaidStoryEvent.MEGUMI_DOMAIN && !MegumiDomainActors.start(level, raid, actor, target)) {
            actor.m_146870_(); RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED); return false;
        }
        if (phase.storyEvent() == RaidStoryEvent.DEATH_PAINTINGS && !DeathPaintingActors.start(level, raid, actor, target)) {
            actor.m_146870_(); RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED); return false;
        }
        // State is recorded only after every check has passed. Adding the phase id to
        // storyEventsPlayed is what later feeds the already-played flag into triggers.
        raid.pendingStoryEvent = phase.storyEvent(); raid.storyImpactApplied = false; raid.storyTargetId = target.m_20148_(); raid.storyActorId = actor.m_20148_(); raid.storyEventsPlayed.add(phase.id());
        // Positions are offsets from the arena centre plus the scene's z offset at elapsed tick 0;
        // tickScene applies the same formula at later ticks.
        RaidCinematicTimeline.Point first = RaidCinematicTimeline.actor(phase.storyEvent(), 0), opponent = RaidCinematicTimeline.target(phase.storyEvent(), 0);
        actor.m_6021_(raid.centerX + first.x(), raid.centerY + first.y(), raid.centerZ + RaidSceneSpace.zOffset(phase.storyEvent()) + first.z());
        target.m_6021_(raid.centerX + opponent.x(), raid.centerY + opponent.y(), raid.centerZ + RaidSceneSpace.zOffset(phase.storyEvent()) + opponent.z());
        face(actor, target); face(target, actor);
        if (phase.storyEvent() == RaidStoryEvent.DEATH_PAINTINGS) DeathPaintingActors.tick(level, raid, 0);
        // tickScene derives elapsed by subtracting raid.cinematicTicks from this same duration.
        RaidArenaRuntime.beginFilm(level, raid, RaidCinematicTimeline.duration(phase.storyEvent()), 2, raid.centerX, raid.centerY, raid.centerZ + RaidSceneSpace.zOffset(phase.storyEvent()), phase.storyEvent().titleKey(), phase.storyEvent().subtitleKey());
        // Only events other than these seven get this generic particle burst around the actor.
        if (phase.storyEvent() != RaidStoryEvent.SUKUNA_FINGER_BEARER && phase.storyEvent() != RaidStoryEvent.NANAMI_OVERTIME && phase.storyEvent() != RaidStoryEvent.JUNPEI_TRANSFIGURATION && phase.storyEvent() != RaidStoryEvent.SUKUNA_REBUKE && phase.storyEvent() != RaidStoryEvent.GOJO_PURPLE && phase.storyEvent() != RaidStoryEvent.MEGUMI_DOMAIN && phase.storyEvent() != RaidStoryEvent.DEATH_PAINTINGS) level.m_8767_(ParticleTypes.f_123745_, actor.m_20185_(), actor.m_20186_() + 1.0D, actor.m_20189_(), 35, 0.4D, 0.8D, 0.4D, 0.03D);
        RaidStore.get(level).markDirty(); return true;
    }

    /**
     * Computes the yaw from actor toward target as atan2(-dx, dz) in degrees and writes it to
     * entity, head and body yaw. A target 1 block along +x with dz 0 gives atan2(-1, 0) = -90
     * degrees; a target straight along +z gives 0.
     */
    private static void face(Entity actor, Entity target) {
        float yaw = (float) Math.toDegrees(Math.atan2(-(target.m_20185_() - actor.m_20185_()), target.m_20189_() - actor.m_20189_()));
        actor.m_146922_(yaw); if (actor instanceof LivingEntity living) { living.m_5616_(yaw); living.m_5618_(yaw); }
    }

    /**
     * Applies a given yaw without aiming; used after face to override it for the Nanami scene.
     */
    private static void filmYaw(Entity entity, float yaw) { entity.m_146922_(yaw); if (entity instanceof LivingEntity living) { living.m_5618_(yaw); living.m_5616_(yaw); } }

    /**
     * Elapsed counts up as cinematicTicks counts down: a duration of 100 with 70 ticks left gives
     * elapsed 30. If either entity cannot be found, the choreography is skipped but the impact
     * check still runs.
     */
    public static void tickScene(ServerLevel level, RaidInstance raid) {
        if (raid.pendingStoryEvent == RaidStoryEvent.NONE) return;
        Entity actor = raid.storyActorId == null ? null : level.m_8791_(raid.storyActorId), target = raid.storyTargetId == null ? null : level.m_8791_(raid.storyTargetId);
        int elapsed = RaidCinematicTimeline.duration(raid.pendingStoryEvent) - raid.cinematicTicks;
        if (actor != null && target != null) {
            RaidCinematicTimeline.Point actorPoint = RaidCinematicTimeline.actor(raid.pendingStoryEvent, elapsed), targetPoint = RaidCinematicTimeline.target(raid.pendingStoryEvent, elapsed);
            actor.m_6021_(raid.centerX + actorPoint.x(), raid.centerY + actorPoint.y(), raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent) + actorPoint.z());
            target.m_6021_(raid.centerX + targetPoint.x(), raid.centerY + targetPoint.y(), raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent) + targetPoint.z());
            face(actor, target); face(target, actor);
            if (raid.pendingStoryEvent == RaidStoryEvent.NANAMI_OVERTIME) {
                filmYaw(actor, NanamiOvertimeTimeline.yaw(true, elapsed)); filmYaw(target, NanamiOvertimeTimeline.yaw(false, elapsed));
                // From the ESCAPE tick onward, the target is made invisible again on every tick.
                if (elapsed >= NanamiOvertimeTimeline.ESCAPE) target.m_6842_(true);
            }
            if (raid.pendingStoryEvent == RaidStoryEvent.JUNPEI_TRANSFIGURATION) SchoolTransfigurationActors.tick(level, raid, elapsed, actor, target);
            if (raid.pendingStoryEvent == RaidStoryEvent.SUKUNA_REBUKE) SukunaRebukeActors.tick(level, raid, elapsed);
            if (raid.pendingStoryEvent == RaidStoryEvent.GOJO_PURPLE) GojoPurpleActors.tick(level, raid, elapsed);
            if (raid.pendingStoryEvent == RaidStoryEvent.MEGUMI_DOMAIN) MegumiDomainActors.tick(level, raid, elapsed);
            if (raid.pendingStoryEvent == RaidStoryEvent.DEATH_PAINTINGS) DeathPaintingActors.tick(level, raid, elapsed);
            RaidStoryEffects.tick(level, raid, elapsed, actor, target);
        }
        // This fires on every tick past the impact tick; impact guards itself with
        // storyImpactApplied, so its effect happens once.
        if (elapsed >= RaidCinematicTimeline.impact(raid.pendingStoryEvent)) impact(level, raid);
    }

    /**
     * The flag is set before the target lookup, so a missing target skips the impact for good. The
     * seven scripted scenes only mark the store dirty here. Other scenes either hide a retreating
     * target behind particles or set its health to 0 and broadcast an entity event.
     */
    private static void impact(ServerLevel level, RaidInstance raid) {
        if (raid.storyImpactApplied || raid.pendingStoryEvent == RaidStoryEvent.NONE) return; raid.storyImpactApplied = true;
        Entity target = raid.storyTargetId == null ? null : level.m_8791_(raid.storyTargetId); if (target == null) return;
        RaidStoryEvent scene = raid.pendingStoryEvent;
        if (scene == RaidStoryEvent.SUKUNA_FINGER_BEARER || scene == RaidStoryEvent.NANAMI_OVERTIME || scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION || scene == RaidStoryEvent.SUKUNA_REBUKE || scene == RaidStoryEvent.GOJO_PURPLE || scene == RaidStoryEvent.MEGUMI_DOMAIN || scene == RaidStoryEvent.DEATH_PAINTINGS) { RaidStore.get(level).markDirty(); return; }
        if (scene.retreat) { level.m_8767_(ParticleTypes.f_123755_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 55, 0.6D, 1.0D, 0.6D, 0.06D); target.m_6842_(true); }
        else if (target instanceof LivingEntity living) { living.m_21153_(0.0F); level.m_7605_(living, (byte) 3); }
        RaidStore.get(level).markDirty();
    }

    /**
     * Forces the impact if the timeline never reached it, runs cleanup for the Gojo and Death
     * Paintings scenes, and reports the target to RaidManager as a raider death before discarding
     * it. cancelScene then clears the actors and state. The pendingStoryEvent checks must come
     * before cancelScene, which resets it to NONE.
     */
    public static void finishScene(ServerLevel level, RaidInstance raid) {
        if (raid.pendingStoryEvent == RaidStoryEvent.NONE) return; impact(level, raid); if (raid.pendingStoryEvent == RaidStoryEvent.GOJO_PURPLE) GoodwillForestRuntime.finish(level, raid); if (raid.pendingStoryEvent == RaidStoryEvent.DEATH_PAINTINGS) DeathPaintingActors.finish(level, raid); Entity target = raid.storyTargetId == null ? null : level.m_8791_(raid.storyTargetId);
        if (target != null) { RaidManager.onRaiderDeath(level, target); target.m_146870_(); } cancelScene(level, raid); RaidStore.get(level).markDirty();
    }

    public static void cancelScene(ServerLevel level, RaidInstance raid) {
        // The area is grown by 32 blocks, so actors a little outside the raid area are also found.
        // All four scene fields are reset afterwards, while the target itself is left alone.
        for (Entity actor : level.m_6443_(Entity.class, raid.areaInflated(32.0D), e -> e.getPersistentData().m_128471_(ACTOR_TAG) && RaidRaiderHelper.raidIdOf(e).filter(raid.raidId::equals).isPresent())) actor.m_146870_();
        raid.pendingStoryEvent = RaidStoryEvent.NONE; raid.storyTargetId = null; raid.storyActorId = null; raid.storyImpactApplied = false;
    }

    /**
     * Returns true when the entity should skip its tick. Entities carrying neither ACTOR_TAG nor
     * jjsh_film_actor are never paused. Story actors stay paused as long as their raid exists;
     * film actors are paused only while the raid's cinematic or warmup is running.
     */
    public static boolean pauseEntityTick(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return false;
        boolean actor = entity.getPersistentData().m_128471_(ACTOR_TAG);
        if (!actor && !entity.getPersistentData().m_128471_("jjsh_film_actor")) return false;
        RaidInstance raid = RaidRaiderHelper.raidIdOf(entity).flatMap(id -> RaidStore.get(level).byId(id)).orElse(null);
        // Story actors whose raid no longer exists are removed
        if (actor && raid == null) { entity.m_146870_(); return true; }
        return raid != null && (actor || raid.cinematicTicks > 0 || raid.arenaWarmupTicks > 0);
    }
}
