/*
 * Sends a finger scale factor to clients as a GetoSpiritFingerScalePacket keyed by the entity's
 * numeric id, either to every player tracking that entity or to one chosen player.
 */
package sho.jjsh.geto;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

import sho.jjsh.Jjsh;
import sho.jjsh.network.GetoSpiritFingerScalePacket;

public final class GetoSpiritFingerScaleSync {
	private GetoSpiritFingerScaleSync() {
	}

	public static void sendToTracking(LivingEntity entity, float scale) {
		// Sends only from a server level; a client-side entity returns without sending.
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel)) {
			return;
		}
		GetoSpiritFingerScalePacket packet = new GetoSpiritFingerScalePacket(entity.m_19879_(), scale);
		Jjsh.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
	}

	/**
	 * Unlike sendToTracking, this does not check which side the entity's level is on.
	 */
	public static void sendToPlayer(ServerPlayer player, LivingEntity entity, float scale) {
		if (player == null || entity == null) {
			return;
		}
		GetoSpiritFingerScalePacket packet = new GetoSpiritFingerScalePacket(entity.m_19879_(), scale);
		Jjsh.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}
}
