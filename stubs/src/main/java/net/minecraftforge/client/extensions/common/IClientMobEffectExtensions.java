// Stand-in for Forge's IClientMobEffectExtensions (host class, see README): per-effect client hooks (visibility in inventory and HUD).
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() {
    };

    /**
     * Runs initializeClient on every call and keeps the last value handed over, where Forge sets
     * it up once per effect.
     */
    static IClientMobEffectExtensions of(MobEffect effect) {
        IClientMobEffectExtensions[] found = {DEFAULT};
        effect.initializeClient(e -> found[0] = e);
        return found[0];
    }

    default boolean isVisibleInInventory(MobEffectInstance instance) {
        return true;
    }

    default boolean isVisibleInGui(MobEffectInstance instance) {
        return true;
    }

    default boolean renderInventoryText(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen, GuiGraphics guiGraphics, int x, int y, int blitOffset) {
        return false;
    }
}
