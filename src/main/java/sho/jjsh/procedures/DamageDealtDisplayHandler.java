package sho.jjsh.procedures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import sho.jjsh.Jjsh;
import sho.jjsh.network.DamageDisplayPacket;

/**
 * 공격자 기준 대미지 숫자 — {@link LivingDamageEvent}(최종 대미지·취소 여부 반영 후)에서
 * 공격자 플레이어에게 표시 패킷을 보낸다.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DamageDealtDisplayHandler {

	private DamageDealtDisplayHandler() {
	}

	/**
	 * 공격자(플레이어)가 준 대미지를 피격 대상 근처에 플로팅 패킷으로 전송.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onLivingDamage(LivingDamageEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (event.isCanceled())
			return;

		LivingEntity victim = event.getEntity();
		float amount = event.getAmount();
		// Zero or negative damage shows no number.
		if (amount <= 0.0F)
			return;

		DamageSource source = event.getSource();
		Entity attacker = source.m_7639_();
		ServerPlayer sp;
		// Only a ServerPlayer returned by m_7639_() receives a packet.
		if (!(attacker instanceof ServerPlayer))
			return;
		sp = (ServerPlayer) attacker;

		// 스스로에게 입힌 경우는 표시하지 않음
		if (victim == attacker)
			return;

		// 게임룰이 꺼져 있으면 표시하지 않음
		if (!victim.m_9236_().m_46469_().m_46207_(sho.jjsh.Jjsh.DAMAGE_DISPLAY))
			return;

		// 약간의 X/Z 오프셋으로 중첩 완화
		double ox = (victim.m_217043_().m_188500_() - 0.5) * 0.45;
		double oz = (victim.m_217043_().m_188500_() - 0.5) * 0.45;
		// Height is 0.88 × m_20206_(). A value of 1.8 gives 1.584.
		Vec3 pos = victim.m_20182_().m_82520_(ox, victim.m_20206_() * 0.88, oz);

		int color = colorForDamage(amount);
		sho.jjsh.network.DamageDisplayPacket packet = new sho.jjsh.network.DamageDisplayPacket(amount, pos.f_82479_, pos.f_82480_, pos.f_82481_, color);
		// Only the attacker gets the packet, not nearby players.
		sho.jjsh.Jjsh.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), packet);
	}

	/** 대미지 양에 따른 색상 */
	private static int colorForDamage(float amount) {
		// Thresholds are checked from the top down. For example, 8.0 is yellow and 20.0 is orange.
		if (amount >= 20.0F)
			return 0xFFAA33; // 높은 대미지: 주황
		if (amount >= 8.0F)
			return 0xFFFF66; // 중간: 노랑
		return 0xFF6666; // 낮음: 연한 빨강
	}
}
