package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import sho.jjsh.Jjsh;

/**
 * 지면 접촉 시 Double Jump 이펙트를 amplifier = 4(5단)까지 재충전하는 로직과 관련 헬퍼.
 */
public final class AirJumpDoubleJumpGroundRechargeProcedure {

	public static final ResourceLocation ADVANCEMENT_AIR_JUMP = Jjsh.loc("jjsh:air_jump");

	public static final int DOUBLE_JUMP_DURATION_TICKS = 999999;
	/** 주술회전 2단 점프 최대 amplifier(4= 레벨5) 상당 값을 명시적으로 */
	public static final int DOUBLE_JUMP_AMPLIFIER_LEVEL_V = 4;

	private static final int DOUBLE_JUMP_DURATION = DOUBLE_JUMP_DURATION_TICKS;
	private static final int DOUBLE_JUMP_AMPLIFIER_MAX = DOUBLE_JUMP_AMPLIFIER_LEVEL_V;

	private AirJumpDoubleJumpGroundRechargeProcedure() {
	}

	/** advancement(jjsh:air_jump) 달성 여부 */
	public static boolean hasAirJumpAdvancement(ServerPlayer player) {
		Advancement adv = player.f_8924_.m_129889_().m_136041_(ADVANCEMENT_AIR_JUMP);
		return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
	}

	/**
	 * 10틱 간격으로 지면 재충전을 시도한다.
	 * ({@code ticks % 10 == 0}, 지면, 이펙트 없음 → amp 0 부여, amp 4 미만이면 1 증가,
	 * 이미 4 이고 남은 시간이 20틱 미만이면 갱신).
	 */
	public static void rechargeLikeSukunaGroundTick(ServerPlayer player) {
		rechargeOnGroundLiving(player, 10);
	}

	/**
	 * {@code intervalTicks <= 0} 이면 매 틱 시도.
	 */
	public static void rechargeOnGroundLiving(LivingEntity living, int intervalTicks) {
		if (!living.m_6084_())
			return;
		// With intervalTicks 10, only f_19797_ values of 0, 10, 20 and so on pass. The > 0 test
		// also keeps % away from a zero divisor.
		if (intervalTicks > 0 && (living.f_19797_ % intervalTicks) != 0)
			return;
		if (!living.m_20096_())
			return;
		MobEffect doubleJumpEffect = JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get();
		MobEffectInstance doubleJump = living.m_21124_(doubleJumpEffect);
		// -1 stands for no effect, so the +1 below grants amplifier 0.
		int currentAmp = doubleJump != null ? doubleJump.m_19564_() : -1;
		// Adds one level per passing check. Going from none to 4 takes five grounded checks.
		if (currentAmp < DOUBLE_JUMP_AMPLIFIER_MAX) {
			living.m_7292_(new MobEffectInstance(doubleJumpEffect, DOUBLE_JUMP_DURATION, currentAmp + 1, false, false));
		} else if (doubleJump != null && doubleJump.m_19557_() < 20) {
			living.m_7292_(new MobEffectInstance(doubleJumpEffect, DOUBLE_JUMP_DURATION, DOUBLE_JUMP_AMPLIFIER_MAX, false, false));
		}
	}

	/**
	 * advancement 여부와 관계없이 최대 Double Jump(amplifier 4)를 즉시 부여.
	 */
	public static void applyMaxDoubleJump(ServerPlayer player) {
		MobEffect doubleJumpEffect = JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get();
		player.m_7292_(new MobEffectInstance(doubleJumpEffect, DOUBLE_JUMP_DURATION, DOUBLE_JUMP_AMPLIFIER_MAX, false, false));
	}
}
