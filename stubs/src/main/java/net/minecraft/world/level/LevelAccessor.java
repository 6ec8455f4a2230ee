// Stand-in for Minecraft's LevelAccessor (host interface, see README): what procedures may ask of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

/**
 * Declares each method itself and extends only LevelHeightAccessor, whereas Minecraft's
 * LevelAccessor inherits most of them from super-interfaces such as BlockGetter, EntityGetter and
 * LevelReader.
 */
public interface LevelAccessor extends LevelHeightAccessor {
    boolean m_5776_();

    MinecraftServer m_7654_();

    RandomSource m_213780_();

    LevelData m_6106_();

    Difficulty m_46791_();

    BlockState m_8055_(BlockPos pos);

    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    BlockEntity m_7702_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    boolean m_45756_(Entity entity, AABB box);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);

    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);

    List<? extends Player> m_6907_();

    Player m_46003_(UUID uuid);

    boolean m_7967_(Entity entity);

    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
