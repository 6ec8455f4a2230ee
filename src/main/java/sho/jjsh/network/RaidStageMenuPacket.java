/*
 * Builds a menu snapshot on the server and opens it on the client. The snapshot lists every arc
 * from the registry, with cleared, unlocked and ex flags for each stage. buildFor walks arcs and
 * stages in the order the registry returns them and works out each flag for one player. encode and
 * the buffer constructor use a nested, count-prefixed layout that must keep the same field order.
 * handle passes the decoded packet to the client menu code only on the client dist.
 */
package sho.jjsh.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.client.network.RaidStageMenuPacketClient;
import sho.jjsh.raid.RaidDefinition;
import sho.jjsh.raid.RaidPlayerProgress;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStageDefinition;
import sho.jjsh.raid.RaidStageUnlock;

/**
 * S→C: ステージ選択メニューを開くためのスナップショット。
 * 全アーク・各段階について「クリア済みか」「挑戦可能か（mod揃い＋アンロック済み）」を含む。
 */
public final class RaidStageMenuPacket {

    /** 1段階ぶんの表示データ */
    public record StageEntry(int stageId, boolean cleared, boolean unlocked, boolean exStage) {}

    /** 1アークぶんの表示データ */
    public record ArcEntry(String arcId, boolean modMissing, boolean special, List<StageEntry> stages) {}

    /**
     * One entry per registry arc, in registry order, each with its stages nested inside.
     */
    private final List<ArcEntry> arcs;

    public RaidStageMenuPacket(List<ArcEntry> arcs) {
        this.arcs = arcs;
    }

    /**
     * Reads an arc count, then per arc its id, modMissing, special and a stage count, then per
     * stage its id and three booleans. For example, one arc with two stages reads 1, three arc
     * fields, 2, then two groups of four.
     */
    public RaidStageMenuPacket(FriendlyByteBuf buf) {
        int arcCount = buf.m_130242_();
        List<ArcEntry> arcs = new ArrayList<>(arcCount);
        for (int i = 0; i < arcCount; i++) {
            String arcId = buf.m_130277_();
            boolean modMissing = buf.readBoolean();
            boolean special = buf.readBoolean();
            int stageCount = buf.m_130242_();
            List<StageEntry> stages = new ArrayList<>(stageCount);
            for (int j = 0; j < stageCount; j++) {
                int stageId = buf.m_130242_();
                boolean cleared = buf.readBoolean();
                boolean unlocked = buf.readBoolean();
                boolean exStage = buf.readBoolean();
                stages.add(new StageEntry(stageId, cleared, unlocked, exStage));
            }
            arcs.add(new ArcEntry(arcId, modMissing, special, stages));
        }
        this.arcs = arcs;
    }

    public List<ArcEntry> arcs() {
        return arcs;
    }

    /**
     * Must mirror the reader above field for field, including the order of the three stage
     * booleans.
     */
    public static void encode(RaidStageMenuPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.arcs.size());
        for (ArcEntry arc : msg.arcs) {
            buf.m_130070_(arc.arcId());
            buf.writeBoolean(arc.modMissing());
            buf.writeBoolean(arc.special());
            buf.m_130130_(arc.stages().size());
            for (StageEntry st : arc.stages()) {
                buf.m_130130_(st.stageId());
                buf.writeBoolean(st.cleared());
                buf.writeBoolean(st.unlocked());
                buf.writeBoolean(st.exStage());
            }
        }
    }

    /** {@code player} の現進行からメニュー用スナップショットを構築する（サーバ側） */
    public static RaidStageMenuPacket buildFor(ServerPlayer player) {
        // The registry load is attempted before getAllArcs is read.
        RaidPlayerProgress.ensureRegistryLoaded(player);
        List<ArcEntry> arcs = new ArrayList<>();
        for (RaidDefinition arc : RaidRegistry.getAllArcs()) {
            boolean modMissing = !arc.isRequiredModLoaded();
            List<StageEntry> stages = new ArrayList<>();
            for (RaidStageDefinition st : arc.getStages()) {
                // cleared does not depend on mod presence or unlock state, so a cleared stage of
                // an arc with a missing mod still shows as cleared.
                boolean cleared = RaidPlayerProgress.isStageClearedForProgression(player, arc.getArcId(), st.getStageId());
                // 必須 mod が欠けているアークの段階は挑戦不可
                boolean unlocked = !modMissing
                        && RaidStageUnlock.isStageUnlocked(player, arc.getArcId(), st.getStageId());
                boolean exStage = st.isExStage();
                stages.add(new StageEntry(st.getStageId(), cleared, unlocked, exStage));
            }
            // special is copied from the arc definition and is not changed by modMissing.
            arcs.add(new ArcEntry(arc.getArcId(), modMissing, arc.isSpecial(), stages));
        }
        return new RaidStageMenuPacket(arcs);
    }

    public static void handle(RaidStageMenuPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Runs the client menu code only on the client dist, so the server never loads that class.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RaidStageMenuPacketClient.open(msg)));
        ctx.setPacketHandled(true);
    }
}
