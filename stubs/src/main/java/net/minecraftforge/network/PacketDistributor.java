// Stand-in for Forge's PacketDistributor (host class, see README): names who receives a server-to-client packet; the host transport resolves it.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("player");
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>("dimension");
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("tracking_entity");

    public final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        // The supplier is read at once and only stored; the target has no send logic, so the
        // channel's transport decides delivery.
        return new PacketTarget(this, input.get());
    }

    public static class PacketTarget {
        public final PacketDistributor<?> distributor;
        public final Object target;

        PacketTarget(PacketDistributor<?> distributor, Object target) {
            this.distributor = distributor;
            this.target = target;
        }
    }
}
