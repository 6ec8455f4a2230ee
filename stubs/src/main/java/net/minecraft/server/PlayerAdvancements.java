// Stand-in for Minecraft's PlayerAdvancements (host class, see README): one player's criteria progress; awards post Forge's AdvancementEvents.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

public class PlayerAdvancements {
    public final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();
    private final ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.m_8198_(a.m_138325_(), a.m_138329_());
            return p;
        });
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementProgressEvent(player, advancement, p, criterion,
                AdvancementEvent.AdvancementProgressEvent.ProgressType.GRANT));
        // Completing an advancement here only posts the earn event; the real award also grants the
        // advancement's rewards and may announce it in chat.
        if (!wasDone && p.m_8193_()) MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        return true;
    }

    public boolean m_135998_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        if (!p.m_8209_(criterion)) return false;
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementProgressEvent(player, advancement, p, criterion,
                AdvancementEvent.AdvancementProgressEvent.ProgressType.REVOKE));
        return true;
    }
}
