// Stand-in for Minecraft's BlockEntity (host class, see README): data attached to one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    public final BlockPos f_58858_;
    private final CompoundTag persistentData = new CompoundTag();

    protected BlockEntity(BlockPos pos) {
        this.f_58858_ = pos;
    }

    public CompoundTag getPersistentData() { return persistentData; }
}
