/*
 * Builds a server-to-client packet holding an entity id, a double cnt2 value and a boolean
 * map-radius flag, and applies it on the client through a handler class looked up by name.
 * sendEntityCnt2Mirror gets the flag from computeMapRadius4x and compares value and flag with
 * copies kept in the entity's persistent data, so repeats are skipped. It then sends the packet to
 * the entity itself when it is a ServerPlayer and to everything tracking it. The FriendlyByteBuf
 * constructor reads the fields in the same order encode writes them: id, double, boolean.
 */
package sho.jjsh.network;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import sho.jjsh.Jjsh;
import sho.jjsh.domain.DomainRadii;
import sho.jjsh.domain.DomainTierModes;

/**
 * Server → client(s): authoritative {@code jjsh_cnt2} value of an entity plus the map radius 4× flag.
 */
public final class DomainCnt2ClientMirrorPacket {

    private final int entityId;
    private final double cnt2;
    private final boolean mapRadius4x;

    public DomainCnt2ClientMirrorPacket(int entityId, double cnt2, boolean mapRadius4x) {
        this.entityId = entityId;
        this.cnt2 = cnt2;
        this.mapRadius4x = mapRadius4x;
    }

    public DomainCnt2ClientMirrorPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
        this.cnt2 = buf.readDouble();
        this.mapRadius4x = buf.readBoolean();
    }

    public int entityId() {
        return entityId;
    }

    public double cnt2() {
        return cnt2;
    }

    public boolean mapRadius4x() {
        return mapRadius4x;
    }

    public static void encode(DomainCnt2ClientMirrorPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeDouble(msg.cnt2);
        buf.writeBoolean(msg.mapRadius4x);
    }

    /**
     * The name is resolved only when a packet is handled, so moving or renaming that class fails
     * at run time with a RuntimeException, not at compile time.
     */
    private static final String CLIENT_HANDLER =
            "sho.jjsh.client.network.DomainCnt2ClientMirrorPacketClient";

    public static void handle(DomainCnt2ClientMirrorPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // The side is checked inside the queued work, so on a non-client side the packet is
            // still marked handled but nothing is applied.
            if (!ctx.getDirection().getReceptionSide().isClient()) {
                return;
            }
            // Invoke client mirror via reflection so this class loads on dedicated server.
            try {
                Class<?> cl = Class.forName(CLIENT_HANDLER);
                // The handler class needs a public static apply method taking exactly this packet
                // type, because getMethod looks it up by that signature and invoke passes a null
                // receiver.
                java.lang.reflect.Method m = cl.getMethod("apply",
                        DomainCnt2ClientMirrorPacket.class);
                m.invoke(null, msg);
            } catch (ReflectiveOperationException e) {
                // Any lookup or invocation failure, including an exception thrown inside apply, is
                // rethrown unchecked from the queued work.
                throw new RuntimeException(e);
            }
        });
        ctx.setPacketHandled(true);
    }

    /** True when a living entity at base-open cnt2 (1.0) should get the 4× map radius. */
    static boolean computeMapRadius4x(Entity entity, double cnt2Value) {
        // Non-living entities always get false. For a living entity, cnt2 must be near 1.0 first:
        // for example, cnt2 2.0 returns false before any other check, while 1.0 on a ServerPlayer
        // falls through to shouldUseOpenDomain.
        if (entity instanceof LivingEntity le) {
            if (!DomainTierModes.isNearDouble(cnt2Value, 1.0)) {
                return false;
            }
            // Entities matching this radius rule keep their base radius, so they get false even at
            // 1.0.
            if (DomainRadii.keepsSukunaGetoBaseOpenDomainRadius(le)) {
                return false;
            }
            if (entity instanceof ServerPlayer sp) {
                return DomainTierModes.shouldUseOpenDomain(sp);
            }
            // Living entities that are not players depend only on the jjshBossDomainActive flag in
            // their persistent data.
            return le.getPersistentData().m_128471_("jjshBossDomainActive");
        }
        return false;
    }

    /**
     * Mirror domain {@code jjsh_cnt2} to the subject client (if a player) plus all trackers.
     * Unless {@code force} is set, unchanged values are not resent.
     */
    public static void sendEntityCnt2Mirror(Entity entity, double value, boolean force) {
        // A null entity, or either of the two further checks failing, means nothing is sent and
        // the stored dedup copies are left untouched.
        if (entity == null || entity.m_9236_().m_5776_() || !entity.m_6084_()) {
            return;
        }
        // The flag is computed before the dedup check, so a change in the flag alone, with the
        // same cnt2, still leads to a send.
        boolean map4x = computeMapRadius4x(entity, value);
        CompoundTag d = entity.getPersistentData();
        // Forced sends neither compare nor update the stored copies, so the next unforced call
        // compares against whatever the last unforced send stored.
        if (!force) {
            // A missing key counts as changed, so the first unforced call for an entity always
            // sends. Because the comparison uses isNearDouble, values within its tolerance count
            // as unchanged.
            boolean sameCnt2 = d.m_128425_("jjsh_cnt2_net_dedup", 6)
                    && DomainTierModes.isNearDouble(d.m_128459_("jjsh_cnt2_net_dedup"), value);
            boolean same4x = d.m_128425_("jjsh_map_radius_4x_net_dedup", 1)
                    && d.m_128471_("jjsh_map_radius_4x_net_dedup") == map4x;
            if (sameCnt2 && same4x) {
                return;
            }
            // The new copies are stored before sending, so a second call with the same value in
            // the same tick is dropped.
            d.m_128347_("jjsh_cnt2_net_dedup", value);
            d.m_128379_("jjsh_map_radius_4x_net_dedup", map4x);
        }
        DomainCnt2ClientMirrorPacket pkt =
                new DomainCnt2ClientMirrorPacket(entity.m_19879_(), value, map4x);
        // The player gets its own direct copy in addition to the tracking send below.
        if (entity instanceof ServerPlayer sp) {
            Jjsh.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
        }
        Jjsh.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), pkt);
    }

    /** Deduplicated mirror of {@code cnt2} to the entity and its trackers. */
    public static void sendToTrackers(Entity entity, double cnt2) {
        // This path never forces, so unchanged values are not resent.
        sendEntityCnt2Mirror(entity, cnt2, false);
    }
}
