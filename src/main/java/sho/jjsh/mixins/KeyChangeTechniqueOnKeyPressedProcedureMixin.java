/*
 * Takes over technique cycling for players whose active technique is the Marking technique.
 * Starting from the current selection, it steps by one unless noChangeTechnique is set, walks
 * slots 0 to 21 in the direction set by sneaking, and asks MarkingTechniqueProcedure.execute about
 * each slot. The first slot it accepts is stored and synced, and the base procedure is cancelled.
 * Non-players, other techniques, and a walk that accepts no slot all fall through to the base
 * procedure.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.procedures.MarkingTechniqueProcedure;

@Mixin(value = KeyChangeTechniqueOnKeyPressedProcedure.class, priority = 9999)
public class KeyChangeTechniqueOnKeyPressedProcedureMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
	private static void onExecute(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
		if (entity == null) {
			return;
		}
		boolean z_loop = false;
		if (entity instanceof Player player) {
			// If the capability is absent, a new default PlayerVariables object is read in its
			// place.
			final JujutsucraftModVariables.PlayerVariables cap = player
					.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
					.orElse(new JujutsucraftModVariables.PlayerVariables());
			// SecondTechnique decides which of the two technique fields counts as active.
			int activeTechnique = cap.SecondTechnique ? (int) cap.PlayerCurseTechnique2 : (int) cap.PlayerCurseTechnique;
			if (activeTechnique != MarkingTechniqueProcedure.TECHNIQUE_ID) {
				return;
			}

			int selected = (int) cap.PlayerSelectCurseTechnique;

			// noChangeTechnique でなければ従来通り ±1（スニーク中は -1）
			if (!cap.noChangeTechnique) {
				// Sneaking (m_6144_) steps backward. For example, slot 5 becomes 4 while sneaking
				// and 6 otherwise.
				selected += player.m_6144_() ? -1 : 1;
			}

			// 25 tries cover all 22 slots, 0 to 21, so at least one full pass is made before
			// giving up.
			for (int i = 0; i < 25; i++) {
				// The walk wraps at both ends: -1 becomes 21 and 22 becomes 0.
				if (selected < 0) {
					selected = 21;
				} else if (selected > 21) {
					selected = 0;
				}

				// The return value tells whether the candidate slot is accepted.
				z_loop = MarkingTechniqueProcedure.execute(player, selected);

				if (z_loop) {
					// The value is copied to a final local so the lambda can capture it.
					int finalSelected = selected;
					// The value is written through ifPresent to the real capability, not to the
					// fallback object read above, and then synced.
					player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
							.ifPresent(capability -> {
								capability.PlayerSelectCurseTechnique = finalSelected;
								capability.syncPlayerVariables(player);
							});

					// Cancelling skips the base procedure's own cycling for this key press.
					ci.cancel();
					return;
				}

				// 次の候補へ（上と同じく、スニーク中は -1、それ以外は +1）
				selected += player.m_6144_() ? -1 : 1;
			}
		}
	}

}
