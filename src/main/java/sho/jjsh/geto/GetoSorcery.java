/*
 * Reports whether a player's capability variables hold technique 18 in either PlayerCurseTechnique
 * or PlayerCurseTechnique2; a player without the capability counts as false.
 */
package sho.jjsh.geto;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.player.Player;

/**
 * 게토 주력 여부 판별 (PlayerCurseTechnique / PlayerCurseTechnique2 = 18).
 */
public final class GetoSorcery {
	public static final int TECHNIQUE_ID = 18;

	private GetoSorcery() {
	}

	public static boolean isGetoPlayer(Player player) {
		if (player == null) {
			return false;
		}
		return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.map(vars -> isTechnique18(vars.PlayerCurseTechnique)
						|| isTechnique18(vars.PlayerCurseTechnique2))
				.orElse(false);
	}

	private static boolean isTechnique18(double technique) {
		// The values are doubles, so equality uses a 0.0001 tolerance.
		return Math.abs(technique - TECHNIQUE_ID) < 0.0001;
	}
}
