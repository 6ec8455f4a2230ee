// Stand-in for Forge's NetworkHooks (host class, see README): opening a menu screen for a player (pluggable host hook) and entity spawn packets.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    private static int containerCounter;

    /**
     * Only sets the player's open menu; unlike Forge, no open-screen packet is sent to the client.
     */
    public static final ScreenOpener SERVER_SIDE = (player, provider, extraData) -> {
        containerCounter = containerCounter % 100 + 1;
        player.f_36096_ = provider.m_7208_(containerCounter, player.m_150109_(), player);
        return containerCounter;
    };

    public static ScreenOpener opener = SERVER_SIDE;

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        opener.open(player, containerSupplier, extraData);
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // Always null here, while Forge builds a spawn packet for the entity.
        return null;
    }

    public interface ScreenOpener {
        int open(ServerPlayer player, MenuProvider provider, FriendlyByteBuf extraData);
    }
}
