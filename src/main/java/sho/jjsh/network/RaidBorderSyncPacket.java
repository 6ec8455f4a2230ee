/*
 * Carries a dimension key and a list of FakeBorder values; of builds it from BorderLookup for a
 * server level. encode writes the dimension location, a count and then each border's own write
 * output. The buffer constructor reads them back in that order, relying on FakeBorder.read
 * consuming exactly what write produced. On the client the handler hands the pair to
 * ClientBorderCache.set for that dimension.
 */
package sho.jjsh.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.border.BorderLookup;
import sho.jjsh.border.ClientBorderCache;
import sho.jjsh.border.FakeBorder;

/**
 * Server → client: the full set of fake borders for a dimension, replacing the client's cached set.
 */
public final class RaidBorderSyncPacket {

    private final ResourceKey<Level> dimension;
    private final List<FakeBorder> borders;

    public RaidBorderSyncPacket(ResourceKey<Level> dimension, List<FakeBorder> borders) {
        this.dimension = dimension;
        this.borders = borders;
    }

    public RaidBorderSyncPacket(FriendlyByteBuf buf) {
        // The key is rebuilt from the read location within the registry given by
        // Registries.f_256858_.
        this.dimension = ResourceKey.m_135785_(Registries.f_256858_, buf.m_130281_());
        // The count read here sizes the list; a count of zero gives an empty list, which reaches
        // ClientBorderCache.set like any other.
        int count = buf.m_130242_();
        List<FakeBorder> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(FakeBorder.read(buf));
        }
        this.borders = list;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public List<FakeBorder> borders() {
        return borders;
    }

    public static void encode(RaidBorderSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.dimension.m_135782_());
        // The count written here must equal the number of write calls that follow, because the
        // reader loops exactly that many times.
        buf.m_130130_(msg.borders.size());
        for (FakeBorder border : msg.borders) {
            border.write(buf);
        }
    }

    /** Builds the sync payload for the borders currently known in {@code level}. */
    public static RaidBorderSyncPacket of(ServerLevel level) {
        // Wrapping in a new ArrayList keeps later changes to the level's border collection out of
        // the list this packet holds until it is encoded.
        return new RaidBorderSyncPacket(level.m_46472_(), new ArrayList<>(BorderLookup.borders(level)));
    }

    public static void handle(RaidBorderSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Only the distribution is checked here, not the reception side.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientBorderCache.set(msg.dimension(), msg.borders())));
        ctx.setPacketHandled(true);
    }
}
