/*
 * Keeps every live raid keyed by raid id in insertion order, plus a reverse index from each
 * participant or spectator to their raid. It saves both, along with an auto-start timer and an
 * arena slot counter, as saved data on the overworld. Lookups go by raid id, player, entity or
 * position. add, remove and reindex keep the index in step with the map, and the mutating calls
 * flag the data for saving. Without a server or overworld, a shared client-side instance is
 * returned that is not attached to level storage.
 */
package sho.jjsh.raid;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData holding every live raid instance and the player-to-raid index. */
public class RaidStore extends SavedData {
    public static final String DATA_NAME = "jjsh_raids";
    private static final RaidStore CLIENT_SIDE = new RaidStore();
    private static final Random RANDOM = new Random();

    private final Map<UUID, RaidInstance> raids = new LinkedHashMap<>();
    private final Map<UUID, UUID> playerIndex = new HashMap<>();
    public int autoStartTimer = 0;
    /**
     * The next arena slot to hand out starts at 1 and only grows, so a slot is not reused after
     * its raid is removed.
     */
    private int nextArenaSlot = 1;

    public int allocateArenaSlot() {
        // The check comes before the increment, so slots run from 1 to 999,999, and the next call
        // after that throws.
        if (nextArenaSlot >= 1_000_000) {
            throw new IllegalStateException("Raid arena capacity reached");
        }
        // The data is flagged for saving before returning so the advanced counter survives a
        // restart.
        m_77762_();
        return nextArenaSlot++;
    }

    public static RaidStore get(MinecraftServer server) {
        if (server == null) return CLIENT_SIDE;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return CLIENT_SIDE;
        return overworld.m_8895_().m_164861_(RaidStore::load, RaidStore::new, DATA_NAME);
    }

    public static RaidStore get(LevelAccessor world) {
        if (world instanceof ServerLevelAccessor serverLevelAccessor) return get(serverLevelAccessor.m_7654_());
        return CLIENT_SIDE;
    }

    public Collection<RaidInstance> all() { return raids.values(); }

    public int activeCount() { return raids.size(); }

    public boolean isEmpty() { return raids.isEmpty(); }

    public Optional<RaidInstance> byId(UUID raidId) {
        return raidId == null ? Optional.empty() : Optional.ofNullable(raids.get(raidId));
    }

    public Optional<RaidInstance> byPlayer(UUID playerId) {
        if (playerId == null) return Optional.empty();
        UUID raidId = playerIndex.get(playerId);
        return raidId == null ? Optional.empty() : Optional.ofNullable(raids.get(raidId));
    }

    public Optional<RaidInstance> byEntity(Entity entity) {
        return RaidRaiderHelper.raidIdOf(entity).flatMap(this::byId);
    }

    /**
     * Returns the first raid in insertion order whose area contains the point in the same
     * dimension, so overlapping areas resolve to the older raid.
     */
    public Optional<RaidInstance> byPosition(ServerLevel level, double x, double y, double z) {
        if (level == null) return Optional.empty();
        for (RaidInstance raid : raids.values()) {
            if (raid.dimension == level.m_46472_() && raid.area().m_82393_(x, y, z)) {
                return Optional.of(raid);
            }
        }
        return Optional.empty();
    }

    public void add(RaidInstance raid) {
        if (raid == null) return;
        // raidFriendNum is re-rolled up to 32 times while another stored raid shares it. If every
        // try collides, the raid is stored anyway with a duplicate value.
        for (int attempt = 0; attempt < 32 && hasFriendNumCollision(raid); attempt++) {
            raid.raidFriendNum = RANDOM.nextDouble();
        }
        raids.put(raid.raidId, raid);
        reindex(raid);
        m_77762_();
    }

    private boolean hasFriendNumCollision(RaidInstance raid) {
        for (RaidInstance other : raids.values()) {
            if (other != raid && other.raidFriendNum == raid.raidFriendNum) return true;
        }
        return false;
    }

    public void remove(UUID raidId) {
        RaidInstance removed = raids.remove(raidId);
        if (removed != null) {
            // Every index entry pointing at the removed raid is dropped, whatever its current
            // participant lists hold.
            playerIndex.entrySet().removeIf(entry -> entry.getValue().equals(raidId));
            m_77762_();
        }
    }

    public void reindex(RaidInstance raid) {
        if (raid == null) return;
        // Old entries are cleared first so players who left the raid are unindexed. A player
        // already mapped to another raid is moved to this one, because each put overwrites.
        playerIndex.entrySet().removeIf(entry -> entry.getValue().equals(raid.raidId));
        for (UUID id : raid.participantIds) playerIndex.put(id, raid.raidId);
        for (UUID id : raid.spectatorIds) playerIndex.put(id, raid.raidId);
    }

    public void markDirty() { this.m_77762_(); }

    public static RaidStore load(CompoundTag tag) {
        RaidStore store = new RaidStore();
        store.autoStartTimer = tag.m_128451_("autoStartTimer");
        // A save without this key reads as 0 and is raised to 1, the same starting slot a new
        // store uses.
        store.nextArenaSlot = Math.max(1, tag.m_128451_("nextArenaSlot"));
        // Raids are read only when the key holds a list, and each element is read as a compound.
        if (tag.m_128425_("raids", 9)) {
            ListTag list = tag.m_128437_("raids", 10);
            for (int i = 0; i < list.size(); i++) {
                RaidInstance raid = RaidInstance.load(list.m_128728_(i));
                store.raids.put(raid.raidId, raid);
                // The player index is rebuilt from each loaded raid, so the index itself is never
                // written to the save.
                store.reindex(raid);
            }
        }
        return store;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("autoStartTimer", autoStartTimer);
        tag.m_128405_("nextArenaSlot", nextArenaSlot);
        ListTag list = new ListTag();
        for (RaidInstance raid : raids.values()) list.add(raid.save(new CompoundTag()));
        tag.m_128365_("raids", list);
        return tag;
    }
}
