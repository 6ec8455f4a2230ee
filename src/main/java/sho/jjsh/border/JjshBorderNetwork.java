package sho.jjsh.border;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import sho.jjsh.Jjsh;
import sho.jjsh.network.RaidBorderSyncPacket;

/**
 * Pushes a level's fake-border snapshot to one player or to every player in
 * that dimension.
 */
public final class JjshBorderNetwork {

	private JjshBorderNetwork() {
	}

	/**
	 * Sends the snapshot of the level the player is in now, to that player only.
	 */
	public static void syncTo(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		Jjsh.PACKET_HANDLER.send(
				PacketDistributor.PLAYER.with(() -> player),
				RaidBorderSyncPacket.of(level));
	}

	/**
	 * Only players in this level's dimension receive the snapshot.
	 */
	public static void syncDimension(ServerLevel level) {
		Jjsh.PACKET_HANDLER.send(
				PacketDistributor.DIMENSION.with(level::m_46472_),
				RaidBorderSyncPacket.of(level));
	}
}
