/*
 * Before LivingEntityRenderer runs its scale step, adds one more uniform factor to the pose stack,
 * but only for entities that RaidStoryEffects marks as visual: 2.0 for a FlameArrowEntity and 1.0
 * for any other.
 */
package sho.jjsh.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.jujutsucraft.entity.FlameArrowEntity;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.raid.RaidStoryEffects;

@Mixin(LivingEntityRenderer.class)
public abstract class RaidFilmModelScaleMixin {
    @Inject(method = "scale", at = @At("HEAD"))
    private void jjsh$cinematicScale(LivingEntity entity, PoseStack pose, float partialTick, CallbackInfo ci) {
        if (!RaidStoryEffects.isVisual(entity)) return;
        // Other visual entities pass 1.0 on each axis to m_85841_, while a visual FlameArrowEntity
        // passes 2.0 on all three axes.
        float scale = (Object) entity instanceof FlameArrowEntity ? 2.0F : 1.0F;
        pose.m_85841_(scale, scale, scale);
    }
}
