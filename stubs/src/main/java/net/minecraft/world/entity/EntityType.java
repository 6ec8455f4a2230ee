// Stand-in for Minecraft's EntityType (host class, see README): factory, category, size and id.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = new EntityType<>(null, MobCategory.MISC, EntityDimensions.m_20395_(0.6F, 1.8F), "minecraft:player");
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>(ItemEntity::new, MobCategory.MISC, EntityDimensions.m_20395_(0.25F, 0.25F), "minecraft:item");
    public static final EntityType<ArmorStand> f_20529_ = new EntityType<>(ArmorStand::new, MobCategory.MISC, EntityDimensions.m_20395_(0.5F, 1.975F), "minecraft:armor_stand");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String builtinId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String builtinId) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.builtinId = builtinId;
    }

    public ResourceLocation id() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null || builtinId == null ? key : ResourceLocation.m_135820_(builtinId);
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }

    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType spawnType) { return m_262451_(level, null, null, pos, spawnType, false, false); }

    // The tag is not read by this stand-in; the consumer runs before the entity joins the level.
    public T m_262451_(ServerLevel level, CompoundTag tag, Consumer<T> consumer, BlockPos pos, MobSpawnType spawnType, boolean offsetY, boolean offsetYMore) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        // offsetYMore is ignored and offsetY lifts by a flat block, whereas Minecraft works out
        // the lift from the blocks the new entity's box would meet.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + (offsetY ? 1 : 0), pos.m_123343_() + 0.5, entity.m_217043_().m_188501_() * 360.0F, 0.0F);
        if (consumer != null) consumer.accept(entity);
        level.m_7967_(entity);
        return entity;
    }

    public MobCategory m_20674_() { return category; }

    public EntityDimensions m_20680_() { return dimensions; }

    public String m_20675_() {
        ResourceLocation id = id();
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    @Override
    public String toString() { return String.valueOf(id()); }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /**
         * The argument is dropped, as in the three setters after this one; Minecraft's builder
         * keeps these settings on the built type.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            return this;
        }

        public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> factory) {
            return this;
        }

        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, dimensions, null); }
    }
}
