/*
 * Gives the timing for a boss-reveal camera offset and turns a boss to a fixed front yaw.
 */
package sho.jjsh.raid;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class RaidBossReveal {
    public static final float FRONT_YAW = -30.0f;

    private RaidBossReveal() {}

    /**
     * Progress is clamped to [0, 1] and eased with smoothstep. For example, 0.2 eases to 0.104,
     * which gives (5.792, 3.5, 9.0). From 0.45 on, the offset switches to (2.5, 1.6, 4.8 − eased),
     * ending at (2.5, 1.6, 3.8).
     */
    public static RaidCinematicTimeline.Point cameraOffset(double progress) {
        double x = Math.max(0, Math.min(1, progress));
        double eased = x * x * (3.0 - 2.0 * x);
        boolean move = x < 0.45;
        return new RaidCinematicTimeline.Point(move ? 6.0 - 2.0 * eased : 2.5, move ? 3.5 : 1.6, move ? 9.0 : 4.8 - eased);
    }

    /**
     * Sets the current and stored rotation fields to `FRONT_YAW` and zero pitch; living entities
     * also get their extra rotation fields set to the same yaw.
     */
    public static void faceCamera(Entity boss) {
        boss.m_146922_(FRONT_YAW); boss.f_19859_ = FRONT_YAW; boss.m_146926_(0); boss.f_19860_ = 0;
        if (boss instanceof LivingEntity living) { living.m_5618_(FRONT_YAW); living.f_20884_ = FRONT_YAW; living.m_5616_(FRONT_YAW); living.f_20886_ = FRONT_YAW; }
    }
}
