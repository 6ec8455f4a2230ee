/*
 * Client-to-server reply to a party invite, naming the invite by UUID and carrying an accept flag.
 * The server runs its checks in a fixed order: sender present, a RaidFlagItem held, not already in
 * a raid, registry loaded, invite known, party and leader found, arc mod present, leader's stage
 * unlocked. Only after all of them does it call RaidPartyManager.respond. Each failing check after
 * the item check sends the sender a translated message and stops.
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

/** Client → server: accept (join the party) or decline a pending invite, by its id. */
public final class RaidInviteResponsePacket {

    private final UUID inviteId;
    private final boolean accept;

    public RaidInviteResponsePacket(UUID inviteId, boolean accept) {
        this.inviteId = inviteId;
        this.accept = accept;
    }

    public RaidInviteResponsePacket(FriendlyByteBuf buf) {
        this.inviteId = buf.m_130259_();
        this.accept = buf.readBoolean();
    }

    public UUID inviteId() {
        return inviteId;
    }

    public boolean accept() {
        return accept;
    }

    public static void encode(RaidInviteResponsePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.inviteId);
        buf.writeBoolean(msg.accept);
    }

    public static void handle(RaidInviteResponsePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // Either of the two held stacks being a RaidFlagItem is enough; without one the packet
            // is dropped with no message.
            boolean holding = sender.m_21205_().m_41720_() instanceof RaidFlagItem
                    || sender.m_21206_().m_41720_() instanceof RaidFlagItem;
            if (!holding) return;
            // A player already present in the level's raid store cannot answer an invite.
            if (RaidStore.get(sender.m_9236_()).byPlayer(sender.m_20148_()).isPresent()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.already_in_raid"), true);
                return;
            }
            // Loading is tried before the check, so a registry not yet loaded gets one chance to
            // load here.
            RaidPlayerProgress.ensureRegistryLoaded(sender);
            if (!RaidRegistry.isLoaded()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.no_raid_loaded"), true);
                return;
            }
            // The invite is looked up first, so an unknown id gets the invalid message before any
            // party lookup.
            if (RaidPartyManager.inviteById(msg.inviteId()).isEmpty()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.invite.invalid"), true);
                return;
            }
            // Validate the inviting party and its leader's stage access before responding.
            var party = RaidPartyManager.partyById(RaidPartyManager.partyIdOfInvite(msg.inviteId()));
            if (party.isEmpty()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.invite.invalid"), true);
                return;
            }
            ServerPlayer leader = sender.f_8924_.m_6846_().m_11259_(party.get().leaderId);
            // A leader lookup that returns null also counts as an invalid invite.
            if (leader == null) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.invite.invalid"), true);
                return;
            }
            var arcOpt = RaidRegistry.getArc(party.get().arcId);
            // A missing arc does not block; only a present arc whose required mod is not loaded
            // does.
            if (arcOpt.isPresent() && !arcOpt.get().isRequiredModLoaded()) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.mod_required"), true);
                return;
            }
            // The unlock is checked against the party leader, not the responding player.
            if (!RaidStageUnlock.isStageUnlocked(leader, party.get().arcId, party.get().stageId)) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.stage_locked"), true);
                return;
            }
            // A decline passes through every check above as well, and respond can still refuse,
            // which gives the same invalid message.
            if (!RaidPartyManager.respond(sender, msg.inviteId(), msg.accept())) {
                sender.m_5661_(Component.m_237115_("jjsh.raid.invite.invalid"), true);
            }
        });
        ctx.setPacketHandled(true);
    }
}
