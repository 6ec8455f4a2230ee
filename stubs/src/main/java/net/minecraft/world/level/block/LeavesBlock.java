// Stand-in for Minecraft's LeavesBlock (host class, see README): a block whose state carries "persistent".
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;

public class LeavesBlock extends Block {
    public static final BooleanProperty f_54419_ = new BooleanProperty("persistent");

    public LeavesBlock() {
        super(true, FluidState.EMPTY, Map.of(f_54419_, false));
    }
}
