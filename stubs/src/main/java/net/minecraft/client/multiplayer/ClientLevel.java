// Stand-in for Minecraft's ClientLevel (host class, see README): the client's copy of a level; the host's view shares a server level's blocks and entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelData;

public class ClientLevel extends Level {
    public Level viewed;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, LevelData levelData) {
        super(dimension, dimensionType, levelData, true);
    }

    public ClientLevel(Level viewed) {
        this(viewed.m_46472_(), viewed.m_6042_(), viewed.m_6106_());
        this.viewed = viewed;
        this.blocks = viewed.blocks;
        this.blockEntities = viewed.blockEntities;
        this.entities = viewed.entities;
    }

    public Iterable<Entity> m_104735_() {
        List<Entity> visible = new ArrayList<>();
        for (Entity entity : entities)
            if (!entity.m_213877_())
                visible.add(entity);
        return visible;
    }

    public void tickEntities() {
        for (Entity entity : List.copyOf(entities))
            if (!entity.m_213877_() && entity.m_9236_() == this)
                tickNonPassenger(entity);
        entities.removeIf(entity -> entity.m_213877_() && entity.m_9236_() == this);
    }

    /**
     * Passengers are not ticked here, unlike the real method, which ticks each passenger after its
     * vehicle.
     */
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
