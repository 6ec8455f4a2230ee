/*
 * Registers the technique changer menu type under "jjsh". IForgeMenuType.create takes a factory
 * that receives the window id, the player inventory and an extra byte buffer, so the menu can be
 * built from data sent when the screen is opened.
 */
package sho.jjsh.init;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import sho.jjsh.world.inventory.JJGTechniqueChangerMenu;

public class JjshModMenus {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES,
			"jjsh");

	public static final RegistryObject<MenuType<JJGTechniqueChangerMenu>> JJG_TECHNIQUE_CHANGER_GUI =
			REGISTRY.register("jjg_technique_changer_gui",
					() -> IForgeMenuType.create(JJGTechniqueChangerMenu::new));
}
