/*
 * Runs after a domain barrier is created and checks whether the caster's stored domain centre
 * (x/y/z_pos_doma) lies horizontally more than 0.38 × DomainExpansionRadius from the barrier. If
 * so, it looks for a living ZeninJinichiBossEntity with jjshBossDomainActive and the domain
 * expansion effect, first within 10 × radius of the stored centre and then around the barrier.
 * When one is found, the caster and the boss are both moved onto the barrier column at a
 * ground-level Y, and both stored centres are rewritten to that point. The caster must be alive,
 * under the domain expansion effect and not flagged Failed.
 */
package sho.jjsh.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.entity.ZeninJinichiBossEntity;

/**
 * When the stored domain centre ({@code x_pos_doma}) drifted away from the barrier and a boss with an open
 * domain is nearby, moves the caster and the boss onto the barrier position and updates their stored centres.
 */
public final class JjshDomainCastVersusOpenBossProcedure {
	/**
	 * With a radius of 22, a drift of up to 8.36 blocks is tolerated and the boss search box
	 * reaches 220 blocks each way.
	 */
	private static final double CENTER_DRIFT_FACTOR = 0.38;
	private static final double BOSS_SEARCH_FACTOR = 10.0;

	private JjshDomainCastVersusOpenBossProcedure() {
	}

	public static void afterCreateBarrier(LevelAccessor world, double barrierX, double barrierY, double barrierZ, Entity casterEntity) {
		if (!(world instanceof ServerLevel level) || level.m_5776_())
			return;
		if (!(casterEntity instanceof LivingEntity caster) || !caster.m_6084_())
			return;
		if (!caster.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
			return;
		if (caster.getPersistentData().m_128471_("Failed"))
			return;

		CompoundTag data = caster.getPersistentData();
		double nx = data.m_128459_("x_pos_doma");
		double ny = data.m_128459_("y_pos_doma");
		double nz = data.m_128459_("z_pos_doma");
		double baseR = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
		// Drift is measured horizontally only; the stored Y plays no part in this check.
		double drift = Math.hypot(nx - barrierX, nz - barrierZ);
		if (drift <= baseR * CENTER_DRIFT_FACTOR)
			return;

		ZeninJinichiBossEntity boss = findOpenDomainBoss(level, nx, ny, nz, baseR * BOSS_SEARCH_FACTOR);
		// Falls back to searching around the barrier when no boss is near the stored centre.
		if (boss == null)
			boss = findOpenDomainBoss(level, barrierX, barrierY, barrierZ, baseR * BOSS_SEARCH_FACTOR);
		// A caster that is itself the chosen boss is left untouched.
		if (boss == null || boss == caster)
			return;

		// Both entities get the same resolved Y, so they end up on the same spot.
		double ty = resolveFeetY(world, barrierX, barrierY, barrierZ);
		positionLiving(level, caster, barrierX, ty, barrierZ);
		data.m_128347_("x_pos_doma", barrierX);
		data.m_128347_("y_pos_doma", ty);
		data.m_128347_("z_pos_doma", barrierZ);

		positionLiving(level, boss, barrierX, ty, barrierZ);
		CompoundTag bd = boss.getPersistentData();
		bd.m_128347_("x_pos_doma", barrierX);
		bd.m_128347_("y_pos_doma", ty);
		bd.m_128347_("z_pos_doma", barrierZ);
	}

	private static ZeninJinichiBossEntity findOpenDomainBoss(ServerLevel level, double x, double y, double z, double inflate) {
		Vec3 c = new Vec3(x, y, z);
		// The search area is a cube, not a sphere, and the closest match is picked by squared
		// distance to the search point.
		AABB box = new AABB(c, c).m_82400_(inflate);
		List<ZeninJinichiBossEntity> list = level.m_6443_(ZeninJinichiBossEntity.class, box, b -> b.m_6084_()
				&& b.getPersistentData().m_128471_("jjshBossDomainActive")
				&& b.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
		return list.stream().min(Comparator.comparingDouble(b -> b.m_20275_(x, y, z))).orElse(null);
	}

	private static void positionLiving(ServerLevel level, LivingEntity le, double x, double y, double z) {
		// Server players take their own positioning call; other entities are placed directly,
		// keeping the rotation values read from the entity itself.
		if (le instanceof ServerPlayer sp)
			sp.f_8906_.m_9774_(x, y, z, le.m_146908_(), le.m_146909_());
		else {
			le.m_7678_(x, y, z, le.m_146908_(), le.m_146909_());
			le.m_20256_(Vec3.f_82478_);
		}
	}

	/** Schodzi w dół (maks. 32 bloki) do pierwszego niepustego bloku pod kursorem. */
	private static double resolveFeetY(LevelAccessor world, double x, double y, double z) {
		BlockPos.MutableBlockPos cursor = BlockPos.m_274561_(x, y, z).m_122032_();
		int minY = world.m_141937_();
		// Returns the cursor Y as soon as the block below is not empty: a barrier at y 70.5 above
		// solid ground at 64 steps down from 70 and returns 65.
		for (int i = 0; i < 32 && cursor.m_123342_() > minY; i++) {
			if (!world.m_8055_(cursor.m_7495_()).m_60795_())
				return cursor.m_123342_();
			cursor.m_122184_(0, -1, 0);
		}
		// If nothing solid is found within 32 steps or the loop reaches minY, the original Y is
		// returned, kept between minY and the world's upper limit.
		return Mth.m_14008_(y, minY, world.m_151558_());
	}
}
