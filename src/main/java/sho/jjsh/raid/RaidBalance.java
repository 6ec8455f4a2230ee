/*
 * Holds the per-stage raid tuning numbers, checks them when built, and derives scaled health and a
 * damage allowance from them.
 */
package sho.jjsh.raid;

import com.google.gson.JsonObject;

public record RaidBalance(double mobHealth, double bossHealth, float damageScale, float hitFraction, float secondFraction) {
    public static final RaidBalance DEFAULT = new RaidBalance(0, 0, 1, 1, 1);
    /**
     * Rejects non-finite values, negative health, scales outside (0, 1], and a `secondFraction`
     * below `hitFraction`, so the two fractions always satisfy 0 < hit <= second <= 1.
     */
    public RaidBalance { if (!Double.isFinite(mobHealth) || !Double.isFinite(bossHealth) || mobHealth < 0 || bossHealth < 0 || !Float.isFinite(damageScale) || damageScale <= 0 || damageScale > 1 || !Float.isFinite(hitFraction) || hitFraction <= 0 || hitFraction > 1 || !Float.isFinite(secondFraction) || secondFraction < hitFraction || secondFraction > 1) throw new IllegalArgumentException("Invalid raid balance"); }
    public boolean enabled() { return this.mobHealth > 0 && this.bossHealth > 0; }
    /**
     * Adds 35% per participant beyond the first, up to four participants. For example, a mob
     * health of 40 with 3 players gives 40 × 1.7 = 68, and zero or one player leaves the factor at
     * 1.
     */
    public double health(boolean boss, int participants) { return (boss ? this.bossHealth : this.mobHealth) * (1 + 0.35 * (Math.max(0, Math.min(4, participants) - 1))); }
    /**
     * For example, with a max health of 20, a hit fraction of 0.25, a second fraction of 0.5 and 6
     * already spent, a hit of 9 is cut to min(5, 10 − 6) = 4. The result never goes below 0.
     */
    public float allowedDamage(float amount, float maxHealth, float spent) { return Math.max(0, Math.min(amount, Math.min(maxHealth * this.hitFraction, maxHealth * this.secondFraction - spent))); }
    /**
     * Every key is required, because a missing one makes `get` return null and the call after it
     * throws.
     */
    public static RaidBalance fromJson(JsonObject json) { return new RaidBalance(json.get("mob_health").getAsDouble(), json.get("boss_health").getAsDouble(), json.get("damage_scale").getAsFloat(), json.get("hit_fraction").getAsFloat(), json.get("second_fraction").getAsFloat()); }
}
