/*
 * Fires a gravity-free coin entity from the player's eyes along their look direction. A 60-tick
 * cooldown guards it, tracked as an absolute game-time deadline in the player's persistent data.
 * Every call from a server player ends the technique by removing the cursed-technique effect,
 * whether the shot fires or the cooldown rejects it. A successful shot also applies a hidden
 * cooldown effect of the same length and plays the coin sound at the player.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.Jjsh;
import sho.jjsh.entity.LoveRendezvousCoinEntity;
import sho.jjsh.init.JjshModEntities;

public class MarkingCoinShootProcedure {

	private static final String KEY_COIN_CD_UNTIL = "jjg_marking_coin_cd_until"; // long(ワールドtick)
	private static final int COOLDOWN_TICKS = 60; // 3秒 = 60t
	private static final ResourceLocation COIN_USE_SOUND_ID = Jjsh.loc("jjsh:love_rendezvous_coin_use");

	private static final double SHOOT_SPEED = 1.8D;
	private static final double SPAWN_FORWARD = 1.2D;

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(world instanceof ServerLevel level))
			return;
		if (!(entity instanceof ServerPlayer player))
			return;

		long now = level.m_46467_();
		// An absent key reads as 0, so the first use is never on cooldown; e.g. firing at game
		// time 1000 stores 1060, a call at 1059 is rejected and one at 1060 fires.
		long until = player.getPersistentData().m_128454_(KEY_COIN_CD_UNTIL);

		// まだクールタイム中 → 終了だけ
		if (now < until) {
			if (!player.m_9236_().f_46443_) {
				player.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
			}
			return;
		}

		// CD開始（自分で管理）
		player.getPersistentData().m_128356_(KEY_COIN_CD_UNTIL, now + COOLDOWN_TICKS);
		if (!player.m_9236_().f_46443_) {
			// The effect lasts the same 60 ticks with ambient and visibility off; the stored
			// deadline, not this effect, decides whether the next shot fires.
			player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), COOLDOWN_TICKS, 0, false, false));
			
			SoundEvent coinUseSound = SoundEvent.m_262824_(COIN_USE_SOUND_ID);
			level.m_5594_(null, BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_()),
					coinUseSound, SoundSource.PLAYERS, 1.0F, 1.0F);
		}

		// コイン生成
		LoveRendezvousCoinEntity coin = new LoveRendezvousCoinEntity(JjshModEntities.LOVE_RENDEZVOUS_COIN.get(), level);

		// 所有者セット
		coin.m_5602_(player);

		// 重力無効
		coin.m_20242_(true);

		// 位置・向き
		Vec3 look = player.m_20154_().m_82541_();
		// The spawn point is 1.2 blocks ahead of the eye position along the unit look vector.
		Vec3 spawn = player.m_146892_().m_82549_(look.m_82490_(SPAWN_FORWARD));
		coin.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
		coin.m_146922_(player.m_146908_());
		coin.m_146926_(player.m_146909_());
		// Setting the previous-tick rotations to the same values stops the first rendered frame
		// from interpolating out of a default rotation.
		coin.f_19859_ = player.m_146908_();
		coin.f_19860_ = player.m_146909_();
		coin.m_5618_(player.m_146908_());
		coin.m_5616_(player.m_146908_());
		
		// 速度
		coin.m_20256_(look.m_82490_(SHOOT_SPEED));

		level.m_7967_(coin);

		if (!player.m_9236_().f_46443_) {
			player.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		}
	}
}
