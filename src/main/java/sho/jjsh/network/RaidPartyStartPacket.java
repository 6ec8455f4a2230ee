/*
 * Starts a raid for a whole party when its leader asks. The arc and stage come from the
 * server-side party and not from the packet, which carries no data. On the queued work it checks
 * the flag, the party and the leadership, then applies the same registry, mod, unlock and
 * difficulty checks as the solo start, to the leader alone. For a stage with no arena, members are
 * first gathered to the overworld. RaidManager.start then gets the leader and a copy of the
 * accepted list, and only a successful start dissolves the party.
 */
package sho.jjsh.network;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.item.RaidFlagItem;
import sho.jjsh.raid.RaidDefinition;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidManager;
import sho.jjsh.raid.RaidPlayerProgress;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStageUnlock;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.party.RaidPartyManager;

/**
 * C→S: パーティのレイド出発を要求する。{@link RaidManager#start} を発行者 +
 * {@link RaidPartyManager.Party#accepted} で呼び、成功したらパーティを解散する。
 *
 * <p>サーバ側 {@link #handle} では発行者がパーティのリーダーであることを確認してから、
 * {@link RaidStageStartPacket}（1人用）と同等のゲーティング（旗保持・Reg ロード・必須 mod・段階アンロック）を
 * 発行者分について適用する。
 */
public final class RaidPartyStartPacket {

    public RaidPartyStartPacket() {}

    /**
     * The payload is empty: encode writes nothing and this constructor reads nothing, which keeps
     * both sides in step.
     */
    public RaidPartyStartPacket(FriendlyByteBuf buf) {}

    public static void encode(RaidPartyStartPacket msg, FriendlyByteBuf buf) {}

    public static void handle(RaidPartyStartPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // 旗保持チェック
            boolean holdingFlag = player.m_21205_().m_41720_() instanceof RaidFlagItem
                    || player.m_21206_().m_41720_() instanceof RaidFlagItem;
            if (!holdingFlag) return;

            // リーダーか確認
            Optional<RaidPartyManager.Party> pOpt = RaidPartyManager.partyOf(player.m_20148_());
            // The party lookup comes before the leader test, so a sender with no party gets
            // party.none rather than not_leader.
            if (pOpt.isEmpty()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.party.none"), true);
                return;
            }
            RaidPartyManager.Party party = pOpt.get();
            // Compares UUIDs with equals, so an accepted member who is not the leader is refused
            // here.
            if (!party.leaderId.equals(player.m_20148_())) {
                player.m_5661_(Component.m_237115_("jjsh.raid.party.not_leader"), true);
                return;
            }

            // 既にレイド参加中なら不許可
            if (RaidStore.get(player.m_9236_()).byPlayer(player.m_20148_()).isPresent()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.already_in_raid"), true);
                return;
            }

            // Reg ロードチェック
            RaidPlayerProgress.ensureRegistryLoaded(player);
            if (!RaidRegistry.isLoaded()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.no_raid_loaded"), true);
                return;
            }

            // 必須 mod チェック
            Optional<RaidDefinition> arcOpt = RaidRegistry.getArc(party.arcId);
            if (arcOpt.isPresent() && !arcOpt.get().isRequiredModLoaded()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.mod_required"), true);
                return;
            }

            // 発行者の段階アンロック検証
            if (!RaidStageUnlock.isStageUnlocked(player, party.arcId, party.stageId)) {
                player.m_5661_(Component.m_237115_("jjsh.raid.stage_locked"), true);
                return;
            }

            // Peaceful では開始不可
            if (player.f_8924_.m_129783_().m_46791_() == Difficulty.PEACEFUL) {
                player.m_5661_(Component.m_237115_("jjsh.raid.peaceful_blocked"), true);
                return;
            }

            // arena を使わない段階なら、まず全員をオーバーワールドへ集める
            boolean usesArena = arcOpt.flatMap(a -> a.getStage(party.stageId))
                    .map(s -> s.getArena() != null)
                    .orElse(false);
            // Gathering is done before start is called, and it stays done even if start then
            // fails.
            if (!usesArena) {
                RaidPartyManager.gatherToOverworld(player.f_8924_, party);
            }

            // 発行者＋全 accepted メンバーで出発
            Optional<RaidInstance> result = RaidManager.start(player.m_9236_(), party.arcId, party.stageId,
                    player, List.copyOf(party.accepted));
            // The party is dissolved only on success. On failure it remains, so the leader can
            // send this packet again.
            if (result.isPresent()) {
                // 成功したらパーティを通知なしで解散
                RaidPartyManager.dissolveSilently(party.partyId);
            } else {
                player.m_5661_(Component.m_237115_("jjsh.raid.start_failed"), true);
            }
        });
        ctx.setPacketHandled(true);
    }
}
