/*
 * Finds the fake borders of a level and the border walls a moving box could hit. borders picks its
 * source by side: the client cache on the client, the level's saved data on a server level, and an
 * empty list for any other level. collectWallShapes goes through the four walls of every border
 * and keeps each non-empty wall whose bounds intersect the swept box.
 */
package sho.jjsh.border;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Resolves the fake borders of a level: the client side reads
 * {@link ClientBorderCache}, the server side reads the level's saved data.
 */
public final class BorderLookup {

	private BorderLookup() {
	}

	public static Collection<FakeBorder> borders(Level level) {
		if (level.m_5776_()) {
			return ClientBorderCache.get(level.m_46472_());
		}
		if (level instanceof ServerLevel serverLevel) {
			return JjshBorderSavedData.get(serverLevel).all();
		}
		return List.of();
	}

	public static List<VoxelShape> collectWallShapes(Level level, AABB sweptBox) {
		Collection<FakeBorder> borders = borders(level);
		// Returning early here avoids allocating a result list on the common path where no border
		// exists.
		if (borders.isEmpty()) {
			return List.of();
		}
		List<VoxelShape> result = new ArrayList<>();
		for (FakeBorder border : borders) {
			for (VoxelShape wall : border.getWallShapes(level)) {
				if (!wall.m_83281_() && wall.m_83215_().m_82381_(sweptBox)) {
					result.add(wall);
				}
			}
		}
		return result;
	}
}
