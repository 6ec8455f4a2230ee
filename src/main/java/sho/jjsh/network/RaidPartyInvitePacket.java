/*
 * Client-to-server request carrying a single target UUID. The handler runs the same item, raid and
 * registry checks as the other party packets. It then requires the sender to be the leader, the
 * arc's required mod to be loaded and the stage to be unlocked, before calling
 * RaidPartyManager.invite.
 */
package sho.jjsh.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.item.RaidFlagItem;
import sho.jjsh.raid.RaidPlayerProgress;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStageUnlock;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.party.RaidPartyManager;

/** Client → server: a party leader invites the player matching {@code targetId} to their party. */
public final class RaidPartyInvitePacket {

    private final UUID targetId;

    public RaidPartyInvitePacket(UUID targetId) {
        this.targetId = targetId;
    }

    public RaidPartyInvitePacket(FriendlyByteBuf buf) {
        this.targetId = buf.m_130259_();
    }

    public UUID targetId() {
        return targetId;
    }

    public static void encode(RaidPartyInvitePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.targetId);
    }

    public static void handle(RaidPartyInvitePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            boolean holding = sender.m_21205_().m_41720_() instanceof RaidFlagItem
                    || sender.m_21206_().m_41720_() instanceof RaidFlagItem;
            // Without a RaidFlagItem in either held stack the request is dropped with no message.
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
            // Having no party and being a non-leader member give the same not_leader message.
            if (party.isEmpty() || !party.get().leaderId.equals(sender.m_20148_())) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.party.not_leader"), true);
                return;
            }
            var arcOpt = RaidRegistry.getArc(party.get().arcId);
            // A missing arc does not block the invite; only a present arc whose required mod is
            // absent does.
            if (arcOpt.isPresent() && !arcOpt.get().isRequiredModLoaded()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.mod_required"), true);
                return;
            }
            // The sender is checked here because the branch above has already shown they are the
            // leader.
            if (!RaidStageUnlock.isStageUnlocked(sender, party.get().arcId, party.get().stageId)) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.stage_locked"), true);
                return;
            }
            var result = RaidPartyManager.invite(sender, msg.targetId());
            // Only an INVALID result is reported to the sender, and the target's validity is left
            // to invite; any other result sends no message from here.
            if (result == RaidPartyManager.InviteResult.INVALID) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.party.invite_failed"), true);
            }
        });
        ctx.setPacketHandled(true);
    }
}
