// Stand-in for Minecraft's ServerPlayer (host class, see README): game mode, connection, advancements; records what reaches the player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public static BiConsumer<ServerPlayer, Received> listener = (player, message) -> {};
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    public final List<Received> received = new ArrayList<>();
    public int permissionLevel = 4;

    public record Received(String kind, Component text) {
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
    }

    // The client's movement report: on the ground while the feet rest on the top face of a block that is not air.
    @Override
    public void m_8119_() {
        m_6853_(m_20186_() == Math.floor(m_20186_()) && !m_9236_().m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 1, m_20189_())).m_60795_());
        super.m_8119_();
    }

    public PlayerAdvancements m_8960_() { return advancements; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /**
     * Messages land in received and go to the static listener, rather than going out through the
     * connection as packets.
     */
    void receive(String kind, Component text) {
        Received message = new Received(kind, text);
        received.add(message);
        listener.accept(this, message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) { receive(actionBar ? "actionbar" : "chat", message); }

    @Override
    public void m_213846_(Component message) { receive("chat", message); }

    /**
     * Compares this field, 4 by default, instead of the server's operator list that the real
     * player consults.
     */
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    @Override
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }

    /**
     * No Forge game mode change event is posted, so no listener can cancel or change the switch as
     * it can with the real player.
     */
    public boolean m_143403_(GameType type) {
        if (f_8941_.m_9290_() == type) return false;
        f_8941_.gameModeForPlayer = type;
        m_150110_().f_35937_ = type == GameType.CREATIVE;
        m_150110_().f_35936_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        m_150110_().f_35935_ = type == GameType.SPECTATOR || (m_150110_().f_35935_ && m_150110_().f_35936_);
        m_6885_();
        return true;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_264318_(level, x, y, z, Set.of(), yRot, xRot);
    }

    @Override
    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        ResourceKey<Level> from = m_9236_().m_46472_();
        super.m_264318_(level, x, y, z, relative, yRot, xRot);
        if (from != level.m_46472_()) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, level.m_46472_()));
        return true;
    }
}
