/*
 * Registers one global loot modifier serializer under "jjsh" with the key
 * "add_jujutsucraft_structure_chest_items". The supplier returns the modifier class's static
 * CODEC, so loot modifier data that names this key is decoded with it.
 */
package sho.jjsh.init;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import sho.jjsh.loot.AddJujutsucraftStructureChestItemsModifier;

public class JjshModLootModifiers {
	public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> REGISTRY =
			DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "jjsh");

	public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ADD_JUJUTSUCRAFT_STRUCTURE_CHEST_ITEMS =
			REGISTRY.register("add_jujutsucraft_structure_chest_items",
					() -> AddJujutsucraftStructureChestItemsModifier.CODEC);
}
