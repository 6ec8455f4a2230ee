/*
 * Blocks spawning of domain-decoration entities while their owner is in the incomplete-domain
 * state. The check needs the owner's cnt2 near -1 and the spawned entity's registry id in a fixed
 * set.
 */
package sho.jjsh.domain;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

import sho.jjsh.Jjsh;

/**
 * 미완성 영역(cnt2 == -1) 문맥에서 스폰을 막을 영역 연출 엔티티 id 모음.
 */
public final class IncompleteDomainStructures {

	/**
	 * Set.of gives an immutable set and rejects duplicate elements when the class initialises, so
	 * each id may appear only once.
	 */
	private static final Set<ResourceLocation> INCOMPLETE_DOMAIN_STRUCTURE_TYPES = Set.of(
			Jjsh.loc("jujutsucraft:entity_awaji_knot"),
			Jjsh.loc("jujutsucraft:entity_unlimited_void"),
			Jjsh.loc("jujutsucraft:entity_jupiter"),
			Jjsh.loc("jujutsucraft:entity_time_cell_moon_palace"),
			Jjsh.loc("jujutsucraft:entity_threefold_affliction"),
			Jjsh.loc("jujutsucraft:entity_hands"),
			Jjsh.loc("jujutsucraft:entity_rozetsu_domain"),
			Jjsh.loc("jujutsucraft:entity_clock"),
			Jjsh.loc("jujutsucraft:entity_tree"),
			Jjsh.loc("jujutsucraft:entity_cockroach_eggs"),
			Jjsh.loc("jujutsucraft:entity_domain_kugisaki"),
			Jjsh.loc("jujutsucraft:entity_jinichi_domain_1"),
			Jjsh.loc("jujutsucraft:entity_jinichi_domain_2"),
			Jjsh.loc("jujutsucraft:entity_sand_stone"),
			Jjsh.loc("jujutsucraft:entity_item"),
			Jjsh.loc("jujutsucraft:entity_domain_inumaki"),
			Jjsh.loc("jujutsucraft:gravestone_4"),
			Jjsh.loc("jujutsucraft:entity_heart"),
			Jjsh.loc("jujutsucraft:entity_temple_main"));

	private IncompleteDomainStructures() {}

	public static boolean shouldBlockIncompleteDomainStructureSpawn(Entity owner, Entity spawnedEntity) {
		// A null owner or a null spawned entity never blocks the spawn.
		return owner != null
				&& DomainTierModes.isNearDouble(owner.getPersistentData().m_128459_("cnt2"), -1.0)
				&& spawnedEntity != null
				&& isIncompleteDomainStructure(spawnedEntity);
	}

	private static boolean isIncompleteDomainStructure(Entity entity) {
		// Types without a registry key yield null and are never blocked.
		ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		return entityId != null && INCOMPLETE_DOMAIN_STRUCTURE_TYPES.contains(entityId);
	}
}
