/*
 * Sizes, removes and enforces a square raid arena border. `apply` sizes the border from the live
 * participant count and creates or resizes the named border, while `remove` deletes it; both sync
 * the dimension. `enforce` keeps a per-entity counter of consecutive checks spent outside, pushes
 * the entity back toward the centre, and teleports it once it is far out for long enough.
 */
package sho.jjsh.raid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.border.FakeBorder;
import sho.jjsh.border.JjshBorderNetwork;
import sho.jjsh.border.JjshBorderSavedData;

/**
 * Raid arena border: JJSH FakeBorder sizing, push-back and hard teleport.
 */
public final class RaidBorderHelper {
    /**
     * Distance beyond the half-width at which an entity counts as deep outside and can be
     * teleported.
     */
    private static final double HARD_BORDER_MARGIN = 16.0;
    /**
     * Number of consecutive outside checks that must be exceeded before a teleport.
     */
    private static final double OUT_OF_BORDER_LIMIT = 5.0;

    private RaidBorderHelper() {
    }

    /**
     * Zero or negative counts are treated as one. For example, 1 player gives 124 + 4 = 128, 4
     * players give 132 and 9 players give 136.
     */
    public static int calculateBorderDiameter(int participantCount) {
        int players = Math.max(1, participantCount);
        return 124 + (int) Math.round(Math.sqrt(players * 16.0));
    }

    public static void apply(ServerLevel level, RaidInstance raid) {
        if (level == null || level.m_5776_()) {
            return;
        }

        int size = calculateBorderDiameter(RaidRaiderHelper.countAliveParticipants(raid, level.m_7654_()));
        raid.borderDiameter = size;

        JjshBorderSavedData border = JjshBorderSavedData.get(level);
        String borderName = raid.borderName();
        // An existing border is resized in place. `borderActive` is set only when a new border is
        // added.
        if (border.contains(borderName)) {
            border.resize(borderName, size);
        } else {
            border.add(new FakeBorder(borderName, raid.centerX, raid.centerZ, size));
            raid.borderActive = true;
        }
        JjshBorderNetwork.syncDimension(level);

        level.m_6263_(null, raid.centerX, raid.centerY, raid.centerZ,
            SoundEvents.f_12169_.m_203334_(), SoundSource.MASTER, 1.0f, 1.0f);
    }

    public static void remove(ServerLevel level, RaidInstance raid) {
        if (level == null || level.m_5776_()) {
            return;
        }
        JjshBorderSavedData border = JjshBorderSavedData.get(level);
        border.remove(raid.borderName());
        raid.borderActive = false;
        raid.borderDiameter = 0;
        JjshBorderNetwork.syncDimension(level);
    }

    public static void enforce(LevelAccessor level, RaidInstance raid, Entity entity) {
        // A diameter of zero, which `remove` sets, turns enforcement off.
        if (raid.borderDiameter <= 0.0d) {
            return;
        }

        double half = raid.borderDiameter * 0.5d;
        double dx = entity.m_20185_() - raid.centerX;
        double dz = entity.m_20189_() - raid.centerZ;
        boolean outside = Math.abs(dx) > half || Math.abs(dz) > half;
        // For example, with a diameter of 128 the half-width is 64: a dx of 70 is outside, and a
        // dx of 81 is also in the teleport corridor.
        boolean corridor = Math.abs(dx) > half + HARD_BORDER_MARGIN || Math.abs(dz) > half + HARD_BORDER_MARGIN;
        CompoundTag data = entity.getPersistentData();
        if (!outside) {
            // Coming back inside resets the counter, so only an unbroken run of outside checks
            // leads to a teleport.
            data.m_128347_("jjsh_raid_cnt_outofborder", 0.0d);
            return;
        }
        double cnt = data.m_128459_("jjsh_raid_cnt_outofborder") + 1.0d;
        data.m_128347_("jjsh_raid_cnt_outofborder", cnt);

        Vec3 motion = entity.m_20184_();
        double mx = motion.m_7096_();
        double mz = motion.m_7094_();
        if (Math.abs(dx) > half) {
            // Each axis gets 1 added toward the centre unless it already moves at least 1 inward.
            // For example, 0.2 becomes −0.8, while −1.5 is left as it is.
            if (dx > 0 && mx > -1.0d) {
                mx -= 1.0d;
            } else if (dx < 0 && mx < 1.0d) {
                mx += 1.0d;
            }
        }
        if (Math.abs(dz) > half) {
            if (dz > 0 && mz > -1.0d) {
                mz -= 1.0d;
            } else if (dz < 0 && mz < 1.0d) {
                mz += 1.0d;
            }
        }
        entity.m_20256_(new Vec3(mx, motion.m_7098_(), mz));

        // The teleport needs both the corridor and a count above 5, so it happens on the sixth
        // consecutive outside check at the earliest.
        if (corridor && cnt > OUT_OF_BORDER_LIMIT) {
            RaidRaiderHelper.teleportNearCenter(level, entity, raid, 8, 24);
            data.m_128347_("jjsh_raid_cnt_outofborder", 0.0d);
        }
    }
}
