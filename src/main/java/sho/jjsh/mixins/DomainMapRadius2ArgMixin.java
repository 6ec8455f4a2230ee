/*
 * Intercepts every read of the shared DomainExpansionRadius map variable inside the two-argument
 * execute(world, entity) of each listed domain active procedure. Each read returns DomainRadii's
 * effective radius instead of the stored value. Because the redirect targets a GETFIELD, every
 * such read in the method body is replaced, not just the first. The stored map value itself is
 * never written here. Procedures whose execute also takes coordinates are covered by
 * DomainMapRadius5ArgMixin, which calls the same helper.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ChosoDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.CoffinoftheIronMountainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionTodoActiveProcedure;
import net.mcreator.jujutsucraft.procedures.GraveyardDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.HorizonOfTheCaptivatingSkandhaActiveProcedure;
import net.mcreator.jujutsucraft.procedures.IdleDeathGambleActiveProcedure;
import net.mcreator.jujutsucraft.procedures.ItadoriDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.JunpeiDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.KashimoDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.KurourushiDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.MalevolentShrineActiveProcedure;
import net.mcreator.jujutsucraft.procedures.MeimeiDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.NanamiDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.NishimiyaDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.RozetsuDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.SelfEmbodimentOfPerfectionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.TakumaInoDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.TimeCellMoonPalaceActiveProcedure;
import net.mcreator.jujutsucraft.procedures.TsukumoDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.UnlimitedVoidActiveProcedure;
import net.mcreator.jujutsucraft.procedures.UraumeDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.WombProfusionActiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import sho.jjsh.domain.DomainRadii;

/** Mixin for procedures using execute(world, entity) - 2 parameters */
@Mixin(value = {
	WombProfusionActiveProcedure.class,
	UraumeDomainActiveProcedure.class,
	UnlimitedVoidActiveProcedure.class,
	TsukumoDomainExpansionActiveProcedure.class,
	TimeCellMoonPalaceActiveProcedure.class,
	TakumaInoDomainExpansionActiveProcedure.class,
	SelfEmbodimentOfPerfectionActiveProcedure.class,
	RozetsuDomainExpansionActiveProcedure.class,
	NishimiyaDomainExpansionActiveProcedure.class,
	NanamiDomainExpansionActiveProcedure.class,
	MeimeiDomainActiveProcedure.class,
	MalevolentShrineActiveProcedure.class,
	KurourushiDomainExpansionActiveProcedure.class,
	KashimoDomainActiveProcedure.class,
	JunpeiDomainExpansionActiveProcedure.class,
	ItadoriDomainActiveProcedure.class,
	IdleDeathGambleActiveProcedure.class,
	HorizonOfTheCaptivatingSkandhaActiveProcedure.class,
	GraveyardDomainActiveProcedure.class,
	DomainExpansionTodoActiveProcedure.class,
	CoffinoftheIronMountainActiveProcedure.class,
	ChosoDomainActiveProcedure.class
}, remap = false)
public class DomainMapRadius2ArgMixin {
	// The method descriptor must match execute(LevelAccessor, Entity) exactly, or the redirect
	// finds no target in that class. The handler must take the MapVariables instance that owns the
	// field first, then the target method's parameters in order, and must return the field's type,
	// double. Field and method names are used as they stand in the host, so remapping is off at
	// every level.
	@Redirect(
		method = "execute(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/Entity;)V",
		at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$MapVariables;DomainExpansionRadius:D", remap = false),
		remap = false
	)
	private static double jjshMapRadius2(JujutsucraftModVariables.MapVariables mapVars, LevelAccessor world, Entity entity) {
		// The procedure uses the returned number as the radius for that one read; later reads call
		// this again.
		return DomainRadii.effectiveMapRadiusReadForActiveProcedure(mapVars, world, entity);
	}
}
