/*
 * After the mod's cursed spirit ball food procedure returns, this moves the Sukuna fingers stored
 * on the eaten ball onto the matching spirit in the cursed spirit manipulation dimension. It
 * resolves that dimension through the server and passes it, with the stack, to
 * GetoCursedSpiritBallHelper. It does nothing when the stack holds no fingers or when the server
 * or the dimension cannot be found.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.CursedSpiritBallFoodEatenProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.Jjsh;
import sho.jjsh.geto.GetoCursedSpiritBallHelper;
import sho.jjsh.geto.GetoSukunaFingerStorage;

@Mixin(value = CursedSpiritBallFoodEatenProcedure.class, remap = false)
public class GetoCursedSpiritBallRestoreMixin {

	/**
	 * The key is built from the jujutsucraft cursed_spirit_manipulation_dimension id in the
	 * dimension registry. GetoSorcererBallEatMixin builds the same key on its own.
	 */
	private static final ResourceKey<Level> CURSED_SPIRIT_DIMENSION = ResourceKey.m_135785_(Registries.f_256858_,
			Jjsh.loc("jujutsucraft:cursed_spirit_manipulation_dimension"));

	@Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)V", at = @At("RETURN"))
	private static void jjsh$restoreFingersToSpirit(LevelAccessor world, double x, double y, double z, Entity entity,
			ItemStack itemstack, CallbackInfo ci) {
		// A null stack, or a stored finger count of zero or less, means there is nothing to move.
		if (itemstack == null || GetoSukunaFingerStorage.get(itemstack) <= 0) {
			return;
		}
		// m_7654_ returns the owning server, which is null on a client level, so this check also
		// limits the work to the server side.
		if (!(world instanceof Level level) || level.m_7654_() == null) {
			return;
		}
		ServerLevel dimension = level.m_7654_().m_129880_(CURSED_SPIRIT_DIMENSION);
		// The server returns null for a dimension it does not hold, and in that case no fingers
		// are applied.
		if (dimension != null) {
			GetoCursedSpiritBallHelper.applyFingersFromBallToDimensionSpirit(dimension, itemstack);
		}
	}
}
