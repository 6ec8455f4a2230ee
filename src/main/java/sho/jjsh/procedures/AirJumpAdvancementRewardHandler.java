/*
 * Listens for the jjsh:air_jump advancement being earned and checks whether the player's progress
 * on it is still complete when this handler runs. If it is, the player gets a double-jump effect
 * at amplifier 4 for 999999 ticks. LOW priority lets higher-priority listeners act first, such as
 * AirJumpAdvancementGuard at HIGH, which revokes the criteria. The completion check then skips
 * players whose award was undone.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

/**
 * jjsh:air_jump 달성이 유지된 경우 최대 2단 점프 효과(amplifier 4)를 부여.
 * →日本語: jjsh:air_jump の達成が維持された場合、最大2段ジャンプ効果(amplifier 4)を付与。
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public class AirJumpAdvancementRewardHandler {

	private static final ResourceLocation ADVANCEMENT_AIR_JUMP = Jjsh.loc("jjsh:air_jump");

	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
		if (!event.getAdvancement().m_138327_().equals(ADVANCEMENT_AIR_JUMP))
			return;
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// 달성이 실제로 완료된 상태일 때만 부여 (앞선 가드에서 취소된 경우 제외).
		// → 日本語: 達成が実際に完了している場合のみ付与 (先のガードで取り消された場合は除外)。
		Advancement adv = player.f_8924_.m_129889_().m_136041_(ADVANCEMENT_AIR_JUMP);
		// If the server has no advancement under this id, nothing is granted.
		if (adv == null)
			return;
		AdvancementProgress progress = player.m_8960_().m_135996_(adv);
		if (!progress.m_8193_())
			return;
		// The two trailing false flags make the effect non-ambient and without particles.
		player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get(), 999999, 4, false, false));
	}
}
