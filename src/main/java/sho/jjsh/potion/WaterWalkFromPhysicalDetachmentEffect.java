/*
 * Defines a beneficial effect that, on every tick while it is active, hands the entity and its
 * level to WaterWalkOnPhysicalDetachmentProcedure, which carries out the actual behaviour.
 */
package sho.jjsh.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

import sho.jjsh.procedures.WaterWalkOnPhysicalDetachmentProcedure;

/** 물리적 분리 – 물 위를 걷기 전용 상태 */
public class WaterWalkFromPhysicalDetachmentEffect extends MobEffect {

	public WaterWalkFromPhysicalDetachmentEffect() {
		super(MobEffectCategory.BENEFICIAL, 0x3FBFBF);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity.m_9236_() != null)
			sho.jjsh.procedures.WaterWalkOnPhysicalDetachmentProcedure.execute(entity.m_9236_(), entity);
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		return true;
	}
}
