/*
 * Holds the mutable state of one running raid and saves it to, and restores it from, an NBT
 * compound. A raid starts from an owner and a dimension with a random id, and all its state fields
 * are public and mutable. save writes each persisted field under its own key. load rebuilds an
 * instance from those keys, falling back to defaults for many absent or malformed entries, and
 * cancels the raid when the stored stage definition won't parse. cinematicTicks, arenaWarmupTicks
 * and cinematicSkipVotes are not saved; load resets or derives the first two and leaves the votes
 * empty.
 */
package sho.jjsh.raid;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Runtime state for one active raid, saved and loaded as NBT. */
public class RaidInstance {
    /**
     * Fixed for the raid's lifetime: it names the world border and is saved, and load only makes a
     * new one when the key is absent.
     */
    public final UUID raidId;
    /**
     * May be null; save then leaves the key out and load restores null.
     */
    public final UUID ownerId;
    /**
     * Never null after construction, since the constructor substitutes a default key.
     */
    public final ResourceKey<Level> dimension;

    public String arcId = "";
    public int stageId = 0;
    public String stageDisplayName = "";
    public boolean exStage = false;

    public int pendingSpawns = 0;
    public int activeRaiders = 0;
    public int waveTimer = 0;
    public double raidFriendNum = 0.0;
    public boolean finishRequested = false;
    /**
     * Null means no finish reason has been chosen; it is only written to NBT when set.
     */
    public RaidFinishReason pendingFinishReason = null;

    public boolean uniqueSpawned = false;
    public boolean preBossSpawned = false;
    public int bossesSpawned = 0;
    /** Index of the next scripted wave. */
    public int scriptedWaveIndex = 0;

    /**
     * Saved as a JSON string rather than as NBT; null when the raid has no stage definition yet.
     */
    public RaidStageDefinition stageDefinition;
    public boolean arenaReady;
    /** Progress of the arena build. */
    public int arenaBuildIndex;
    public int cinematicTicks;
    /** Whether the entry cinematic has played. */
    public boolean entryFilmPlayed;
    /**
     * These insertion-ordered sets drop repeats, and save writes them in the order they were
     * added.
     */
    public final Set<Integer> bossFilmsPlayed = new LinkedHashSet<>();
    public final Set<String> storyEventsPlayed = new LinkedHashSet<>();
    public RaidStoryEvent pendingStoryEvent = RaidStoryEvent.NONE;
    public UUID storyTargetId;
    public UUID storyActorId;
    public boolean storyImpactApplied;
    /**
     * Not saved: load sets it to 100 when the arena was already ready and to 0 otherwise.
     */
    public int arenaWarmupTicks;
    /** Last prepared phase, -1 if none. */
    public int preparedPhase = -1;
    public int phaseTicks;
    /** Progress of the current stage mechanic. */
    public int mechanicProgress;
    public double hazardX;
    public double hazardZ;
    public String lastDamageKind = "";
    public int repeatedDamage;
    /** Players who voted to skip the cinematic. */
    public final Set<UUID> cinematicSkipVotes = new LinkedHashSet<>();

    /**
     * False both when no stage definition is loaded and when the loaded one has no arena.
     */
    public boolean hasArena() {
        return stageDefinition != null && stageDefinition.getArena() != null;
    }

    public double centerX = 0.0;
    public double centerY = 0.0;
    public double centerZ = 0.0;
    /**
     * Zero or negative means there is no border size, which makes area() use a 256-block square.
     */
    public double borderDiameter = 0.0;
    public boolean borderActive = false;
    public int totalEnemies = 0;
    public long startedGameTime = 0L;
    /**
     * A list, so it keeps order and can hold duplicates, unlike the spectator set.
     */
    public final List<UUID> participantIds = new ArrayList<>();
    public final Set<UUID> spectatorIds = new LinkedHashSet<>();

    public RaidInstance(UUID ownerId, ResourceKey<Level> dimension) {
        this(UUID.randomUUID(), ownerId, dimension);
    }

