/*
 * Percentage rolls driven by game-rule values. rollPercent treats values outside 1..99 as certain
 * failure or certain success. rollCursePowerFormer reads the physical-detachment rule and returns
 * 0 on a win, or a random value from 1 to 5 otherwise.
 */
package sho.jjsh.procedures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import sho.jjsh.Jjsh;

public final class TechniqueSelectChanceHelper {
    private TechniqueSelectChanceHelper() {
    }

    /** 0~100. 0이면 항상 실패, 100이면 항상 성공. 그 외는 확률. */
    public static boolean rollPercent(RandomSource random, int percent) {
        if (percent <= 0) {
            return false;
        }
        if (percent >= 100) {
            return true;
        }
        // The draw is 0..99, so a percent of 30 succeeds on exactly 30 of the 100 outcomes.
        return random.m_188503_(100) < percent;
    }

    /** 신체 분리(PlayerCursePowerFormer==0) 발동 확률 적용. 실패 시 1~5 무작위. */
    public static int rollCursePowerFormer(ServerPlayer player, RandomSource random) {
        Level level = player.m_9236_();
        int percent = level.m_46469_().m_46215_(Jjsh.PHYSICAL_DETACHMENT_SELECT_PERCENT);
        if (rollPercent(random, percent)) {
            return 0;
        }
        // Both bounds are inclusive, so a failed roll never returns 0.
        return random.m_216332_(1, 5);
    }
}
