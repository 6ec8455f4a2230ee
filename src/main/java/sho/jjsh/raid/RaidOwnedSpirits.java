/*
 * Finds the cursed spirits a player owns and carries them along with the player. hasPlayerOwner
 * tests a mob against each player the server lists. collect scans the owner's level for that
 * player's living spirits and strips raid markers from them. follow moves each living spirit to a
 * point near the owner. Ownership is decided by GetoOwnedSpiritPredicate.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sho.jjsh.geto.GetoOwnedSpiritPredicate;

/** Collects a player's owned spirits and moves them along with the player. */
public final class RaidOwnedSpirits {
    private static final Logger LOGGER = LoggerFactory.getLogger(RaidOwnedSpirits.class);
    /** Raid markers cleared from collected spirits. */
    private static final List<String> RAID_KEYS = List.of(
            "jjsh_raider",
            "jjsh_raid_id",
            "jjsh_raid_friend_num",
            "jjsh_raid_target",
            "jjsh_raid_cnt_target",
            "jjsh_raid_cnt_outofborder");

    private RaidOwnedSpirits() {}

    /** True when the entity is a cursed spirit owned by an online player. */
    public static boolean hasPlayerOwner(Entity entity) {
        // Only server-side entities whose persistent data has the CursedSpirit flag set can count
        // as owned; anything else returns false before any player is checked.
        if (!(entity.m_9236_() instanceof ServerLevel)
                || !entity.getPersistentData().m_128471_("CursedSpirit")) {
            return false;
        }
        for (ServerPlayer player : ((ServerLevel) entity.m_9236_()).m_7654_().m_6846_().m_11314_()) {
            if (GetoOwnedSpiritPredicate.test(player, entity)) {
                return true;
            }
        }
        return false;
    }

    /** Gathers the owner's living spirits in the owner's level, skipping story actors. */
    public static List<Entity> collect(ServerPlayer owner) {
        List<Entity> spirits = new ArrayList<>();
        for (Entity candidate : owner.m_284548_().m_8583_()) {
            // Dead entities and story actors are never collected, even if the predicate would
            // match.
            if (!candidate.m_6084_() || candidate.getPersistentData().m_128471_("jjsh_story_actor")) {
                continue;
            }
            if (GetoOwnedSpiritPredicate.test(owner, candidate)) {
                // Raid markers are removed before the spirit is added, so a collected spirit
                // carries none of the RAID_KEYS.
                clearRaidState(candidate);
                spirits.add(candidate);
            }
        }
        return spirits;
    }

    /** Teleports living spirits into a spiral around the owner. */
    public static void follow(List<Entity> spirits, ServerPlayer owner) {
        int index = 0;
        for (Entity spirit : spirits) {
            // Dead spirits are skipped before index advances, so the living ones take consecutive
            // slots.
            if (!spirit.m_6084_()) continue;
            // Each slot sits 2 blocks from the owner at angle index × 2.3999632297 rad. Slot 0
            // lands at offset (+2, 0) and slot 1 at about (−1.47, +1.35).
            double angle = (index++) * 2.3999632297;
            double targetX = owner.m_20185_() + Math.cos(angle) * 2.0D;
            double targetZ = owner.m_20189_() + Math.sin(angle) * 2.0D;
            double targetY = RaidRaiderHelper.findSafeY(
                    owner.m_284548_(), targetX, owner.m_20186_(), targetZ);
            if (spirit instanceof Mob) {
                Mob mob = (Mob) spirit;
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            // Reset fall distance before teleporting.
            spirit.f_19789_ = 0.0F;
            // A failed transfer only logs a warning, and the loop carries on with the remaining
            // spirits.
            if (!spirit.m_264318_(owner.m_284548_(), targetX, targetY, targetZ, Set.of(),
                    spirit.m_146908_(), spirit.m_146909_())) {
                LOGGER.warn("Could not transfer owned spirit {} with player {}",
                        spirit.m_20148_(), owner.m_20148_());
            }
        }
    }

    private static void clearRaidState(Entity entity) {
        for (String key : RAID_KEYS) entity.getPersistentData().m_128473_(key);
    }
}
