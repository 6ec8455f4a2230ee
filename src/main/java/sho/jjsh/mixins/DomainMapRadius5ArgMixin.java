/*
 * Applies the same radius redirect as DomainMapRadius2ArgMixin to the five listed procedures whose
 * execute takes world, x, y, z and entity. Every DomainExpansionRadius read in that method returns
 * DomainRadii's value instead of the stored one.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.AuthenticMutualLoveActiveProcedure;
import net.mcreator.jujutsucraft.procedures.CeremonialSeaofLightActiveProcedure;
import net.mcreator.jujutsucraft.procedures.ChimeraShadowGardenActiveProcedure;
import net.mcreator.jujutsucraft.procedures.DeadlySentencingActiveProcedure;
import net.mcreator.jujutsucraft.procedures.OgiDomainActiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import sho.jjsh.domain.DomainRadii;

/** Mixin for procedures using execute(world, x, y, z, entity) - 5 parameters */
@Mixin(value = {
	OgiDomainActiveProcedure.class,
	DeadlySentencingActiveProcedure.class,
	ChimeraShadowGardenActiveProcedure.class,
	CeremonialSeaofLightActiveProcedure.class,
	AuthenticMutualLoveActiveProcedure.class
}, remap = false)
public class DomainMapRadius5ArgMixin {
	@Redirect(
		method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
		at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$MapVariables;DomainExpansionRadius:D", remap = false),
		remap = false
	)
	private static double jjshMapRadius5(JujutsucraftModVariables.MapVariables mapVars, LevelAccessor world, double x, double y, double z, Entity entity) {
		// The handler signature requires the coordinates, but they are not passed on. DomainRadii
		// sees only the map variables, world and entity, so both radius mixins compute the value
		// from the same inputs.
		return DomainRadii.effectiveMapRadiusReadForActiveProcedure(mapVars, world, entity);
	}
}
