/*
 * Decides whether a player may absorb a living target. canAbsorb first applies shared gates on the
 * player's dimension, the UNSTABLE effect, the target being alive and its select value. After
 * that, any one of low target health, an owned matching friend or the abilities field f_35937_ is
 * enough. Only otherwise does passesLogicA weigh levels, read from effect amplifiers, against the
 * target's remaining health.
 */
package sho.jjsh.geto;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import sho.jjsh.Jjsh;

/**
 * 게토 흡수 판정.
 */
public final class GetoSpiritAbsorbLogic {
	private static final MobEffect LEVEL_EFFECT = MobEffects.f_19600_;
	private static final ResourceKey<Level> CURSED_SPIRIT_DIMENSION = ResourceKey.m_135785_(
			Registries.f_256858_,
			Jjsh.loc("jujutsucraft:cursed_spirit_manipulation_dimension"));

	/** 이 HP 이하이면 레벨 차와 무관하게 흡수 가능. */
	private static final float LOW_HP_ABSORB_THRESHOLD = 10.0F;

	private GetoSpiritAbsorbLogic() {
	}

	/** 흡수 대상으로 고려할 엔티티인지 (차원/불안정 효과/생존/선택 상태). */
	public static boolean passesCommonGates(Player source, LivingEntity target) {
		// Absorbing is refused while the player is inside the cursed spirit manipulation
		// dimension.
		if (source.m_9236_().m_46472_() == CURSED_SPIRIT_DIMENSION) {
			return false;
		}
		if (source.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())) {
			return false;
		}
		if (!target.m_6084_()) {
			return false;
		}
		if (target.getPersistentData().m_128459_("select") != 0) {
			return false;
		}
		return true;
	}

	/**
	 * 최종 흡수 가능 여부.
	 */
	public static boolean canAbsorb(Player source, LivingEntity target) {
		if (!passesCommonGates(source, target)) {
			return false;
		}
		// Ten health or less skips every level check, e.g. a target at 9.5 HP is absorbable at any
		// level.
		if (target.m_21223_() <= LOW_HP_ABSORB_THRESHOLD) {
			return true;
		}
		if (isOwnedFriend(source, target)) {
			return true;
		}
		if (source.m_150110_().f_35937_) {
			return true;
		}
		return passesLogicA(source, target);
	}

	/** 플레이어 소유이며 friend_num 값이 일치하는 영체인지 판별합니다. */
	public static boolean isOwnedFriend(Player source, LivingEntity target) {
		CompoundTag tTag = target.getPersistentData();
		if (!source.m_20148_().toString().equals(tTag.m_128461_("OWNER_UUID"))) {
			return false;
		}
		double playerFriend = source.getPersistentData().m_128459_("friend_num");
		// A player whose friend_num is 0 never counts as owning a friend here, even when the UUID
		// matches.
		if (playerFriend == 0) {
			return false;
		}
		return Math.abs(playerFriend - tTag.m_128459_("friend_num_worker")) < 1e-6;
	}

	/**
	 * 레벨 차와 대상의 남은 HP 비율로 흡수 가능 여부를 판정합니다.
	 * 이미 다른 소유자가 있는 영체는 제외합니다.
	 */
	public static boolean passesLogicA(LivingEntity source, LivingEntity target) {
		double sourceLevel = readSourceLevel(source);
		double targetLevel = readTargetLevel(target);

		// Levels above 13 grow at 30%: a source level of 23 becomes 13 + 10 × 0.3 = 16.
		if (sourceLevel >= 13.0D) {
			sourceLevel = 13.0D + (sourceLevel - 13.0D) * 0.3D;
		}

		boolean logicA;
		if (sourceLevel - 8.0D >= targetLevel) {
			logicA = true;
		} else {
			// Both health values are floored at 0.01 so the ratio never divides by zero. Example:
			// source 16 against target level 10 at 6/20 HP gives 8 ≥ 14 × 0.3 = 4.2, so it passes;
			// at full HP, 14 > 8 fails.
			double hpRatio = Math.max(target.m_21223_(), 0.01F) / Math.max(target.m_21233_(), 0.01F);
			double weightedHp = (targetLevel + 4.0D) * hpRatio;
			logicA = sourceLevel * 0.5D >= weightedHp;
		}

		// A target already carrying a non-zero friend_num_worker is refused even when the level
		// test passes.
		if (logicA && target.getPersistentData().m_128459_("friend_num_worker") != 0) {
			return false;
		}

		return logicA;
	}

	/**
	 * The source reads amplifier + 1 while the target reads the bare amplifier, so amplifier 4
	 * counts as 5 for the source and 4 for the target; without the effect they are 1 and 0.
	 */
	private static double readSourceLevel(LivingEntity entity) {
		if (entity.m_21023_(LEVEL_EFFECT)) {
			return entity.m_21124_(LEVEL_EFFECT).m_19564_() + 1.0D;
		}
		return 1.0D;
	}

	private static double readTargetLevel(LivingEntity entity) {
		if (entity.m_21023_(LEVEL_EFFECT)) {
			return entity.m_21124_(LEVEL_EFFECT).m_19564_();
		}
		return 0.0D;
	}
}
