/*
 * Starts a solo raid on the server for the sender, at the arc and stage named in the packet. The
 * buffer constructor reads the two fields in the order encode writes them. handle runs its checks
 * on queued work in this order: flag, existing raid, registry, required mod, stage unlock, then
 * difficulty. It returns at the first failure and otherwise calls RaidManager.start with the
 * sender as the only participant.
 */
package sho.jjsh.network;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.item.RaidFlagItem;
import sho.jjsh.raid.RaidDefinition;
import sho.jjsh.raid.RaidManager;
import sho.jjsh.raid.RaidPlayerProgress;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStageUnlock;
import sho.jjsh.raid.RaidStore;

/**
 * C→S: 指定アーク/段階の手動開始を要求する。
 * 旗を構えている・レイド未参加・必須 mod 揃い・段階アンロック済みを検証してからレイド開始。
 */
public final class RaidStageStartPacket {

    private final String arcId;
    private final int stageId;

    public RaidStageStartPacket(String arcId, int stageId) {
        this.arcId = arcId;
        this.stageId = stageId;
    }

    /**
     * Reads arcId and then stageId, the same order encode writes them.
     */
    public RaidStageStartPacket(FriendlyByteBuf buf) {
        this.arcId = buf.m_130277_();
        this.stageId = buf.m_130242_();
    }

    public String arcId() { return arcId; }
    public int stageId() { return stageId; }

    public static void encode(RaidStageStartPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.arcId);
        buf.m_130130_(msg.stageId);
    }

    public static void handle(RaidStageStartPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // 旗保持チェック（メイン／オフハンドのどちらか）
            boolean holdingFlag = player.m_21205_().m_41720_() instanceof RaidFlagItem
                    || player.m_21206_().m_41720_() instanceof RaidFlagItem;
            // A request from a player without a flag is ignored with no message.
            if (!holdingFlag) return;

            // The same level is used both for the membership lookup and for the start call below.
            Level level = player.m_9236_();
            if (RaidStore.get(level).byPlayer(player.m_20148_()).isPresent()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.already_in_raid"), true);
                return;
            }

            RaidPlayerProgress.ensureRegistryLoaded(player);
            if (!RaidRegistry.isLoaded()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.no_raid_loaded"), true);
                return;
            }

            // required_mods チェック
            Optional<RaidDefinition> arcOpt = RaidRegistry.getArc(msg.arcId());
            // An arc id unknown to the registry passes this check and is left to the unlock check.
            if (arcOpt.isPresent() && !arcOpt.get().isRequiredModLoaded()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.mod_required"), true);
                return;
            }

            // 段階アンロック検証
            if (!RaidStageUnlock.isStageUnlocked(player, msg.arcId(), msg.stageId())) {
                player.m_5661_(Component.m_237115_("jjsh.raid.stage_locked"), true);
                return;
            }

            // Peaceful 環境では開始不可
            if (player.f_8924_.m_129783_().m_46791_() == Difficulty.PEACEFUL) {
                player.m_5661_(Component.m_237115_("jjsh.raid.peaceful_blocked"), true);
                return;
            }

            // Start raid
            Optional<sho.jjsh.raid.RaidInstance> started = RaidManager.start(
                    level, msg.arcId(), msg.stageId(), player, List.of(player.m_20148_()));

            // Nothing is sent from here on success; only a failed start is reported to the player.
            if (started.isEmpty()) {
                player.m_5661_(Component.m_237115_("jjsh.raid.start_failed"), true);
            }
        });
        // Marked handled at once, before the queued checks have run.
        ctx.setPacketHandled(true);
    }
}
