/*
 * Works out which domain tier a caster uses, -1, 0 or 1, and keeps cost and debuff behaviour
 * consistent with that tier. Inputs are persistent NBT (raw cnt2, a manual choice, select,
 * skill_domain), the technique slots in the player capability, advancements, mob effects and a
 * game rule. remapBarrierMode is the core rewrite of cnt2, applied in this order: severe brain
 * damage forces -1, then a still-eligible manual choice, then automatic rules, then revalidation
 * of the raw value. Callers stash the tier when severe brain damage starts and restore it when the
 * damage ends. The cost helpers use the same incomplete test to cap domain cursed-energy cost at
 * 500.
 */
package sho.jjsh.domain;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.entity.KenjakuEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import sho.jjsh.Jjsh;

/**
 * 도메인 티어(cnt2: -1 미완성, 0 폐쇄, 1 개방)를 진척도·술식·효과·수동 선택에 따라 결정합니다.
 */
public final class DomainTierModes {

	/**
	 * Only static members; the class is never instantiated.
	 */
	private DomainTierModes() {
	}

	/** 유효 cnt2가 미완성(-1)일 때 켜지는 플래그 키. */
	public static final String JJSH_INCOMPLETE_DOMAIN_ACTIVE = "jjsh_incomplete_domain_active";

	public static final String PREV_ELIGIBLE_MANUAL_OPEN = "jjsh_prev_eligible_manual_open";
	public static final String PREV_SUKUNA_HOST_EFFECT = "jjsh_prev_sukuna_host_effect";
	public static final String PREV_BRAIN_DAMAGE_SEVERE = "jjsh_prev_brain_damage_severe";

	/** brain_damage 증폭이 이 값 이상이면 심한 뇌손상으로 본다. */
	private static final int BRAIN_DAMAGE_VANILLA_BLOCK_AMPLIFIER = 2;

	/** 수동으로 선택한 도메인 티어(-1/0/1) 키. */
	public static final String JJSH_DOMAIN_CNT2_CHOICE = "jjsh_domain_cnt2_choice";

	/** 클라이언트에 동기화되는 유효 cnt2 키. */
	public static final String CLIENT_CNT2_MIRROR = "jjsh_cnt2_effective";

	public static final String SERVER_CNT2_NET_DEDUP = "jjsh_cnt2_net_dedup";

	public static final String CLIENT_MAP_RADIUS_4X = "jjsh_map_radius_4x";

	public static final String SERVER_MAP_RADIUS_4X_NET_DEDUP = "jjsh_map_radius_4x_net_dedup";

	public static final String PREV_ELIGIBLE_MANUAL_INCOMPLETE = "jjsh_prev_eligible_manual_incomplete";
	public static final String PREV_ELIGIBLE_MANUAL_CLOSED = "jjsh_prev_eligible_manual_closed";

	/** 심한 뇌손상 이전의 도메인 티어를 보관하는 키. */
	public static final String JJSH_DOMAIN_CNT2_BEFORE_SEVERE_BRAIN_DAMAGE =
			"jjsh_domain_cnt2_before_severe_brain_damage";

	/**
	 * Baseline for every automatic incomplete or closed tier: without it shouldUseIncompleteDomain
	 * is false and manual closed needs a Sukuna host.
	 */
	private static final ResourceLocation ADV_DOMAIN_EXPANSION =
			Jjsh.loc("jujutsucraft:mastery_domain_expansion");
	/**
	 * Any one of these three grade advancements is enough for canUseClosedDomainByGrade.
	 */
	private static final ResourceLocation ADV_SORCERER_GRADE_1_SEMI =
			Jjsh.loc("jujutsucraft:sorcerer_grade_1_semi");
	private static final ResourceLocation ADV_SORCERER_GRADE_1 =
			Jjsh.loc("jujutsucraft:sorcerer_grade_1");
	private static final ResourceLocation ADV_SORCERER_GRADE_SPECIAL =
			Jjsh.loc("jujutsucraft:sorcerer_grade_special");
	/** 개방 영역 사용 자격 진척도. */
	private static final ResourceLocation ADV_JJSH_DOMAIN_MASTER =
			Jjsh.loc("jjsh:domain_mastery_master");

	/**
	 * Read only by doesVanillaGrantOpenBarrierDomain, so a raw cnt2 of 1 is kept for players who
	 * hold it.
	 */
	private static final ResourceLocation VANILLA_OPEN_BARRIER_ADVANCEMENT =
			Jjsh.loc("jujutsucraft:mastery_open_barrier_type_domain");

	/**
	 * Technique ids are compared through isNearTechnique's ±0.5 window, so 27.4 matches Higuruma
	 * and 27.5 does not. A technique counts as excluded when either slot matches one of these two
	 * ids. Excluded techniques are never pushed to incomplete unless forced, and they default to a
	 * closed manual choice.
	 */
	private static final double HIGURUMA_TECHNIQUE = 27.0;
	private static final double HAKARI_TECHNIQUE = 29.0;
	/**
	 * Fushiguro in either technique slot exempts the player from forced and automatic incomplete,
	 * and it allows incomplete special effects.
	 */
	private static final double FUSHIGURO_TECHNIQUE = 5.0;
	/**
	 * Matched against both skill_domain and select for the Geto/Kenjaku context. As a select value
	 * it also lets the base rules grant open.
	 */
	private static final double GETO_KENJAKU_DOMAIN_ID = 18.0;
	private static final double CHIMERA_SHADOW_GARDEN_SKILL_DOMAIN = 6.0;

