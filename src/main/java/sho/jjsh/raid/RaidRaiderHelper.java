/*
 * Tags mobs as raiders of a raid instance, picks and resolves their player targets, and gathers,
 * counts and places the players registered to a raid. Raid membership of a mob lives in its own
 * persistent data under the tag keys below, not in any list kept here. markRaider is the entry
 * point for a new raider: it writes those tags, moves the mob with teleportNearCenter and then
 * calls assignNearestPlayerTarget. The player-side methods share RaidInstance.participantIds,
 * which registerParticipants rebuilds and the list, count and teleport helpers read.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Shared scenario-raider rules (population, targeting, participant gating).
 * Scenario mobs with a player owner are not counted as raiders.
 */
public final class RaidRaiderHelper {

    private RaidRaiderHelper() {}

    /**
     * Keys into each entity's persistent data; renaming one stops entities already tagged under
     * the old string from matching.
     */
    public static final String RAIDER_TAG          = "jjsh_raider";
    public static final String RAID_ID_TAG         = "jjsh_raid_id";
    public static final String FRIEND_NUM_TAG      = "jjsh_raid_friend_num";
    public static final String TARGET_UUID_TAG     = "jjsh_raid_target";
    public static final String CNT_TARGET_TAG      = "jjsh_raid_cnt_target";
    public static final String CNT_OUT_OF_BORDER_TAG = "jjsh_raid_cnt_outofborder";

    /**
     * Distance in blocks by which a raider's bounding box is grown on every side when
     * assignNearestPlayerTarget looks for players.
     */
    private static final double SEARCH_RANGE = 64.0;
    /**
     * One shared generator for all random placement in this class.
     */
    private static final Random RANDOM = new Random();

    /**
     * A raider needs the boolean raider flag set and no player owner according to
     * RaidOwnedSpirits, so owned mobs that carry the tag are still excluded; null is never a
     * raider.
     */
    public static boolean isRaider(Entity e) {
        return e != null && e.getPersistentData().m_128471_(RAIDER_TAG)
               && !RaidOwnedSpirits.hasPlayerOwner(e);
    }

    /**
     * Empty when the entity is null or has no stored raid id, so callers can tell untagged mobs
     * apart from a raid match.
     */
    public static Optional<UUID> raidIdOf(Entity e) {
        if (e == null || !e.getPersistentData().m_128403_(RAID_ID_TAG)) {
            return Optional.empty();
        }
        return Optional.of(e.getPersistentData().m_128342_(RAID_ID_TAG));
    }

    /** Mark a mob as a raider of the given raid. Safe to call on client (no-ops). */
    public static void markRaider(LevelAccessor level, Entity e, RaidInstance raid) {
        // Returns before any write for a null entity or a client-side level, so tagging and
        // teleporting happen only on the server.
        if (e == null || level.m_5776_()) return;
        e.getPersistentData().m_128379_(RAIDER_TAG, true);
        // Stores the raid id that raidIdOf reads back, alongside the raid's friend number.
        e.getPersistentData().m_128362_(RAID_ID_TAG, raid.raidId);
        e.getPersistentData().m_128347_(FRIEND_NUM_TAG, raid.raidFriendNum);
        // Only Mob instances get the extra call and the attribute in follow set to 96; other
        // entities keep just the tags.
        if (e instanceof Mob mob) {
            mob.m_21530_();
            AttributeInstance follow = mob.m_21051_(Attributes.f_22277_);
            if (follow != null) {
                follow.m_22100_(96.0);
            }
        }
        // Teleporting comes before targeting so the nearest-player search is centred on the mob's
        // new spot, 10 to 24 blocks from the centre on open terrain.
        teleportNearCenter(level, e, raid, 10, 24);
        assignNearestPlayerTarget(level, e);
    }

