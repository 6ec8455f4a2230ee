// Stand-in for Forge's SimpleChannel (host class, see README): messages by id, encoded into a FriendlyByteBuf over a netty buffer and decoded before the handler runs; delivery goes through a pluggable host transport.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /**
     * The default transport hands each packet straight back to this same channel, in this process
     * and on the calling thread, with a null sender. Nothing crosses a network, and a server-side
     * handler sees no player, unlike a real Forge channel.
     */
    public static Transport transport = new Transport() {
        @Override
        public void toServer(Packet packet) {
            packet.handle(NetworkDirection.PLAY_TO_SERVER, null);
        }

        @Override
        public void toClients(PacketDistributor.PacketTarget target, Packet packet) {
            packet.handle(NetworkDirection.PLAY_TO_CLIENT, null);
        }
    };

    public final ResourceLocation name;
    public final String protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public boolean accepts(String remoteVersion, boolean onClient) {
        return (onClient ? clientAcceptedVersions : serverAcceptedVersions).test(remoteVersion);
    }

    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        MessageType<M> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, type);
        byClass.put(messageType, type);
    }

    @SuppressWarnings("unchecked")
    public <M> Packet encode(M message) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        ByteBuf data = Unpooled.buffer();
        data.writeByte(type.index);
        type.encoder.accept(message, new FriendlyByteBuf(data));
        return new Packet(this, data);
    }

    public <M> void sendToServer(M message) {
        transport.toServer(encode(message));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        transport.toClients(target, encode(message));
    }

    @SuppressWarnings("unchecked")
    private <M> NetworkEvent.Context receive(ByteBuf data, NetworkDirection direction, ServerPlayer sender) {
        MessageType<M> type = (MessageType<M>) byIndex.get((int) data.readUnsignedByte());
        M message = type.decoder.apply(new FriendlyByteBuf(data));
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        type.handler.accept(message, () -> context);
        return context;
    }

    public record Packet(SimpleChannel channel, ByteBuf data) {
        public NetworkEvent.Context handle(NetworkDirection direction, ServerPlayer sender) {
            return channel.receive(data.duplicate(), direction, sender);
        }

        public Class<?> type() {
            return channel.byIndex.get((int) data.getUnsignedByte(data.readerIndex())).type();
        }
    }

    public interface Transport {
        void toServer(Packet packet);

        void toClients(PacketDistributor.PacketTarget target, Packet packet);
    }
}
