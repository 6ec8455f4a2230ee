// Stand-in for Minecraft's ServerLevel (host class, see README): a server level with its server, saved data and entity ticking.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    public final Set<Long> forcedChunks = new HashSet<>();
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Map<ServerPlayer, Set<Entity>> tracked = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, server.worldData, false);
        this.server = server;
        // The level adds itself to the server's levels here, unlike the real constructor.
        server.levels.put(dimension, this);
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public ServerLevel m_6018_() { return this; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public BlockPos m_220360_() { return m_6106_().spawnPos; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity e : entities) if (e.m_20148_().equals(uuid) && !e.m_213877_()) return e;
        return null;
    }

    public Iterable<Entity> m_8583_() {
        List<Entity> all = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) all.add(e);
        return all;
    }

    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /**
     * Sends nothing and always returns 0 in this stub; the real method sends the particles to
     * nearby players and returns how many received them.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    // Each tick every player here starts tracking the entities it does not track yet; players are ticked by the server.
    public void tick(BooleanSupplier haveTime) {
        tracked.keySet().removeIf(p -> p.m_213877_() || p.m_9236_() != this);
        tracked.values().forEach(seen -> seen.removeIf(e -> e.m_213877_() || e.m_9236_() != this));
        // Tracking here ignores distance and never ends with a StopTracking event; the real chunk
        // map tracks only entities within a player's range.
        for (ServerPlayer player : m_6907_()) {
            for (Entity e : new ArrayList<>(entities))
                if (e != player && !e.m_213877_() && e.m_9236_() == this && tracked.computeIfAbsent(player, p -> new HashSet<>()).add(e))
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!(entity instanceof ServerPlayer) && !entity.m_213877_() && !entity.m_20159_() && entity.m_9236_() == this) tickNonPassenger(entity);
        }
        entities.removeIf(Entity::m_213877_);
    }

    public void tickNonPassenger(Entity entity) {
        entity.f_19854_ = entity.f_19790_ = entity.m_20185_();
        entity.f_19855_ = entity.f_19791_ = entity.m_20186_();
        entity.f_19856_ = entity.f_19792_ = entity.m_20189_();
        entity.f_19859_ = entity.m_146908_();
        entity.f_19860_ = entity.m_146909_();
        entity.f_19797_++;
        entity.m_8119_();
    }
}
