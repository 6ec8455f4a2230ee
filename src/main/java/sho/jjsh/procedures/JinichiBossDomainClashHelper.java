package sho.jjsh.procedures;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.entity.ZeninJinichiBossEntity;

/**
 * Domain-vs-domain clash for the Jinichi boss, using the boss's stored domain center
 * ({@code x_pos_doma}, {@code y_pos_doma}, {@code z_pos_doma}).
 *
 * <p>Opponents whose domain is already defeated or failed lose it at once. Other opponents within half
 * the search radius of the domain center lose their domain when the boss's clash score beats theirs by at
 * least {@link #CLASH_WIN_MARGIN}.
 *
 * <p>When the boss has no active {@link MobEffectInstance} for {@code DOMAIN_EXPANSION}, returns immediately.
 */
public final class JinichiBossDomainClashHelper {
	/**
	 * Resolved when the class first loads, so the domain effect must already be registered by
	 * then.
	 */
	private static final MobEffect DOMAIN = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();

	/** Score lead the boss needs over an opponent to break the opponent's domain. */
	private static final double CLASH_WIN_MARGIN = 7.0D;

	private JinichiBossDomainClashHelper() {
	}

	/** Runs the clash while the boss has the {@code jjshBossDomainActive} flag and an active domain effect. */
	public static void tickBossVersusDomains(ZeninJinichiBossEntity jinichi) {
		Level level = jinichi.m_9236_();
		if (level.m_5776_())
			return;
		// Both the flag and a live domain effect are required.
		if (!jinichi.getPersistentData().m_128471_("jjshBossDomainActive"))
			return;
		MobEffectInstance selfDomain = jinichi.m_21124_(DOMAIN);
		if (selfDomain == null)
			return;

		CompoundTag self = jinichi.getPersistentData();
		double cx = self.m_128459_("x_pos_doma");
		double cy = self.m_128459_("y_pos_doma");
		double cz = self.m_128459_("z_pos_doma");

		double radius = domainSearchRadius(jinichi);
		// The box is inflated by half the radius on each side, so it is radius wide. For example,
		// radius 32 gives a box reaching 16 from the center.
		double halfSearch = radius / 2.0D;
		// Search the whole domain extent around the stored center.
		AABB broadSearch = new AABB(new Vec3(cx, cy, cz), new Vec3(cx, cy, cz)).m_82400_(halfSearch);

		double selfScore = selfClashScore(jinichi, selfDomain.m_19557_());

		// Excludes the boss itself and dead entities.
		List<Entity> candidates = level.m_6443_(Entity.class, broadSearch, e -> e != jinichi && e.m_6084_());
		for (Entity other : candidates) {
			if (other instanceof LivingEntity opp && opp.m_21023_(DOMAIN)) {
				CompoundTag oppNbt = opp.getPersistentData();
				// Defeated or failed domains are stripped anywhere in the box, with no range or
				// score check.
				if (oppNbt.m_128471_("DomainDefeated") || oppNbt.m_128471_("Failed")) {
					stripOpponentDomain(level, opp);
					continue;
				}
				// A sphere of radius/2 inside the box, so the box corners are excluded.
				if (!inSelfClashRange(jinichi, opp, radius))
					continue;
				double oppScore = opponentClashScore(opp);
				// For example, a boss score of 15 against 10 is a lead of 5, below 7, so the
				// opponent keeps its domain.
				if (selfScore - oppScore < CLASH_WIN_MARGIN)
					continue;
				stripOpponentDomain(level, opp);
			}
		}
	}

	/**
	 * Removes the opponent's domain effect and runs the expiry procedure at its stored domain center,
	 * or at its position when no center is stored.
	 */
	private static void stripOpponentDomain(Level level, LivingEntity opp) {
		CompoundTag oppNbt = opp.getPersistentData();
		double ox = oppNbt.m_128459_("x_pos_doma");
		double oy = oppNbt.m_128459_("y_pos_doma");
		double oz = oppNbt.m_128459_("z_pos_doma");
		// An all-zero center counts as unset. A domain actually centered at the origin also falls
		// back to the entity position.
		if (ox == 0.0D && oy == 0.0D && oz == 0.0D) {
			ox = opp.m_20185_();
			oy = opp.m_20186_();
			oz = opp.m_20189_();
		}
		// The effect is removed before the expiry procedure runs.
		opp.m_21195_(DOMAIN);
		DomainExpansionEffectExpiresProcedure.execute(level, ox, oy, oz, opp);
	}

	/**
	 * Enclosure search extent: {@code MapVariables.DomainExpansionRadius} multiplied by 18 when the domain
	 * effect's amplifier is above 0, otherwise by 2.
	 */
	private static double domainSearchRadius(LivingEntity entity) {
		double raw = JujutsucraftModVariables.MapVariables.get(entity.m_9236_()).DomainExpansionRadius;
		MobEffectInstance mei = entity.m_21124_(DOMAIN);
		int a = mei != null ? mei.m_19564_() : 0;
		// For example, raw 16 gives 288 at amplifier 1 and 32 at amplifier 0.
		double factor = a > 0 ? 18.0D : 2.0D;
		return raw * factor;
	}

