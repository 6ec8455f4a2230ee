package sho.jjsh.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import sho.jjsh.domain.DomainClashPolicy;
import sho.jjsh.domain.DomainTickHandlers;
import sho.jjsh.domain.DomainTierModes;
import sho.jjsh.domain.IncompleteDomainStructures;
import sho.jjsh.domain.OpenBarrierCasters;

/**
 * jjsh 영역전개 티어 모드 판정 헬퍼.
 * 각 판정은 domain 패키지의 구현으로 위임한다.
 */
public final class DomainExpansionTierHelper {

	/**
	 * Static delegation only. Every method passes its arguments through unchanged and returns the
	 * result unchanged.
	 */
	private DomainExpansionTierHelper() {}

	/** 열린 영역 방식을 사용하는 caster인가. */
	public static boolean shouldUseOpenDomain(Entity entity) {
		return DomainTierModes.shouldUseOpenDomain(entity);
	}

	/** jjsh 열린 결계 영역 방식을 사용하는 caster인가. */
	public static boolean isJjshOpenBarrierDomainCaster(Entity entity) {
		return DomainTierModes.isJjshOpenBarrierDomainCaster(entity);
	}

	/** 현재 활성 상태인 열린 결계 영역 caster 인가. */
	public static boolean isActiveOpenBarrierDomainCaster(LivingEntity living) {
		// Unlike the Entity checks around it, this takes a LivingEntity.
		return OpenBarrierCasters.isActiveOpenBarrierDomainCaster(living);
	}

	/** 열린 결계 영역 중인 상대에 대한 FAILED 처리를 막아야 하는가. */
	public static boolean shouldSuppressOpponentFailedForOpenBarrierDomain(Entity entity) {
		return DomainClashPolicy.shouldSuppressOpponentFailedForOpenBarrierDomain(entity);
	}

	/** 열린 결계 영역 주변에서 자신 FAILED를 막아야 하는가. */
	public static boolean shouldSuppressSelfFailedWhenNearOpenBarrierDomain(LevelAccessor world, Entity victim) {
		// The argument order is world, then victim, the same as in the call below.
		return DomainClashPolicy.shouldSuppressSelfFailedWhenNearOpenBarrierDomain(world, victim);
	}

	/** 주변 열린 결계 영역과 충돌 중일 때 시전자 자신 FAILED 를 막아야 하는가. */
	public static boolean shouldSuppressCasterSelfFailedWhenClashingOpenBarrierNearby(LevelAccessor world, double cx, double cy, double cz, LivingEntity caster) {
		// cx, cy and cz are passed through in that order together with the caster.
		return DomainClashPolicy.shouldSuppressCasterSelfFailedWhenClashingOpenBarrierNearby(world, cx, cy, cz, caster);
	}

	/** 불완전 영역 방식을 사용하는 caster인가. */
	public static boolean shouldUseIncompleteDomain(Entity entity) {
		return DomainTierModes.shouldUseIncompleteDomain(entity);
	}

	/** 영역 규칙을 바닐라 cnt 값으로 재매핑. */
	public static double remapBarrierMode(Entity entity, String key, double originalValue) {
		// The key and originalValue go through as given, and the remapped value is returned
		// untouched.
		return DomainTierModes.remapBarrierMode(entity, key, originalValue);
	}

	/** 바닐라 값이 열린 결계 영역 전개에 해당하는가. */
	public static boolean doesVanillaGrantOpenBarrierDomain(Entity entity) {
		return DomainTierModes.doesVanillaGrantOpenBarrierDomain(entity);
	}

	/** 열린 영역 틱 처리. */
	public static void tickOpenDomain(LevelAccessor world, Entity entity) {
		DomainTickHandlers.tickOpenDomain(world, entity);
	}

	/** 불완전 영역 틱 처리. */
	public static void tickIncompleteDomain(LevelAccessor world, Entity entity) {
		DomainTickHandlers.tickIncompleteDomain(world, entity);
	}

	/** 불완전 영역 구조물 스폰을 막아야 하는가. */
	public static boolean shouldBlockIncompleteDomainStructureSpawn(Entity owner, Entity spawnedEntity) {
		// Owner comes first and the spawned entity second. Swapping them changes which entity is
		// checked as owner.
		return IncompleteDomainStructures.shouldBlockIncompleteDomainStructureSpawn(owner, spawnedEntity);
	}

	/** 후시구로 술식 플레이어 여부. */
	public static boolean isFushiguroTechnique(Player player) {
		// Takes a Player, so a non-player Entity must be cast before calling.
		return DomainTierModes.isFushiguroTechnique(player);
	}
}
