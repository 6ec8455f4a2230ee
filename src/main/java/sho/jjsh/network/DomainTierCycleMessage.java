/*
 * Client-to-server request carrying one boolean direction. On the server it asks DomainTierModes
 * to cycle the sender's manual tier. Only when a value comes back does it notify the sender, send
 * a forced cnt2 mirror and resync the overlay cost.
 */
package sho.jjsh.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.domain.DomainTierModes;

/** Client → server: cycle the manual domain tier forward or back. */
public final class DomainTierCycleMessage {

    private final boolean next;

    public DomainTierCycleMessage(boolean next) {
        this.next = next;
    }

    public DomainTierCycleMessage(FriendlyByteBuf buf) {
        this.next = buf.readBoolean();
    }

    public static void encode(DomainTierCycleMessage msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.next);
    }

    public static void handle(DomainTierCycleMessage msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            // A null sender means the packet did not come from a player connection, so it is
            // ignored.
            if (sp == null) {
                return;
            }
            // A null result means no tier was applied, and none of the follow-up steps run.
            Double applied = DomainTierModes.cycleManualDomainTier(sp, msg.next);
            if (applied != null) {
                DomainTierModes.sendManualDomainTierNoticeToSelfOnly(sp, applied);
                // Forced mirror bypasses dedup so clients see the new tier immediately.
                DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, applied, true);
                DomainTierModes.resyncDomainExpansionOverlayCost(sp);
            }
        });
        ctx.setPacketHandled(true);
    }
}
