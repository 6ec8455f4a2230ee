// Stand-in for the base mod's JujutsucraftModBlocks (host class, see README): the base mod's blocks by id.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModBlocks {
    public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "jujutsucraft");
    public static final RegistryObject<Block> DOMAIN = REGISTRY.register("domain", Block::new);
}
