/*
 * Carries an entity id and a float scale from one side to the other; on the client distribution
 * the handler passes both to GetoSpiritFingerScaleClient.setScale. Unlike the sibling packets,
 * encode is an instance method, and the buffer constructor must read the id and then the float in
 * the order it writes them.
 */
package sho.jjsh.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.client.GetoSpiritFingerScaleClient;

public final class GetoSpiritFingerScalePacket {

    private final int entityId;
    private final float scale;

    public GetoSpiritFingerScalePacket(int entityId, float scale) {
        this.entityId = entityId;
        this.scale = scale;
    }

    public GetoSpiritFingerScalePacket(FriendlyByteBuf buffer) {
        this.entityId = buffer.m_130242_();
        this.scale = buffer.readFloat();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.writeFloat(scale);
    }

    public static void handle(GetoSpiritFingerScalePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The nested supplier means the client class is reached only on the client distribution;
        // the reception side itself is not checked here.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> GetoSpiritFingerScaleClient.setScale(packet.entityId, packet.scale)));
        ctx.setPacketHandled(true);
    }
}
