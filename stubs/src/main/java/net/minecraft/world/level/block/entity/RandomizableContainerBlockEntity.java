// Stand-in for Minecraft's RandomizableContainerBlockEntity (host class, see README): a container filled from a loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public abstract class RandomizableContainerBlockEntity extends BlockEntity {
    protected RandomizableContainerBlockEntity(BlockPos pos) {
        super(pos);
    }
}
