/*
 * Holds the old raid state as one SavedData kept in the overworld, with one public field per saved
 * key. The load factory and read turn a compound tag into field values, and the writing method
 * puts every field back under the same key. get hands out the stored instance on a server and a
 * shared static instance elsewhere. RaidLegacyMigration fetches the stored copy, acts on its
 * values, then calls reset, zeroes autoStartTimer and marks it dirty so the cleared state is what
 * gets saved.
 */
package sho.jjsh.raid.legacy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;

import sho.jjsh.raid.RaidFinishReason;

/**
 * 기존 jjsh_raid_mapvars SavedData 를 읽기 위한 레거시 리더.
 *
 * <p>{@link RaidLegacyMigration} 에서 남아 있는 데이터를 정리하는 데 사용한다.
 * 필드 집합과 직렬화 키는 기존 저장 형식과 동일하게 유지한다.
 */
public class LegacyRaidMapVariables extends SavedData {

    /**
     * The migration looks the data up by this same name, so both must match for old saves to be
     * found.
     */
    public static final String DATA_NAME = "jjsh_raid_mapvars";

    public boolean active = false;
    public String arcId = "";
    public int stageId = 0;
    public String stageDisplayName = "";
    public boolean exStage = false;
    public int pendingSpawns = 0;
    public int activeRaiders = 0;
    public int waveTimer = 0;
    public double raidFriendNum = 0;
    public boolean finishRequested = false;
    /**
     * Stays null when no name was saved or the saved name matches no RaidFinishReason constant.
     */
    public RaidFinishReason pendingFinishReason = null;
    public boolean uniqueSpawned = false;
    public boolean preBossSpawned = false;
    public int bossesSpawned = 0;
    public double centerX = 0;
    public double centerY = 0;
    public double centerZ = 0;
    public boolean oldMobSpawning = false;
    public int autoStartTimer = 0;
    public double borderWorldDistance = 0;
    public boolean borderActive = false;
    public double oldBorderCenterX = 0;
    public double oldBorderCenterZ = 0;
    public double oldBorderSize = 0;
    /**
     * The list itself is final, so read clears it and refills it rather than replacing it.
     */
    public final List<UUID> participantIds = new ArrayList<>();

    /**
     * Returned by get for any world that is not a ServerLevelAccessor; all such callers share this
     * one instance, and it is never filled from stored data.
     */
    private static final LegacyRaidMapVariables CLIENT_SIDE = new LegacyRaidMapVariables();

    /**
     * Factory handed to the data storage: it builds a fresh instance and fills it from the saved
     * tag.
     */
    public static LegacyRaidMapVariables load(CompoundTag tag) {
        LegacyRaidMapVariables data = new LegacyRaidMapVariables();
        data.read(tag);
        return data;
    }

    public void read(CompoundTag nbt) {
        active = nbt.m_128471_("active");
        arcId = nbt.m_128461_("arcId");
        stageId = nbt.m_128451_("stageId");
        stageDisplayName = nbt.m_128461_("stageDisplayName");
        exStage = nbt.m_128471_("exStage");
        pendingSpawns = nbt.m_128451_("pendingSpawns");
        activeRaiders = nbt.m_128451_("activeRaiders");
        waveTimer = nbt.m_128451_("waveTimer");
        raidFriendNum = nbt.m_128459_("raidFriendNum");
        finishRequested = nbt.m_128471_("finishRequested");
        // The name is parsed only when the key holds the expected tag type. A missing key, or a
        // name such as that of a removed constant, leaves the reason null instead of failing the
        // whole load.
        if (nbt.m_128425_("pendingFinishReason", 8)) {
            try {
                pendingFinishReason = RaidFinishReason.valueOf(nbt.m_128461_("pendingFinishReason"));
            } catch (IllegalArgumentException ignored) {
                pendingFinishReason = null;
            }
        } else {
            pendingFinishReason = null;
        }
        uniqueSpawned = nbt.m_128471_("uniqueSpawned");
        preBossSpawned = nbt.m_128471_("preBossSpawned");
        bossesSpawned = nbt.m_128451_("bossesSpawned");
        centerX = nbt.m_128459_("centerX");
        centerY = nbt.m_128459_("centerY");
        centerZ = nbt.m_128459_("centerZ");
        oldMobSpawning = nbt.m_128471_("oldMobSpawning");
        autoStartTimer = nbt.m_128451_("autoStartTimer");
        borderWorldDistance = nbt.m_128459_("borderWorldDistance");
        borderActive = nbt.m_128471_("borderActive");
        oldBorderCenterX = nbt.m_128459_("oldBorderCenterX");
        oldBorderCenterZ = nbt.m_128459_("oldBorderCenterZ");
        oldBorderSize = nbt.m_128459_("oldBorderSize");
        // Cleared first, so reading into an instance that already holds ids does not append
        // duplicates.
        participantIds.clear();
        if (nbt.m_128425_("participantIds", 9)) {
            ListTag list = nbt.m_128437_("participantIds", 8);
            for (int i = 0; i < list.size(); i++) {
                // Each element must be a UUID string; a malformed one makes UUID.fromString throw
                // IllegalArgumentException, which ends the read.
                participantIds.add(UUID.fromString(list.m_128778_(i)));
            }
        }
    }

