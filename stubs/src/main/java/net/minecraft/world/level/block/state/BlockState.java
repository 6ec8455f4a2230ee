// Stand-in for Minecraft's BlockState (host class, see README): a block with its property values; equal when both match.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() { return block; }

    public boolean m_60713_(Block other) { return block == other; }

    public boolean m_60795_() { return block == Blocks.f_50016_; }

    public boolean m_60815_() { return block.hasCollision; }

    public FluidState m_60819_() { return block.fluidState; }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /**
     * Adds a property the state lacks instead of throwing IllegalArgumentException as Minecraft
     * does, and builds a new state on every call.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return Objects.hash(System.identityHashCode(block), values); }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
