/*
 * Has an empty payload, so the buffer constructor and encode do nothing. The server handler runs
 * the same item, raid, registry and leader checks as the other party packets and then dissolves
 * the sender's party.
 */
package sho.jjsh.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.item.RaidFlagItem;
import sho.jjsh.raid.RaidPlayerProgress;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.party.RaidPartyManager;

/**
 * Client → server: a party leader cancels (dissolves) their party without starting.
 * A non-leader caller gets the {@code jjsh.raid.party.not_leader} message.
 */
public final class RaidPartyCancelPacket {

    public RaidPartyCancelPacket() {
    }

    public RaidPartyCancelPacket(FriendlyByteBuf buf) {
    }

    public static void encode(RaidPartyCancelPacket msg, FriendlyByteBuf buf) {
    }

    public static void handle(RaidPartyCancelPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            boolean holding = sender.m_21205_().m_41720_() instanceof RaidFlagItem
                    || sender.m_21206_().m_41720_() instanceof RaidFlagItem;
            // Without a RaidFlagItem in either held stack the request is ignored with no message.
            if (!holding) return;
            if (RaidStore.get(sender.m_9236_()).byPlayer(sender.m_20148_()).isPresent()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.already_in_raid"), true);
                return;
            }
            RaidPlayerProgress.ensureRegistryLoaded(sender);
            if (!RaidRegistry.isLoaded()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.no_raid_loaded"), true);
                return;
            }
            var party = RaidPartyManager.partyOf(sender.m_20148_());
            // A sender with no party gets the not_leader message too, since both cases share this
            // branch.
            if (party.isEmpty() || !party.get().leaderId.equals(sender.m_20148_())) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.party.not_leader"), true);
                return;
            }
            // The result of dissolve is not checked, and the sender gets no message on success.
            RaidPartyManager.dissolve(party.get().partyId);
        });
        ctx.setPacketHandled(true);
    }
}