    private RaidInstance(UUID raidId, UUID ownerId, ResourceKey<Level> dimension) {
        this.raidId = raidId;
        this.ownerId = ownerId;
        this.dimension = dimension != null ? dimension : Level.f_46428_;
    }

    public String borderName() {
        // Built from the raid id, so each raid's border name is distinct and stays the same across
        // save and load.
        return "jjsh_raid_" + raidId;
    }

    public AABB area() {
        // The box reaches half the border width in each horizontal direction and 64 blocks up and
        // down. For diameter 100 at (0, 70, 0) it spans x −50..50, y 6..134, z −50..50.
        double half = borderDiameter > 0.0 ? borderDiameter / 2.0 : 128.0;
        return new AABB(centerX - half, centerY - 64.0, centerZ - half,
                centerX + half, centerY + 64.0, centerZ + half);
    }

    public AABB areaInflated(double amount) {
        return area().m_82400_(amount);
    }

    /**
     * Writes into the caller's tag and returns that same tag.
     */
    public CompoundTag save(CompoundTag nbt) {
        nbt.m_128362_("raidId", raidId);
        if (ownerId != null) nbt.m_128362_("ownerId", ownerId);
        // The dimension is stored as its location string and parsed back in load.
        nbt.m_128359_("dimension", dimension.m_135782_().toString());
        nbt.m_128359_("arcId", arcId);
        nbt.m_128405_("stageId", stageId);
        nbt.m_128359_("stageDisplayName", stageDisplayName);
        nbt.m_128379_("exStage", exStage);
        nbt.m_128405_("pendingSpawns", pendingSpawns);
        nbt.m_128405_("activeRaiders", activeRaiders);
        nbt.m_128405_("waveTimer", waveTimer);
        nbt.m_128347_("raidFriendNum", raidFriendNum);
        nbt.m_128379_("finishRequested", finishRequested);
        if (pendingFinishReason != null)
            nbt.m_128359_("pendingFinishReason", pendingFinishReason.name());
        nbt.m_128379_("uniqueSpawned", uniqueSpawned);
        nbt.m_128379_("preBossSpawned", preBossSpawned);
        nbt.m_128405_("bossesSpawned", bossesSpawned);
        nbt.m_128405_("jjsh_scriptedWaveIndex", scriptedWaveIndex);
        // The stage definition is stored in its JSON form; load parses this string with
        // RaidStageDefinition.fromJson.
        if (stageDefinition != null)
            nbt.m_128359_("jjsh_stageDefinition", stageDefinition.toJson().toString());
        nbt.m_128379_("entryFilmPlayed", entryFilmPlayed);
        // Boss film phases are written as an int array in set order.
        nbt.m_128385_("bossFilmsPlayed", bossFilmsPlayed.stream().mapToInt(Integer::intValue).toArray());
        ListTag storyEvents = new ListTag();
        for (String storyEvent : storyEventsPlayed) storyEvents.add(StringTag.m_129297_(storyEvent));
        nbt.m_128365_("storyEventsPlayed", storyEvents);
        nbt.m_128359_("pendingStoryEvent", pendingStoryEvent.name());
        if (storyTargetId != null) nbt.m_128362_("storyTargetId", storyTargetId);
        if (storyActorId != null) nbt.m_128362_("storyActorId", storyActorId);
        nbt.m_128379_("storyImpactApplied", storyImpactApplied);
        nbt.m_128379_("arenaReady", arenaReady);
        nbt.m_128405_("arenaBuildIndex", arenaBuildIndex);
        nbt.m_128405_("preparedPhase", preparedPhase);
        nbt.m_128405_("phaseTicks", phaseTicks);
        nbt.m_128405_("mechanicProgress", mechanicProgress);
        nbt.m_128347_("hazardX", hazardX);
        nbt.m_128347_("hazardZ", hazardZ);
        nbt.m_128359_("lastDamageKind", lastDamageKind);
        nbt.m_128405_("repeatedDamage", repeatedDamage);
        nbt.m_128347_("centerX", centerX);
        nbt.m_128347_("centerY", centerY);
        nbt.m_128347_("centerZ", centerZ);
        nbt.m_128347_("borderDiameter", borderDiameter);
        nbt.m_128379_("borderActive", borderActive);
        nbt.m_128405_("totalEnemies", totalEnemies);
        nbt.m_128356_("startedGameTime", startedGameTime);
        // The UUIDs in both lists are stored as strings, which load parses back one by one.
        ListTag participants = new ListTag();
        for (UUID participantId : participantIds)
            participants.add(StringTag.m_129297_(participantId.toString()));
        nbt.m_128365_("participantIds", participants);
        ListTag spectators = new ListTag();
        for (UUID spectatorId : spectatorIds) spectators.add(StringTag.m_129297_(spectatorId.toString()));
        nbt.m_128365_("spectatorIds", spectators);
        return nbt;
    }

