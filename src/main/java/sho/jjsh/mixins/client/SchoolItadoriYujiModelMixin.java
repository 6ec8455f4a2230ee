/*
 * For an ItadoriYujiEntity that SchoolTransfigurationPose gives a role, replaces both the
 * animation file and the geo model resource of ItadoriYujiModel with jjsh school assets. Both
 * injections test the same role, so the two swaps apply under the same condition.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.model.ItadoriYujiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.SchoolTransfigurationPose;

@Mixin(value = ItadoriYujiModel.class, remap = false)
public abstract class SchoolItadoriYujiModelMixin {
    @Inject(method = "getAnimationResource(Lnet/mcreator/jujutsucraft/entity/ItadoriYujiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$schoolClips(ItadoriYujiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!SchoolTransfigurationPose.role(e).isEmpty()) {
            // With an empty role neither injection sets a value, and the model's own animation and
            // geo resources are returned.
            result.setReturnValue(ResourceLocation.m_135820_("jjsh:animations/school.animation.json"));
        }
    }

    /**
     * getModelResource for this entity type is also intercepted by the rebuke model swap, so an
     * entity whose role is non-empty in both SchoolTransfigurationPose and SukunaRebukePose meets
     * two handlers that each set a value.
     */
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/ItadoriYujiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$jointedLegs(ItadoriYujiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!SchoolTransfigurationPose.role(e).isEmpty()) {
            result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/school_yuji.geo.json"));
        }
    }
}
