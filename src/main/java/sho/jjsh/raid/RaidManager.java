/*
 * Runs the whole lifecycle of a raid. start checks the arc, stage, difficulty, participants and
 * placement, builds a RaidInstance, registers it in RaidStore and announces it. tick drives every
 * stored raid through tickRaid, which counts waveTimer up to the next wave, recounts raiders and
 * pushes out outsiders at fixed intervals, and turns a finishRequested flag into a call to finish.
 * The death hooks lower activeRaiders or add spectators and may request a finish; finish picks the
 * real outcome, rewards or fails participants, removes raiders and drops the raid from the store.
 * State lives in RaidInstance fields and the persisted RaidStore, which is marked dirty after each
 * change.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class RaidManager {
    private static final Logger LOGGER = com.mojang.logging.LogUtils.getLogger();
    /**
     * waveTimer goes up by one on each tickRaid, and a wave spawns once it is above zero.
     * Resetting it to -600 therefore gives 601 ticks before the next timed wave.
     * onRaiderCountChanged and spawnScriptedWave can set it back to 0 or -60 to bring the next
     * wave forward.
     */
    private static final int WAVE_COOLDOWN_AFTER_SPAWN = -600;
    /**
     * While more than this many raiders are alive, the random-wave loop stops before a boss spawn,
     * so bosses wait for the arena to thin out.
     */
    private static final int MAX_ACTIVE_FOR_BOSS = 5;
    /**
     * How far past the border half-width an intruder is placed, so the target lies outside the
     * raid square.
     */
    private static final double PUSH_OUT_MARGIN = 8.0D;
    /**
     * Shared source for spawn-pool picks, spawn yaw and raidFriendNum.
     */
    private static final java.util.Random RANDOM = new java.util.Random();

    private RaidManager() {
    }

    /**
     * Passing null participants lets the full overload choose them: trigger only for arena stages,
     * otherwise RaidRaiderHelper.registerParticipants.
     */
    public static Optional<RaidInstance> start(LevelAccessor world, String arcId, int stageId, Entity triggerEntity) {
        return start(world, arcId, stageId, triggerEntity, null);
    }

    /**
     * Each rejection returns empty. The trigger player's move to raidLevel and the arena
     * allocation happen before some of the later checks. The store, boss bar, announcements and
     * border are only touched after every check has passed.
     */
    public static Optional<RaidInstance> start(LevelAccessor world, String arcId, int stageId, Entity triggerEntity,
                                               List<UUID> participants) {
        // No raid can start when m_5776_ is true or there is no server to resolve levels from.
        if (world.m_5776_() || world.m_7654_() == null) {
            return Optional.empty();
        }
        MinecraftServer server = world.m_7654_();
        // Open-world raids use the Level.f_46428_ level; arena stages swap in the arena level
        // below.
        ServerLevel raidLevel = server.m_129880_(Level.f_46428_);
        RaidStore store = RaidStore.get(world);
        // An unknown arc or stage id ends the call quietly, with no message to the trigger.
        Optional<RaidDefinition> arcOpt = RaidRegistry.getArc(arcId);
        if (arcOpt.isEmpty()) {
            return Optional.empty();
        }
        Optional<RaidStageDefinition> stageOpt = arcOpt.get().getStage(stageId);
        if (stageOpt.isEmpty()) {
            return Optional.empty();
        }
        RaidStageDefinition stage = stageOpt.get();
        // For arena stages, raidLevel holds the arena level from here on.
        boolean managedArena = stage.getArena() != null;
        if (managedArena) {
            raidLevel = server.m_129880_(RaidArenaRuntime.DIMENSION);
            // The arena dimension is not available, so only a trigger player is told before the
            // call gives up.
            if (raidLevel == null) {
                if (triggerEntity instanceof ServerPlayer player) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237115_(
                            "jjsh.raid.arena.missing"));
                }
                return Optional.empty();
            }
        }

        ServerPlayer triggerPlayer = triggerEntity instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        // For open-world stages, a trigger player in another dimension is first moved to
        // raidLevel's m_220360_ position, keeping their rotation. The raid center is then read
        // from that new spot.
        if (!managedArena && triggerPlayer != null
                && triggerPlayer.m_9236_().m_46472_() != Level.f_46428_) {
            triggerPlayer.m_8999_(raidLevel, raidLevel.m_220360_().m_123341_(),
                    raidLevel.m_220360_().m_123342_(), raidLevel.m_220360_().m_123343_(),
                    triggerPlayer.m_146908_(), triggerPlayer.m_146909_());
            triggerEntity = triggerPlayer;
        }

        // The first argument is the trigger player's UUID, or null when the trigger is not a
        // player. The second is the dimension key that every later lookup of this raid's level
        // uses.
        RaidInstance raid = new RaidInstance(
                triggerPlayer != null ? triggerPlayer.m_20148_() : null,
                managedArena ? RaidArenaRuntime.DIMENSION : Level.f_46428_);
        raid.arcId = arcId;
        raid.stageId = stageId;
        raid.exStage = stage.isExStage();
        raid.stageDefinition = stage;
        raid.stageDisplayName = RaidPlayerProgress.advancementTitleLangKey(arcId, stageId);
        // pendingSpawns counts down with each successful spawn, and totalEnemies keeps the
        // starting size. Both start from the stage's total enemy count.
        raid.pendingSpawns = stage.getTotalEnemies();
        raid.totalEnemies = stage.getTotalEnemies();
        raid.activeRaiders = 0;
        // Story stages start at -100, so their first wave comes 101 ticks later. Other stages
        // start at 0, which becomes 1 on the first tick and spawns at once.
        raid.waveTimer = stage.isStoryStage() ? -100 : 0;
        raid.raidFriendNum = RANDOM.nextDouble();
        raid.finishRequested = false;
        raid.pendingFinishReason = null;
        raid.uniqueSpawned = false;
        raid.preBossSpawned = false;
        raid.bossesSpawned = 0;
        raid.scriptedWaveIndex = 0;
        raid.startedGameTime = raidLevel.m_46467_();

        // The center comes from the trigger entity, or else from the first player in raidLevel.
        // With neither, it keeps RaidInstance's initial values.
        if (triggerEntity != null) {
            raid.centerX = triggerEntity.m_20185_();
            raid.centerY = triggerEntity.m_20186_();
            raid.centerZ = triggerEntity.m_20189_();
        } else if (!raidLevel.m_6907_().isEmpty()) {
            net.minecraft.world.entity.player.Player first = raidLevel.m_6907_().get(0);
            raid.centerX = first.m_20185_();
            raid.centerY = first.m_20186_();
            raid.centerZ = first.m_20189_();
        }

        // Participant priority: an explicit non-empty list, then the lone trigger player for arena
        // stages, then whatever registerParticipants collects from the server.
        if (participants != null && !participants.isEmpty()) {
            raid.participantIds.clear();
            raid.participantIds.addAll(participants);
        } else if (managedArena && triggerPlayer != null) {
            raid.participantIds.add(triggerPlayer.m_20148_());
        } else {
            RaidRaiderHelper.registerParticipants(raid, server);
        }
        // The trigger player is added when missing, but only if RaidStore has no other raid for
        // them. A player already in a raid cannot join a second one this way.
        if (triggerPlayer != null && !raid.participantIds.contains(triggerPlayer.m_20148_())
                && store.byPlayer(triggerPlayer.m_20148_()).isEmpty()) {
            raid.participantIds.add(triggerPlayer.m_20148_());
        }
        // An empty roster aborts the start. The trigger is told either that they are already
        // raiding or that the start failed, based on a store lookup.
        if (raid.participantIds.isEmpty()) {
            if (triggerPlayer != null) {
                boolean alreadyRaiding = store.byPlayer(triggerPlayer.m_20148_()).isPresent();
                triggerPlayer.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                        alreadyRaiding ? "jjsh.raid.already_in_raid" : "jjsh.raid.start_failed"), true);
            }
            return Optional.empty();
        }

        // PEACEFUL is refused here, and tickRaid also ends running raids once the difficulty
        // becomes PEACEFUL.
        if (raidLevel.m_46791_() == net.minecraft.world.Difficulty.PEACEFUL) {
            if (triggerPlayer != null) {
                triggerPlayer.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                        "jjsh.raid.peaceful_blocked"), true);
            }
            LOGGER.info("Raid start blocked: difficulty is PEACEFUL (arc={} stage={})", arcId, stageId);
            return Optional.empty();
        }

        // Allocation signals a lack of arena capacity with IllegalStateException, which is
        // reported to the trigger player as a build failure.
        if (managedArena) {
            try {
                RaidArenaRuntime.allocate(store, raid);
            } catch (IllegalStateException capacity) {
                if (triggerPlayer != null) {
                    triggerPlayer.m_213846_(net.minecraft.network.chat.Component.m_237115_(
                            "jjsh.raid.arena.build_failed"));
                }
                return Optional.empty();
            }
        }

        // RaidPlacement may reject the center, the participant count or the roster. Its component
        // is shown to the trigger player as the reason.
        Optional<net.minecraft.network.chat.Component> rejection = RaidPlacement.validate(
                store, raidLevel, raid.centerX, raid.centerZ, raid.participantIds.size(), raid.participantIds);
        if (rejection.isPresent()) {
            if (triggerPlayer != null) {
                triggerPlayer.m_5661_(rejection.get(), true);
            }
            return Optional.empty();
        }

        // Arena raids record each participant's departure so that recover() in finish can return
        // them. Open-world raids instead force the trigger out of creative or spectator mode and
        // teleport the roster to the center.
        if (managedArena) {
            for (ServerPlayer player : RaidRaiderHelper.registeredParticipants(raid, server)) {
                RaidArenaRuntime.rememberDeparture(player, raid);
            }
        } else {
            if (triggerEntity != null) {
                forceSurvival(triggerEntity);
            }
            RaidRaiderHelper.teleportRegisteredParticipants(server, raid);
        }
        // The raid is added to the store before the boss bar and the messages, so later store
        // lookups such as byPlayer and byId find it.
        store.add(raid);
        RaidBossBarHelper.create(server, raid);

        broadcast(world, raid, net.minecraft.network.chat.Component.m_237113_("§4§l").m_7220_(
                net.minecraft.network.chat.Component.m_237115_("jjsh.raid.start")));
        sendMissionTitle(world, raid, net.minecraft.network.chat.Component.m_237115_("jjsh.raid.mission_start")
                .m_130940_(net.minecraft.ChatFormatting.BOLD));
        // Each sound is a separate playsound command aimed at one audience member by the name from
        // m_6302_.
        for (ServerPlayer serverPlayer : audience(server, raid)) {
            executeCommand(world, "playsound minecraft:entity.ender_dragon.growl master "
                    + serverPlayer.m_6302_());
        }
        // The briefing is a translation key and is skipped when blank.
        if (!stage.getBriefing().isBlank()) {
            broadcast(world, raid, net.minecraft.network.chat.Component.m_237115_(stage.getBriefing())
                    .m_130940_(net.minecraft.ChatFormatting.GOLD));
        }
        // Only open-world raids get a border here; arena raids are not given one in this method.
        if (!managedArena) {
            RaidBorderHelper.apply(raidLevel, raid);
        }
        store.markDirty();
        LOGGER.info("Raid started: arc={} stage={} participants={}", arcId, stageId, raid.participantIds.size());
        return Optional.of(raid);
    }

    /**
     * Per-level update entry point. It returns at once when m_5776_ is true or the store holds no
     * raids.
     */
    public static void tick(LevelAccessor world) {
        if (world.m_5776_()) {
            return;
        }
        RaidStore store = RaidStore.get(world);
        if (store.isEmpty()) {
            return;
        }
        // A copy of the raid list is iterated because finish removes raids from the store during
        // the loop.
        for (RaidInstance raid : new ArrayList<>(store.all())) {
            ServerLevel raidWorld =
                    world.m_7654_().m_129880_(raid.dimension);
            // When a raid's dimension no longer resolves to a level, the raid is finished as
            // CANCELED through the m_129783_ level.
            if (raidWorld != null) {
                tickRaid(raidWorld, raid);
            } else {
                finish(world.m_7654_().m_129783_(), raid, RaidFinishReason.CANCELED);
            }
        }
        store.markDirty();
    }

    /**
     * Step order matters. First a missing stage definition is recovered, then outdated arena
     * stories are checked, then the arena runtime may use up the tick, then waves are timed, then
     * periodic upkeep runs, and last a requested finish is carried out.
     */
    private static void tickRaid(LevelAccessor world, RaidInstance raid) {
        // A raid whose stageDefinition is null is looked up again from the registry. Story stages
        // are not re-attached, so such raids are flagged for cancellation. The broadcast only goes
        // out on the first pass because finishRequested is checked first.
        if (raid.stageDefinition == null) {
            RaidStageDefinition current = RaidRegistry.getArc(raid.arcId)
                    .flatMap(a -> a.getStage(raid.stageId)).orElse(null);
            if (current != null && !current.isStoryStage()) {
                raid.stageDefinition = current;
            } else {
                if (!raid.finishRequested) {
                    broadcast(world, raid, net.minecraft.network.chat.Component.m_237115_(
                            "jjsh.raid.story.restart_required"));
                }
                raid.finishRequested = true;
                raid.pendingFinishReason = RaidFinishReason.CANCELED;
            }
        }
        // An arena story whose revision is below RaidSceneSpace.minimumRevision is canceled once,
        // with the same restart message.
        if (raid.hasArena() && raid.stageDefinition != null && raid.stageDefinition.getStoryRevision()
                < RaidSceneSpace.minimumRevision(raid.stageDefinition) && !raid.finishRequested) {
            broadcast(world, raid, net.minecraft.network.chat.Component.m_237115_(
                    "jjsh.raid.story.restart_required"));
            raid.finishRequested = true;
            raid.pendingFinishReason = RaidFinishReason.CANCELED;
        }
        // When RaidArenaRuntime.tick returns true, the rest of this tick is skipped, including the
        // waveTimer increment, the upkeep and the finish check.
        if (raid.hasArena() && !raid.finishRequested
                && world.m_46791_() != net.minecraft.world.Difficulty.PEACEFUL
                && RaidArenaRuntime.tick((ServerLevel) world, raid)) {
            return;
        }
        raid.waveTimer++;
        // The timer is reset to the cooldown before spawnWave runs, so spawnScriptedWave can set
        // it to 0 again to retry on the next tick.
        if (!raid.finishRequested && world.m_46791_() != net.minecraft.world.Difficulty.PEACEFUL
                && raid.waveTimer > 0) {
            raid.waveTimer = WAVE_COOLDOWN_AFTER_SPAWN;
            spawnWave(world, raid);
        }

        // The raider recount runs when m_6106_().m_6793_() is a multiple of 100. The push-out and
        // the objective reminder below run when it is a multiple of 20.
        if (world.m_6106_().m_6793_() % 100L == 0L) {
            resyncRaiderCount(world, raid);
        }
        if (world.m_6106_().m_6793_() % 20L == 0L) {
            pushOutIntruders(world, raid);
            // Open-world story raids repeat the current phase objective to the audience.
            // scriptedWaveIndex has already been raised past the spawned wave, so phase n sits at
            // index n-1, and the bounds check keeps the get call in range.
            if (!raid.hasArena() && !raid.finishRequested && raid.stageDefinition != null
                    && raid.stageDefinition.isStoryStage() && raid.scriptedWaveIndex > 0
                    && raid.scriptedWaveIndex <= raid.stageDefinition.getStoryPhases().size()) {
                RaidStoryPhase phase = raid.stageDefinition.getStoryPhases().get(
                        raid.scriptedWaveIndex - 1);
                for (ServerPlayer player : audience(world.m_7654_(), raid)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                            phase.objective()), true);
                }
            }
        }

        // The reason is chosen in priority order: PEACEFUL difficulty, then the pending reason,
        // then WON. Example: requestFinish(FAILED) while the difficulty is normal gives FAILED.
        // The same request under PEACEFUL gives PEACEFUL.
        if (raid.finishRequested || world.m_46791_() == net.minecraft.world.Difficulty.PEACEFUL) {
            RaidFinishReason finishReason;
            if (world.m_46791_() == net.minecraft.world.Difficulty.PEACEFUL) {
                finishReason = RaidFinishReason.PEACEFUL;
            } else if (raid.pendingFinishReason != null) {
                finishReason = raid.pendingFinishReason;
            } else {
                finishReason = RaidFinishReason.WON;
            }
            // The flags are cleared before finish is attempted. A null raidLevel therefore leaves
            // the raid in the store with nothing pending.
            raid.finishRequested = false;
            raid.pendingFinishReason = null;
            ServerLevel raidLevel = raidLevel(world, raid);
            if (raidLevel != null) {
                if (finishReason == RaidFinishReason.PEACEFUL) {
                    notifyPeacefulBlocked(world, raid);
                }
                finish(raidLevel, raid, finishReason);
            }
        }
    }

    /**
     * Only players inside raid.area() in the raid's own level are moved. Participants, spectators
     * and players in CREATIVE or SPECTATOR mode are left alone.
     */
    private static void pushOutIntruders(LevelAccessor world, RaidInstance raid) {
        ServerLevel level = raidLevel(world, raid);
        if (level == null || level.m_46472_() != raid.dimension) {
            return;
        }
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class, raid.area())) {
            java.util.UUID id = player.m_20148_();
            if (raid.participantIds.contains(id) || raid.spectatorIds.contains(id)) {
                continue;
            }
            net.minecraft.world.level.GameType mode = player.f_8941_.m_9290_();
            if (mode == net.minecraft.world.level.GameType.CREATIVE
                    || mode == net.minecraft.world.level.GameType.SPECTATOR) {
                continue;
            }
            teleportOutsideArena(level, player, raid);
        }
    }

    /**
     * Arena raids send the intruder to the m_129783_ level's m_220360_ position, centered on the
     * block and one block up. Open-world raids project the player outward along their offset from
     * the center. Dividing by the larger of |dx| and |dz| puts the target on a square ring.
     */
    private static void teleportOutsideArena(ServerLevel level, ServerPlayer player, RaidInstance raid) {
        if (raid.hasArena()) {
            ServerLevel home = level.m_7654_().m_129783_();
            BlockPos spawn = home.m_220360_();
            player.m_8999_(home, spawn.m_123341_() + 0.5D, spawn.m_123342_() + 1.0D,
                    spawn.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
            return;
        }
        // Example: borderDiameter 128 gives half 64 and push 72. A player at dx=10, dz=-30 has
        // dominant 30 and lands at centerX+24, centerZ-72. A diameter of 0 or less falls back to
        // half 128.
        double half = raid.borderDiameter > 0.0D ? raid.borderDiameter / 2.0D : 128.0D;
        double dx = player.m_20185_() - raid.centerX;
        double dz = player.m_20189_() - raid.centerZ;
        double dominant = Math.max(Math.abs(dx), Math.abs(dz));
        // A player standing almost exactly at the center has no direction, so the push defaults to
        // +X.
        if (dominant < 1e-4D) {
            dx = 1.0D;
            dz = 0.0D;
            dominant = 1.0D;
        }
        RaidStore store = RaidStore.get(level);
        double push = half + PUSH_OUT_MARGIN;
        double tx = raid.centerX + dx * (push / dominant);
        double tz = raid.centerZ + dz * (push / dominant);
        // When the target falls inside another stored raid, the push grows by 16 up to 16 times.
        // At most it reaches half + 8 + 256. After that the last target is used anyway.
        for (int attempt = 0; attempt < 16
                && store.byPosition(level, tx, player.m_20186_(), tz).isPresent(); attempt++) {
            push += 16.0D;
            tx = raid.centerX + dx * (push / dominant);
            tz = raid.centerZ + dz * (push / dominant);
        }
        // Only the height is adjusted by findSafeY; the horizontal target stays as computed.
        double ty = RaidRaiderHelper.findSafeY(level, tx, player.m_20186_(), tz);
        player.m_8999_(level, tx, ty, tz, player.m_146908_(), player.m_146909_());
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("jjsh.raid.pushed_out"), true);
    }

    /**
     * Participants and spectators are merged in a LinkedHashSet, so a player in both lists gets
     * one message. Offline UUIDs are skipped, yet they still count in the logged total.
     */
    private static void notifyPeacefulBlocked(LevelAccessor world, RaidInstance raid) {
        net.minecraft.server.MinecraftServer server = world.m_7654_();
        if (server == null) {
            return;
        }
        net.minecraft.network.chat.Component message =
                net.minecraft.network.chat.Component.m_237115_("jjsh.raid.peaceful_blocked");
        Set<UUID> targets = new LinkedHashSet<>(raid.participantIds);
        targets.addAll(raid.spectatorIds);
        for (java.util.UUID id : targets) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) {
                player.m_5661_(message, true);
            }
        }
        LOGGER.info("Raid ending: difficulty changed to PEACEFUL (arc={} stage={} notified={})",
                raid.arcId, raid.stageId, targets.size());
    }

    /**
     * Returns without effect when the level is not a ServerLevel, when a finish is requested, when
     * nothing is pending, or when there is no stage definition. Stages with scripted waves are
     * handed off entirely. Otherwise up to getMobsPerWave random or boss spawns happen at the
     * center.
     */
    public static void spawnWave(LevelAccessor world, RaidInstance raid) {
        if (!(world instanceof ServerLevel serverLevel)) {
            return;
        }
        if (raid.finishRequested || raid.pendingSpawns <= 0) {
            return;
        }
        Optional<RaidStageDefinition> stageOpt = java.util.Optional.ofNullable(raid.stageDefinition);
        if (stageOpt.isEmpty()) {
            return;
        }
        RaidStageDefinition stage = stageOpt.get();
        if (!stage.getWaves().isEmpty()) {
            spawnScriptedWave(world, serverLevel, raid, stage);
            return;
        }

        double x = raid.centerX;
        double z = raid.centerZ;
        // One Y is computed per wave and shared by all non-boss spawns. Bosses get their own
        // position in spawnRaidEntity.
        double y = findSafeSpawnY(serverLevel, x, raid.centerY, z);
        int spawnedThisWave = 0;

        // Unique spawns come out once, with the first wave
        if (!raid.uniqueSpawned) {
            // The flag is set before the loop, so unique spawns that fail are never retried.
            // Failed spawns do not use up pendingSpawns.
            raid.uniqueSpawned = true;
            for (ResourceLocation uniqueId : stage.getUniqueSpawns()) {
                if (raid.pendingSpawns <= 0) {
                    break;
                }
                Entity unique = spawnRaidEntity(world, serverLevel, raid, uniqueId, x, y, z, false, false);
                if (unique != null) {
                    raid.pendingSpawns--;
                    raid.activeRaiders++;
                    spawnedThisWave++;
                }
            }
        }

        for (int i = 0; i < stage.getMobsPerWave() && raid.pendingSpawns > 0; i++) {
            List<ResourceLocation> bosses = stage.getBossEntities();
            // The last pending slots are kept for the bosses not yet spawned. Example: 3 bosses
            // and 20 enemies means boss #0 comes once pendingSpawns is 3 or less, boss #1 at 2 or
            // less, and so on. A failed boss leaves both counters unchanged, so the next pass
            // tries it again.
            boolean spawnBoss = !bosses.isEmpty()
                    && raid.bossesSpawned < bosses.size()
                    && raid.pendingSpawns <= (bosses.size() - raid.bossesSpawned);
            // The break ends the whole wave, not just this slot, so the boss waits for a later
            // wave.
            if (spawnBoss && raid.activeRaiders > MAX_ACTIVE_FOR_BOSS) {
                break;
            }
            // This block runs on each attempt at boss #0. The preBossSpawned flag limits the
            // pre-boss group to one run, while the combined boss title is sent on every attempt.
            if (spawnBoss && raid.bossesSpawned == 0) {
                // Pre-boss spawns run once, right before boss #0.
                if (!raid.preBossSpawned) {
                    raid.preBossSpawned = true;
                    for (ResourceLocation preBossId : stage.getPreBossSpawns()) {
                        if (raid.pendingSpawns <= 0) {
                            break;
                        }
                        Entity preBoss = spawnRaidEntity(world, serverLevel, raid, preBossId, x, y, z, false, false);
                        if (preBoss != null) {
                            raid.pendingSpawns--;
                            raid.activeRaiders++;
                            spawnedThisWave++;
                        }
                    }
                }
                // One title naming every boss, before they spawn
                if (bosses.size() > 1) {
                    announceAllBosses(world, raid, bosses);
                }
            }

            ResourceLocation entityId;
            boolean isBoss = false;
            if (spawnBoss) {
                entityId = bosses.get(raid.bossesSpawned);
                isBoss = true;
            } else {
                List<ResourceLocation> pool = stage.getSpawnPool();
                // With an empty pool no more non-boss enemies can be made this wave.
                if (pool.isEmpty()) {
                    break;
                }
                entityId = pool.get(RANDOM.nextInt(pool.size()));
            }

            // A lone boss gets its own title; several share the combined one above
            boolean announceBoss = isBoss && bosses.size() <= 1;

            Entity spawned = spawnRaidEntity(world, serverLevel, raid, entityId, x, y, z, isBoss, announceBoss);
            if (spawned != null) {
                raid.pendingSpawns--;
                raid.activeRaiders++;
                if (isBoss) {
                    raid.bossesSpawned++;
                }
                spawnedThisWave++;
            } else if (isBoss) {
                LOGGER.warn("Boss spawn failed for {}, bossesSpawned={}, pendingSpawns={}", entityId, raid.bossesSpawned, raid.pendingSpawns);
            }
        }

        // The boss bar and the dirty flag are only touched when at least one entity came out.
        if (spawnedThisWave > 0) {
            RaidBossBarHelper.update(world.m_7654_(), raid);
            RaidStore.get(world).markDirty();
        }
    }

    /**
     * Spawns at most one scripted wave per call, using scriptedWaveIndex as the 0-based wave
     * number. It waits until no raiders are alive and the arena runtime allows the phase to close.
     * All entries spawn with the boss positioning from RaidSceneSpace but without their own boss
     * title.
     */
    private static void spawnScriptedWave(LevelAccessor world, ServerLevel serverLevel, RaidInstance raid,
            RaidStageDefinition stage) {
        List<List<ResourceLocation>> waves = stage.getWaves();
        // An index outside the wave list cannot be advanced, so the raid is canceled as a broken
        // story.
        if (raid.scriptedWaveIndex < 0 || raid.scriptedWaveIndex >= waves.size()) {
            cancelBrokenStory(world, raid);
            return;
        }
        // Returning here leaves waveTimer at the cooldown set by tickRaid. onRaiderCountChanged
        // brings the next wave forward once the last raider dies.
        if (raid.activeRaiders > 0) {
            return;
        }
        if (!RaidArenaRuntime.canCompletePhase(raid)) {
            // Setting the timer to 0 makes tickRaid try again on the very next tick while the
            // phase is still blocked.
            raid.waveTimer = 0;
            return;
        }
        if (!RaidArenaRuntime.beforeWave(serverLevel, raid)) {
            return;
        }
        List<ResourceLocation> wave = waves.get(raid.scriptedWaveIndex);
        // Story stages check every entry against the entity registry before spawning anything, so
        // a missing mod cancels cleanly instead of leaving a half-spawned wave.
        if (stage.isStoryStage() && wave.stream()
                .anyMatch(id -> !ForgeRegistries.ENTITY_TYPES.containsKey(
                        RaidEntityIds.resolve(id)))) {
            cancelBrokenStory(world, raid);
            return;
        }
        double x = raid.centerX;
        double z = raid.centerZ;
        double y = findSafeSpawnY(serverLevel, x, raid.centerY, z);
        int spawnedThisWave = 0;
        for (ResourceLocation entityId : wave) {
            if (raid.pendingSpawns <= 0) {
                break;
            }
            Entity spawned = spawnRaidEntity(world, serverLevel, raid, entityId, x, y, z, true, false);
            if (spawned != null) {
                raid.pendingSpawns--;
                raid.activeRaiders++;
                spawnedThisWave++;
            } else if (stage.isStoryStage()) {
                cancelBrokenStory(world, raid);
                return;
            } else {
                // Outside story stages a failed entry still uses up one pending slot, clamped at
                // 0, so the stage can still reach its end.
                raid.pendingSpawns = Math.max(0, raid.pendingSpawns - 1);
                LOGGER.warn("Scripted wave spawn failed for {} (arc={} stage={} wave={})",
                        entityId, raid.arcId, raid.stageId, raid.scriptedWaveIndex + 1);
            }
        }
        // The index moves on even after a partial spawn. From here on it is the 1-based number of
        // the phase just started.
        raid.scriptedWaveIndex++;
        if (raid.hasArena()) {
            raid.phaseTicks = 0;
        }
        if (stage.isStoryStage()) {
            announceStoryPhase(world, raid, stage);
        }
        // Once the new arena phase is marked as a boss phase, the boss reveal happens after the
        // spawns.
        if (raid.hasArena() && RaidArenaRuntime.current(raid).boss()) {
            RaidArenaRuntime.revealBoss(serverLevel, raid);
        }
        if (spawnedThisWave > 0) {
            RaidBossBarHelper.update(world.m_7654_(), raid);
        }
        RaidStore.get(world).markDirty();
        // When nothing spawned, the timer goes to 0 so the next entry is tried next tick. If no
        // spawns remain, finishing is requested instead.
        if (spawnedThisWave <= 0) {
            raid.waveTimer = 0;
            if (raid.pendingSpawns <= 0) {
                raid.finishRequested = true;
            }
        }
    }

    /**
     * Only flags the raid as CANCELED. The call comes from spawnWave inside tickRaid, so
     * tickRaid's finish check carries it out later in the same tick. The logged phase is the
     * 0-based index of the wave that failed.
     */
    private static void cancelBrokenStory(LevelAccessor world, RaidInstance raid) {
        raid.finishRequested = true;
        raid.pendingFinishReason = RaidFinishReason.CANCELED;
        broadcast(world, raid,
                net.minecraft.network.chat.Component.m_237115_("jjsh.raid.story.spawn_failed"));
        LOGGER.error("Story phase could not spawn: arc={} stage={} phase={}", raid.arcId,
                raid.stageId, raid.scriptedWaveIndex);
        RaidStore.get(world).markDirty();
    }

    /**
     * Must run after scriptedWaveIndex is raised, since it reads phase index-1. The chat line gets
     * the phase number, the phase count and the title. Each audience player also receives timing
     * of 10, 50, 10 ticks, the objective as subtitle, then the title text.
     */
    private static void announceStoryPhase(LevelAccessor world, RaidInstance raid, RaidStageDefinition stage) {
        RaidStoryPhase phase = stage.getStoryPhases().get(raid.scriptedWaveIndex - 1);
        net.minecraft.network.chat.Component title = net.minecraft.network.chat.Component.m_237115_(phase.title());
        net.minecraft.network.chat.Component objective = net.minecraft.network.chat.Component.m_237115_(
                phase.objective());
        broadcast(world, raid, net.minecraft.network.chat.Component.m_237110_("jjsh.raid.story.phase",
                raid.scriptedWaveIndex, stage.getStoryPhases().size(), title)
                .m_130940_(net.minecraft.ChatFormatting.GOLD));
        broadcast(world, raid, objective);
        for (ServerPlayer player : audience(world.m_7654_(), raid)) {
            player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(
                    10, 50, 10));
            player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(objective));
            player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(title));
        }
    }

    /**
     * Returns null when the id does not resolve to a registered type or nothing could be spawned.
     * Callers count only non-null results. Bosses use RaidSceneSpace offsets from the center with
     * their own safe Y, then are teleported 6 to 12 blocks from the center once marked.
     */
    private static Entity spawnRaidEntity(LevelAccessor world, ServerLevel serverLevel, RaidInstance raid,
                                          ResourceLocation entityId, double x, double y, double z,
                                          boolean isBoss, boolean announceBossTitle) {
        entityId = RaidEntityIds.resolve(entityId);
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (entityType == null) {
            LOGGER.warn("Unknown raid entity: {}", entityId);
            return null;
        }

        double spawnX = x;
        double spawnY = y;
        double spawnZ = z;
        if (isBoss) {
            spawnX = raid.centerX + RaidSceneSpace.spawnX(raid);
            spawnZ = raid.centerZ + RaidSceneSpace.spawnZ(raid);
            spawnY = findSafeSpawnY(serverLevel, spawnX, raid.centerY, spawnZ);
        }

        Entity spawned = entityType.m_262496_(serverLevel,
                net.minecraft.core.BlockPos.m_274561_(spawnX, spawnY, spawnZ),
                MobSpawnType.MOB_SUMMONED);
        if (spawned == null) {
            // Fall back to the summon command, then look for the new untagged entity nearby
            // The search box is 2 blocks each way, or 8 for bosses. The first matching entity
            // found that was not already there before the summon is taken.
            final double searchRadius = isBoss ? 8.0D : 2.0D;
            final net.minecraft.world.phys.AABB searchBox = new net.minecraft.world.phys.AABB(
                    spawnX - searchRadius, spawnY - searchRadius, spawnZ - searchRadius,
                    spawnX + searchRadius, spawnY + searchRadius, spawnZ + searchRadius);
            // Same-type entities already in the box are recorded before the summon, so the later
            // search picks only something new.
            final List<Entity> existing = serverLevel.m_6443_(Entity.class, searchBox,
                    e -> e.m_6095_() == entityType);
            // Locale.ROOT keeps '.' as the decimal separator whatever the server locale, which the
            // command parser needs.
            executeCommand(world, String.format(java.util.Locale.ROOT, "summon %s %.2f %.2f %.2f 0 0",
                    entityId, spawnX, spawnY, spawnZ));
            // Entities already marked as raiders are excluded as well, so another raid's spawn
            // nearby is not taken.
            Iterator<Entity> iterator = serverLevel.m_6443_(Entity.class, searchBox,
                            e -> e.m_6095_() == entityType && !RaidRaiderHelper.isRaider(e)
                                    && !existing.contains(e))
                    .iterator();
            if (iterator.hasNext()) {
                spawned = iterator.next();
            }
        }
        if (spawned == null) {
            return null;
        }
        // A random angle in [0, 360) is passed to m_146922_ before the entity is marked and
        // balanced for this raid.
        spawned.m_146922_(RANDOM.nextFloat() * 360.0F);
        RaidRaiderHelper.markRaider(world, spawned, raid);
        RaidBalanceHandler.applySpawnBalance(spawned, raid);
        if (isBoss) {
            RaidRaiderHelper.teleportNearCenter(world, spawned, raid, 6, 12);
            if (announceBossTitle) {
                announceBoss(world, raid, spawned);
            }
        }
        return spawned;
    }

    /**
     * Looks for a position whose block fails m_60815_ above a block that passes it. It scans 64
     * steps upward from startY first, then 64 downward, and returns startY if neither finds one.
     * The upward scan wins even when a closer spot is below: with startY 70, a fit at 69 and
     * another at 100 gives 100.
     */
    private static double findSafeSpawnY(ServerLevel level, double x, double startY, double z) {
        double y = startY;
        for (int i = 0; i < 64; i++) {
            if (!level.m_8055_(net.minecraft.core.BlockPos.m_274561_(x, y, z)).m_60815_()
                    && level.m_8055_(net.minecraft.core.BlockPos.m_274561_(x, y - 1.0, z)).m_60815_()) {
                return y;
            }
            y += 1.0;
        }
        y = startY;
        for (int i = 0; i < 64; i++) {
            if (!level.m_8055_(net.minecraft.core.BlockPos.m_274561_(x, y, z)).m_60815_()
                    && level.m_8055_(net.minecraft.core.BlockPos.m_274561_(x, y - 1.0, z)).m_60815_()) {
                return y;
            }
            y -= 1.0;
        }
        return startY;
    }

    /**
     * Raiders not found by entity are matched by position in their own ServerLevel. Writing false
     * under jjsh_raider stops the same entity from being counted again. The decrement is clamped
     * at 0.
     */
    public static void onRaiderDeath(LevelAccessor world, Entity entity) {
        if (world.m_5776_() || !RaidRaiderHelper.isRaider(entity)) {
            return;
        }
        RaidStore store = RaidStore.get(world);
        if (store.isEmpty()) {
            return;
        }
        Optional<RaidInstance> raidOpt = store.byEntity(entity);
        if (raidOpt.isEmpty() && entity.m_9236_() instanceof ServerLevel entityLevel) {
            raidOpt = store.byPosition(entityLevel,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        }
        if (raidOpt.isEmpty()) {
            return;
        }
        RaidInstance raid = raidOpt.get();
        entity.getPersistentData().m_128379_("jjsh_raider", false);
        raid.activeRaiders = Math.max(0, raid.activeRaiders - 1);
        onRaiderCountChanged(world, raid);
        store.markDirty();
    }

    /**
     * Refreshes the boss bar, then acts only when no raiders remain and the phase may close.
     * Remaining spawns bring the next wave forward: story stages wait 61 ticks from -60, others
     * spawn on the next tick from 0. With nothing left, finishing is requested.
     */
    public static void onRaiderCountChanged(LevelAccessor world, RaidInstance raid) {
        RaidBossBarHelper.update(world.m_7654_(), raid);
        if (raid.activeRaiders <= 0) {
            if (!RaidArenaRuntime.canCompletePhase(raid)) {
                return;
            }
            if (raid.pendingSpawns > 0) {
                raid.waveTimer = raid.stageDefinition != null && raid.stageDefinition.isStoryStage()
                        ? -60 : 0;
            } else {
                raid.finishRequested = true;
            }
        }
    }

    /**
     * Every 100 ticks, counts the live raiders owned by this raid within 32 blocks beyond its
     * area. On a mismatch it overwrites activeRaiders and runs the zero-count logic, which makes
     * up for missed death events.
     */
    private static void resyncRaiderCount(LevelAccessor world, RaidInstance raid) {
        if (!(world instanceof ServerLevel serverLevel)) {
            return;
        }
        int actual = 0;
        for (Entity entity : serverLevel.m_6443_(Entity.class,
                raid.areaInflated(32.0D),
                RaidRaiderHelper::isRaider)) {
            if (!claimRaider(entity, raid)) {
                continue;
            }
            if (entity.m_6084_()) {
                actual++;
            }
        }
        if (actual != raid.activeRaiders) {
            raid.activeRaiders = actual;
            onRaiderCountChanged(world, raid);
        }
    }

    /**
     * An entity tagged with a raid id belongs only to that raid. An untagged raider is stamped
     * with this raid's id and claimed, so the first raid to scan it owns it from then on.
     */
    private static boolean claimRaider(Entity entity, RaidInstance raid) {
        Optional<UUID> owner = RaidRaiderHelper.raidIdOf(entity);
        if (owner.isPresent()) {
            return owner.get().equals(raid.raidId);
        }
        entity.getPersistentData().m_128362_("jjsh_raid_id", raid.raidId);
        return true;
    }

    /**
     * The dead player is switched to SPECTATOR. The store is reindexed only on the first add,
     * because Set.add returns false for a repeat.
     */
    public static void onPlayerDeath(LevelAccessor world, RaidInstance raid, Player player) {
        if (world.m_5776_()) {
            return;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_143403_(GameType.SPECTATOR);
            if (raid.spectatorIds.add(serverPlayer.m_20148_())) {
                RaidStore store = RaidStore.get(world);
                store.reindex(raid);
                store.markDirty();
            }
        }
        onParticipantCountChanged(world, raid);
    }

    /**
     * Fails the raid once countAliveParticipants reaches 0. Otherwise the border is reapplied for
     * open-world raids and for arenas marked arenaReady.
     */
    public static void onParticipantCountChanged(LevelAccessor world, RaidInstance raid) {
        if (world.m_5776_()) {
            return;
        }
        ServerLevel raidLevel = raidLevel(world, raid);
        if (raidLevel == null) {
            return;
        }
        if (RaidRaiderHelper.countAliveParticipants(raid, world.m_7654_()) <= 0) {
            requestFinish(world, raid, RaidFinishReason.FAILED);
        } else if (!raid.hasArena() || raid.arenaReady) {
            RaidBorderHelper.apply(raidLevel, raid);
        }
        RaidStore.get(world).markDirty();
    }

    /**
     * Only records the intent; tickRaid calls finish on its next pass. A later request before that
     * overwrites the reason.
     */
    public static void requestFinish(LevelAccessor world, RaidInstance raid, RaidFinishReason reason) {
        if (world.m_5776_()) {
            return;
        }
        raid.finishRequested = true;
        raid.pendingFinishReason = reason;
        RaidStore.get(world).markDirty();
    }

    /**
     * Safe to call twice: once the raid is gone from the store by id, the call returns. The level
     * falls back to Level.f_46428_ when the raid's dimension is not loaded.
     */
    public static void finish(ServerLevel level, RaidInstance raid, RaidFinishReason reason) {
        if (level == null || level.m_5776_() || level.m_7654_() == null) {
            return;
        }
        MinecraftServer server = level.m_7654_();
        ServerLevel raidLevel = server.m_129880_(raid.dimension);
        if (raidLevel == null) {
            raidLevel = server.m_129880_(Level.f_46428_);
        }
        if (raidLevel == null) {
            return;
        }
        RaidStore store = RaidStore.get(server);
        // Already ended.
        if (store.byId(raid.raidId).isEmpty()) {
            return;
        }

        RaidBossBarHelper.remove(raid);
        String wonArcId = raid.arcId;
        int wonStageId = raid.stageId;

        // A win requires the wave/roster counters to say so and the current phase to be cleared,
        // or, outside an arena, no raider left alive.
        boolean clearedByCounters = raid.pendingSpawns <= 0 && raid.activeRaiders <= 0;
        int alivePlayers = RaidRaiderHelper.countAliveParticipants(raid, server);
        int remainingRaiders = discardAllRaiders(raidLevel, raid);

        RaidFinishReason effectiveReason;
        // FAILED and an empty roster always mean FAILED, and PEACEFUL or CANCELED requests become
        // CANCELED. Otherwise the raid is WON either when both counters are zero and the phase may
        // close, or when an open-world raid has no live raider left. Example: an open-world WON
        // request with pendingSpawns 2 but no raider alive still counts as WON.
        if (reason == RaidFinishReason.FAILED) {
            effectiveReason = RaidFinishReason.FAILED;
        } else if (alivePlayers <= 0) {
            effectiveReason = RaidFinishReason.FAILED;
        } else if (reason == RaidFinishReason.PEACEFUL || reason == RaidFinishReason.CANCELED) {
            effectiveReason = RaidFinishReason.CANCELED;
        } else if ((clearedByCounters && RaidArenaRuntime.canCompletePhase(raid))
                || (!raid.hasArena() && remainingRaiders <= 0)) {
            effectiveReason = RaidFinishReason.WON;
        } else {
            effectiveReason = RaidFinishReason.CANCELED;
        }

        // Eligibility for first-clear rewards is read before the advancement is granted below, and
        // the rewards are handed out only at the very end.
        List<ServerPlayer> firstClearRecipients = new java.util.ArrayList<>();
        Component resultTitle;
        String soundEvent;
        switch (effectiveReason) {
            case WON -> {
                resultTitle = Component.m_237115_("jjsh.raid.mission_complete")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
                soundEvent = "minecraft:ui.toast.challenge_complete";
                for (ServerPlayer player : RaidRaiderHelper.registeredParticipants(raid, server)) {
                    if (RaidFirstClearRewards.eligible(player, wonArcId, wonStageId)) {
                        firstClearRecipients.add(player);
                    }
                }
                grantAdvancement(raidLevel, raid, wonArcId, wonStageId);
                if (raid.stageDefinition != null && !raid.stageDefinition.getEnding().isBlank()) {
                    broadcast(raidLevel, raid, net.minecraft.network.chat.Component.m_237115_(
                                    raid.stageDefinition.getEnding())
                            .m_130940_(ChatFormatting.GOLD));
                }
            }
            case CANCELED, PEACEFUL -> {
                resultTitle = Component.m_237115_("jjsh.raid.mission_cancel")
                        .m_130940_(ChatFormatting.BOLD);
                soundEvent = "minecraft:block.note_block.bass";
            }
            default -> {
                resultTitle = Component.m_237115_("jjsh.raid.mission_failed")
                        .m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD);
                soundEvent = "minecraft:block.end_portal.spawn";
            }
        }

        if (server != null) {
            // Every registered participant gets the result title and sound and is set back to
            // SURVIVAL, including those made spectators after death.
            for (ServerPlayer serverPlayer : RaidRaiderHelper.registeredParticipants(raid, server)) {
                sendMissionTitleToPlayer(serverPlayer, resultTitle);
                executeCommand(raidLevel, "playsound " + soundEvent + " master " + serverPlayer.m_6302_());
                serverPlayer.m_143403_(net.minecraft.world.level.GameType.SURVIVAL);
            }
        }
        // Open-world raids kill on failure; arena raiders go home alive through recover().
        if (!raid.hasArena() && effectiveReason == RaidFinishReason.FAILED && server != null) {
            for (ServerPlayer serverPlayer : RaidRaiderHelper.registeredParticipants(raid, server)) {
                // Only participants that RaidRaiderHelper still treats as alive combatants are
                // killed.
                if (RaidRaiderHelper.isAliveCombatant(serverPlayer)) {
                    serverPlayer.m_6074_();
                }
            }
        }
        // The border and the store entry go before the arena is released and players are
        // recovered, so the byId check above stops a second run.
        RaidBorderHelper.remove(raidLevel, raid);
        store.remove(raid.raidId);
        if (raid.hasArena()) {
            // The arena is only released when the resolved level really is the arena dimension,
            // not the fallback level.
            if (raidLevel.m_46472_() == RaidArenaRuntime.DIMENSION) {
                RaidArenaRuntime.release(raidLevel, raid);
            }
            for (ServerPlayer player : RaidRaiderHelper.registeredParticipants(raid, server)) {
                RaidArenaRuntime.recover(player);
            }
        }
        store.markDirty();
        for (ServerPlayer player : firstClearRecipients) {
            RaidFirstClearRewards.give(player);
        }
        LOGGER.info("Raid finished: arc={} stage={} result={}", wonArcId, wonStageId, effectiveReason);
    }

    /**
     * Returns the first stage, in getStages order, that the player has not cleared for
     * progression. It is empty when the arc is unknown, its required mod is not loaded, or every
     * stage is cleared.
     */
    public static Optional<Integer> getNextStageForPlayer(ServerPlayer player, String arcId) {
        RaidPlayerProgress.ensureRegistryLoaded(player);
        Optional<RaidDefinition> arcOpt = RaidRegistry.getArc(arcId);
        if (arcOpt.isEmpty() || !arcOpt.get().isRequiredModLoaded()) {
            return Optional.empty();
        }
        for (RaidStageDefinition stage : arcOpt.get().getStages()) {
            if (!RaidPlayerProgress.isStageClearedForProgression(player, arcId, stage.getStageId())) {
                return Optional.of(stage.getStageId());
            }
        }
        return Optional.empty();
    }

    /**
     * Picks the first arc in getAllArcs order that still has an uncleared stage for the player.
     */
    public static Optional<String> findBestArcForPlayer(ServerPlayer player) {
        RaidPlayerProgress.ensureRegistryLoaded(player);
        for (RaidDefinition arc : RaidRegistry.getAllArcs()) {
            if (getNextStageForPlayer(player, arc.getArcId()).isPresent()) {
                return Optional.of(arc.getArcId());
            }
        }
        return Optional.empty();
    }

    public static Optional<Integer> findBestStageForPlayer(ServerPlayer player) {
        return findBestArcForPlayer(player).flatMap(arc -> getNextStageForPlayer(player, arc));
    }

    /**
     * Same search as findBestArcForPlayer, but it requires a loaded registry and returns the arc
     * and stage together with replay set to false.
     */
    public static Optional<RaidStageSelection> findStageForRaidFlag(ServerPlayer player) {
        RaidPlayerProgress.ensureRegistryLoaded(player);
        if (!RaidRegistry.isLoaded()) {
            return Optional.empty();
        }
        for (RaidDefinition arc : RaidRegistry.getAllArcs()) {
            Optional<Integer> stage = getNextStageForPlayer(player, arc.getArcId());
            if (stage.isPresent()) {
                return Optional.of(new RaidStageSelection(arc.getArcId(), stage.get(), false));
            }
        }
        return Optional.empty();
    }

    /**
     * Arc and stage chosen for a player; this class only ever builds it with replay false.
     */
    public record RaidStageSelection(String arcId, int stageId, boolean replay) {
    }

    /**
     * Returns null when there is no server or the raid's dimension is not loaded; callers treat
     * null as nothing to act on.
     */
    private static ServerLevel raidLevel(LevelAccessor world, RaidInstance raid) {
        if (world.m_7654_() == null) {
            return null;
        }
        return world.m_7654_().m_129880_(raid.dimension);
    }

    /**
     * Removes every raider in the inflated area that belongs to this raid, claiming untagged ones
     * first, and skips raiders owned by other raids. It returns how many of them were still alive,
     * which finish uses for the open-world win rule.
     */
    private static int discardAllRaiders(LevelAccessor world, RaidInstance raid) {
        ServerLevel serverLevel = raidLevel(world, raid);
        if (serverLevel == null) {
            return 0;
        }
        int alive = 0;
        for (Entity entity : serverLevel.m_6443_(Entity.class,
                raid.areaInflated(32.0D),
                RaidRaiderHelper::isRaider)) {
            if (!claimRaider(entity, raid)) {
                continue;
            }
            if (entity.m_6084_()) {
                alive++;
            }
            entity.m_146870_();
        }
        return alive;
    }

    /**
     * Grants the stage advancement to each registered participant; spectators outside the roster
     * receive nothing.
     */
    private static void grantAdvancement(LevelAccessor world, RaidInstance raid, String arcId, int stageId) {
        if (world.m_7654_() == null) {
            return;
        }
        for (ServerPlayer player : RaidRaiderHelper.registeredParticipants(raid, world.m_7654_())) {
            RaidPlayerProgress.grantRaidStageAdvancement(player, arcId, stageId);
        }
    }

    /**
     * Uses a red, bold copy of the spawned entity's m_5446_ as the title for a lone boss.
     */
    private static void announceBoss(LevelAccessor world, RaidInstance raid, Entity boss) {
        if (world.m_7654_() == null) {
            return;
        }
        net.minecraft.network.chat.Component title = boss.m_5446_().m_6881_()
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        announceBossTitle(world, raid, title);
    }

    /**
     * Joins the names of the boss types with a gray " · ". For bosses A, B and C the title reads
     * "A · B · C". Ids that do not resolve are skipped, and nothing is sent if none resolve.
     */
    private static void announceAllBosses(LevelAccessor world, RaidInstance raid,
                                          List<ResourceLocation> bossIds) {
        if (world.m_7654_() == null || bossIds.isEmpty()) {
            return;
        }
        // Build combined title with all boss names
        net.minecraft.network.chat.Component title = null;
        for (ResourceLocation bossId : bossIds) {
            EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(RaidEntityIds.resolve(bossId));
            if (entityType == null) {
                continue;
            }
            net.minecraft.network.chat.Component bossName = entityType.m_20676_().m_6881_()
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
            if (title == null) {
                title = bossName;
            } else {
                // Append separator and next boss name on a copy
                title = title.m_6881_()
                        .m_7220_(net.minecraft.network.chat.Component.m_237113_(" · ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(bossName);
            }
        }
        if (title != null) {
            announceBossTitle(world, raid, title);
        }
    }

    // Participants and spectators, each player once.
    private static List<ServerPlayer> audience(MinecraftServer server, RaidInstance raid) {
        // Registered participants come first, then spectators not already listed. Spectators who
        // are offline are left out.
        List<ServerPlayer> result = new java.util.ArrayList<>();
        if (server == null || raid == null) {
            return result;
        }
        java.util.Set<java.util.UUID> seen = new java.util.LinkedHashSet<>();
        for (ServerPlayer player : RaidRaiderHelper.registeredParticipants(raid, server)) {
            if (seen.add(player.m_20148_())) {
                result.add(player);
            }
        }
        for (java.util.UUID id : raid.spectatorIds) {
            if (!seen.add(id)) {
                continue;
            }
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) {
                result.add(player);
            }
        }
        return result;
    }

    /**
     * The three packets are built once and shared by every recipient. Each player also gets a
     * separate wither spawn sound command with their m_6302_ name.
     */
    private static void announceBossTitle(LevelAccessor world, RaidInstance raid, Component title) {
        if (world.m_7654_() == null) {
            return;
        }
        Component subtitle = net.minecraft.network.chat.Component.m_237115_("jjsh.raid.boss_appearance")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.BOLD);
        net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket times =
                new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(10, 60, 20);
        net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket titlePacket =
                new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(title);
        net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket subtitlePacket =
                new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(subtitle);
        for (ServerPlayer player : audience(world.m_7654_(), raid)) {
            player.f_8906_.m_9829_(times);
            player.f_8906_.m_9829_(titlePacket);
            player.f_8906_.m_9829_(subtitlePacket);
            executeCommand(world, "playsound minecraft:entity.wither.spawn master " + player.m_6302_());
        }
    }

    /**
     * Sends the same mission title to each participant and spectator in the audience.
     */
    private static void sendMissionTitle(LevelAccessor world, RaidInstance raid, Component title) {
        if (world.m_7654_() == null) {
            return;
        }
        for (ServerPlayer player : audience(world.m_7654_(), raid)) {
            sendMissionTitleToPlayer(player, title);
        }
    }

    /**
     * Shows the title for 100 ticks after a 10-tick fade-in, with a 20-tick fade-out. A subtitle
     * built from Component.m_237119_ is sent before the title text each time.
     */
    private static void sendMissionTitleToPlayer(ServerPlayer player, Component title) {
        net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket times =
                new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(10, 100, 20);
        net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket titlePacket =
                new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(title);
        player.f_8906_.m_9829_(times);
        player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(
                net.minecraft.network.chat.Component.m_237119_()));
        player.f_8906_.m_9829_(titlePacket);
    }

    /**
     * Chat message to the audience; does nothing without a server.
     */
    private static void broadcast(LevelAccessor world, RaidInstance raid, Component message) {
        if (world.m_7654_() == null) {
            return;
        }
        for (ServerPlayer player : audience(world.m_7654_(), raid)) {
            player.m_213846_(message);
        }
    }

    /**
     * Only CREATIVE and SPECTATOR are changed to SURVIVAL; players in any other mode keep it.
     */
    private static void forceSurvival(Entity entity) {
        if (entity instanceof ServerPlayer serverPlayer) {
            net.minecraft.world.level.GameType mode = serverPlayer.f_8941_.m_9290_();
            if (mode == net.minecraft.world.level.GameType.CREATIVE
                    || mode == net.minecraft.world.level.GameType.SPECTATOR) {
                serverPlayer.m_143403_(net.minecraft.world.level.GameType.SURVIVAL);
            }
        }
    }

    /**
     * Package-private so other raid classes can use it. The command runs through the server's
     * dispatcher with the source from m_129893_().m_81324_(), so commands do not depend on any
     * player's permissions.
     */
    static void executeCommand(LevelAccessor world, String command) {
        if (world.m_7654_() == null) {
            return;
        }
        world.m_7654_().m_129892_().m_230957_(world.m_7654_().m_129893_().m_81324_(), command);
    }
}