    public static RaidInstance load(CompoundTag nbt) {
        // A missing raid id gives a fresh random one, which also changes borderName.
        UUID raidId = nbt.m_128403_("raidId") ? nbt.m_128342_("raidId") : UUID.randomUUID();
        UUID ownerId = nbt.m_128403_("ownerId") ? nbt.m_128342_("ownerId") : null;
        // The default dimension stays unless the key holds a string tag (type 8) that parses to a
        // location.
        ResourceKey<Level> dimension = Level.f_46428_;
        if (nbt.m_128425_("dimension", 8)) {
            ResourceLocation dimensionId = ResourceLocation.m_135820_(nbt.m_128461_("dimension"));
            if (dimensionId != null)
                dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
        }
        RaidInstance raid = new RaidInstance(raidId, ownerId, dimension);
        // These keys are read without a presence check, so they take the tag getter's default when
        // absent, and saves that lack newer fields still load.
        raid.arcId = nbt.m_128461_("arcId");
        raid.stageId = nbt.m_128451_("stageId");
        raid.stageDisplayName = nbt.m_128461_("stageDisplayName");
        raid.exStage = nbt.m_128471_("exStage");
        raid.pendingSpawns = nbt.m_128451_("pendingSpawns");
        raid.activeRaiders = nbt.m_128451_("activeRaiders");
        raid.waveTimer = nbt.m_128451_("waveTimer");
        raid.raidFriendNum = nbt.m_128459_("raidFriendNum");
        raid.finishRequested = nbt.m_128471_("finishRequested");
        // An unknown reason name is treated as no reason rather than failing the whole load.
        if (nbt.m_128425_("pendingFinishReason", 8)) {
            try {
                raid.pendingFinishReason = RaidFinishReason.valueOf(nbt.m_128461_("pendingFinishReason"));
            } catch (IllegalArgumentException ignored) {
                raid.pendingFinishReason = null;
            }
        } else {
            raid.pendingFinishReason = null;
        }
        raid.uniqueSpawned = nbt.m_128471_("uniqueSpawned");
        raid.preBossSpawned = nbt.m_128471_("preBossSpawned");
        raid.bossesSpawned = nbt.m_128451_("bossesSpawned");
        raid.scriptedWaveIndex = nbt.m_128451_("jjsh_scriptedWaveIndex");
        if (nbt.m_128425_("jjsh_stageDefinition", 8)) {
            try {
                raid.stageDefinition = RaidStageDefinition.fromJson(
                        JsonParser.parseString(nbt.m_128461_("jjsh_stageDefinition")).getAsJsonObject());
            } catch (RuntimeException invalidDefinition) {
                // A corrupted stage definition cancels the raid instead of discarding it.
                raid.finishRequested = true;
                raid.pendingFinishReason = RaidFinishReason.CANCELED;
            }
        }
        // Without an entry-film flag, fall back to arenaReady.
        raid.entryFilmPlayed = nbt.m_128441_("entryFilmPlayed")
                ? nbt.m_128471_("entryFilmPlayed")
                : nbt.m_128471_("arenaReady");
        // Repeated phases in the stored array collapse into one entry in the set.
        for (int phase : nbt.m_128465_("bossFilmsPlayed")) raid.bossFilmsPlayed.add(phase);
        // Only the string entries (type 8) of the list are read as story event keys.
        for (Tag storyEvent : nbt.m_128437_("storyEventsPlayed", 8))
            raid.storyEventsPlayed.add(storyEvent.m_7916_());
        try {
            // Any stored name that is not a RaidStoryEvent constant falls back to NONE.
            raid.pendingStoryEvent = RaidStoryEvent.valueOf(nbt.m_128461_("pendingStoryEvent"));
        } catch (IllegalArgumentException ignored) {
            raid.pendingStoryEvent = RaidStoryEvent.NONE;
        }
        raid.storyTargetId = nbt.m_128403_("storyTargetId") ? nbt.m_128342_("storyTargetId") : null;
        raid.storyActorId = nbt.m_128403_("storyActorId") ? nbt.m_128342_("storyActorId") : null;
        raid.storyImpactApplied = nbt.m_128471_("storyImpactApplied");
        raid.arenaReady = nbt.m_128471_("arenaReady");
        // Warmup is not saved, so an arena that was already ready restarts with a 100-tick warmup
        // and an unready one with none.
        raid.arenaWarmupTicks = raid.arenaReady ? 100 : 0;
        // A negative stored build progress is clamped to 0.
        raid.arenaBuildIndex = Math.max(0, nbt.m_128451_("arenaBuildIndex"));
        // A presence check is needed here because an absent key must give -1, not the getter's
        // default.
        raid.preparedPhase = nbt.m_128441_("preparedPhase")
                ? nbt.m_128451_("preparedPhase") : -1;
        raid.phaseTicks = nbt.m_128451_("phaseTicks");
        raid.mechanicProgress = nbt.m_128451_("mechanicProgress");
        raid.hazardX = nbt.m_128459_("hazardX");
        raid.hazardZ = nbt.m_128459_("hazardZ");
        raid.lastDamageKind = nbt.m_128461_("lastDamageKind");
        raid.repeatedDamage = nbt.m_128451_("repeatedDamage");
        // Cinematic progress restarts after a reload.
        raid.cinematicTicks = 0;
        raid.centerX = nbt.m_128459_("centerX");
        raid.centerY = nbt.m_128459_("centerY");
        raid.centerZ = nbt.m_128459_("centerZ");
        raid.borderDiameter = nbt.m_128459_("borderDiameter");
        raid.borderActive = nbt.m_128471_("borderActive");
        raid.totalEnemies = nbt.m_128451_("totalEnemies");
        raid.startedGameTime = nbt.m_128454_("startedGameTime");
        // Both id lists are read only when the key holds a list tag (type 9). Any entry that is
        // not a valid UUID string is skipped, and the other entries are still read.
        if (nbt.m_128425_("participantIds", 9)) {
            ListTag participants = nbt.m_128437_("participantIds", 8);
            for (int index = 0; index < participants.size(); index++) {
                try {
                    raid.participantIds.add(UUID.fromString(participants.m_128778_(index)));
                } catch (IllegalArgumentException ignored) {
                    // Ignore corrupted identifiers without discarding the raid itself.
                }
            }
        }
        if (nbt.m_128425_("spectatorIds", 9)) {
            ListTag spectators = nbt.m_128437_("spectatorIds", 8);
            for (int index = 0; index < spectators.size(); index++) {
                try {
                    raid.spectatorIds.add(UUID.fromString(spectators.m_128778_(index)));
                } catch (IllegalArgumentException ignored) {
                    // Skip invalid identifiers.
                }
            }
        }
        // The returned raid may already be marked finished with reason CANCELED if its stage
        // definition failed to parse.
        return raid;
    }
}
