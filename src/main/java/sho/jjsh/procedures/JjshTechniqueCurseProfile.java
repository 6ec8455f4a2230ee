package sho.jjsh.procedures;

import java.util.Optional;

/**
 * Pojedynczy wpis rejestru rozszerzonych TechID. Oba pola niezmienne.
 *
 * @param minCursePower          podłoga {@code PlayerCursePowerMAX} (np. 600 dla rozszerzonych).
 * @param cursePowerFormerOverride stała {@code PlayerCursePowerFormer}; gdy pusta, stała domyślna (200, lub 400 dla Fushiguro).
 */
public record JjshTechniqueCurseProfile(double minCursePower, Optional<Double> cursePowerFormerOverride) {
	/**
	 * With no override, the default former is used; only the floor comes from this profile.
	 */
	public static JjshTechniqueCurseProfile floorOnly(double minCursePower) {
		return new JjshTechniqueCurseProfile(minCursePower, Optional.empty());
	}

	/**
	 * Does not check former; the registry rejects values of zero or below before calling this.
	 */
	public static JjshTechniqueCurseProfile withFormerOverride(double minCursePower, double former) {
		return new JjshTechniqueCurseProfile(minCursePower, Optional.of(former));
	}
}
