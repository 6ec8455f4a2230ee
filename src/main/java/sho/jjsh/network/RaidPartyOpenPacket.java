/*
 * Carries an arc id and stage number from client to server and, on the server thread, opens party
 * formation for the sender once every check passes. The buffer constructor reads the two fields in
 * the same order encode writes them, so the two must change together. handle queues its work
 * through enqueueWork and marks the packet handled at once. Each failed check returns early, and
 * most of them first pass a jjsh.raid.* key to the player.
 */
package sho.jjsh.network;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.item.RaidFlagItem;
import sho.jjsh.raid.RaidDefinition;
import sho.jjsh.raid.RaidPlayerProgress;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStageUnlock;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.party.RaidPartyManager;

/**
 * C→S: 選んだアーク/段階でパーティ編成を開くよう要求する。
 * {@link RaidPartyManager#openParty} を呼び、パーティを開く。
 *
 * <p>サーバ側 {@link #handle} で旗保持・既に参加中・Reg ロード・必須 mod・段階アンロックを
 * {@link RaidStageStartPacket} と同等に検証してから呼ぶ。検証順は「既に参加中→Reg→mod→段階」。
 */
public final class RaidPartyOpenPacket {

    /**
     * Arc id as received from the client; nothing checks it against the registry until handle
     * runs.
     */
    private final String arcId;
    private final int stageId;

    public RaidPartyOpenPacket(String arcId, int stageId) {
        this.arcId = arcId;
        this.stageId = stageId;
    }

    /**
     * Reads arcId first and then stageId, matching the write order in encode.
     */
    public RaidPartyOpenPacket(FriendlyByteBuf buf) {
        this.arcId = buf.m_130277_();
        this.stageId = buf.m_130242_();
    }

    public String arcId() { return arcId; }
    public int stageId() { return stageId; }

    public static void encode(RaidPartyOpenPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.arcId);
        buf.m_130130_(msg.stageId);
    }

    public static void handle(RaidPartyOpenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sender nothing happens, and the packet is still marked handled below.
            if (player == null) return;

            // 旗保持チェック（メイン／オフハンドのどちらか）
            boolean holdingFlag = player.m_21205_().m_41720_() instanceof RaidFlagItem
                    || player.m_21206_().m_41720_() instanceof RaidFlagItem;
            // A request from a player without a flag is dropped without any message.
            if (!holdingFlag) return;

            // 既に参加中なら不許可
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
            Optional<RaidDefinition> arcOpt = RaidRegistry.getArc(msg.arcId());
            // An arc id that the registry does not know skips this check, and the stage-unlock
            // check below still decides it.
            if (arcOpt.isPresent() && !arcOpt.get().isRequiredModLoaded()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.mod_required"), true);
                return;
            }

            // 段階アンロック検証
            if (!RaidStageUnlock.isStageUnlocked(player, msg.arcId(), msg.stageId())) {
                player.m_5661_(Component.m_237115_("jjsh.raid.stage_locked"), true);
                return;
            }

            // パーティ編成を開く
            RaidPartyManager.openParty(player, msg.arcId(), msg.stageId());
        });
        // This runs before the queued checks, which execute later on the server thread.
        ctx.setPacketHandled(true);
    }
}