	/** True when the other entity's mid-height center is closer than {@code radius/2} to the domain center. */
	private static boolean inSelfClashRange(LivingEntity self, Entity other, double radius) {
		double distSq = distSqSelfCenterToEntity(self, other);
		// Compares squared values to avoid a square root. For example, radius 32 gives a limit of
		// 256, which is 16².
		double lim = 0.25D * radius * radius;
		return distSq < lim;
	}

	/** Squared distance from the stored domain center of {@code self} to the mid-height center of {@code other}. */
	private static double distSqSelfCenterToEntity(LivingEntity self, Entity other) {
		CompoundTag selfNbt = self.getPersistentData();
		double ex = other.m_20185_();
		double ey = other.m_20186_() + 0.5D * other.m_20206_();
		double ez = other.m_20189_();
		double dx = selfNbt.m_128459_("x_pos_doma") - ex;
		double dy = selfNbt.m_128459_("y_pos_doma") - ey;
		double dz = selfNbt.m_128459_("z_pos_doma") - ez;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Larger multiplier for domains that last longer: rises from 0.5 and is capped at 1.0 once the
	 * duration reaches 1200 ticks.
	 */
	private static double durationFactor(double domainDuration) {
		double base = Math.min(domainDuration, 1200.0D);
		// 0 ticks gives 0.5, 600 gives 0.75, and 1200 or more gives 1.0.
		double v = base / 2400.0D + 0.5D;
		return Math.min(1.0D, v);
	}

	/** Boss score: base multiplier, reduced by accumulated {@code totalDamage}, then scaled by durationFactor. */
	private static double selfClashScore(LivingEntity self, double domainDuration) {
		double m = baseDomainMultiplier(self);
		float hpMax = self.m_21233_();
		// Max health is floored at 1 so the ratio never divides by zero.
		double hpMaxSafe = Math.max(1.0D, hpMax);
		double td = Math.max(0.0D, self.getPersistentData().m_128459_("totalDamage"));
		// Each damage point removes 2. For example, hpMax 100 with td 30 gives 40/100 = 0.4, and
		// td of 50 or more makes the score 0.
		double ratio = Math.max(0.0D, hpMaxSafe - 2.0D * td) / Math.max(1.0D, hpMax);
		return m * ratio * durationFactor(domainDuration);
	}

	/**
	 * Opponent score: regen+10 times select boosts. When the opponent's {@code select} is
	 * {@code != 0}, that base multiplier is returned as is; otherwise it is reduced by accumulated
	 * {@code totalDamage} and scaled by durationFactor.
	 */
	private static double opponentClashScore(LivingEntity opp) {
		double m = opponentBaseMultiplier(opp);
		CompoundTag oppNbt = opp.getPersistentData();
		// A nonzero select skips both the health and the duration scaling.
		if (oppNbt.m_128459_("select") != 0.0)
			return m;
		MobEffectInstance mei = opp.m_21124_(DOMAIN);
		// With no domain effect, the duration is 0 and the factor is 0.5.
		double domainDuration = mei != null ? mei.m_19557_() : 0.0D;
		float hpMax = opp.m_21233_();
		double hpMaxSafe = Math.max(1.0F, hpMax);
		double td = Math.max(0.0D, oppNbt.m_128459_("totalDamage"));
		double hpStat = Math.max(0.0D, hpMaxSafe - 2.0D * td) / Math.max(1.0F, hpMax);
		return m * hpStat * durationFactor(domainDuration);
	}

	private static int regenPlusTen(LivingEntity le) {
		MobEffectInstance regen = le.m_21124_(MobEffects.f_19605_);
		// The effect's amplifier plus 10, or 10 when the effect is absent. For example, amplifier
		// 1 gives 11.
		return (regen != null ? regen.m_19564_() : 0) + 10;
	}

	private static double baseDomainMultiplier(LivingEntity le) {
		double m = regenPlusTen(le);
		MobEffectInstance mei = le.m_21124_(DOMAIN);
		if (mei != null && mei.m_19564_() > 0)
			m *= 1.15;
		CompoundTag n = le.getPersistentData();
		double sel = n.m_128459_("select");
		double sk = n.m_128459_("skill_domain");
		// 27 is checked first, so sel 27 with sk 29 gets only ×1.5. For example, 10 × 1.15 × 2.0
		// gives 23.
		if (sel == 27.0 || sk == 27.0)
			m *= 1.5;
		else if (sel == 29.0 || sk == 29.0)
			m *= 2.0;
		return m;
	}

	/**
	 * Same steps as baseDomainMultiplier, so a boss and an opponent with equal stats get equal
	 * bases.
	 */
	private static double opponentBaseMultiplier(LivingEntity opp) {
		double m = regenPlusTen(opp);
		MobEffectInstance mei = opp.m_21124_(DOMAIN);
		if (mei != null && mei.m_19564_() > 0)
			m *= 1.15;
		CompoundTag n = opp.getPersistentData();
		double sel = n.m_128459_("select");
		double sk = n.m_128459_("skill_domain");
		if (sel == 27.0 || sk == 27.0)
			m *= 1.5;
		else if (sel == 29.0 || sk == 29.0)
			m *= 2.0;
		return m;
	}
}
