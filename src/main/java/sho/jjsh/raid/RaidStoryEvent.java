/*
 * Lists the scripted raid story events. Each ties a target opponent id, matched under the
 * jujutsucraft namespace, to an acting character, a health fraction that fires it and a retreat
 * flag. Phases name an event, and triggers decides when it fires during combat.
 */
package sho.jjsh.raid;

import java.util.Locale;

public enum RaidStoryEvent {
    NONE("", "", 0, false),
    SUKUNA_FINGER_BEARER("cursed_spirit_grade_01", "sukuna", 0.5, false),
    NANAMI_OVERTIME("mahito", "nanami_kento", 0.7, true),
    JUNPEI_TRANSFIGURATION("yoshino_junpei", "mahito", 0, false),
    SUKUNA_REBUKE("mahito", "sukuna", 0.5, true),
    GOJO_PURPLE("hanami", "gojo_satoru", 0.5, true),
    MEGUMI_DOMAIN("cursed_spirit_grade_01", "fushiguro_megumi", 0.3, false),
    DEATH_PAINTINGS("eso", "itadori_yuji", 0, false),
    GOJO_AWAKENING("fushiguro_toji", "gojo_satoru_school_days", 0.25, false),
    GOJO_CRUSH("hanami", "gojo_satoru", 0.3, false),
    TOJI_DAGON("dagon", "fushiguro_toji_bug", 0.3, false),
    SUKUNA_FLAMES("jogo", "sukuna", 0.3, false),
    SUKUNA_MAHORAGA("eight_handled_sword_divergent_sila_divine_general_mahoraga", "sukuna", 0.25, false);

    public final String target;
    public final String actor;
    public final double threshold;
    public final boolean retreat;

    RaidStoryEvent(String target, String actor, double threshold, boolean retreat) {
        this.target = target;
        this.actor = actor;
        this.threshold = threshold;
        this.retreat = retreat;
    }

    /**
     * Matches only the namespaced target id, with one exception: DEATH_PAINTINGS also matches
     * kechizu.
     */
    public boolean acceptsTarget(String id) { return ("jujutsucraft:" + target).equals(id) || this == DEATH_PAINTINGS && id.equals("jujutsucraft:kechizu"); }

    public String titleKey() { return "jjsh.raid.event." + name().toLowerCase(Locale.ROOT) + ".title"; }

    public String subtitleKey() { return "jjsh.raid.event." + name().toLowerCase(Locale.ROOT) + ".subtitle"; }

    /**
     * Six constants, NONE included, are switched off, so triggers is false for them whatever the
     * health.
     */
    public boolean enabled() {
        return switch (this) {
            case GOJO_CRUSH, GOJO_AWAKENING, TOJI_DAGON, SUKUNA_FLAMES, SUKUNA_MAHORAGA, NONE -> false;
            default -> true;
        };
    }

    /**
     * Fires when health after the hit falls to or below maximum times threshold, and only if not
     * already fired; negative damage counts as zero. For NANAMI_OVERTIME at 100 maximum, 75 health
     * and 6 damage, 69 <= 70 fires. A threshold of 0 needs the hit to reach zero.
     */
    public boolean triggers(float health, float maximum, float damage, boolean fired) {
        return enabled() && !fired && maximum > 0 && health - Math.max(0, damage) <= maximum * threshold;
    }
}