    /**
     * Pick the nearest participating player (within {@link #SEARCH_RANGE}) as the
     * raider's target and store it under {@link #TARGET_UUID_TAG}.
     * Returns true if a target was assigned.
     */
    public static boolean assignNearestPlayerTarget(LevelAccessor level, Entity raider) {
        // Only a ServerLevel is queried; a client level or a null raider yields false.
        if (raider == null || !(level instanceof ServerLevel sl)) return false;
        // The search area is a cube, not a sphere, so a player near a corner can be farther than
        // 64 blocks away; the predicate keeps only survival or adventure server players.
        List<Player> candidates = sl.m_6443_(Player.class,
                raider.m_20191_().m_82400_(SEARCH_RANGE),
                RaidRaiderHelper::isRaidParticipant);
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Player p : candidates) {
            double d = raider.m_20280_(p);
            // Strict comparison keeps the first-listed player when two are equally close.
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        if (best != null) {
            raider.getPersistentData().m_128362_(TARGET_UUID_TAG, best.m_20148_());
            return true;
        }
        // With no candidate, any target stored earlier is left in place rather than cleared.
        return false;
    }

    /** Resolve the current raid target. Returns null when missing / dead. */
    public static LivingEntity resolveTarget(LevelAccessor level, Entity raider) {
        // Returns null on the client, for a null raider, or when no target UUID has been stored.
        if (raider == null || !(level instanceof ServerLevel sl)) return null;
        if (!raider.getPersistentData().m_128403_(TARGET_UUID_TAG)) return null;
        UUID id = raider.getPersistentData().m_128342_(TARGET_UUID_TAG);
        // The UUID is looked up through this ServerLevel, and a found entity counts only if it is
        // a living entity that is still alive.
        Entity entity = sl.m_8791_(id);
        if (entity instanceof LivingEntity le && le.m_6084_()) {
            return le;
        }
        return null;
    }

    public static boolean isRegisteredParticipant(ServerPlayer player, RaidInstance raid) {
        return raid.participantIds.contains(player.m_20148_());
    }

    /**
     * Any living player outside spectator mode passes, so creative players count here while
     * isParticipantGameMode rejects them.
     */
    public static boolean isAliveCombatant(ServerPlayer player) {
        return player.m_6084_() && player.f_8941_.m_9290_() != GameType.SPECTATOR;
    }

    /**
     * Entity-level predicate used as the filter in assignNearestPlayerTarget; anything that is not
     * a ServerPlayer is rejected.
     */
    public static boolean isRaidParticipant(Entity entity) {
        return entity instanceof ServerPlayer player && isParticipantGameMode(player);
    }

    public static boolean isParticipantGameMode(ServerPlayer player) {
        GameType mode = player.f_8941_.m_9290_();
        return mode == GameType.SURVIVAL || mode == GameType.ADVENTURE;
    }

    /**
     * Counts alive non-spectators among registeredOverworldPlayers; a null server gives zero.
     */
    public static int countAliveParticipants(RaidInstance raid, MinecraftServer server) {
        if (server == null) return 0;
        int count = 0;
        for (ServerPlayer player : registeredOverworldPlayers(raid, server)) {
            if (isAliveCombatant(player)) {
                count++;
            }
        }
        return count;
    }

    public static void registerParticipants(RaidInstance raid, MinecraftServer server) {
        // Cleared before the null-server check, so a null server leaves the raid with no
        // participants.
        raid.participantIds.clear();
        if (server == null) return;
        RaidStore store = RaidStore.get(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // A player joins when in the dimension held by Level.f_46428_, in survival or
            // adventure, and not stored in RaidStore under a different raid; players with no
            // stored raid or with this raid pass.
            if (player.m_9236_().m_46472_() == Level.f_46428_
                    && isParticipantGameMode(player)
                    && store.byPlayer(player.m_20148_())
                    .filter(active -> !active.raidId.equals(raid.raidId))
                    .isEmpty()) {
                raid.participantIds.add(player.m_20148_());
            }
        }
    }

    /**
     * Each player is placed within their own level, 4 to 20 blocks from the centre, or sent
     * through the arena entry for indoor and forest arenas.
     */
    public static void teleportRegisteredParticipants(MinecraftServer server, RaidInstance raid) {
        if (server == null) return;
        for (ServerPlayer player : registeredOverworldPlayers(raid, server)) {
            teleportNearCenter(player.m_9236_(), player, raid, 4, 20);
        }
    }

