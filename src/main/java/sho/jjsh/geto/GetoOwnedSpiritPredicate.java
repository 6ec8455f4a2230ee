/*
 * Decides whether a non-player living entity flagged CursedSpirit belongs to the given player. The
 * stored owner name or owner UUID string must match first. Only when both the player's friend_num
 * and the spirit's friend_num_worker are non-zero must those two numbers also agree within 1e-6;
 * otherwise the name or UUID match alone decides.
 */
package sho.jjsh.geto;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 영체가 주어진 플레이어 소유인지 판별합니다.
 */
public final class GetoOwnedSpiritPredicate {
	private static final String KEY_CURSED_SPIRIT = "CursedSpirit";
	private static final String KEY_OWNER_NAME = "owner_name_data";
	private static final String KEY_OWNER_UUID = "OWNER_UUID";
	private static final String KEY_FRIEND_NUM = "friend_num";
	private static final String KEY_FRIEND_NUM_WORKER = "friend_num_worker";

	private GetoOwnedSpiritPredicate() {
	}

	public static boolean test(Player owner, Entity target) {
		if (owner == null || target == null || !(target instanceof LivingEntity)) {
			return false;
		}
		if (target instanceof Player) {
			return false;
		}
		CompoundTag tag = target.getPersistentData();
		if (!tag.m_128471_(KEY_CURSED_SPIRIT)) {
			return false;
		}
		String ownerName = owner.m_7755_().getString();
		String ownerUuid = owner.m_20148_().toString();
		boolean nameMatch = tag.m_128461_(KEY_OWNER_NAME).equals(ownerName);
		boolean uuidMatch = tag.m_128461_(KEY_OWNER_UUID).equals(ownerUuid);
		if (!nameMatch && !uuidMatch) {
			return false;
		}
		double playerFriend = owner.getPersistentData().m_128459_(KEY_FRIEND_NUM);
		double spiritWorker = tag.m_128459_(KEY_FRIEND_NUM_WORKER);
		// Example: friend_num 3.0 with worker 0 skips this check and returns true on a name match,
		// while 3.0 against 4.0 returns false even with a matching UUID.
		if (playerFriend != 0 && spiritWorker != 0) {
			return Math.abs(playerFriend - spiritWorker) < 1e-6;
		}
		return nameMatch || uuidMatch;
	}
}
