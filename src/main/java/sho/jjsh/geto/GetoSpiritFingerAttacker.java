/*
 * Finds the finger-bearing living entity behind a damage event. It returns the attacker if it
 * holds fingers, otherwise the owner named by its OWNER_UUID tag when that owner holds fingers.
 * When the attacker is a projectile, the same two checks run on the projectile's owner.
 */
package sho.jjsh.geto;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * 손가락이 붙은 영체의 공격·투사체를 판별합니다.
 */
public final class GetoSpiritFingerAttacker {
	private static final String KEY_OWNER_UUID = "OWNER_UUID";

	private GetoSpiritFingerAttacker() {
	}

	/** 공격자 또는 투사체 소유자 중 손가락이 붙은 LivingEntity를 반환합니다. */
	public static LivingEntity resolveFromChangeDamageArgs(
			Entity attackerArg,
			Entity victimArg) {
		LivingEntity direct = resolve(attackerArg);
		if (direct != null) {
			return direct;
		}
		return resolve(ownerOf(attackerArg));
	}

	private static Entity ownerOf(Entity entity) {
		if (entity instanceof Projectile projectile) {
			return projectile.m_19749_();
		}
		return null;
	}

	private static LivingEntity resolve(Entity entity) {
		if (!(entity instanceof LivingEntity living)) {
			return null;
		}
		if (GetoSukunaFingerStorage.get(living) > 0) {
			return living;
		}
		String ownerUuid = living.getPersistentData().m_128461_(KEY_OWNER_UUID);
		if (ownerUuid.isEmpty()) {
			return null;
		}
		// A malformed OWNER_UUID makes UUID.fromString throw IllegalArgumentException, which is
		// swallowed so the result is null.
		try {
			UUID uuid = UUID.fromString(ownerUuid);
			// Looking up an entity by UUID needs a server level; on the client this returns null.
			if (!(living.m_9236_() instanceof ServerLevel server)) {
				return null;
			}
			Entity owner = server.m_8791_(uuid);
			if (owner instanceof LivingEntity ownerLiving
					&& GetoSukunaFingerStorage.get(ownerLiving) > 0) {
				return ownerLiving;
			}
		} catch (IllegalArgumentException ignored) {
		}
		return null;
	}
}
