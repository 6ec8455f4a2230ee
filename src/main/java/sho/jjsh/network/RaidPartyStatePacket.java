/*
 * Sends the party screen's state from server to client: an arc id, a stage number, a member list
 * with a state byte per entry, and a list of invite candidates. buildFor assembles the packet from
 * a party on the server. The buffer constructor and encode mirror each other field by field.
 * handle passes the decoded packet to the client-side handler only on the client dist. A packet
 * with an empty arc id and no members doubles as a signal to close the screen.
 */
package sho.jjsh.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.client.network.RaidPartyStatePacketClient;
import sho.jjsh.raid.party.RaidPartyManager;

/**
 * S→C: パーティ編成画面のスナップショット。
 *
 * <p>構成要素:
 * <ul>
 *   <li>{@link #members} — 現在のメンバーリスト（リーダー・合流済み・招待中）</li>
 *   <li>{@link #candidates} — 招待候補（サーバ側 {@link RaidPartyManager#candidatesFor} で算出済み）</li>
 *   <li>{@link #arcId} / {@link #stageId} — 編成中のアーク/段階</li>
 * </ul>
 *
 * <p>状態は byte 値で送る（{@link #STATE_LEADER}=0 / {@link #STATE_ACCEPTED}=1 / {@link #STATE_PENDING}=2）。
 */
public final class RaidPartyStatePacket {

    /**
     * These are the wire values for Member.state. The decoder stores whatever byte arrives without
     * testing it against these three.
     */
    public static final byte STATE_LEADER = 0;
    public static final byte STATE_ACCEPTED = 1;
    public static final byte STATE_PENDING = 2;

    private final String arcId;
    private final int stageId;
    /**
     * Both lists are kept by reference from the constructor, not copied.
     */
    private final List<Member> members;
    private final List<Candidate> candidates;

    /** メンバー転送レコード（リーダー・合流済み・招待中 を1つの型に） */
    public record Member(UUID id, String name, byte state) {}
    /** 候補転送レコード（同ディメンションか・アンロック済みかのフラグ付き） */
    public record Candidate(UUID id, String name, boolean sameDimension, boolean unlocked) {}

    public RaidPartyStatePacket(String arcId, int stageId, List<Member> members, List<Candidate> candidates) {
        this.arcId = arcId;
        this.stageId = stageId;
        this.members = members;
        this.candidates = candidates;
    }

    /**
     * Reads the arc id and stage, a member count, then id, name and state byte per member, then a
     * candidate count and id, name and two booleans per candidate. For example, two members and
     * one candidate read as count 2, six member fields, count 1, then four candidate fields.
     */
    public RaidPartyStatePacket(FriendlyByteBuf buf) {
        this.arcId = buf.m_130277_();
        this.stageId = buf.m_130242_();
        int mc = buf.m_130242_();
        List<Member> ms = new ArrayList<>(mc);
        for (int i = 0; i < mc; i++) {
            UUID id = buf.m_130259_();
            String name = buf.m_130277_();
            byte st = buf.readByte();
            ms.add(new Member(id, name, st));
        }
        this.members = ms;
        int cc = buf.m_130242_();
        List<Candidate> cs = new ArrayList<>(cc);
        for (int i = 0; i < cc; i++) {
            UUID id = buf.m_130259_();
            String name = buf.m_130277_();
            boolean sd = buf.readBoolean();
            boolean unlocked = buf.readBoolean();
            cs.add(new Candidate(id, name, sd, unlocked));
        }
        this.candidates = cs;
    }

    public String arcId() { return arcId; }
    public int stageId() { return stageId; }
    public List<Member> members() { return members; }
    public List<Candidate> candidates() { return candidates; }

    /**
     * Writes in exactly the order the buffer constructor reads. Changing one side without the
     * other shifts every later field.
     */
    public static void encode(RaidPartyStatePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.arcId);
        buf.m_130130_(msg.stageId);
        buf.m_130130_(msg.members.size());
        for (Member m : msg.members) {
            buf.m_130077_(m.id());
            buf.m_130070_(m.name());
            buf.writeByte(m.state());
        }
        buf.m_130130_(msg.candidates.size());
        for (Candidate c : msg.candidates) {
            buf.m_130077_(c.id());
            buf.m_130070_(c.name());
            buf.writeBoolean(c.sameDimension());
            buf.writeBoolean(c.unlocked());
        }
    }

    /** リーダー {@code leader} 向けにパーティ {@code party} から状態を構築する（サーバ側） */
    public static RaidPartyStatePacket buildFor(ServerPlayer leader, RaidPartyManager.Party party) {
        MinecraftServer server = leader.f_8924_;
        // The order is fixed: leader first, then accepted, then pending, so the leader always sits
        // at index 0.
        List<Member> members = new ArrayList<>();
        // リーダー
        members.add(new Member(party.leaderId, memberName(server, party.leaderId), STATE_LEADER));
        // 合流済み（リーダー再掲防止）
        for (UUID id : party.accepted) {
            // Skips the leader if it also appears in accepted, so the leader is listed once, with
            // STATE_LEADER.
            if (id.equals(party.leaderId)) continue;
            // memberName resolves the name of any member, the leader included.
            members.add(new Member(id, memberName(server, id), STATE_ACCEPTED));
        }
        // pending
        for (RaidPartyManager.PendingInvite pi : party.pending.values()) {
            members.add(new Member(pi.targetId(), memberName(server, pi.targetId()), STATE_PENDING));
        }

        List<Candidate> candidates = new ArrayList<>();
        // Candidates are computed for the leader and copied field by field into this packet's own
        // record type.
        for (RaidPartyManager.Candidate cd : RaidPartyManager.candidatesFor(leader)) {
            candidates.add(new Candidate(cd.id(), cd.name(), cd.sameDimension(), cd.unlocked()));
        }
        // members always holds at least the leader, so a built packet never satisfies
        // isCloseSignal.
        return new RaidPartyStatePacket(party.arcId, party.stageId, members, candidates);
    }

    /** オンラインならプレイヤー名、そうでなければ UUID 先頭8文字を返す */
    private static String memberName(MinecraftServer server, UUID id) {
        // A null server, or a player not found by this lookup, falls through to the UUID fallback.
        ServerPlayer p = server == null ? null : server.m_6846_().m_11259_(id);
        if (p != null) return p.m_36316_().getName();
        String fallback = id.toString();
        // UUID.toString gives 36 characters, so the result is its first 8.
        return fallback.length() > 8 ? fallback.substring(0, 8) : fallback;
    }

    /** 画面を閉じさせる信号 */
    public static RaidPartyStatePacket closeSignal() {
        // Only the empty arc id and the empty member list matter to isCloseSignal; stage 0 and the
        // empty candidate list are just filler.
        return new RaidPartyStatePacket("", 0, List.of(), List.of());
    }

    public boolean isCloseSignal() {
        // Stage and candidates are ignored, so both fields must be empty for the packet to count
        // as a close signal.
        return arcId.isEmpty() && members.isEmpty();
    }

    public static void handle(RaidPartyStatePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The nested supplier through unsafeRunWhenOn keeps the client handler class from being
        // touched on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RaidPartyStatePacketClient.handle(msg)));
        ctx.setPacketHandled(true);
    }
}
