package sho.jjsh.raid;

import java.util.Locale;

/** Progress mechanics a raid stage can use. */
public enum RaidMechanic {
    NONE,
    SEALS,
    PURIFY,
    HOLDOUT,
    FIRE,
    ICE,
    LIGHTNING,
    DOMAIN,
    JUDGEMENT,
    ADAPTATION,
    BLOOD,
    CHARGE;

    /** Mechanics that act as a completion gate. */
    public boolean isGate() {
        // Only SEALS and PURIFY are gates; every other value, NONE included, is not.
        return this == SEALS || this == PURIFY;
    }

    /**
     * Locale.ROOT keeps the key independent of the default locale; HOLDOUT gives
     * "jjsh.raid.mechanic.holdout".
     */
    public String instructionKey() {
        return "jjsh.raid.mechanic." + name().toLowerCase(Locale.ROOT);
    }
}
