/*
 * Turns a spirit's finger count into stronger stats: a piecewise multiplier scales maximum health
 * from a remembered base and also drives the entity scale, and each finger adds one armor point.
 * apply clamps and stores the count, removes earlier modifiers, snapshots base health on first use
 * and adds one health modifier for the difference. It then rescales current health and applies
 * armor and scale. applyFromItemTag first copies a ball's stored data onto the entity and then
 * runs apply.
 */
package sho.jjsh.geto;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/**
 * 손가락 개수에 따른 HP·공격 배율을 적용합니다.
 * <ul>
 *   <li>0: ×1.0</li>
 *   <li>1~5: ×1.0~1.25 (개당 +0.05)</li>
 *   <li>6~10: ×1.25~2.0 (완만한 증가)</li>
 *   <li>11~15: ×2.0~2.9</li>
 *   <li>16~19: ×2.9~4.0</li>
 *   <li>20 이상: ×5.0</li>
 * </ul>
 */
public final class GetoSpiritFingerPower {
	/**
	 * Fixed UUIDs let each call remove the previous modifier before adding a new one, so repeated
	 * applications replace rather than stack.
	 */
	private static final UUID HEALTH_MODIFIER_UUID = UUID.fromString("8f3c2a1b-6d4e-4f90-a2b1-7e5d9c0b4a32");
	private static final UUID ARMOR_MODIFIER_UUID = UUID.fromString("9a4d3b2c-7e6f-5a91-b3c2-8f6e0d1c5b43");
	/** 손가락 1개당 갑옷 포인트. */
	private static final double ARMOR_PER_FINGER = 1.0D;

	private GetoSpiritFingerPower() {
	}

	/**
	 * Segments meet at their ends: 5 gives 1.25, 10 gives 2.0, 15 gives 2.9 and 19 gives 2.9 + 4 ×
	 * 0.275 = 4.0, after which 20 and above jump to 5.0.
	 */
	public static double powerMultiplier(int fingerCount) {
		if (fingerCount <= 0) {
			return 1.0D;
		}
		if (fingerCount <= 5) {
			return 1.0D + fingerCount * 0.05D;
		}
		if (fingerCount <= 10) {
			return 1.25D + (fingerCount - 5) * 0.15D;
		}
		if (fingerCount <= 15) {
			return 2.0D + (fingerCount - 10) * 0.18D;
		}
		if (fingerCount <= 19) {
			return 2.9D + (fingerCount - 15) * 0.275D;
		}
		return 5.0D;
	}

	public static double damageMultiplier(int fingerCount) {
		return powerMultiplier(fingerCount);
	}

	public static void apply(LivingEntity spirit, int fingerCount) {
		if (spirit == null || spirit.m_9236_().m_5776_()) {
			return;
		}
		// Counts are clamped to 0..maxCount before being stored, so negative input clears every
		// bonus.
		fingerCount = Math.max(0, Math.min(fingerCount, GetoSukunaFingerStorage.maxCount()));
		GetoSukunaFingerStorage.set(spirit, fingerCount);
		if (fingerCount <= 0) {
			removeHealthModifier(spirit);
			removeArmorModifier(spirit);
			GetoSpiritFingerScale.apply(spirit, 0);
			return;
		}

		AttributeInstance maxHealth = spirit.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		// Removing the old bonus first means the attribute value read below excludes it.
		removeHealthModifier(spirit);

		// The base HP snapshot is taken once and reused, so repeated calls multiply the original
		// base rather than an already boosted maximum.
		double baseHp = GetoSukunaFingerStorage.getBaseHpSnapshot(spirit);
		if (baseHp <= 0.0D) {
			baseHp = maxHealth.m_22135_();
			if (baseHp <= 0.0D) {
				baseHp = spirit.m_21233_();
			}
			GetoSukunaFingerStorage.setBaseHpSnapshot(spirit, baseHp);
		}

		double mult = powerMultiplier(fingerCount);
		double targetMax = baseHp * mult;
		float oldMax = spirit.m_21233_();
		// The modifier adds the gap between the target and the current value: base 20 with 10
		// fingers targets 40, so +20 is added; a gap of 0.0001 or less adds nothing.
		double bonus = targetMax - maxHealth.m_22135_();
		if (bonus > 0.0001D) {
			maxHealth.m_22125_(new AttributeModifier(
					HEALTH_MODIFIER_UUID,
					"jjsh_geto_sukuna_finger_hp",
					bonus,
					AttributeModifier.Operation.ADDITION));
		}

		float newMax = spirit.m_21233_();
		// Current health grows in proportion when the maximum rises, e.g. 10/20 becomes 20/40;
		// otherwise it is only clipped to the new maximum.
		if (newMax > oldMax && oldMax > 0.0F) {
			spirit.m_21153_(Math.min(newMax, spirit.m_21223_() * (newMax / oldMax)));
		} else {
			spirit.m_21153_(Math.min(spirit.m_21223_(), newMax));
		}
		applyArmor(spirit, fingerCount);
		GetoSpiritFingerScale.apply(spirit, fingerCount);
	}

	private static void applyArmor(LivingEntity spirit, int fingerCount) {
		AttributeInstance armor = spirit.m_21051_(Attributes.f_22284_);
		if (armor == null) {
			return;
		}
		removeArmorModifier(spirit);
		// One armor point per finger: 7 fingers add 7 armor.
		double bonus = fingerCount * ARMOR_PER_FINGER;
		if (bonus > 0.0D) {
			armor.m_22125_(new AttributeModifier(
					ARMOR_MODIFIER_UUID,
					"jjsh_geto_sukuna_finger_armor",
					bonus,
					AttributeModifier.Operation.ADDITION));
		}
	}

	/** 구슬에서 값을 읽어 영체에 반영합니다. */
	public static void applyFromItemTag(LivingEntity spirit, ItemStack ball) {
		if (spirit == null || ball == null) {
			return;
		}
		GetoSukunaFingerStorage.copyItemToEntity(ball, spirit);
		double baseFromItem = GetoSukunaFingerStorage.getBaseHpFromItem(ball);
		// A base HP recorded on the ball replaces the entity's snapshot, so the multiplier applies
		// to the ball's recorded base.
		if (baseFromItem > 0.0D) {
			GetoSukunaFingerStorage.setBaseHpSnapshot(spirit, baseFromItem);
		}
		apply(spirit, GetoSukunaFingerStorage.get(spirit));
	}

	private static void removeHealthModifier(LivingEntity spirit) {
		AttributeInstance maxHealth = spirit.m_21051_(Attributes.f_22276_);
		if (maxHealth != null) {
			maxHealth.m_22120_(HEALTH_MODIFIER_UUID);
		}
	}

	private static void removeArmorModifier(LivingEntity spirit) {
		AttributeInstance armor = spirit.m_21051_(Attributes.f_22284_);
		if (armor != null) {
			armor.m_22120_(ARMOR_MODIFIER_UUID);
		}
	}
}
