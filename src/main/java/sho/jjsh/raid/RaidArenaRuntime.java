/*
 * Runs each raid's arena in its own dimension. It gives each raid a place on a grid and records
 * where players came from so they can be sent back. It builds the arena block by block over many
 * ticks, then drives warmup, film and phase timing from tick. Three static maps keyed by raid id
 * hold short-lived state: blueprints still being built, raids whose chunks are already forced, and
 * the running film packet so it can be resent to players who rejoin. During a film, players are
 * pinned to a saved anchor, raid mobs lose AI, and two event handlers cancel block clicks and
 * attacks. release unforces chunks and ends any film when a raid stops.
 */
package sho.jjsh.raid;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import sho.jjsh.Jjsh;
import sho.jjsh.network.RaidAtmospherePacket;
import sho.jjsh.network.RaidCutscenePacket;

@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidArenaRuntime {
    /**
     * Arena dimension; recover never sends a player back to a saved point inside it and uses the
     * overworld spawn instead.
     */
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_("jjsh:raid_realm"));
    /**
     * Key in player persistent data that holds the return point; while it is present the player
     * counts as away on a raid.
     */
    public static final String RETURN_TAG = "jjsh_raid_return";
    /**
     * Key that holds the x/y/z a player is held at during a film; tick checks only that "x" is
     * present.
     */
    private static final String FREEZE_TAG = "jjsh_raid_camera_anchor";
    /**
     * Partly built arenas kept between ticks; an entry is dropped when its build completes or the
     * raid is released.
     */
    private static final Map<UUID, List<RaidArenaLayout.Cell>> BLUEPRINTS = new HashMap<>();
    /**
     * Raid ids whose chunks are already forced, so tick forces them only once; release removes the
     * id and unforces the chunks.
     */
    private static final Set<UUID> TICKETS = new HashSet<>();
    /**
     * Last film packet per raid, resent by resumePresentation; endFilm removes the entry.
     */
    private static final Map<UUID, RaidCutscenePacket> ACTIVE_FILMS = new HashMap<>();
    private RaidArenaRuntime() {
    }

    /**
     * Turns a slot into a centre on a grid 1000 columns wide with 256-block spacing, offset by
     * 1024. Example: slot 1003 gives centerX 1024 + 3*256 = 1792 and centerZ 1024 + 1*256 = 1280.
     */
    public static void allocate(RaidStore store, RaidInstance raid) {
        int slot = store.allocateArenaSlot();
        raid.centerX = 1024 + slot % 1000 * 256;
        raid.centerZ = 1024 + slot / 1000 * 256;
        raid.centerY = 65.0;
    }

    /**
     * An existing return point is handed to recover first. It is then replaced by one that records
     * this raid and the player's dimension, position, view, game mode id and flying state.
     */
    public static void rememberDeparture(ServerPlayer player, RaidInstance raid) {
        if (player.getPersistentData().m_128441_(RETURN_TAG)) recover(player);
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("raid", raid.raidId);
        tag.m_128359_("dimension", player.m_9236_().m_46472_().m_135782_().toString());
        tag.m_128347_("x", player.m_20185_());
        tag.m_128347_("y", player.m_20186_());
        tag.m_128347_("z", player.m_20189_());
        tag.m_128350_("yaw", player.m_146908_());
        tag.m_128350_("pitch", player.m_146909_());
        tag.m_128405_("mode", player.f_8941_.m_9290_().m_46392_());
        tag.m_128379_("flying", player.m_150110_().f_35935_);
        player.getPersistentData().m_128365_(RETURN_TAG, tag);
    }

    /**
     * Does nothing for a dead player, a player with no server, or a player with no return tag. If
     * the recorded raid still exists, the tag is kept and the player is only put back into a ready
     * arena. Otherwise the player goes to the saved place and both tags are cleared.
     */
    public static void recover(ServerPlayer player) {
        if (player.m_20194_() == null || !player.m_6084_() || !player.getPersistentData().m_128441_(RETURN_TAG)) return;
        CompoundTag tag = player.getPersistentData().m_128469_(RETURN_TAG);
        RaidInstance raid = tag.m_128403_("raid") ? RaidStore.get(player.m_20194_()).byId(tag.m_128342_("raid")).orElse(null) : null;
        if (raid != null) {
            // Returning here keeps the tag, so a later call can still send the player home once
            // the raid is gone.
            if (raid.arenaReady && player.m_9236_().m_46472_() != raid.dimension) enter(player, raid);
            return;
        }
        // Spirits are gathered before the teleport and moved after it by follow.
        List<Entity> ownedSpirits = RaidOwnedSpirits.collect(player);
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("dimension"));
        ServerLevel destination = id == null ? null : player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        player.getPersistentData().m_128473_(RETURN_TAG);
        player.getPersistentData().m_128473_(FREEZE_TAG);
        // If the dimension is missing, not loaded, or is the raid realm, the player goes to the
        // overworld shared spawn instead, centred on the block and one block up.
        if (destination == null || destination.m_46472_() == DIMENSION) {
            destination = player.m_20194_().m_129783_();
            var spawn = destination.m_220360_();
            player.m_8999_(destination, spawn.m_123341_() + .5, spawn.m_123342_() + 1, spawn.m_123343_() + .5, 0, 0);
        } else player.m_8999_(destination, tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z"), tag.m_128457_("yaw"), tag.m_128457_("pitch"));
        RaidOwnedSpirits.follow(ownedSpirits, player);
        player.m_143403_(GameType.m_46393_(tag.m_128451_("mode")));
        // Flying is restored only if the player's current abilities still allow flight.
        player.m_150110_().f_35935_ = player.m_150110_().f_35936_ && tag.m_128471_("flying");
        // Sends the ability change to the client; fall distance is reset so the jump in position
        // causes no fall damage.
        player.m_6885_();
        player.f_19789_ = 0;
        player.getPersistentData().m_128473_(RETURN_TAG);
        player.getPersistentData().m_128473_(FREEZE_TAG);
        // Stop packet ends any cutscene the client may still be showing.
        send(player, RaidCutscenePacket.stop());
    }

    /**
     * Returns without effect if the raid dimension is not loaded. Listed spectators get spectator
     * mode and everyone else survival. Players land on the entry offset from centre, 0.1 above
     * centerY, at yaw 180.
     */
    public static void enter(ServerPlayer player, RaidInstance raid) {
        ServerLevel level = player.m_20194_().m_129880_(raid.dimension);
        if (level == null) return;
        List<Entity> ownedSpirits = RaidOwnedSpirits.collect(player);
        player.m_143403_(raid.spectatorIds.contains(player.m_20148_()) ? GameType.SPECTATOR : GameType.SURVIVAL);
        player.m_8999_(level, raid.centerX + RaidSceneSpace.entryX(raid) + .5, raid.centerY + .1, raid.centerZ + RaidSceneSpace.entryZ(raid) + .5, 180, 0);
        RaidOwnedSpirits.follow(ownedSpirits, player);
        player.f_19789_ = 0;
        atmosphere(player, raid);
    }

    /**
     * Sends the arena centre and the theme's daylight value; tick resends it every 80 ticks while
     * the arena is ready.
     */
    private static void atmosphere(ServerPlayer player, RaidInstance raid) {
        Jjsh.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new RaidAtmospherePacket(
                raid.centerX, raid.centerZ, LaterStoryArchitecture.daylight(raid.stageDefinition.getArena())));
    }

    private static List<ServerPlayer> players(MinecraftServer server, RaidInstance raid) {
        return RaidRaiderHelper.registeredParticipants(raid, server);
    }

    private static void chunks(ServerLevel level, RaidInstance raid, boolean forced) {
        // Block coordinates shifted by 4 give chunk coordinates; a 7x7 chunk square around the
        // centre is forced or released. Example: centerX 1792 gives chunk 112, so chunks 109 to
        // 115.
        int cx = (int) raid.centerX >> 4, cz = (int) raid.centerZ >> 4;
        for (int x = cx - 3; x <= cx + 3; x++) for (int z = cz - 3; z <= cz + 3; z++) level.m_8602_(x, z, forced);
    }

    /**
     * Called each tick for a raid. It returns true while building, in warmup or in a film.
     * Otherwise it returns false when no valid phase is prepared, and else the result of the
     * health check. Stages run in order: build, warmup, film, fall rescue, phase.
     */
    public static boolean tick(ServerLevel level, RaidInstance raid) {
        // Set.add is true only the first time, so chunks are forced once per raid until release
        // clears the id.
        if (TICKETS.add(raid.raidId)) chunks(level, raid, true);
        if (raid.arenaReady && level.m_46467_() % 80L == 0L)
            for (ServerPlayer player : players(level.m_7654_(), raid))
                atmosphere(player, raid);
        if (!raid.arenaReady) {
            List<RaidArenaLayout.Cell> blueprint = BLUEPRINTS.computeIfAbsent(
                    raid.raidId, id -> RaidArenaLayout.build(raid.stageDefinition.getArena(), raid.stageId));
            // Places at most 1000 cells per tick; arenaBuildIndex lives on the raid, so building
            // carries on where it stopped.
            int end = Math.min(raid.arenaBuildIndex + 1000, blueprint.size());
            while (raid.arenaBuildIndex < end) {
                RaidArenaLayout.Cell cell = blueprint.get(raid.arenaBuildIndex);
                BlockPos pos = new BlockPos((int) raid.centerX + cell.x(), RaidArenaLayout.FLOOR_Y + cell.y(), (int) raid.centerZ + cell.z());
                ResourceLocation blockId = ResourceLocation.m_135820_(cell.block());
                // An unknown block id cancels the whole raid rather than skipping the cell.
                if (!ForgeRegistries.BLOCKS.containsKey(blockId)) {
                    cancel(level, raid);
                    return true;
                }
                BlockState state = ForgeRegistries.BLOCKS.getValue(blockId).m_49966_();
                // Leaves are marked persistent so the built arena's leaves do not decay.
                if (state.m_61138_(LeavesBlock.f_54419_)) state = state.m_61124_(LeavesBlock.f_54419_, true);
                // A different non-air block already in the way aborts the raid; a block that
                // already matches is set again, so passing over cells placed earlier is harmless.
                if (!level.m_8055_(pos).m_60795_() && !level.m_8055_(pos).equals(state)) {
                    cancel(level, raid);
                    return true;
                }
                // Flag 2 sends the change to clients without neighbour updates.
                level.m_7731_(pos, state, 2);
                raid.arenaBuildIndex++;
            }
            // On completion the arena is marked ready, players are brought in, the border is
            // applied, phase 0 is prepared and the entry film plays once. Until then, every 10
            // ticks, players see progress in the action bar: 2500 of 10000 cells shows 25.
            if (raid.arenaBuildIndex == blueprint.size()) {
                raid.arenaReady = true;
                BLUEPRINTS.remove(raid.raidId);
                for (ServerPlayer player : players(level.m_7654_(), raid)) enter(player, raid);
                RaidBorderHelper.apply(level, raid);
                preparePhase(raid, 0);
                // Indoor arenas use shot 3 and shift the camera's z by phase 0's story-event
                // offset; outdoor ones use shot 0 at the centre.
                if (!raid.entryFilmPlayed) {
                    raid.entryFilmPlayed = true;
                    boolean indoor = RaidSceneSpace.indoor(raid);
                    beginFilm(
                            level,
                            raid,
                            100,
                            indoor ? 3 : 0,
                            raid.centerX,
                            raid.centerY,
                            raid.centerZ + (indoor
                                    ? RaidSceneSpace.zOffset(current(raid).storyEvent())
                                    : 0),
                            "advancements.jjsh.raid_"
                                    + raid.arcId
                                    + "_"
                                    + raid.stageId
                                    + ".title",
                            raid.stageDefinition.getBriefing());
                }
            } else if (level.m_46467_() % 10L == 0L)
                for (ServerPlayer player : players(level.m_7654_(), raid))
                    player.m_5661_(Component.m_237110_("jjsh.raid.arena.building", new Object[] {
                            raid.arenaBuildIndex * 100 / blueprint.size()
                    }), true);
            return true;
        }
        // Warmup counts down; at zero the scene is finished and the film ended. protectFilm blocks
        // attacks meanwhile.
        if (raid.arenaWarmupTicks > 0) {
            if (--raid.arenaWarmupTicks == 0) {
                RaidStoryDirector.finishScene(level, raid);
                endFilm(level.m_7654_(), raid);
            }
            return true;
        }
        // During a film the run ends early once every present participant has voted to skip.
        // Otherwise the timer counts down, the scene advances and players are held at their
        // anchors.
        if (raid.cinematicTicks > 0) {
            if (allOnlineVoted(level.m_7654_(), raid)) {
                endFilm(level.m_7654_(), raid);
                return true;
            }
            raid.cinematicTicks--;
            RaidStoryDirector.tickScene(level, raid);
            for (ServerPlayer player : players(level.m_7654_(), raid)) {
                CompoundTag anchor = player.getPersistentData().m_128469_(FREEZE_TAG);
                // Only living players with an anchor in the raid dimension are pulled back; they
                // keep their own view, and their motion and fall distance are zeroed.
                if (anchor.m_128441_("x") && player.m_9236_().m_46472_() == raid.dimension && player.m_6084_()) {
                    player.m_8999_(level, anchor.m_128459_("x"), anchor.m_128459_("y"), anchor.m_128459_("z"),
                            player.m_146908_(), player.m_146909_());
                    player.m_20256_(Vec3.f_82478_);
                    player.f_19789_ = 0;
                }
            }
            // Reaching zero ends the film in the same way as a skip.
            if (raid.cinematicTicks == 0) endFilm(level.m_7654_(), raid);
            return true;
        }
        // Every 10 ticks, a living player below y 61 in the raid dimension is sent back to the
        // entry point.
        if (level.m_46467_() % 10L == 0L)
            for (ServerPlayer player : players(level.m_7654_(), raid))
                if (player.m_9236_().m_46472_() == raid.dimension && player.m_6084_()
                        && player.m_20186_() < 61) enter(player, raid);
        // A prepared phase outside the story phase list returns false without counting phase
        // ticks.
        if (raid.preparedPhase < 0 || raid.preparedPhase >= raid.stageDefinition.getStoryPhases().size()) return false;
        raid.phaseTicks++;
        return RaidStoryDirector.checkHealth(level, raid);
    }

    /**
     * Throws if preparedPhase is outside the story phase list.
     */
    public static RaidStoryPhase current(RaidInstance raid) {
        return raid.stageDefinition.getStoryPhases().get(raid.preparedPhase);
    }

    /**
     * Gate before a wave spawns. It is true at once for raids without an arena, and false while a
     * film runs or a story event is pending. Moving to a new scripted wave index prepares that
     * phase. On campus, the SUKUNA_REBUKE phase also re-enters present players at the entry point.
     */
    public static boolean beforeWave(ServerLevel level, RaidInstance raid) {
        if (!raid.hasArena()) return true;
        if (raid.cinematicTicks > 0 || raid.pendingStoryEvent != RaidStoryEvent.NONE) return false;
        if (raid.preparedPhase != raid.scriptedWaveIndex) {
            preparePhase(raid, raid.scriptedWaveIndex);
            if (RaidSceneSpace.campus(raid) && RaidSceneSpace.phase(raid) == RaidStoryEvent.SUKUNA_REBUKE)
                for (ServerPlayer player : players(level.m_7654_(), raid))
                    if (player.m_9236_().m_46472_() == raid.dimension && player.m_6084_())
                        enter(player, raid);
        }
        return true;
    }

    /**
     * Same film and pending-event gate as beforeWave, but it prepares no phase.
     */
    public static boolean canCompletePhase(RaidInstance raid) {
        return !raid.hasArena() || raid.cinematicTicks <= 0 && raid.pendingStoryEvent == RaidStoryEvent.NONE;
    }

    /**
     * Preparing a phase also resets its tick counter and mechanic progress.
     */
    private static void preparePhase(RaidInstance raid, int index) {
        raid.preparedPhase = index;
        raid.phaseTicks = 0;
        raid.mechanicProgress = 0;
    }

    /**
     * Each prepared phase plays its boss film at most once. It is marked played before the boss
     * lookup, so if no raider of this raid is in the area, that phase gets no boss film.
     */
    public static void revealBoss(ServerLevel level, RaidInstance raid) {
        if (!raid.bossFilmsPlayed.add(raid.preparedPhase)) return;
        Entity boss = level.m_6443_(Entity.class, raid.area(),
                        e -> RaidRaiderHelper.isRaider(e) && RaidRaiderHelper.raidIdOf(e)
                                .filter(raid.raidId::equals).isPresent())
                .stream().findFirst().orElse(null);
        if (boss == null) return;
        RaidBossReveal.faceCamera(boss);
        beginFilm(level, raid, 60, 1,
                boss.m_20185_(),
                boss.m_20186_(),
                boss.m_20189_(),
                current(raid).title(),
                "jjsh.raid.boss_appearance",
                boss.m_19879_());
    }

    /**
     * Public overload; passes -1 as the subject id.
     */
    public static void beginFilm(
            ServerLevel level, RaidInstance raid, int ticks, int shot, double x, double y,
            double z, String title, String subtitle) {
        beginFilm(level, raid, ticks, shot, x, y, z, title, subtitle, -1);
    }

    /**
     * Starting a film resets skip votes and the wave timer and stores the packet for resending. It
     * freezes every mob of this raid in the area and saves each arena player's position as an
     * anchor before sending the packet.
     */
    private static void beginFilm(
            ServerLevel level, RaidInstance raid, int ticks, int shot, double x, double y,
            double z, String title, String subtitle, int subjectId) {
        raid.cinematicTicks = ticks;
        raid.cinematicSkipVotes.clear();
        raid.waveTimer = 0;
        RaidCutscenePacket packet = new RaidCutscenePacket(raid.dimension.m_135782_(), x, y, z, ticks,
                shot, title, subtitle, raid.pendingStoryEvent.name(), level.m_46467_(), subjectId);
        ACTIVE_FILMS.put(raid.raidId, packet);
        for (Entity entity : level.m_6443_(Entity.class, raid.area(),
                e -> RaidRaiderHelper.raidIdOf(e).filter(raid.raidId::equals).isPresent())) {
            if (!(entity instanceof Mob mob)) continue;
            // The original no-AI flag is saved only when a mob is first made an actor, so a second
            // film does not record the frozen state as the original.
            if (!mob.getPersistentData().m_128471_("jjsh_film_actor"))
                mob.getPersistentData().m_128379_("jjsh_film_previous_noai", mob.m_21525_());
            mob.getPersistentData().m_128379_("jjsh_film_actor", true);
            mob.m_21557_(true);
            // Clears the target, stops navigation and zeroes motion so the frozen mob stays still.
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
            mob.m_20256_(Vec3.f_82478_);
        }
        for (ServerPlayer player : players(level.m_7654_(), raid)) {
            // Players outside the raid dimension get neither an anchor nor the packet.
            if (player.m_9236_().m_46472_() != raid.dimension) continue;
            CompoundTag anchor = new CompoundTag();
            anchor.m_128347_("x", player.m_20185_());
            anchor.m_128347_("y", player.m_20186_());
            anchor.m_128347_("z", player.m_20189_());
            player.getPersistentData().m_128365_(FREEZE_TAG, anchor);
            send(player, packet);
        }
    }

    /**
     * Restores each actor's saved no-AI flag, removes both marker tags and aims it at the nearest
     * player.
     */
    private static void releaseFilmActors(ServerLevel level, RaidInstance raid) {
        for (Entity entity : level.m_6443_(Entity.class, raid.area(),
                e -> RaidRaiderHelper.raidIdOf(e).filter(raid.raidId::equals).isPresent())) {
            if (!(entity instanceof Mob mob) || !mob.getPersistentData().m_128471_("jjsh_film_actor")) continue;
            mob.m_21557_(mob.getPersistentData().m_128471_("jjsh_film_previous_noai"));
            mob.getPersistentData().m_128473_("jjsh_film_actor");
            mob.getPersistentData().m_128473_("jjsh_film_previous_noai");
            RaidRaiderHelper.assignNearestPlayerTarget(level, mob);
        }
    }

    /**
     * Ignored unless the player's raid has an arena and a running film, and the player is a living
     * participant in the raid dimension. The last needed vote ends the film at once.
     */
    public static void voteSkip(ServerPlayer player) {
        RaidInstance raid = RaidStore.get(player.m_20194_()).byPlayer(player.m_20148_()).orElse(null);
        if (raid == null || !raid.hasArena() || raid.cinematicTicks <= 0
                || !raid.participantIds.contains(player.m_20148_()) || !player.m_6084_()
                || player.m_9236_().m_46472_() != raid.dimension) return;
        raid.cinematicSkipVotes.add(player.m_20148_());
        if (allOnlineVoted(player.m_20194_(), raid)) {
            raid.cinematicTicks = 0;
            endFilm(player.m_20194_(), raid);
        }
    }

    /**
     * Counts only living registered participants in the raid dimension; with none present it
     * returns false, so an empty arena does not end a film.
     */
    private static boolean allOnlineVoted(MinecraftServer server, RaidInstance raid) {
        List<ServerPlayer> voters = players(server, raid).stream()
                .filter(p -> p.m_6084_() && p.m_9236_().m_46472_() == raid.dimension)
                .toList();
        return !voters.isEmpty() && voters.stream().allMatch(p -> raid.cinematicSkipVotes.contains(p.m_20148_()));
    }

    /**
     * For a participant back in a ready arena, resends the atmosphere. If a film is still running,
     * its stored packet is resent with a fresh anchor at the current position; otherwise any
     * anchor is cleared and a stop is sent.
     */
    public static void resumePresentation(ServerPlayer player, RaidInstance raid) {
        if (!raid.hasArena() || !raid.arenaReady || !raid.participantIds.contains(player.m_20148_())
                || player.m_9236_().m_46472_() != raid.dimension) return;
        atmosphere(player, raid);
        RaidCutscenePacket packet = ACTIVE_FILMS.get(raid.raidId);
        if (packet != null && raid.cinematicTicks > 0) {
            CompoundTag anchor = new CompoundTag();
            anchor.m_128347_("x", player.m_20185_());
            anchor.m_128347_("y", player.m_20186_());
            anchor.m_128347_("z", player.m_20189_());
            player.getPersistentData().m_128365_(FREEZE_TAG, anchor);
            send(player, packet);
        } else {
            player.getPersistentData().m_128473_(FREEZE_TAG);
            send(player, RaidCutscenePacket.stop());
        }
    }

    /**
     * Clears the stored packet and wave timer. If the dimension is loaded, it finishes the scene
     * and frees the actors, then zeroes the film timer. With no raiders left after the first
     * scripted wave, the manager is told the raider count changed. After a GOJO_PURPLE film,
     * players in the level are moved to a safe height at their x/z. Every participant's anchor is
     * cleared and a stop is sent.
     */
    private static void endFilm(MinecraftServer server, RaidInstance raid) {
        ACTIVE_FILMS.remove(raid.raidId);
        raid.waveTimer = 0;
        ServerLevel level = server.m_129880_(raid.dimension);
        boolean forestFilm = raid.pendingStoryEvent == RaidStoryEvent.GOJO_PURPLE;
        if (level != null) {
            RaidStoryDirector.finishScene(level, raid);
            releaseFilmActors(level, raid);
        }
        raid.cinematicTicks = 0;
        if (level != null && raid.activeRaiders <= 0 && raid.scriptedWaveIndex > 0)
            RaidManager.onRaiderCountChanged(level, raid);
        for (ServerPlayer player : players(server, raid)) {
            if (forestFilm && level != null && player.m_9236_() == level) {
                double y = RaidRaiderHelper.findSafeY(level, player.m_20185_(), player.m_20186_(),
                        player.m_20189_());
                player.m_8999_(level, player.m_20185_(), y, player.m_20189_(), player.m_146908_(),
                        player.m_146909_());
                player.f_19789_ = 0;
            }
            player.getPersistentData().m_128473_(FREEZE_TAG);
            send(player, RaidCutscenePacket.stop());
        }
    }

    /**
     * Cancels right-clicks on blocks by a player whose raid has a film running in its dimension.
     */
    @SubscribeEvent
    public static void interact(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        RaidInstance raid = RaidStore.get(player.m_20194_()).byPlayer(player.m_20148_()).orElse(null);
        if (raid != null && raid.cinematicTicks > 0 && player.m_9236_().m_46472_() == raid.dimension)
            event.setCanceled(true);
    }

    /**
     * Skips the client side. It finds the raid by player or by entity, then cancels attacks on
     * anything in that arena during a film or warmup.
     */
    @SubscribeEvent
    public static void protectFilm(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        RaidStore store = RaidStore.get(event.getEntity().m_9236_());
        RaidInstance raid = event.getEntity() instanceof ServerPlayer player
                ? store.byPlayer(player.m_20148_()).orElse(null) : store.byEntity(event.getEntity()).orElse(null);
        if (raid != null && raid.hasArena() && (raid.cinematicTicks > 0 || raid.arenaWarmupTicks > 0)
                && event.getEntity().m_9236_().m_46472_() == raid.dimension)
            event.setCanceled(true);
    }

    /**
     * Tells participants the build failed and asks the manager to finish the raid as canceled.
     */
    private static void cancel(ServerLevel level, RaidInstance raid) {
        for (ServerPlayer player : players(level.m_7654_(), raid))
            player.m_213846_(Component.m_237115_("jjsh.raid.arena.build_failed"));
        RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED);
    }

    /**
     * Drops both caches, cancels the scene and unforces the same 7x7 chunks. It then ends the
     * film, which frees actors and sends stop packets.
     */
    public static void release(ServerLevel level, RaidInstance raid) {
        BLUEPRINTS.remove(raid.raidId);
        TICKETS.remove(raid.raidId);
        RaidStoryDirector.cancelScene(level, raid);
        chunks(level, raid, false);
        endFilm(level.m_7654_(), raid);
    }

    /**
     * Empties all three maps without unforcing chunks or ending films.
     */
    public static void clearCaches() {
        BLUEPRINTS.clear();
        TICKETS.clear();
        ACTIVE_FILMS.clear();
    }

    private static void send(ServerPlayer player, RaidCutscenePacket packet) {
        Jjsh.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
