/*
 * Suppresses toast rendering while RaidCutsceneClient reports an active cutscene, by cancelling
 * ToastComponent.render at its head.
 */
package sho.jjsh.mixins.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.client.raid.RaidCutsceneClient;

@Mixin(ToastComponent.class)
public abstract class RaidFilmToastMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void jjsh$hideToasts(GuiGraphics graphics, CallbackInfo ci) {
        // The check repeats on every render call, so drawing resumes as soon as active() turns
        // false.
        if (RaidCutsceneClient.active()) ci.cancel();
    }
}
