/*
 * Record describing a cutscene: dimension, position, tick count, shot number, title, subtitle,
 * scene id, start time and subject id. stop builds a packet with zeroed numbers, empty texts,
 * sceneId NONE and subjectId -1. On the client every packet, including that one, goes to
 * RaidCutsceneClient.start.
 */
package sho.jjsh.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.client.raid.RaidCutsceneClient;

public record RaidCutscenePacket(ResourceLocation dimension, double x, double y, double z, int ticks, int shot,
        String title, String subtitle, String sceneId, long startedAt, int subjectId) {

    public RaidCutscenePacket(FriendlyByteBuf buf) {
        // Fields are read in record order, and the string limits 256, 256 and 64 must match those
        // used in encode.
        this(buf.m_130281_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130136_(256), buf.m_130136_(256), buf.m_130136_(64),
                buf.readLong(), buf.m_130242_());
    }

    /**
     * This packet goes through the same start entry point as any other, so the client can tell it
     * apart only by its contents, such as sceneId NONE and subjectId -1.
     */
    public static RaidCutscenePacket stop() {
        return new RaidCutscenePacket(ResourceLocation.m_135820_("minecraft:overworld"), 0, 0, 0,
                0, 0, "", "", "NONE", 0L, -1);
    }

    public static void encode(RaidCutscenePacket p, FriendlyByteBuf b) {
        b.m_130085_(p.dimension);
        b.writeDouble(p.x);
        b.writeDouble(p.y);
        b.writeDouble(p.z);
        b.m_130130_(p.ticks);
        b.m_130130_(p.shot);
        b.m_130072_(p.title, 256);
        b.m_130072_(p.subtitle, 256);
        b.m_130072_(p.sceneId, 64);
        b.writeLong(p.startedAt);
        b.m_130130_(p.subjectId);
    }

    public static void handle(RaidCutscenePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // On a non-client side the packet is marked handled and nothing runs.
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RaidCutsceneClient.start(packet)));
        }
        context.setPacketHandled(true);
    }
}
