// Stand-in for Minecraft's ServerBossEvent (host class, see README): a boss bar with its viewers.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /**
     * The flag is ignored in this stub; on the real boss event it shows or hides the bar for all
     * viewers.
     */
    public void m_8321_(boolean visible) {}

    // What the client's boss bar overlay shows reaches each viewer as a "bossbar" line.
    public void m_6543_(ServerPlayer player) { if (players.add(player)) player.receive("bossbar", shown()); }

    public void m_6539_(ServerPlayer player) { if (players.remove(player)) player.receive("bossbar", Component.m_237113_("(removed) " + name.getString())); }

    public void m_7706_() { new java.util.ArrayList<>(players).forEach(this::m_6539_); }

    @Override
    public void m_142711_(float progress) {
        boolean changed = progress != this.progress;
        super.m_142711_(progress);
        if (changed) players.forEach(p -> p.receive("bossbar", shown()));
    }

    @Override
    public void m_6456_(Component name) {
        boolean changed = !name.getString().equals(this.name.getString());
        super.m_6456_(name);
        if (changed) players.forEach(p -> p.receive("bossbar", shown()));
    }

    private Component shown() { return Component.m_237113_(name.getString() + " " + Math.round(progress * 100) + "%"); }

    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(players); }
}
