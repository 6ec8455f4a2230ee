/*
 * Keeps raid parties in memory: a leader opens a party for an arc and stage, invites eligible
 * online players through a clickable chat message, and respond moves each invitee into the party
 * or drops the invite. Three static maps hold the shared state and every change updates them
 * together: PARTIES by party id, PLAYER_TO_PARTY for accepted members, and INVITE_TO_PARTY for
 * open invite ids. tick, given the server, dissolves parties whose leader is offline or that have
 * run past PARTY_TIMEOUT_TICKS, and expires old invites. After each change the leader gets a
 * RaidPartyStatePacket, and dissolving sends a close signal to members and invitees; all state is
 * cleared when the server stops.
 */
package sho.jjsh.raid.party;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import sho.jjsh.Jjsh;
import sho.jjsh.network.RaidPartyStatePacket;
import sho.jjsh.raid.RaidRaiderHelper;
import sho.jjsh.raid.RaidStageUnlock;
import sho.jjsh.raid.RaidStore;

@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidPartyManager {

    /**
     * At 20 ticks per second, 1200 ticks is 60 seconds and 12000 ticks is 10 minutes, both counted
     * in overworld game time.
     */
    public static final int INVITE_TIMEOUT_TICKS = 1200;
    public static final int PARTY_TIMEOUT_TICKS = 12000;

    private static final String KEY_PARTY_DISSOLVED = "jjsh.raid.party.dissolved";
    private static final String KEY_PARTY_TIMEOUT = "jjsh.raid.party.timeout";
    private static final String KEY_PARTY_LEADER_LEFT = "jjsh.raid.party.leader_left";

    /**
     * The insertion order means tick visits parties in the order they were opened.
     */
    private static final Map<UUID, Party> PARTIES = new LinkedHashMap<>();
    /**
     * Maps each accepted member, leader included, to its party id; players with only a pending
     * invite have no entry here.
     */
    private static final Map<UUID, UUID> PLAYER_TO_PARTY = new HashMap<>();
    /**
     * Maps an invite id to its party; the invite itself lives in that party's pending map, keyed
     * by target id.
     */
    private static final Map<UUID, UUID> INVITE_TO_PARTY = new HashMap<>();

    /**
     * Last server seen by openParty or tick; dissolve reads it because it has no player to take
     * the server from. It is null after clearAll, and then dissolve still drops state but notifies
     * no one.
     */
    private static MinecraftServer serverRef;

    private RaidPartyManager() {}

    public static final class Party {
        public final UUID partyId;
        public final UUID leaderId;
        public final String arcId;
        public final int stageId;
        public final Set<UUID> accepted;
        /**
         * Keyed by target id, so a party holds at most one pending invite per player.
         */
        public final Map<UUID, PendingInvite> pending;
        /**
         * For example, a party created at game time 5000 is dissolved by the first tick where the
         * time is at least 17000.
         */
        public final long createdAtGameTime;

        Party(UUID partyId, UUID leaderId, String arcId, int stageId, long createdAtGameTime) {
            this.partyId = partyId;
            this.leaderId = leaderId;
            this.arcId = arcId;
            this.stageId = stageId;
            this.accepted = new LinkedHashSet<>();
            this.pending = new LinkedHashMap<>();
            this.createdAtGameTime = createdAtGameTime;
        }
    }

    public record PendingInvite(UUID inviteId, UUID targetId, long expiresAtGameTime) {
    }

    public record Candidate(UUID id, String name, boolean sameDimension, boolean unlocked) {
    }

    public enum InviteResult {
        SENT, LOCKED, INVALID
    }

    /**
     * Resolves only accepted members, because invitees are not in PLAYER_TO_PARTY.
     */
    public static Optional<Party> partyOf(UUID playerId) {
        if (playerId == null) return Optional.empty();
        UUID partyId = PLAYER_TO_PARTY.get(playerId);
        return partyId == null ? Optional.empty() : Optional.ofNullable(PARTIES.get(partyId));
    }

    public static Optional<Party> partyById(UUID partyId) {
        return partyId == null ? Optional.empty() : Optional.ofNullable(PARTIES.get(partyId));
    }

    public static UUID partyIdOfInvite(UUID inviteId) {
        return inviteId == null ? null : INVITE_TO_PARTY.get(inviteId);
    }

    public static Optional<PendingInvite> inviteById(UUID inviteId) {
        if (inviteId == null) return Optional.empty();
        UUID partyId = INVITE_TO_PARTY.get(inviteId);
        if (partyId == null) return Optional.empty();
        Party party = PARTIES.get(partyId);
        if (party == null) return Optional.empty();
        // The scan is linear because pending is keyed by target id, not by invite id.
        for (PendingInvite invite : party.pending.values()) {
            if (invite.inviteId().equals(inviteId)) return Optional.of(invite);
        }
        return Optional.empty();
    }

    public static Optional<Party> openParty(ServerPlayer leader, String arcId, int stageId) {
        if (leader == null || arcId == null) return Optional.empty();
        MinecraftServer server = leader.f_8924_;
        if (server == null) return Optional.empty();
        serverRef = server;
        // Dissolving with a null reason sends the close signal but no action bar text. If the
        // leader was an ordinary member of another party, that whole party is dissolved, not just
        // left.
        partyOf(leader.m_20148_()).ifPresent(old -> dissolve(old.partyId, null));
        long now = server.m_129783_().m_46467_();
        Party party = new Party(UUID.randomUUID(), leader.m_20148_(), arcId, stageId, now);
        party.accepted.add(leader.m_20148_());
        PARTIES.put(party.partyId, party);
        PLAYER_TO_PARTY.put(leader.m_20148_(), party.partyId);
        pushState(server, party);
        return Optional.of(party);
    }

    /**
     * Checks run in order: caller must lead a party, target must not already hold an invite from
     * it, target must pass isValidCandidate, then the stage unlock; only the last gives LOCKED,
     * every other failure gives INVALID.
     */
    public static InviteResult invite(ServerPlayer leader, UUID targetId) {
        if (leader == null || targetId == null) return InviteResult.INVALID;
        MinecraftServer server = leader.f_8924_;
        if (server == null) return InviteResult.INVALID;

        Optional<Party> partyOpt = partyOf(leader.m_20148_());
        if (partyOpt.isEmpty()) return InviteResult.INVALID;
        Party party = partyOpt.get();
        if (!party.leaderId.equals(leader.m_20148_())) return InviteResult.INVALID;
        // A second invite to the same player is rejected, not resent, until the first is answered
        // or expires.
        if (party.pending.containsKey(targetId)) return InviteResult.INVALID;

        ServerPlayer target = server.m_6846_().m_11259_(targetId);
        if (!isValidCandidate(server, leader, target)) return InviteResult.INVALID;

        if (!isStageUnlockedFor(party, target)) {
            actionBar(leader, Component.m_237110_("jjsh.raid.party.invite_locked", target.m_36316_().getName()));
            return InviteResult.LOCKED;
        }

        // Example: at game time 3000 the invite expires at 4200.
        long expiresAt = server.m_129783_().m_46467_() + INVITE_TIMEOUT_TICKS;
        PendingInvite invite = new PendingInvite(UUID.randomUUID(), targetId, expiresAt);
        party.pending.put(targetId, invite);
        INVITE_TO_PARTY.put(invite.inviteId(), party.partyId);

        String leaderName = leader.m_36316_().getName();
        sendInviteChat(target, invite.inviteId(), leaderName, party);
        pushState(server, party);
        return InviteResult.SENT;
    }

    private static void sendInviteChat(ServerPlayer target, UUID inviteId, String leaderName, Party party) {
        MutableComponent line = Component.m_237110_("jjsh.raid.invite.chat", leaderName, Component.m_237113_(party.arcId), party.stageId);
        // Each button runs a /raid command carrying the invite id, which respond later uses to
        // find the invite.
        MutableComponent accept = Component.m_237115_("jjsh.raid.invite.accept")
                .m_130938_(s -> s.m_131140_(ChatFormatting.GREEN)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/raid accept " + inviteId))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237115_("jjsh.raid.invite.accept_tooltip"))));
        MutableComponent decline = Component.m_237115_("jjsh.raid.invite.decline")
                .m_130938_(s -> s.m_131140_(ChatFormatting.RED)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/raid decline " + inviteId))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237115_("jjsh.raid.invite.decline_tooltip"))));
        // The 60 is a literal and is not derived from INVITE_TIMEOUT_TICKS, so changing the
        // timeout means editing both.
        MutableComponent expires = Component.m_237110_("jjsh.raid.invite.chat_expires", 60).m_130940_(ChatFormatting.GRAY);
        target.m_213846_(line
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(accept)
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(decline)
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(expires));
    }

    /**
     * Returns true only when the invite was found, belongs to this player, and was consumed.
     */
    public static boolean respond(ServerPlayer target, UUID inviteId, boolean accept) {
        if (target == null || inviteId == null) return false;
        MinecraftServer server = target.f_8924_;
        if (server == null) return false;

        UUID partyId = INVITE_TO_PARTY.get(inviteId);
        if (partyId == null) return false;
        Party party = PARTIES.get(partyId);
        // The party is gone but the invite mapping remained, so it is removed here.
        if (party == null) {
            INVITE_TO_PARTY.remove(inviteId);
            return false;
        }
        PendingInvite invite = null;
        for (PendingInvite candidate : party.pending.values()) {
            if (candidate.inviteId().equals(inviteId)) {
                invite = candidate;
                break;
            }
        }
        // A player answering someone else's invite id gets false and the invite stays open.
        if (invite == null || !invite.targetId().equals(target.m_20148_())) return false;
        // A player who is already an accepted member of a party cannot accept another invite.
        if (accept && partyOf(target.m_20148_()).isPresent()) return false;

        // The invite is consumed before membership changes, so it cannot be answered twice.
        party.pending.remove(invite.targetId());
        INVITE_TO_PARTY.remove(inviteId);

        Component targetName = target.m_5446_();
        // The leader may be offline here; actionBar ignores a null player.
        ServerPlayer leader = server.m_6846_().m_11259_(party.leaderId);

        if (accept) {
            party.accepted.add(target.m_20148_());
            PLAYER_TO_PARTY.put(target.m_20148_(), party.partyId);
            actionBar(leader, Component.m_237110_("jjsh.raid.party.member_joined", targetName));
            actionBar(target, Component.m_237115_("jjsh.raid.invite.accepted"));
        } else {
            actionBar(leader, Component.m_237110_("jjsh.raid.party.member_declined", targetName));
            actionBar(target, Component.m_237115_("jjsh.raid.invite.declined"));
        }

        pushState(server, party);
        return true;
    }

    public static void dissolve(UUID partyId) {
        dissolve(partyId, KEY_PARTY_DISSOLVED);
    }

    public static void dissolveSilently(UUID partyId) {
        dissolve(partyId, null);
    }

    /**
     * Removes the party first, so a second dissolve with the same id returns early at the null
     * check.
     */
    private static void dissolve(UUID partyId, String reasonKey) {
        if (partyId == null) return;
        Party party = PARTIES.remove(partyId);
        if (party == null) return;

        MinecraftServer server = serverRef;
        // Copied before the sets are cleared, and includes pending targets so invitees' clients
        // close too; the LinkedHashSet keeps each player once.
        Set<UUID> notify = new LinkedHashSet<>(party.accepted);
        for (PendingInvite invite : new ArrayList<>(party.pending.values())) {
            INVITE_TO_PARTY.remove(invite.inviteId());
            notify.add(invite.targetId());
        }
        for (UUID memberId : party.accepted) {
            // Only unlinks a member whose mapping still points at this party, so a later mapping
            // to another party is left in place.
            if (partyId.equals(PLAYER_TO_PARTY.get(memberId))) {
                PLAYER_TO_PARTY.remove(memberId);
            }
        }
        party.accepted.clear();
        party.pending.clear();

        // Without a server reference the party is removed but no packets or messages go out.
        if (server == null) return;
        for (UUID id : notify) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player == null) continue;
            send(player, RaidPartyStatePacket.closeSignal());
            if (reasonKey != null) actionBar(player, Component.m_237115_(reasonKey));
        }
    }

    /**
     * Empties all three maps together so no id mapping outlives its party.
     */
    public static void clearAll() {
        PARTIES.clear();
        PLAYER_TO_PARTY.clear();
        INVITE_TO_PARTY.clear();
        serverRef = null;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        clearAll();
    }

    public static void tick(MinecraftServer server) {
        if (server == null) return;
        serverRef = server;
        if (PARTIES.isEmpty()) return;
        long now = server.m_129783_().m_46467_();

        // Iterates over a copy because dissolve removes entries from PARTIES during the loop.
        for (Party party : new ArrayList<>(PARTIES.values())) {
            ServerPlayer leader = server.m_6846_().m_11259_(party.leaderId);
            if (leader == null) {
                dissolve(party.partyId, KEY_PARTY_LEADER_LEFT);
                continue;
            }
            // An offline leader is checked before age, so such a party gets the leader_left reason
            // even if it is also too old.
            if (now - party.createdAtGameTime >= PARTY_TIMEOUT_TICKS) {
                dissolve(party.partyId, KEY_PARTY_TIMEOUT);
                continue;
            }
            boolean changed = false;
            // Copied because expired invites are removed from pending inside the loop.
            for (PendingInvite invite : new ArrayList<>(party.pending.values())) {
                // An invite expires once the time reaches expiresAtGameTime, not only after it.
                if (now < invite.expiresAtGameTime()) continue;
                party.pending.remove(invite.targetId());
                INVITE_TO_PARTY.remove(invite.inviteId());
                changed = true;
                ServerPlayer target = server.m_6846_().m_11259_(invite.targetId());
                // An offline target has no display name, so the leader's message shows the short
                // id instead.
                Component targetName = target != null ? target.m_5446_() : Component.m_237113_(shortId(invite.targetId()));
                actionBar(leader, Component.m_237110_("jjsh.raid.party.invite_expired", targetName));
                if (target != null) actionBar(target, Component.m_237115_("jjsh.raid.invite.expired"));
            }
            // The leader's state is pushed only when at least one invite expired this tick.
            if (changed) pushState(server, party);
        }
    }

    /**
     * Lists every online player who passes isValidCandidate, whether or not the stage is unlocked
     * for them, so the caller can show locked entries.
     */
    public static List<Candidate> candidatesFor(ServerPlayer leader) {
        List<Candidate> result = new ArrayList<>();
        if (leader == null) return result;
        MinecraftServer server = leader.f_8924_;
        if (server == null) return result;
        Party party = partyOf(leader.m_20148_()).orElse(null);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!isValidCandidate(server, leader, player)) continue;
            result.add(new Candidate(
                    player.m_20148_(),
                    player.m_36316_().getName(),
                    player.m_9236_().m_46472_() == leader.m_9236_().m_46472_(),
                    isStageUnlockedFor(party, player)));
        }
        return result;
    }

    private static boolean isStageUnlockedFor(Party party, ServerPlayer candidate) {
        // With no party there is no stage to check, so every candidate counts as unlocked.
        if (party == null || candidate == null) return true;
        return RaidStageUnlock.isStageUnlocked(candidate, party.arcId, party.stageId);
    }

    /**
     * A player is eligible only if not the leader, not in a raid according to RaidStore, not an
     * accepted member of any party, and in a participant game mode.
     */
    private static boolean isValidCandidate(MinecraftServer server, ServerPlayer leader, ServerPlayer player) {
        if (player == null || leader == null) return false;
        UUID id = player.m_20148_();
        if (id.equals(leader.m_20148_())) return false;
        if (RaidStore.get(server).byPlayer(id).isPresent()) return false;
        if (partyOf(id).isPresent()) return false;
        return RaidRaiderHelper.isParticipantGameMode(player);
    }

    /**
     * Moves each accepted member who is not already in Level.f_46428_ to the leader's x, y and z
     * in the level from m_129783_, keeping each member's own rotation; nothing happens if the
     * leader is offline.
     */
    public static void gatherToOverworld(MinecraftServer server, Party party) {
        if (server == null || party == null) return;
        ServerLevel overworld = server.m_129783_();
        if (overworld == null) return;
        ServerPlayer leader = server.m_6846_().m_11259_(party.leaderId);
        if (leader == null) return;
        double x = leader.m_20185_();
        double y = leader.m_20186_();
        double z = leader.m_20189_();
        // Iterates over a copy of accepted.
        for (UUID memberId : new ArrayList<>(party.accepted)) {
            if (memberId.equals(party.leaderId)) continue;
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            if (member == null) continue;
            if (member.m_9236_().m_46472_() == Level.f_46428_) continue;
            member.m_8999_(overworld, x, y, z, member.m_146908_(), member.m_146909_());
        }
    }

    /**
     * Only the leader receives party state; members learn of the party only through the close
     * signal on dissolve.
     */
    private static void pushState(MinecraftServer server, Party party) {
        if (server == null || party == null) return;
        ServerPlayer leader = server.m_6846_().m_11259_(party.leaderId);
        if (leader == null) return;
        send(leader, RaidPartyStatePacket.buildFor(leader, party));
    }

    private static void send(ServerPlayer player, Object packet) {
        if (player == null) return;
        Jjsh.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static void actionBar(ServerPlayer player, Component message) {
        if (player == null) return;
        // The true flag puts the text in the action bar rather than in chat.
        player.m_5661_(message, true);
    }

    // First 8 characters of the UUID, used as a fallback name for offline players.
    private static String shortId(UUID id) {
        // UUID.toString always yields 36 characters, so the result is always the first 8.
        String raw = id.toString();
        return raw.length() > 8 ? raw.substring(0, 8) : raw;
    }
}
