/*
 * Record with x, z and a daylight flag; the buffer constructor reads them in the order encode
 * writes them, and the client handler passes the whole record to RaidAtmosphereClient.accept.
 */
package sho.jjsh.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.client.raid.RaidAtmosphereClient;

public record RaidAtmospherePacket(double x, double z, boolean daylight) {

    public RaidAtmospherePacket(FriendlyByteBuf b) {
        this(b.readDouble(), b.readDouble(), b.readBoolean());
    }

    public static void encode(RaidAtmospherePacket p, FriendlyByteBuf b) {
        b.writeDouble(p.x);
        b.writeDouble(p.z);
        b.writeBoolean(p.daylight);
    }

    public static void handle(RaidAtmospherePacket p, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // Packets arriving on a non-client side are marked handled without queuing any work.
        if (c.getDirection().getReceptionSide().isClient()) {
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RaidAtmosphereClient.accept(p)));
        }
        c.setPacketHandled(true);
    }
}
