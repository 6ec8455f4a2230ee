// Stand-in for Minecraft's Block (host class, see README): a kind of block with its default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class Block {
    public final boolean hasCollision;
    public final FluidState fluidState;
    public String id = "?";
    private final BlockState defaultState;

    public Block() {
        this(true, FluidState.EMPTY);
    }

    public Block(boolean hasCollision, FluidState fluidState) {
        this(hasCollision, fluidState, Map.of());
    }

    protected Block(boolean hasCollision, FluidState fluidState, Map<Property<?>, Comparable<?>> defaults) {
        this.hasCollision = hasCollision;
        this.fluidState = fluidState;
        this.defaultState = new BlockState(this, defaults);
    }

    public BlockState m_49966_() { return defaultState; }

    /**
     * Gives the bare id, such as minecraft:stone, unlike Minecraft, which prints
     * Block{minecraft:stone}.
     */
    @Override
    public String toString() { return id; }
}
