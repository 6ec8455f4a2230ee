/*
 * Gives EsoEntity cutscene geometry whenever DeathPaintingPose assigns it a role. Entities without
 * a role return early and keep the model's usual geometry.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.EsoEntity;
import net.mcreator.jujutsucraft.entity.model.EsoModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.DeathPaintingPose;
import sho.jjsh.client.raid.RaidCutsceneClient;

@Mixin(value = EsoModel.class, remap = false)
public abstract class PaintingEsoModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/EsoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolated(EsoEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        String role = DeathPaintingPose.role(e);
        if (role.isEmpty()) return;
        // The jjsh:painting_eso_arm role always gets the arm model. Any other role gets
        // painting_eso_injured once elapsed ticks reach 0 and painting_eso while they are
        // negative; for example, tick -5 gives painting_eso.
        String model = role.equals("jjsh:painting_eso_arm") ? "painting_eso_arm"
                : RaidCutsceneClient.elapsedTicks() >= 0 ? "painting_eso_injured" : "painting_eso";
        // The chosen name is wrapped into a path, so painting_eso_arm becomes
        // jjsh:geo/painting_eso_arm.geo.json.
        result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/" + model + ".geo.json"));
    }
}
