/*
 * Keeps a per-entity render scale on the client, keyed by entity id, with 1 as the answer for any
 * id not stored. A concurrent map backs it, so the stale sweep can remove entries while other
 * calls read or write.
 */
package sho.jjsh.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GetoSpiritFingerScaleClient {

	private static final Map<Integer, Float> SCALES = new ConcurrentHashMap<>();

	private GetoSpiritFingerScaleClient() {
	}

	public static void setScale(int entityId, float scale) {
		// Scales at (or barely above) 1 are not stored; getScale falls back to 1.
		if (scale <= 1.0001f) {
			SCALES.remove(entityId);
		} else {
			SCALES.put(entityId, scale);
		}
	}

	public static float getScale(int entityId) {
		return SCALES.getOrDefault(entityId, 1.0f);
	}

	public static void remove(int entityId) {
		SCALES.remove(entityId);
	}

	/**
	 * Keeps only ids in aliveIds; an empty set removes every entry.
	 */
	public static void clearStale(Set<Integer> aliveIds) {
		SCALES.keySet().removeIf(id -> !aliveIds.contains(id));
	}
}
