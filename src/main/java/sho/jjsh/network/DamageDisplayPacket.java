/*
 * Carries one floating damage number from the server to the attacking player's client: the amount,
 * the world position and an ARGB colour. The server builds the record, encode writes it, the
 * buffer constructor reads it back on the client, and handle passes it to DamageDisplayClient on
 * the client thread.
 */
package sho.jjsh.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.client.DamageDisplayClient;

/** Server → attacker: a damage number to float at a position. */
public record DamageDisplayPacket(float amount, double x, double y, double z, int colorArgb) {

    public DamageDisplayPacket(FriendlyByteBuf b) {
        // The read order must match encode exactly: one float, three doubles, one int.
        this(b.readFloat(), b.readDouble(), b.readDouble(), b.readDouble(), b.readInt());
    }

    public static void encode(DamageDisplayPacket p, FriendlyByteBuf b) {
        b.writeFloat(p.amount);
        b.writeDouble(p.x);
        b.writeDouble(p.y);
        b.writeDouble(p.z);
        b.writeInt(p.colorArgb);
    }

    public static void handle(DamageDisplayPacket p, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // Only a client-side reception does any work, but the packet is marked handled in both
        // cases.
        if (c.getDirection().getReceptionSide().isClient()) {
            // enqueueWork moves the call onto the main thread, and DistExecutor limits the
            // client-class call to the client distribution.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> DamageDisplayClient.addFloater(p)));
        }
        c.setPacketHandled(true);
    }
}
