package sho.jjsh.geto;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import sho.jjsh.Jjsh;

/**
 * 손가락 개수에 따른 영체 스케일을 적용합니다.
 * 서버: {@link GetoSukunaFingerStorage} + Pehkui 브리지 + 클라이언트 패킷 동기화.
 */
public final class GetoSpiritFingerScale {
	private GetoSpiritFingerScale() {
	}

	/** 손가락 스케일 게임 규칙이 켜져 있는지 확인합니다. */
	public static boolean isEnabled(Level level) {
		return level != null && level.m_46469_().m_46207_(Jjsh.GETO_SUKUNA_FINGER_SCALE);
	}

	public static void apply(LivingEntity spirit, int fingerCount) {
		if (spirit == null || spirit.m_9236_().m_5776_()) {
			return;
		}
		// With the rule off, the scale is reset to 1 both in storage and on clients, whatever the
		// finger count.
		if (!isEnabled(spirit.m_9236_())) {
			GetoSukunaFingerStorage.setScale(spirit, 1.0D);
			spirit.m_6210_();
			GetoSpiritFingerScaleSync.sendToTracking(spirit, 1.0F);
			return;
		}
		// The scale uses the same curve as HP and damage, so 10 fingers gives twice the size.
		double scale = fingerCount > 0 ? GetoSpiritFingerPower.powerMultiplier(fingerCount) : 1.0D;
		GetoSukunaFingerStorage.setScale(spirit, scale);
		// Runs after the stored scale changes and before clients are told.
		spirit.m_6210_();
		GetoSpiritFingerScaleSync.sendToTracking(spirit, (float) scale);
		GetoSpiritFingerPehkuiBridge.applyIfLoaded(spirit, scale);
	}
}
