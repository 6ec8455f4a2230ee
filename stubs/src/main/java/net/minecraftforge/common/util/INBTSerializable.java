// Stand-in for Forge's INBTSerializable (host class, see README): a capability whose state an entity saves under ForgeCaps.
package net.minecraftforge.common.util;

import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
