package sho.jjsh.raid;

/** Phase gate and completion checks; both currently always pass. */
public final class RaidPhaseFlow {
    private RaidPhaseFlow() {}

    /**
     * Even a gate mechanic such as SEALS with zero progress is reported as satisfied.
     */
    public static boolean gateSatisfied(RaidMechanic mechanic, int progress) {
        return true;
    }

    public static boolean completionAllowed(
            RaidMechanic mechanic, int prepared, int spawned,
            int progress) {
        return true;
    }
}
