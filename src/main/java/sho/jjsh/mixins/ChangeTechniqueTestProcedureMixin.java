/*
 * Intercepts the host's technique-change check at its head, for server players only. When the
 * technique is 1 and the selected slot is 11 to 13, the check is answered directly and the
 * original body is skipped. The answer is true while the jjsh:sukuna_combo advancement is missing
 * or unfinished for that player, and false once it is done. All other inputs, non-server-player
 * entities and a null f_8924_ fall through to the original procedure.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.Jjsh;

/**
 * Sukuna technique index (1) and combo slots (11–13).
 * Blocked until advancement {@code jjsh:sukuna_combo} is awarded.
 */
@Mixin(value = ChangeTechniqueTestProcedure.class, priority = 9999)
public class ChangeTechniqueTestProcedureMixin {

	private static final int SUKUNA_TECHNIQUE_ID = 1;
	private static final int SUKUNA_COMBO_SLOT_MIN = 11;
	private static final int SUKUNA_COMBO_SLOT_MAX = 13;
	private static final ResourceLocation ADVANCEMENT_SUKUNA_COMBO = Jjsh.loc("jjsh:sukuna_combo");

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
	private static void jjshBlockSukunaComboWithoutBook(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			double playerCT,
			double playerSelect,
			CallbackInfoReturnable<Boolean> cir
	) {
		if (!(entity instanceof ServerPlayer serverPlayer)) {
			return;
		}
		if (serverPlayer.f_8924_ == null) {
			return;
		}
		// The int cast truncates toward zero, so 11.9 counts as slot 11 and 13.9 as 13, while 10.9
		// becomes 10 and falls outside the range.
		int technique = (int) playerCT;
	    int selected = (int) playerSelect;
		if (technique != SUKUNA_TECHNIQUE_ID || selected < SUKUNA_COMBO_SLOT_MIN || selected > SUKUNA_COMBO_SLOT_MAX) {
			return;
		}

		Advancement advancement = serverPlayer.f_8924_.m_129889_().m_136041_(ADVANCEMENT_SUKUNA_COMBO);
		// If the advancement cannot be found, the answer is true, the same as for an unfinished
		// advancement.
		if (advancement == null) {
			cir.setReturnValue(true);
			return;
		}
		AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
		cir.setReturnValue(!progress.m_8193_());
	}
}
