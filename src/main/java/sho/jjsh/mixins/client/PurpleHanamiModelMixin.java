/*
 * Replaces HanamiModel's geometry for any entity with a GojoPurplePose role: purple_hanami before
 * elapsed tick 346 and purple_hanami_wounded from then on, so tick 345 still uses the plain model.
 * PurpleActorMixin empties the head and chest slots of the jjsh:purple_hanami role from the same
 * tick.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.HanamiEntity;
import net.mcreator.jujutsucraft.entity.model.HanamiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.GojoPurplePose;
import sho.jjsh.client.raid.RaidCutsceneClient;

@Mixin(value = HanamiModel.class, remap = false)
public abstract class PurpleHanamiModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/HanamiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(HanamiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!GojoPurplePose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_(RaidCutsceneClient.elapsedTicks() >= 346
                ? "jjsh:geo/purple_hanami_wounded.geo.json" : "jjsh:geo/purple_hanami.geo.json"));
    }
}
