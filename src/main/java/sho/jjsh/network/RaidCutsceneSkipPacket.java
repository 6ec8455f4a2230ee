/*
 * Carries a player's vote to skip a raid cutscene from the client to the server, with no payload.
 * handle queues RaidArenaRuntime.voteSkip with the sending player on the server thread.
 */
package sho.jjsh.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.raid.RaidArenaRuntime;

/** Client → server: Esc during a raid film, the sender's vote to skip it. */
public record RaidCutsceneSkipPacket() {

    /**
     * The buffer is ignored and encode writes nothing, so both sides agree on an empty payload.
     */
    public RaidCutsceneSkipPacket(FriendlyByteBuf b) {
        this();
    }

    public static void encode(RaidCutsceneSkipPacket p, FriendlyByteBuf b) {
    }

    public static void handle(RaidCutsceneSkipPacket p, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            // A null sender means no player sent the packet, and the vote is dropped.
            if (sender != null) RaidArenaRuntime.voteSkip(sender);
        });
        c.setPacketHandled(true);
    }
}