	/**
	 * Holds the unreduced domain cost so it can be recomputed whenever the tier changes. It is
	 * removed as soon as another technique is selected.
	 */
	public static final String JJSH_DOMAIN_FULL_TECHNIQUE_COST = "jjsh_domain_full_technique_cost";
	private static final double DOMAIN_EXPANSION_TECHNIQUE_SLOT = 20.0;
	/**
	 * Every positive domain cost is replaced by this value for incomplete casts, and cursed-energy
	 * changes are capped at ±this value.
	 */
	public static final double INCOMPLETE_DOMAIN_CURSE_POWER_COST = 500.0;
	/** 미완성 영역 종료 후 디버프 지속 틱 */
	public static final int INCOMPLETE_DOMAIN_POST_EXPIRE_UNSTABLE_TICKS = 300;

	/** brain_damage 효과의 증폭 단계. 효과가 없으면 -1. */
	public static int getBrainDamageAmplifier(LivingEntity living) {
		// A present effect whose instance is still null also yields -1. So -1 means absent, 0 is
		// the first level, and severity starts at 2.
		if (living != null && living.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())) {
			MobEffectInstance inst = living.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
			return inst != null ? inst.m_19564_() : -1;
		}
		return -1;
	}

	/** 증폭 2 이상이면 심한 뇌손상. */
	public static boolean hasSevereBrainDamage(LivingEntity living) {
		// Example: amplifier 1 gives false, amplifier 2 gives true, and no effect (-1) gives
		// false.
		return getBrainDamageAmplifier(living) >= BRAIN_DAMAGE_VANILLA_BLOCK_AMPLIFIER;
	}

	/**
	 * Same test as hasSevereBrainDamage, typed for server players, and false for null.
	 */
	public static boolean vanillaDomainBlockedByBrainDamage(ServerPlayer player) {
		return player != null && hasSevereBrainDamage(player);
	}

	/** 심한 뇌손상 상태에서 영역전개를 달성한 플레이어는 미완성 영역으로 강제된다. */
	public static boolean brainDamageForcesIncompleteDomain(ServerPlayer player) {
		// The f_8924_ null check must come before advancementDone, which dereferences it. On the
		// client side this always returns false.
		if (player == null || player.f_8924_ == null || player.m_9236_().m_5776_()) {
			return false;
		}
		if (!hasSevereBrainDamage(player)) {
			return false;
		}
		// 후시구로 술식, 게토/켄자쿠 영역, 제외 술식은 강제하지 않음
		if (isFushiguroTechnique(player) || isGetoKenjakuDomainContextNbt(player)
				|| isExcludedTechnique(player)) {
			return false;
		}
		// Severe damage alone does not force -1; the player must also hold the domain expansion
		// advancement.
		return advancementDone(player, ADV_DOMAIN_EXPANSION);
	}

	public static boolean hasSukunaHostEffect(LivingEntity living) {
		return living != null && living.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
	}

	/**
	 * Either NBT value within 0.5 of 18 is enough.
	 */
	private static boolean isGetoKenjakuDomainContextNbt(Player player) {
		if (player == null) {
			return false;
		}
		CompoundTag tag = player.getPersistentData();
		return isNearTechnique(tag.m_128459_("skill_domain"), GETO_KENJAKU_DOMAIN_ID)
				|| isNearTechnique(tag.m_128459_("select"), GETO_KENJAKU_DOMAIN_ID);
	}

	/** 웅크리지 않은 상태에서 스쿠나 효과가 있거나, 게임룰과 마스터 진척도를 갖추면 개방 영역을 자동 사용. */
	public static boolean shouldUseOpenDomain(Entity entity) {
		// Non-players never auto-open; boss entities use the jjshBossDomainActive flag instead.
		if (!(entity instanceof ServerPlayer player) || player.f_8924_ == null
				|| player.m_9236_().m_5776_()) {
			return false;
		}
		// The crouch checks run before the Sukuna check, so even a Sukuna host gets false while
		// either one holds.
		if (player.m_6144_() || player.m_6047_()) {
			return false;
		}
		if (hasSukunaHostEffect(player)) {
			return true;
		}
		// Without the OPEN_BARRIER_DOMAIN game rule, only a Sukuna host auto-opens.
		if (!player.m_9236_().m_46469_().m_46207_(Jjsh.OPEN_BARRIER_DOMAIN)) {
			return false;
		}
		// 개방 영역은 jjsh:domain_mastery_master 달성 후에만 자동 사용
		return advancementDone(player, ADV_JJSH_DOMAIN_MASTER);
	}

	/**
	 * 서버에서 개방 영역을 자동 사용하거나 jjshBossDomainActive 가 켜진 엔티티인지 판정.
	 */
	public static boolean isJjshOpenBarrierDomainCaster(Entity entity) {
		// Non-players can only qualify through the boss flag, because shouldUseOpenDomain is false
		// for them.
		if (entity == null || entity.m_9236_().m_5776_()) {
			return false;
		}
		if (shouldUseOpenDomain(entity)) {
			return true;
		}
		return entity.getPersistentData().m_128471_("jjshBossDomainActive");
	}

	/** 서버 전용 자동 미완성 영역 판정. */
	public static boolean shouldUseIncompleteDomain(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || player.f_8924_ == null
				|| player.m_9236_().m_5776_()) {
			return false;
		}
		if (isFushiguroTechnique(player)) {
			return false;
		}
		if (isGetoKenjakuDomainContextNbt(player)) {
			return false;
		}
		// Open eligibility beats automatic incomplete.
		if (shouldUseOpenDomain(player)) {
			return false;
		}
		if (!advancementDone(player, ADV_DOMAIN_EXPANSION)) {
			return false;
		}
		// 심한 뇌손상이면 등급과 무관하게 미완성
		if (brainDamageForcesIncompleteDomain(player)) {
			return true;
		}
		// Grade is checked after the forced case, so grade cannot save a severely damaged player.
		// Example: special grade, amplifier 2 and the domain expansion advancement give true.
		if (canUseClosedDomainByGrade(player)) {
			return false;
		}
		if (isExcludedTechnique(player)) {
			return false;
		}
		return true;
	}

	/**
	 * {@code cnt2} 키의 값을 도메인 티어 규칙에 맞게 재매핑한다. 다른 키는 그대로 돌려준다.
	 */
	public static double remapBarrierMode(Entity entity, String key, double originalValue) {
		if (!"cnt2".equals(key)) {
			return originalValue;
		}
		// Forced incomplete beats even a manual choice.
		if (entity instanceof ServerPlayer sp && brainDamageForcesIncompleteDomain(sp)) {
			return -1.0;
		}
		// A stored choice is used only while it is still allowed; a stale one, such as 1 after
		// losing the master advancement, falls through to the automatic rules. Because manual -1
		// is never allowed, a stored -1 never returns here.
		if (entity instanceof ServerPlayer player && player.getPersistentData().m_128425_(JJSH_DOMAIN_CNT2_CHOICE,
				6)) {
			final double choice = player.getPersistentData().m_128459_(JJSH_DOMAIN_CNT2_CHOICE);
			if (isManualDomainTierAllowed(player, choice)) {
				return choice;
			}
		}
		// Automatic rules come in the same order as idleAutomaticCnt2ForManualCycle: incomplete
		// before open.
		if (shouldUseIncompleteDomain(entity)) {
			return -1.0;
		}
		if (shouldUseOpenDomain(entity)) {
			return 1.0;
		}
		// A raw 1 survives only for a real open caster or when the base rules grant open;
		// otherwise it drops to -1 or 0. Example: a mob with raw 1, no boss flag and select 0
		// fails both tests and falls to 0.
		if (isNearDouble(originalValue, 1.0)) {
			// cnt2=1 은 실제 개방 시전자일 때만 유지하고, 아니면 미완성 또는 폐쇄로 낮춤
			if (isJjshOpenBarrierDomainCaster(entity) || doesVanillaGrantOpenBarrierDomain(entity)) {
				return 1.0;
			}
			if (entity instanceof ServerPlayer caster
					&& (!canUseClosedDomainByGrade(caster) && shouldUseIncompleteDomain(entity))) {
				return -1.0;
			}
			if (entity instanceof ServerPlayer candidate && autoPreferIncompleteInsteadOfClosed(candidate)) {
				return -1.0;
			}
			return 0.0;
		}
		// A raw 0 may also be lowered to -1. Any other raw value, including -1, is returned
		// unchanged.
		if (entity instanceof ServerPlayer caster
				&& (isNearDouble(originalValue, 0.0) && autoPreferIncompleteInsteadOfClosed(caster))) {
			return -1.0;
		}
		return originalValue;
	}

	/**
	 * 서버에서 원시 cnt2를 재매핑한 유효 값. 클라이언트나 null이면 0.
	 */
	public static double effectiveCnt2AfterRemapOnServer(ServerPlayer sp) {
		if (sp == null || sp.m_9236_().m_5776_()) {
			return 0.0;
		}
		return remapBarrierMode(sp, "cnt2", sp.getPersistentData().m_128459_("cnt2"));
	}

	/**
	 * 강제 미완성, 허용된 수동 선택, 재매핑 결과 순으로 유효 티어를 구한다.
	 */
	public static double effectiveManualChoiceOrRemap(ServerPlayer sp) {
		// Repeats remapBarrierMode's first two steps before remapping the raw cnt2, so callers get
		// the same answer.
		if (sp == null || sp.m_9236_().m_5776_()) {
			return 0.0;
		}
		if (brainDamageForcesIncompleteDomain(sp)) {
			return -1.0;
		}
		final CompoundTag d = sp.getPersistentData();
		if (d.m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
			final double choice = d.m_128459_(JJSH_DOMAIN_CNT2_CHOICE);
			if (isManualDomainTierAllowed(sp, choice)) {
				return choice;
			}
		}
		return effectiveCnt2AfterRemapOnServer(sp);
	}

	/**
	 * 폐쇄(0) 대신 미완성(-1)을 자동으로 쓸지 판정.
	 */
	private static boolean autoPreferIncompleteInsteadOfClosed(ServerPlayer player) {
		// Forced incomplete wins. Fushiguro, excluded techniques and the Geto/Kenjaku context
		// never prefer it. Otherwise it is preferred when the domain expansion advancement is done
		// but no grade advancement is.
		if (brainDamageForcesIncompleteDomain(player)) {
			return true;
		}
		if (isFushiguroTechnique(player) || isExcludedTechnique(player)) {
			return false;
		}
		if (isGetoKenjakuDomainContextNbt(player)) {
			return false;
		}
		return advancementDone(player, ADV_DOMAIN_EXPANSION) && !canUseClosedDomainByGrade(player);
	}

	/**
	 * Any value not near -1 or 1, for example 0.5, shows the closed text.
	 */
	public static Component chatComponentForManualDomainTier(double tier) {
		if (isNearDouble(tier, -1.0)) {
			return Component.m_237115_("jjsh.domain_tier.incomplete");
		}
		if (isNearDouble(tier, 1.0)) {
			return Component.m_237115_("jjsh.domain_tier.open");
		}
		return Component.m_237115_("jjsh.domain_tier.closed");
	}

	/**
	 * 티어 알림을 본인에게만 보낸다. 미완성(-1)은 알리지 않는다.
	 */
	public static void sendManualDomainTierNoticeToSelfOnly(ServerPlayer player, double tier) {
		// Nothing is sent while the player's f_8906_ connection is null.
		if (player == null || player.f_8906_ == null) {
			return;
		}
		if (isNearDouble(tier, -1.0)) {
			return;
		}
		// Goes only to this player's own connection; the false flag makes it a chat line rather
		// than an action-bar message.
		player.f_8906_.m_9829_(new ClientboundSystemChatPacket(chatComponentForManualDomainTier(tier), false));
	}

	/**
	 * 수동 선택이 허용되는 CNT2 값인지 판정.
	 * <ul>
	 *   <li>-1: 수동 미완성 자격</li>
	 *   <li>0: 수동 폐쇄 자격</li>
	 *   <li>1: 수동 개방 자격</li>
	 * </ul>
	 */
	public static boolean isManualDomainTierAllowed(ServerPlayer player, double tier) {
		// Only exact tiers within 0.0001 qualify; for example, 0.5 or 2.0 returns false.
		if (player == null || player.m_9236_().m_5776_()) {
			return false;
		}
		if (isNearDouble(tier, -1.0)) {
			return eligibleManualIncomplete(player);
		}
		if (isNearDouble(tier, 0.0)) {
			return eligibleManualClosed(player);
		}
		if (isNearDouble(tier, 1.0)) {
			return eligibleManualOpen(player);
		}
		return false;
	}

	/** 지금 고를 수 있는 수동 티어 목록(-1, 0, 1 순). */
	public static List<Double> buildEligibleManualTiersOrdered(ServerPlayer player) {
		// Ascending order lets highestEligibleManualDomainTier take the last entry and
		// cycleManualDomainTier step through the list. Because manual incomplete is never
		// eligible, the list holds at most 0 and 1.
		List<Double> out = new ArrayList<>(3);
		if (eligibleManualIncomplete(player)) {
			out.add(-1.0);
		}
		if (eligibleManualClosed(player)) {
			out.add(0.0);
		}
		if (eligibleManualOpen(player)) {
			out.add(1.0);
		}
		return out;
	}

	/**
	 * Example: with 0 and 1 eligible it returns 1.0; with only 0 it returns 0.0. It returns null
	 * when nothing is eligible.
	 */
	public static Double highestEligibleManualDomainTier(ServerPlayer player) {
		List<Double> tiers = buildEligibleManualTiersOrdered(player);
		if (tiers.isEmpty()) {
			return null;
		}
		return tiers.get(tiers.size() - 1);
	}

	/**
	 * 수동 설정이 없을 때의 자동 CNT2.
	 */
	public static double idleAutomaticCnt2ForManualCycle(ServerPlayer player) {
		// Gives the cycle a starting point when no manual choice is stored.
		if (shouldUseIncompleteDomain(player)) {
			return -1.0;
		}
		if (shouldUseOpenDomain(player)) {
			return 1.0;
		}
		return 0.0;
	}

	/**
	 * 현재 수동값을 다음/이전 자격 티어로 순환한다.
	 * 후보가 하나도 없으면 null(수동값 변경 없음).
	 */
	public static Double cycleManualDomainTier(ServerPlayer player, boolean next) {
		// With no eligible tier the stored choice stays untouched and null is returned.
		List<Double> tiers = buildEligibleManualTiersOrdered(player);
		if (tiers.isEmpty()) {
			return null;
		}
		final double current;
		if (player.getPersistentData().m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
			current = player.getPersistentData().m_128459_(JJSH_DOMAIN_CNT2_CHOICE);
		} else {
			final double idle = idleAutomaticCnt2ForManualCycle(player);
			final int idleIdx = indexOfTier(tiers, idle);
			// If the automatic tier is not selectable, the cycle starts from the lowest eligible
			// tier.
			current = idleIdx >= 0 ? tiers.get(idleIdx) : tiers.get(0);
		}

		int idx = indexOfTier(tiers, current);
		// A stored value that is no longer eligible, such as -1, is treated as index 0.
		if (idx < 0) {
			idx = 0;
		}
		final int n = tiers.size();
		// Adding n keeps the index non-negative when stepping back from 0. Example: tiers [0,1] at
		// index 0 give (0-1+2)%2 = 1, and stepping forward also gives 1. With a single tier, the
		// same value is written again.
		final int newIdx = (idx + (next ? 1 : -1) + n) % n;
		final double newVal = tiers.get(newIdx);
		player.getPersistentData().m_128347_(JJSH_DOMAIN_CNT2_CHOICE, newVal);
		return newVal;
	}

	private static int indexOfTier(List<Double> tiers, double value) {
		for (int i = 0; i < tiers.size(); i++) {
			if (isNearDouble(tiers.get(i), value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * So buildEligibleManualTiersOrdered never contains -1 and isManualDomainTierAllowed(player,
	 * -1) is always false.
	 */
	private static boolean eligibleManualIncomplete(ServerPlayer player) {
		// 미완성 영역은 수동으로 고를 수 없음(뇌손상 강제는 brainDamageForcesIncompleteDomain()에서 처리)
		return false;
	}

	/**
	 * 미완성 강제가 아닐 때 남아 있는 {@code jjsh_domain_cnt2_choice == -1}을
	 * 가장 높은 자격 티어로 바꾸거나 지운다.
	 *
	 * @return NBT를 고쳤다면 {@code true}
	 */
	public static boolean ensureInvalidManualIncompleteChoiceCleared(ServerPlayer sp) {
		if (sp == null || sp.m_9236_().m_5776_()) {
			return false;
		}
		// While incomplete is forced, a stored -1 matches the real state and is left alone.
		if (brainDamageForcesIncompleteDomain(sp)) {
			return false;
		}
		final CompoundTag d = sp.getPersistentData();
		if (!d.m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
			return false;
		}
		if (!isNearDouble(d.m_128459_(JJSH_DOMAIN_CNT2_CHOICE), -1.0)) {
			return false;
		}
		// Returns true both when the choice is replaced and when it is removed.
		final Double highest = highestEligibleManualDomainTier(sp);
		if (highest != null) {
			d.m_128347_(JJSH_DOMAIN_CNT2_CHOICE, highest);
		} else {
			d.m_128473_(JJSH_DOMAIN_CNT2_CHOICE);
		}
		return true;
	}

	/**
	 * 심한 뇌손상 이전의 티어를 한 번만 저장한다(이미 저장돼 있으면 건너뜀).
	 */
	public static void stashDomainTierBeforeSevereBrainDamage(ServerPlayer sp) {
		if (sp == null || sp.m_9236_().m_5776_()) {
			return;
		}
		final CompoundTag d = sp.getPersistentData();
		// The first stash wins, so repeated calls during the damage keep the tier recorded when it
		// started.
		if (d.m_128425_(JJSH_DOMAIN_CNT2_BEFORE_SEVERE_BRAIN_DAMAGE, 6)) {
			return;
		}
		if (d.m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
			final double tier = d.m_128459_(JJSH_DOMAIN_CNT2_CHOICE);
			// A stored -1 choice is not saved; the automatic tier is computed as if there were no
			// severe damage instead.
			if (!isNearDouble(tier, -1.0)) {
				d.m_128347_(JJSH_DOMAIN_CNT2_BEFORE_SEVERE_BRAIN_DAMAGE, tier);
				return;
			}
		}
		final double tier = idleAutomaticCnt2IgnoringSevereBrain(sp);
		d.m_128347_(JJSH_DOMAIN_CNT2_BEFORE_SEVERE_BRAIN_DAMAGE, tier);
	}

	/**
	 * 심한 뇌손상이 풀린 뒤 저장해 둔 티어로 수동 선택값을 복구한다.
	 *
	 * @return 수동 선택값(NBT)을 바꿨다면 {@code true}
	 */
	public static boolean restoreDomainTierAfterSevereBrainDamage(ServerPlayer sp) {
		if (sp == null || sp.m_9236_().m_5776_()) {
			return false;
		}
		// Restoring while still forced would be undone at once, so it waits.
		if (brainDamageForcesIncompleteDomain(sp)) {
			return false;
		}
		final CompoundTag d = sp.getPersistentData();
		if (!d.m_128425_(JJSH_DOMAIN_CNT2_BEFORE_SEVERE_BRAIN_DAMAGE, 6)) {
			// With nothing stashed, only a stale -1 choice is cleaned up.
			return ensureInvalidManualIncompleteChoiceCleared(sp);
		}
		final double saved = d.m_128459_(JJSH_DOMAIN_CNT2_BEFORE_SEVERE_BRAIN_DAMAGE);
		// The stash is removed before deciding, so each stash is restored at most once.
		d.m_128473_(JJSH_DOMAIN_CNT2_BEFORE_SEVERE_BRAIN_DAMAGE);

		// A saved -1 never writes a choice; it only removes a leftover -1 so the automatic rules
		// apply.
		if (isNearDouble(saved, -1.0)) {
			if (d.m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)
					&& isNearDouble(d.m_128459_(JJSH_DOMAIN_CNT2_CHOICE), -1.0)) {
				d.m_128473_(JJSH_DOMAIN_CNT2_CHOICE);
				return true;
			}
			return false;
		}
		// Example: saved 1.0, with the game rule on and the master advancement still held, writes
		// 1.0 back.
		if (isManualDomainTierAllowed(sp, saved)) {
			d.m_128347_(JJSH_DOMAIN_CNT2_CHOICE, saved);
			return true;
		}
		// Otherwise the best tier still allowed is chosen instead.
		final Double highest = highestEligibleManualDomainTier(sp);
		if (highest != null) {
			d.m_128347_(JJSH_DOMAIN_CNT2_CHOICE, highest);
			return true;
		}
		if (d.m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)
				&& isNearDouble(d.m_128459_(JJSH_DOMAIN_CNT2_CHOICE), -1.0)) {
			d.m_128473_(JJSH_DOMAIN_CNT2_CHOICE);
			return true;
		}
		return false;
	}

	/**
	 * Same order as idleAutomaticCnt2ForManualCycle, except that severe brain damage is ignored,
	 * so the stash records the normal tier.
	 */
	private static double idleAutomaticCnt2IgnoringSevereBrain(ServerPlayer player) {
		if (shouldUseIncompleteDomainIgnoringSevereBrain(player)) {
			return -1.0;
		}
		if (shouldUseOpenDomain(player)) {
			return 1.0;
		}
		return 0.0;
	}

	/**
	 * Same conditions as shouldUseIncompleteDomain without the brain-damage shortcut. Checking the
	 * excluded technique earlier does not change the result, since both checks return false.
	 */
	private static boolean shouldUseIncompleteDomainIgnoringSevereBrain(ServerPlayer player) {
		if (isFushiguroTechnique(player) || isGetoKenjakuDomainContextNbt(player)
				|| isExcludedTechnique(player)) {
			return false;
		}
		if (shouldUseOpenDomain(player)) {
			return false;
		}
		if (!advancementDone(player, ADV_DOMAIN_EXPANSION)) {
			return false;
		}
		if (canUseClosedDomainByGrade(player)) {
			return false;
		}
		return true;
	}

	/**
	 * 히구루마·하카리 등 제외 술식: 수동 선택 기본값을 폐쇄(0)로 둡니다.
	 *
	 * @return NBT를 기록했다면 {@code true}
	 */
	public static boolean ensureExcludedTechniqueDefaultsClosed(ServerPlayer sp) {
		if (sp == null || sp.m_9236_().m_5776_() || !isExcludedTechnique(sp)) {
			return false;
		}
		// Sukuna hosts get no default written.
		if (hasSukunaHostEffect(sp)) {
			return false;
		}
		final CompoundTag d = sp.getPersistentData();
		// Only a missing or -1 choice becomes 0; an existing 0 or 1 is kept.
		if (!d.m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
			d.m_128347_(JJSH_DOMAIN_CNT2_CHOICE, 0.0);
			return true;
		}
		if (isNearDouble(d.m_128459_(JJSH_DOMAIN_CNT2_CHOICE), -1.0)) {
			d.m_128347_(JJSH_DOMAIN_CNT2_CHOICE, 0.0);
			return true;
		}
		return false;
	}

	private static boolean eligibleManualOpen(ServerPlayer player) {
		// Unlike shouldUseOpenDomain, severe brain damage blocks manual open even for a Sukuna
		// host.
		if (hasSevereBrainDamage(player)) {
			return false;
		}
		if (hasSukunaHostEffect(player)) {
			return true;
		}
		if (!player.m_9236_().m_46469_().m_46207_(Jjsh.OPEN_BARRIER_DOMAIN)) {
			return false;
		}
		// 수동 개방 영역도 jjsh:domain_mastery_master 달성 필수
		return advancementDone(player, ADV_JJSH_DOMAIN_MASTER);
	}

	private static boolean eligibleManualClosed(ServerPlayer player) {
		if (hasSevereBrainDamage(player)) {
			return false;
		}
		// A Sukuna host may pick closed without any advancement.
		if (hasSukunaHostEffect(player)) {
			return true;
		}
		return advancementDone(player, ADV_DOMAIN_EXPANSION)
				&& canUseClosedDomainByGrade(player);
	}

	/**
	 * The public wrappers add null and client-side guards that the private checks lack.
	 */
	public static boolean isEligibleManualIncompleteDomain(ServerPlayer player) {
		return player != null && !player.m_9236_().m_5776_() && eligibleManualIncomplete(player);
	}

	public static boolean isEligibleManualClosedDomain(ServerPlayer player) {
		return player != null && !player.m_9236_().m_5776_() && eligibleManualClosed(player);
	}

	public static boolean isEligibleManualOpenDomain(ServerPlayer player) {
		return player != null && !player.m_9236_().m_5776_() && eligibleManualOpen(player);
	}

	/**
	 * Holding any one of the three grade advancements is enough.
	 */
	private static boolean canUseClosedDomainByGrade(ServerPlayer player) {
		return advancementDone(player, ADV_SORCERER_GRADE_1_SEMI)
				|| advancementDone(player, ADV_SORCERER_GRADE_1)
				|| advancementDone(player, ADV_SORCERER_GRADE_SPECIAL);
	}

	/**
	 * select 값(1 또는 18)과 켄자쿠·스쿠나 효과·{@link #VANILLA_OPEN_BARRIER_ADVANCEMENT} 진척도로
	 * 원본 모드가 개방 영역을 허용하는지 판정.
	 */
	public static boolean doesVanillaGrantOpenBarrierDomain(Entity entity) {
		if (entity == null || entity.m_9236_().m_5776_()) {
			return false;
		}
		// Here select uses the tight 0.0001 match, not the ±0.5 technique window, so 1.3 fails.
		final double select = entity.getPersistentData().m_128459_("select");
		if (!isNearDouble(select, 1.0) && !isNearDouble(select, GETO_KENJAKU_DOMAIN_ID)) {
			return false;
		}
		// Once select matches, a Kenjaku entity always qualifies.
		if (entity instanceof KenjakuEntity) {
			return true;
		}
		if (!(entity instanceof LivingEntity living)) {
			return false;
		}
		boolean sukuna = living.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
		// Non-player living entities, or players whose f_8924_ is null, qualify only with the
		// Sukuna effect.
		if (!(entity instanceof ServerPlayer sp) || sp.f_8924_ == null) {
			return sukuna;
		}
		// Crouching players are refused even with the Sukuna effect.
		if (living.m_6144_() || living.m_6047_()) {
			return false;
		}
		return advancementDone(sp, VANILLA_OPEN_BARRIER_ADVANCEMENT) || sukuna;
	}

	/** 주 술식 또는 보조 술식이 후시구로(5)인지. */
	public static boolean isFushiguroTechnique(Player player) {
		// When the capability is absent the result is false.
		return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.map(cap -> isNearTechnique(cap.PlayerCurseTechnique, FUSHIGURO_TECHNIQUE)
						|| isNearTechnique(cap.PlayerCurseTechnique2, FUSHIGURO_TECHNIQUE))
				.orElse(false);
	}

	/**
	 * 미완성 영역에서도 특수효과를 허용하는지: 후시구로 술식, skill_domain 6, select 5.
	 */
	public static boolean allowsIncompleteDomainSpecialEffects(Player player) {
		if (player == null) {
			return false;
		}
		if (isFushiguroTechnique(player)) {
			return true;
		}
		CompoundTag tag = player.getPersistentData();
		if (isNearTechnique(tag.m_128459_("skill_domain"), CHIMERA_SHADOW_GARDEN_SKILL_DOMAIN)) {
			return true;
		}
		// Uses the ±0.5 window, so select values from 4.5 up to 5.5 qualify.
		if (isNearTechnique(tag.m_128459_("select"), 5.0)) {
			return true;
		}
		return false;
	}

	/**
	 * Tier values are compared with this tolerance: 0.99995 counts as 1, but 0.999 does not.
	 */
	public static boolean isNearDouble(double a, double b) {
		return Math.abs(a - b) < 0.0001;
	}

	/**
	 * -1 근처(±0.12)면 미완성 영역으로 본다.
	 */
	public static boolean isCnt2IncompleteBarrier(double cnt2) {
		// This window is wider than isNearDouble: -0.9 counts as incomplete, while -0.85 does not.
		return Math.abs(cnt2 + 1.0) < 0.12;
	}

	/**
	 * 이번 시전이 미완성 영역인지 판정.
	 */
	public static boolean willUseIncompleteBarrierDomain(Entity entity) {
		return willUseIncompleteBarrierDomainForCost(entity);
	}

	/**
	 * 캐스트/자원 차감 시 미완성 영역 판정. 수동 선택값이 있으면 그것을 우선한다.
	 */
	public static boolean willUseIncompleteBarrierDomainForCost(Entity entity) {
		// The order is forced damage, then the stored choice, then the client mirror, then the
		// automatic rules. Unlike remapBarrierMode, a stored choice counts here even when it is no
		// longer eligible.
		if (entity == null) {
			return false;
		}
		if (entity instanceof ServerPlayer sp && brainDamageForcesIncompleteDomain(sp)) {
			return true;
		}
		if (entity.getPersistentData().m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
			return isCnt2IncompleteBarrier(entity.getPersistentData().m_128459_(JJSH_DOMAIN_CNT2_CHOICE));
		}
		// On the client side only the mirrored value is consulted, and a missing mirror means
		// false.
		if (entity.m_9236_().m_5776_()) {
			if (entity.getPersistentData().m_128425_(CLIENT_CNT2_MIRROR, 6)) {
				return isCnt2IncompleteBarrier(entity.getPersistentData().m_128459_(CLIENT_CNT2_MIRROR));
			}
			return false;
		}
		if (entity instanceof ServerPlayer player && player.f_8924_ != null
				&& !player.m_9236_().m_5776_()) {
			return shouldUseIncompleteDomain(player);
		}
		return false;
	}

	/**
	 * Matches slot 20 within ±0.5, or a name equal to the translated text of either domain key. A
	 * null or empty name matches only through the slot.
	 */
	public static boolean isDomainExpansionTechniqueSelection(double playerSelect, String name) {
		if (isNearTechnique(playerSelect, DOMAIN_EXPANSION_TECHNIQUE_SLOT)) {
			return true;
		}
		if (name == null || name.isEmpty()) {
			return false;
		}
		String domain = Component.m_237115_("effect.domain_expansion").getString();
		if (name.equals(domain)) {
			return true;
		}
		return name.equals(Component.m_237115_("jujutsu.technique.rozetsu_domain").getString());
	}

	public static double adjustIncompleteDomainTechniqueCost(double cost, Entity entity) {
		// Every positive cost becomes 500, so 1200 drops to 500 while 300 rises to 500; zero and
		// negative costs pass unchanged.
		if (willUseIncompleteBarrierDomainForCost(entity) && !(cost <= 0.0)) {
			return INCOMPLETE_DOMAIN_CURSE_POWER_COST;
		}
		return cost;
	}

	/**
	 * 영역전개 슬롯이면 원래 기술 비용을 저장하고 티어에 맞는 비용으로 바꾼다.
	 * 다른 기술이면 저장된 비용을 지운다.
	 */
	public static void onDomainExpansionTechniqueDecided(
			JujutsucraftModVariables.PlayerVariables cap,
			Entity entity,
			double playerSelect,
			String name) {
		if (cap == null || entity == null || name == null) {
			return;
		}
		if (!isDomainExpansionTechniqueSelection(playerSelect, name)) {
			clearDomainFullTechniqueCost(entity);
			return;
		}
		// The full cost is saved before it is overwritten, so later recalculations start from the
		// unreduced value.
		entity.getPersistentData().m_128347_(JJSH_DOMAIN_FULL_TECHNIQUE_COST, cap.PlayerSelectCurseTechniqueCost);
		cap.PlayerSelectCurseTechniqueCost = resolveDomainExpansionTechniqueCost(cap.PlayerSelectCurseTechniqueCost, entity);
	}

	/**
	 * 시전 직전에 영역전개 비용을 다시 계산한다.
	 */
	public static void prepareDomainExpansionCastCost(Entity entity) {
		if (entity == null) {
			return;
		}
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.ifPresent(cap -> applyResolvedDomainExpansionTechniqueCost(cap, entity));
	}

	private static void applyResolvedDomainExpansionTechniqueCost(
			JujutsucraftModVariables.PlayerVariables cap,
			Entity entity) {
		if (!isDomainExpansionTechniqueSelection(cap.PlayerSelectCurseTechnique, cap.PlayerSelectCurseTechniqueName)) {
			clearDomainFullTechniqueCost(entity);
			return;
		}
		CompoundTag tag = entity.getPersistentData();
		// A missing or non-positive stored cost makes the current cost the new full cost, and it
		// is saved.
		double full = tag.m_128459_(JJSH_DOMAIN_FULL_TECHNIQUE_COST);
		if (full <= 0.0) {
			full = cap.PlayerSelectCurseTechniqueCost;
			tag.m_128347_(JJSH_DOMAIN_FULL_TECHNIQUE_COST, full);
		}
		cap.PlayerSelectCurseTechniqueCost = resolveDomainExpansionTechniqueCost(full, entity);
	}

	/**
	 * 영역전개 비용을 다시 계산한 뒤 플레이어 변수를 동기화한다.
	 */
	public static void resyncDomainExpansionOverlayCost(Entity entity) {
		if (entity == null) {
			return;
		}
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.ifPresent(cap -> {
					JujutsucraftModVariables.PlayerVariables vars = cap;
					applyResolvedDomainExpansionTechniqueCost(vars, entity);
					// Syncing after the recalculation lets the client overlay show the
					// tier-adjusted cost.
					vars.syncPlayerVariables(entity);
				});
	}

	public static double resolveDomainExpansionTechniqueCost(double fullCost, Entity entity) {
		return adjustIncompleteDomainTechniqueCost(fullCost, entity);
	}

	private static void clearDomainFullTechniqueCost(Entity entity) {
		if (entity != null) {
			entity.getPersistentData().m_128473_(JJSH_DOMAIN_FULL_TECHNIQUE_COST);
		}
	}

	public static double adjustIncompleteDomainCurseEnergyChange(double energyChange, Entity entity) {
		// Only changes larger than 500.5 in magnitude are capped, and the sign is kept: -1200
		// becomes -500, while -500.4 is unchanged. A zero change is never touched.
		if (willUseIncompleteBarrierDomain(entity) && !(energyChange == 0.0)) {
			if (Math.abs(energyChange) <= INCOMPLETE_DOMAIN_CURSE_POWER_COST + 0.5) {
				return energyChange;
			}
			return Math.signum(energyChange) * INCOMPLETE_DOMAIN_CURSE_POWER_COST;
		}
		return energyChange;
	}

	/**
	 * 유효 cnt2가 미완성(-1)이면 {@code jjsh_incomplete_domain_active}를 켜고, 아니면 지웁니다.
	 */
	public static void syncIncompleteDomainActiveFlag(Entity entity, double effectiveCnt2) {
		if (entity == null || entity.m_9236_().m_5776_()) {
			return;
		}
		if (isCnt2IncompleteBarrier(effectiveCnt2)) {
			// The flag outlives the cast; shouldApplyIncompleteDomainPostExpireDebuff reads it
			// after the domain ends.
			entity.getPersistentData().m_128379_(JJSH_INCOMPLETE_DOMAIN_ACTIVE, true);
		} else {
			entity.getPersistentData().m_128473_(JJSH_INCOMPLETE_DOMAIN_ACTIVE);
		}
	}

	public static int incompleteDomainPostExpireDuration(int vanillaTicks, Entity entity) {
		// Incomplete casts get a fixed 300 ticks; all others keep the duration passed in.
		if (shouldApplyIncompleteDomainPostExpireDebuff(entity)) {
			return INCOMPLETE_DOMAIN_POST_EXPIRE_UNSTABLE_TICKS;
		}
		return vanillaTicks;
	}

	/**
	 * 미완성 영역 종료 후 디버프를 걸어야 하는지. 플래그 또는 cnt2로 판별합니다.
	 */
	public static boolean shouldApplyIncompleteDomainPostExpireDebuff(Entity entity) {
		if (entity == null || entity.m_9236_().m_5776_()) {
			return false;
		}
		// The flag is checked first; otherwise the cnt2 history decides.
		if (entity.getPersistentData().m_128471_(JJSH_INCOMPLETE_DOMAIN_ACTIVE)) {
			return true;
		}
		return wasIncompleteBarrierDomain(entity);
	}

	/**
	 * 원시 cnt2, 수동 선택값, 재매핑 결과 순으로 미완성 영역이었는지 판별합니다.
	 */
	public static boolean wasIncompleteBarrierDomain(Entity entity) {
		if (entity == null || entity.m_9236_().m_5776_()) {
			return false;
		}
		// A raw value near -1 decides at once. Otherwise a stored choice decides even when it is
		// not eligible, and without one the remapped value decides. Non-players without a raw -1
		// give false.
		if (isCnt2IncompleteBarrier(entity.getPersistentData().m_128459_("cnt2"))) {
			return true;
		}
		if (entity instanceof ServerPlayer sp) {
			if (sp.getPersistentData().m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
				return isCnt2IncompleteBarrier(sp.getPersistentData().m_128459_(JJSH_DOMAIN_CNT2_CHOICE));
			}
			return isCnt2IncompleteBarrier(effectiveCnt2AfterRemapOnServer(sp));
		}
		return false;
	}

	/**
	 * 클라이언트에서는 미러 값, 수동 선택값, 원시 cnt2 순으로 유효 cnt2를 구하고,
	 * 서버에서는 원시 cnt2를 그대로 쓴다.
	 */
	public static double effectiveCnt2ForEffectGuards(Entity entity, LevelAccessor world) {
		if (entity == null) {
			return 0.0;
		}
		// A null world is treated like the server, and the raw cnt2 is returned.
		if (world == null || !world.m_5776_()) {
			return entity.getPersistentData().m_128459_("cnt2");
		}
		if (entity.getPersistentData().m_128425_(CLIENT_CNT2_MIRROR, 6)) {
			return entity.getPersistentData().m_128459_(CLIENT_CNT2_MIRROR);
		}
		// A stored choice near -1, 0 or 1 is snapped to that tier; any other value, such as 0.5,
		// falls through to the raw cnt2.
		if (entity instanceof Player p && p.getPersistentData().m_128425_(JJSH_DOMAIN_CNT2_CHOICE, 6)) {
			double ch = p.getPersistentData().m_128459_(JJSH_DOMAIN_CNT2_CHOICE);
			if (isCnt2IncompleteBarrier(ch)) {
				return -1.0;
			}
			if (isNearDouble(ch, 1.0)) {
				return 1.0;
			}
			if (isNearDouble(ch, 0.0)) {
				return 0.0;
			}
		}
		double rawClient = entity.getPersistentData().m_128459_("cnt2");
		if (isCnt2IncompleteBarrier(rawClient)) {
			return -1.0;
		}
		if (isNearDouble(rawClient, 1.0)) {
			return 1.0;
		}
		// A raw value outside both windows, for example 0.3, is returned unchanged.
		return rawClient;
	}

	private static boolean isExcludedTechnique(Player player) {
		return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.map(cap -> isNearTechnique(cap.PlayerCurseTechnique, HIGURUMA_TECHNIQUE)
						|| isNearTechnique(cap.PlayerCurseTechnique2, HIGURUMA_TECHNIQUE)
						|| isNearTechnique(cap.PlayerCurseTechnique, HAKARI_TECHNIQUE)
						|| isNearTechnique(cap.PlayerCurseTechnique2, HAKARI_TECHNIQUE))
				.orElse(false);
	}

	/**
	 * The ±0.5 window lets stored doubles match whole technique ids.
	 */
	private static boolean isNearTechnique(double current, double expected) {
		return Math.abs(current - expected) < 0.5;
	}

	private static boolean advancementDone(ServerPlayer player, ResourceLocation id) {
		// An unknown id gives null and therefore false. f_8924_ must be non-null here.
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
		return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
	}
}