    /**
     * Turns stored UUIDs into online players, skipping any the player list returns null for,
     * whatever their dimension.
     */
    public static List<ServerPlayer> registeredParticipants(RaidInstance raid, MinecraftServer server) {
        List<ServerPlayer> result = new ArrayList<>();
        if (server == null) return result;
        for (UUID id : raid.participantIds) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) {
                result.add(player);
            }
        }
        return result;
    }

    /**
     * Like registeredParticipants but keeps only players in raid.dimension, except that while the
     * raid has an arena that is not yet ready every online participant is kept.
     */
    public static List<ServerPlayer> registeredOverworldPlayers(RaidInstance raid, MinecraftServer server) {
        List<ServerPlayer> result = new ArrayList<>();
        if (server == null) return result;
        for (UUID id : raid.participantIds) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null
                    && (player.m_9236_().m_46472_() == raid.dimension
                        || raid.hasArena() && !raid.arenaReady)) {
                result.add(player);
            }
        }
        return result;
    }

    /**
     * Two placement modes: arena stages that are indoor or forest use a fixed spawn point, and
     * everything else lands on a random ring around the centre.
     */
    public static void teleportNearCenter(LevelAccessor level, Entity entity,
                                          RaidInstance raid, int minRadius, int maxRadius) {
        if (!(level instanceof ServerLevel sl) || entity == null) {
            return;
        }
        if (raid.hasArena()
                && (RaidSceneSpace.indoor(raid)
                    || GoodwillForestRuntime.isForest(raid))) {
            // Players are handed to RaidArenaRuntime.enter instead of being placed here.
            if (entity instanceof ServerPlayer p) {
                RaidArenaRuntime.enter(p, raid);
            } else {
                // Non-players aim at the centre shifted by spawnX and spawnZ; for a forest raid
                // that is 24 blocks along x and 5 toward negative z.
                double tx = raid.centerX + RaidSceneSpace.spawnX(raid);
                double tz = raid.centerZ + RaidSceneSpace.spawnZ(raid);
                // Up to 24 random tries within 3 blocks either way on x and 2 on z, at the
                // centre's height, taking the first spot whose block and the one above satisfy
                // m_60795_ and whose block below satisfies m_60815_.
                for (int i = 0; i < 24; i++) {
                    double x = tx + (RANDOM.nextDouble() - 0.5D) * 6.0D;
                    double z = tz + (RANDOM.nextDouble() - 0.5D) * 4.0D;
                    BlockPos pos = BlockPos.m_274561_(x, raid.centerY, z);
                    if (sl.m_8055_(pos).m_60795_()
                            && sl.m_8055_(pos.m_7494_()).m_60795_()
                            && sl.m_8055_(pos.m_7495_()).m_60815_()) {
                        entity.m_6021_(x, raid.centerY, z);
                        return;
                    }
                }
                // If every try fails, the entity goes to the target point shifted by half a block,
                // with no block check.
                entity.m_6021_(tx + 0.5D, raid.centerY, tz + 0.5D);
            }
            return;
        }
        // The radius is a whole number from minRadius to maxRadius inclusive; with 10 and 24 the
        // bound is 15, giving 10 to 24, and Math.max keeps the bound at least 1, so a maxRadius
        // below minRadius yields minRadius.
        int distance = minRadius + RANDOM.nextInt(Math.max(1, maxRadius - minRadius + 1));
        double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
        double x = raid.centerX + Math.cos(angle) * distance;
        double z = raid.centerZ + Math.sin(angle) * distance;
        // Only the height is searched; the ring's x and z are used as they are.
        double y = findSafeY(sl, x, raid.centerY, z);
        entity.m_6021_(x, y, z);
    }

    /**
     * Scans up to 64 blocks upward from startY for a block failing m_60815_ above one passing it,
     * then downward from startY the same way, and returns startY unchanged when both scans miss.
     */
    public static double findSafeY(ServerLevel level, double x, double startY, double z) {
        double y = startY;
        for (int i = 0; i < 64; i++) {
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            if (!level.m_8055_(pos).m_60815_()
                    && level.m_8055_(pos.m_7495_()).m_60815_()) {
                return y;
            }
            y += 1.0D;
        }
        y = startY;
        for (int i = 0; i < 64; i++) {
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            if (!level.m_8055_(pos).m_60815_()
                    && level.m_8055_(pos.m_7495_()).m_60815_()) {
                return y;
            }
            y -= 1.0D;
        }
        return startY;
    }
}
