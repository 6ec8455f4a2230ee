/*
 * On a death that has not been cancelled, this server-side handler clears lingering domain
 * expansion state. If the entity still has the DOMAIN_EXPANSION effect, the effect is removed.
 * Otherwise a positive skill_domain value triggers the expiry procedure directly, at the stored
 * domain centre. LOWEST priority means listeners that cancel the death are seen first, and a
 * cancelled death leaves the state untouched.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 사망 시 영역전개 효과나 skill_domain 상태가 남지 않도록 정리.
 * 서버에서만 실행되며, 효과가 있으면 효과를 제거하고, 효과 없이 skill_domain만 남은 경우 만료 절차를 직접 실행한다.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainExpansionDeathCleanupHandler {

	/**
	 * This is the tolerance for treating a stored centre coordinate as zero.
	 */
	private static final double CENTER_EPS = 0.001;

	private DomainExpansionDeathCleanupHandler() {
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onLivingDeath(LivingDeathEvent event) {
		if (event.isCanceled())
			return;
		LivingEntity entity = event.getEntity();
		if (entity == null || entity.m_9236_().m_5776_())
			return;
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		CompoundTag tag = entity.getPersistentData();
		boolean hadEffect = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		double skillDomain = tag.m_128459_("skill_domain");
		if (!hadEffect && skillDomain <= 0)
			return;
		double cx = tag.m_128459_("x_pos_doma");
		double cy = tag.m_128459_("y_pos_doma");
		double cz = tag.m_128459_("z_pos_doma");
		// A missing key reads as 0.0. If all three stored coordinates lie within 0.001 of zero,
		// the centre counts as never recorded and the entity's current position is used instead.
		// For example, stored (0.0005, 0, -0.0002) falls back to the position, while (0, 64, 0) is
		// kept.
		boolean centerLooksUnset = Math.abs(cx) < CENTER_EPS && Math.abs(cy) < CENTER_EPS && Math.abs(cz) < CENTER_EPS;
		if (centerLooksUnset) {
			cx = entity.m_20185_();
			cy = entity.m_20186_();
			cz = entity.m_20189_();
		}
		if (hadEffect) {
			entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		} else {
			// 효과 없이 skill_domain만 남은 경우: 영역전개 효과 만료 절차를 직접 실행
			DomainExpansionEffectExpiresProcedure.execute(level, cx, cy, cz, entity);
		}
	}
}
