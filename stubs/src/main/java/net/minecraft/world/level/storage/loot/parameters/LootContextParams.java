// Stand-in for Minecraft's LootContextParams (host class, see README): the loot parameters the mod reads.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>("this_entity");
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>("block_entity");

    private LootContextParams() {}
}
