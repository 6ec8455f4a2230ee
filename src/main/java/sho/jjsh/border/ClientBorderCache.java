/*
 * Holds the client's copy of one dimension's fake borders, keyed by name. set replaces both the
 * dimension and the map, get answers only for that same dimension so borders from a previous
 * dimension are not served, and clear resets both. Each field is replaced whole and never changed
 * in place.
 */
package sho.jjsh.border;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Client-side copy of the fake borders of one dimension.
 */
public final class ClientBorderCache {

	private static volatile ResourceKey<Level> dimension;
	private static volatile Map<String, FakeBorder> borders = Collections.emptyMap();

	private ClientBorderCache() {
	}

	public static void set(ResourceKey<Level> dim, Collection<FakeBorder> newBorders) {
		// Filling a fresh map before assigning it means readers never iterate a half-built map; a
		// repeated name keeps the last border given.
		Map<String, FakeBorder> map = new HashMap<>();
		for (FakeBorder b : newBorders) {
			map.put(b.name(), b);
		}
		dimension = dim;
		borders = map;
	}

	public static ResourceKey<Level> dimension() {
		return dimension;
	}

	public static Collection<FakeBorder> get(ResourceKey<Level> dim) {
		// A null key or any other dimension yields an empty list.
		if (dim == null || !dim.equals(dimension)) {
			return Collections.emptyList();
		}
		return borders.values();
	}

	public static Collection<FakeBorder> all() {
		return borders.values();
	}

	public static void clear() {
		dimension = null;
		borders = Collections.emptyMap();
	}
}
