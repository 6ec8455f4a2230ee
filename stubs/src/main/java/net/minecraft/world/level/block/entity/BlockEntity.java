// Stand-in for Minecraft's BlockEntity (host class, see README): data attached to one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    private final CompoundTag persistentData = new CompoundTag();

    protected BlockEntity(BlockPos pos) {
    }

    public CompoundTag getPersistentData() { return persistentData; }
}