    /**
     * Writes every field under the key read uses, so a write followed by a read restores the same
     * values. A null reason is left out, and read turns that back into null.
     */
    public CompoundTag m_7176_(CompoundTag nbt) {
        nbt.m_128379_("active", active);
        nbt.m_128359_("arcId", arcId);
        nbt.m_128405_("stageId", stageId);
        nbt.m_128359_("stageDisplayName", stageDisplayName);
        nbt.m_128379_("exStage", exStage);
        nbt.m_128405_("pendingSpawns", pendingSpawns);
        nbt.m_128405_("activeRaiders", activeRaiders);
        nbt.m_128405_("waveTimer", waveTimer);
        nbt.m_128347_("raidFriendNum", raidFriendNum);
        nbt.m_128379_("finishRequested", finishRequested);
        if (pendingFinishReason != null) {
            nbt.m_128359_("pendingFinishReason", pendingFinishReason.name());
        }
        nbt.m_128379_("uniqueSpawned", uniqueSpawned);
        nbt.m_128379_("preBossSpawned", preBossSpawned);
        nbt.m_128405_("bossesSpawned", bossesSpawned);
        nbt.m_128347_("centerX", centerX);
        nbt.m_128347_("centerY", centerY);
        nbt.m_128347_("centerZ", centerZ);
        nbt.m_128379_("oldMobSpawning", oldMobSpawning);
        nbt.m_128405_("autoStartTimer", autoStartTimer);
        nbt.m_128347_("borderWorldDistance", borderWorldDistance);
        nbt.m_128379_("borderActive", borderActive);
        nbt.m_128347_("oldBorderCenterX", oldBorderCenterX);
        nbt.m_128347_("oldBorderCenterZ", oldBorderCenterZ);
        nbt.m_128347_("oldBorderSize", oldBorderSize);

        // Ids are stored in string form, the format read parses back.
        ListTag participantsList = new ListTag();
        for (UUID id : participantIds) {
            participantsList.add(StringTag.m_129297_(id.toString()));
        }
        nbt.m_128365_("participantIds", participantsList);

        return nbt;
    }

    public void syncData(LevelAccessor world) {
        // Only marks the data dirty, so the storage writes it the next time it saves.
        m_77762_();
    }

    public static LegacyRaidMapVariables get(LevelAccessor world) {
        if (world instanceof ServerLevelAccessor serverLevelAccessor) {
            // On a server this resolves the overworld's storage whichever level was passed, and
            // creates an empty instance through the no-argument constructor when nothing is stored
            // yet.
            return serverLevelAccessor.m_7654_().m_129880_(Level.f_46428_).m_8895_().m_164861_(LegacyRaidMapVariables::load, LegacyRaidMapVariables::new, DATA_NAME);
        }
        return CLIENT_SIDE;
    }

    /**
     * 레거시 데이터를 초기 상태로 돌린다(autoStartTimer 는 유지).
     * {@link RaidLegacyMigration} 에서 정리 후 사용한다.
     */
    public void reset() {
        // autoStartTimer is the one field left as it is; the migration copies it out before
        // calling reset and zeroes it itself afterwards.
        active = false;
        arcId = "";
        stageId = 0;
        stageDisplayName = "";
        exStage = false;
        pendingSpawns = 0;
        activeRaiders = 0;
        waveTimer = 0;
        raidFriendNum = 0;
        finishRequested = false;
        pendingFinishReason = null;
        uniqueSpawned = false;
        preBossSpawned = false;
        bossesSpawned = 0;
        centerX = 0;
        centerY = 0;
        centerZ = 0;
        oldMobSpawning = false;
        borderWorldDistance = 0;
        borderActive = false;
        oldBorderCenterX = 0;
        oldBorderCenterZ = 0;
        oldBorderSize = 0;
        participantIds.clear();
    }
}
