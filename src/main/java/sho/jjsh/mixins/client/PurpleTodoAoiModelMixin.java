package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.TodoAoiEntity;
import net.mcreator.jujutsucraft.entity.model.TodoAoiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.GojoPurplePose;

/**
 * Any purple role swaps in purple_todo geometry. Without a role, no value is set and the original
 * model is used.
 */
@Mixin(value = TodoAoiModel.class, remap = false)
public abstract class PurpleTodoAoiModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/TodoAoiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(TodoAoiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!GojoPurplePose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/purple_todo.geo.json"));
    }
}
