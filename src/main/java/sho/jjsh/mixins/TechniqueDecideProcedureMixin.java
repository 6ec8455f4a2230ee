/*
 * After a technique is decided, this passes the player variables to
 * DomainTierModes.onDomainExpansionTechniqueDecided and syncs them only if the selected technique
 * cost changed.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.domain.DomainTierModes;

/**
 * 技が決定されたとき、条件付きで「未完成領域」向けに PlayerSelectCurseTechniqueCost を調整する。
 * {@link sho.jjsh.domain.DomainTierModes} 参照。
 */
@Mixin(value = TechniqueDecideProcedure.class, remap = false)
public class TechniqueDecideProcedureMixin {

	@Inject(method = "execute(Lnet/minecraft/world/entity/Entity;ZZDDDLjava/lang/String;)V", at = @At("TAIL"), remap = false)
	private static void jjshAdjustIncompleteDomainTechniqueCost(Entity entity, boolean passive, boolean physical,
			double cost, double playerCT, double playerSelect, String name, CallbackInfo ci) {
		// A null entity or name returns before the capability is touched.
		if (entity == null || name == null) {
			return;
		}
		// An entity without the player variables capability is skipped by ifPresent.
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
			// The cost is captured before the call so that a change can be detected.
			double before = cap.PlayerSelectCurseTechniqueCost;
			DomainTierModes.onDomainExpansionTechniqueDecided(cap, entity, playerSelect, name);
			// The costs are compared by exact double inequality. An unchanged cost avoids a sync,
			// and any change at all is sent.
			if (cap.PlayerSelectCurseTechniqueCost != before) {
				cap.syncPlayerVariables(entity);
			}
		});
	}
}
