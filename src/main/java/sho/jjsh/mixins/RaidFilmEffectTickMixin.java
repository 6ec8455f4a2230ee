/*
 * Stops the base tick of several technique effect entities when RaidStoryEffects marks them as
 * visual only. A single injection at the head of baseTick is shared by all seven listed entity
 * classes.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.entity.EntityBlackFlashEntity;
import net.mcreator.jujutsucraft.entity.EntityImpactWaveEntity;
import net.mcreator.jujutsucraft.entity.EntityMalevolentShrineEntity;
import net.mcreator.jujutsucraft.entity.FlameArrowEntity;
import net.mcreator.jujutsucraft.entity.ProjectileSlashEntity;
import net.mcreator.jujutsucraft.entity.PurpleEntity;
import net.mcreator.jujutsucraft.entity.ResonanceEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.raid.RaidStoryEffects;

@Mixin({ ProjectileSlashEntity.class, PurpleEntity.class, FlameArrowEntity.class,
		EntityMalevolentShrineEntity.class, EntityImpactWaveEntity.class,
		ResonanceEntity.class, EntityBlackFlashEntity.class })
public abstract class RaidFilmEffectTickMixin {

	@Inject(method = "baseTick", at = @At("HEAD"), cancellable = true)
	private void jjsh$visualOnly(CallbackInfo ci) {
		Entity e = (Entity) (Object) this;
		if (RaidStoryEffects.isVisual(e)) {
			// On the client, a visual ResonanceEntity still has its tick count f_19797_ raised by
			// one for each call, even though the rest of baseTick is skipped.
			if (e.m_9236_().m_5776_() && (Object) e instanceof ResonanceEntity) {
				e.f_19797_++;
			}
			// Cancelling at HEAD skips the whole of baseTick for visual entities on both sides.
			ci.cancel();
		}
	}
}
