// Stand-in for Forge's ForgeSpawnEggItem (host class, see README): a spawn egg whose entity type is looked up lazily; keeps its two colours; used, it spawns its mob on the ground 2 blocks ahead.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.typeSupplier = type;
    }

    public EntityType<? extends Mob> getType() {
        return typeSupplier.get();
    }

    // The host's use stands for a click on the ground: the mob appears on the block 2 ahead of the player's feet; one egg is used up outside creative.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(level instanceof ServerLevel server)) return new InteractionResultHolder<>(InteractionResult.PASS, stack);
        Vec3 ahead = player.m_20182_().m_82549_(new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_).m_82541_().m_82490_(2.0));
        if (getType().m_262451_(server, null, null, BlockPos.m_274561_(ahead.f_82479_, ahead.f_82480_, ahead.f_82481_), MobSpawnType.SPAWN_EGG, false, false) == null)
            return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        if (!player.m_7500_()) stack.m_41774_(1);
        return new InteractionResultHolder<>(InteractionResult.CONSUME, stack);
    }
}
