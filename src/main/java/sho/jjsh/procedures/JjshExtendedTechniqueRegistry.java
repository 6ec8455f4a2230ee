package sho.jjsh.procedures;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rejestr rozszerzonych TechID z profilem CE.
 * <p>
 * Profil może zawierać <b>override former</b> formuły MAX — {@link #register(int, double, double)}.
 * Bez override używane są stałe z {@link JjshCursePowerSync} (200, lub 400 dla Fushiguro).
 * </p>
 * Techniki spoza mapy traktuje tak samo jak w domyślnym wpisie: podłoga = {@link #DEFAULT_MIN_CURSE_POWER}.
 */
public final class JjshExtendedTechniqueRegistry {
	public static final double DEFAULT_MIN_CURSE_POWER = 600.0;

	/**
	 * Concurrent map; registering the same id again replaces the earlier profile.
	 */
	private static final Map<Integer, JjshTechniqueCurseProfile> PROFILES = new ConcurrentHashMap<>();

	static {
		// Technique 129 is registered when the class loads, with the default floor and no former
		// override.
		register(129, DEFAULT_MIN_CURSE_POWER);
	}

	private JjshExtendedTechniqueRegistry() {
	}

	/** Domyślna podłoga CE ({@link #DEFAULT_MIN_CURSE_POWER}), bez override former. */
	public static void register(int techniqueId) {
		register(techniqueId, DEFAULT_MIN_CURSE_POWER);
	}

	public static void register(int techniqueId, double minCursePower) {
		validateIds(techniqueId, minCursePower);
		PROFILES.put(techniqueId, JjshTechniqueCurseProfile.floorOnly(minCursePower));
	}

	/**
	 * <b>Stała former per TechID.</b> {@link JjshCursePowerSync} wylicza MAX jako
	 * {@code former × round((2 + PlayerLevel) / 1,1)}, z tym skalarem jako former.
	 */
	public static void register(int techniqueId, double minCursePower, double cursePowerFormerOverride) {
		validateIds(techniqueId, minCursePower);
		// Zero or negative former is rejected, since MAX would otherwise drop to zero before the
		// floor applies.
		if (cursePowerFormerOverride <= 0.0)
			throw new IllegalArgumentException("cursePowerFormerOverride must be > 0");
		PROFILES.put(techniqueId, JjshTechniqueCurseProfile.withFormerOverride(minCursePower, cursePowerFormerOverride));
	}

	private static void validateIds(int techniqueId, double minCursePower) {
		if (techniqueId < 0)
			throw new IllegalArgumentException("techniqueId must be >= 0");
		if (minCursePower < 0.0)
			throw new IllegalArgumentException("minCursePower must be >= 0");
	}

	public static boolean isRegistered(int activeTechniqueId) {
		return PROFILES.containsKey(activeTechniqueId);
	}

	public static double getMinCursePower(int activeTechniqueId) {
		// Unregistered ids get the default floor of 600 rather than zero.
		return PROFILES.getOrDefault(activeTechniqueId, JjshTechniqueCurseProfile.floorOnly(DEFAULT_MIN_CURSE_POWER)).minCursePower();
	}

	public static Optional<Double> getFormerOverride(int activeTechniqueId) {
		JjshTechniqueCurseProfile p = PROFILES.get(activeTechniqueId);
		// Unregistered ids return an empty Optional, which makes callers fall back to the default
		// former.
		return p == null ? Optional.empty() : p.cursePowerFormerOverride();
	}

	/** Widok mapy tylko do odczytu. */
	public static Map<Integer, JjshTechniqueCurseProfile> getRegisteredView() {
		// A live read-only view, not a copy; later registrations show through it.
		return Collections.unmodifiableMap(PROFILES);
	}
}
