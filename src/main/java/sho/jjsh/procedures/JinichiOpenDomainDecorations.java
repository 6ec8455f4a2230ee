/*
 * Spawns a one-off domain decoration set: one central entity at the given centre and nine ring
 * entities on a circle of radius ringDistance, two blocks higher. Every spawned entity gets the
 * owner's NameRanged value stored as NameRanged_ranged and the owner's UUID string stored as
 * OWNER_UUID. Each one also has its rotation copied by syncBodyRot and is added to the level only
 * after this setup. vanillaRingDistance derives a radius that callers can pass as ringDistance.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

/**
 * Jednorazowe zespawnowanie dekoracji domeny: jedna encja w środku i pierścień {@code RING_COUNT} encji wokół niej.
 * Każda dekoracja dostaje NameRanged i UUID właściciela.
 */
public final class JinichiOpenDomainDecorations {

	/**
	 * Nine entities spaced 40 degrees apart cover the full circle evenly, at angles 0, 40, …, 320.
	 */
	private static final int RING_COUNT = 9;
	private static final double YAW_STEP_DEG = 40.0;
	private static final double RING_Y_OFFSET = 2.0;
	private static final double MIN_RING_RADIUS = 1.0;

	private JinichiOpenDomainDecorations() {
	}

	/**
	 * Keeps the ring 8 blocks inside the domain radius but never closer than 1 block: a radius of
	 * 22 gives 14, and a radius of 5 gives 1.
	 */
	public static double vanillaRingDistance(double domainExpansionRadius) {
		return Math.max(MIN_RING_RADIUS, domainExpansionRadius - 8.0);
	}

	public static void spawnDecorations(ServerLevel level, LivingEntity owner, double centerX, double centerY, double centerZ,
			double ringDistance) {
		String ownerUuid = owner.m_20149_();
		double nameRanged = owner.getPersistentData().m_128459_("NameRanged");
		double yaw = 0.0;

		// If creation returns null the central entity is skipped, and the ring below is still
		// spawned.
		Entity center = ((EntityType<?>) JujutsucraftModEntities.ENTITY_JINICHI_DOMAIN_1.get())
				.m_262451_(level, null, null, BlockPos.m_274561_(centerX, centerY, centerZ), MobSpawnType.MOB_SUMMONED, false, false);
		if (center != null) {
			center.m_7678_(centerX, centerY, centerZ, 0, 0);
			if (center instanceof Mob mob) {
				mob.m_21557_(true);
			}
			center.m_20331_(true);
			center.getPersistentData().m_128347_("NameRanged_ranged", nameRanged);
			center.getPersistentData().m_128359_("OWNER_UUID", ownerUuid);
			syncBodyRot(center);
			level.m_7967_(center);
		}

		double yRing = centerY + RING_Y_OFFSET;
		for (int i = 0; i < RING_COUNT; i++) {
			// At angle 0 the point is (centerX + ringDistance, centerZ); the third entity sits at
			// 80 degrees, slightly before the +Z axis.
			double xPos = centerX + Math.cos(Math.toRadians(yaw)) * ringDistance;
			double zPos = centerZ + Math.sin(Math.toRadians(yaw)) * ringDistance;
			Entity ring = ((EntityType<?>) JujutsucraftModEntities.ENTITY_JINICHI_DOMAIN_2.get())
					.m_262451_(level, null, null, BlockPos.m_274561_(xPos, yRing, zPos), MobSpawnType.MOB_SUMMONED, false, false);
			if (ring != null) {
				// The rotation passed here is the ring angle minus 90, so the first entity gets
				// −90 and each following one 40 more.
				ring.m_7678_(xPos, yRing, zPos, (float) (yaw - 90.0), 0);
				if (ring instanceof Mob mob) {
					mob.m_21557_(true);
				}
				ring.m_20331_(true);
				ring.getPersistentData().m_128347_("NameRanged_ranged", nameRanged);
				ring.getPersistentData().m_128359_("OWNER_UUID", ownerUuid);
				syncBodyRot(ring);
				level.m_7967_(ring);
			}
			// The angle advances even when creation failed, so a missing entity leaves a gap
			// instead of shifting the later ones.
			yaw += YAW_STEP_DEG;
		}
	}

	/** Replikuj yaw na body/head yaw (także poprzednie wartości) nowej encji, zanim wejdzie do świata. */
	private static void syncBodyRot(Entity entity) {
		entity.m_5618_(entity.m_146908_());
		entity.m_5616_(entity.m_146908_());
		if (entity instanceof LivingEntity living) {
			living.f_20884_ = living.m_146908_();
			living.f_20886_ = living.m_146908_();
		}
	}
}
