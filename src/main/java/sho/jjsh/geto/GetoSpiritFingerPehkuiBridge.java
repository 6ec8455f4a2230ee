/*
 * Resizes a finger-bearing spirit through Pehkui's scale command when that mod is loaded. It acts
 * only on the server, only when the finger scale game rule is on, the entity holds at least one
 * finger and it lacks the SCALE_NOCHANGE flag. It then issues separate height and width commands
 * with the same factor.
 */
package sho.jjsh.geto;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.fml.ModList;

/**
 * Bridges to modid {@code pehkui} when loaded.
 */
public final class GetoSpiritFingerPehkuiBridge {
	private static final String PEHKUI_MOD_ID = "pehkui";

	private GetoSpiritFingerPehkuiBridge() {
	}

	public static void applyIfLoaded(LivingEntity entity, double scale) {
		if (!ModList.get().isLoaded(PEHKUI_MOD_ID) || entity == null || entity.m_9236_().m_5776_()) {
			return;
		}
		if (!GetoSpiritFingerScale.isEnabled(entity.m_9236_())) {
			return;
		}
		if (GetoSukunaFingerStorage.get(entity) <= 0) {
			return;
		}
		if (entity.getPersistentData().m_128471_("SCALE_NOCHANGE")) {
			return;
		}
		runScaleCommand(entity, "scale set pehkui:height " + scale);
		runScaleCommand(entity, "scale set pehkui:width " + scale);
	}

	private static void runScaleCommand(Entity entity, String command) {
		// Without a server there is no command dispatcher, so nothing runs.
		if (entity.m_20194_() == null) {
			return;
		}
		// The source sits at the entity's position and rotation, with permission level 4 and the
		// entity as the executing entity.
		CommandSourceStack source = new CommandSourceStack(
				CommandSource.f_80164_,
				entity.m_20182_(),
				new Vec2(entity.m_146909_(), entity.m_146908_()),
				entity.m_9236_() instanceof ServerLevel sl ? sl : null,
				4,
				entity.m_7755_().getString(),
				entity.m_5446_(),
				entity.m_20194_(),
				entity);
		entity.m_20194_().m_129892_().m_230957_(source, command);
	}
}
