/*
 * Applies per-tick open-domain influence around a caster that holds the domain expansion effect.
 * Every other living, alive entity within half the open radius of the stored domain centre gets
 * two short effects. Entities that hold domain expansion themselves are left alone.
 */
package sho.jjsh.domain;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 영역 tick 처리.
 * <p>
 * 열린 영역은 범위 안의 다른 생명체에 구속 효과를 건다. 미완성 영역 처리는 현재 no-op 이다.
 */
public final class DomainTickHandlers {

	private DomainTickHandlers() {}

	public static void tickOpenDomain(LevelAccessor world, Entity entity) {
		if (!(entity instanceof LivingEntity owner) || world == null)
			return;
		if (!owner.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
			return;

		double radius = DomainRadii.openDomainRadius(world, owner);
		// The centre comes only from the stored x/y/z_pos_doma values, with no fallback to the
		// owner's position.
		double centerX = owner.getPersistentData().m_128459_("x_pos_doma");
		double centerY = owner.getPersistentData().m_128459_("y_pos_doma");
		double centerZ = owner.getPersistentData().m_128459_("z_pos_doma");
		Vec3 center = new Vec3(centerX, centerY, centerZ);

		// The box half-width is radius / 2, and the squared-distance check below trims it to a
		// sphere, so the radius acts as a diameter. For example, radius 88 reaches 44 blocks.
		List<Entity> nearby = world.m_6443_(
				Entity.class,
				new AABB(center, center).m_82400_(radius / 2.0),
				candidate -> candidate != entity && candidate instanceof LivingEntity && candidate.m_6084_()
		);

		for (Entity target : nearby) {
			if (target.m_20238_(center) > radius * radius / 4.0)
				continue;
			LivingEntity living = (LivingEntity) target;
			if (living.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
				continue;

			// Both effects last 10 ticks, so they persist only while the domain keeps ticking and
			// lapse shortly after a target leaves range.
			living.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 10, 2, false, false));
			living.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19613_, 10, 0, false, false));
		}
	}

	public static void tickIncompleteDomain(LevelAccessor world, Entity entity) {
	}
}
