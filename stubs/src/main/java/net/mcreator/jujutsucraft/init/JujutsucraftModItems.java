// Stand-in for the base mod's JujutsucraftModItems (host class, see README): the base mod's items by id.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraft");
    public static final RegistryObject<Item> SUKUNA_FINGER = plain("sukuna_finger");
    public static final RegistryObject<Item> CURSED_SPIRIT_BALL = plain("cursed_spirit_ball");
    public static final RegistryObject<Item> SUKUNA_BODY_CHESTPLATE = plain("sukuna_body_chestplate");

    static {
        // Named by id only, in the raid scenes' equipment and the marking technique's item checks.
        for (String name : new String[] {"loudspeaker", "sword_of_extermination", "weapon_nanami", "playful_cloud", "hammer", "nail",
                "hair_fushiguro_megumi_helmet", "uniform_itadori_chestplate", "uniform_itadori_leggings", "uniform_normal_chestplate",
                "uniform_normal_leggings", "uniform_normal_boots"})
            plain(name);
    }

    private static RegistryObject<Item> plain(String name) {
        return REGISTRY.register(name, () -> new Item(new Item.Properties()));
    }
}
