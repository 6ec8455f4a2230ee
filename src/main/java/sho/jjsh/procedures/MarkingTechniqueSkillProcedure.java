/*
 * Runs the marking technique's skill for a given skill code: the remainder after dividing by 12900
 * picks the coin shot (4), clear (5), toggle (6) or one of the five marks (7 to 11). The result
 * tells whether any skill ran.
 */
package sho.jjsh.procedures;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

/**
 * 표식 기술(129)의 스킬 실행 분기.
 * 스킬 코드를 12900으로 나눈 나머지(4~11)로 실행할 처리를 고른다.
 */
public class MarkingTechniqueSkillProcedure {
    public static final int TECHNIQUE_ID = 129;
    /**
     * Equals 12900; example: skill 12907 leaves 7 and applies the Imai mark.
     */
    public static final int SKILL_BASE = TECHNIQUE_ID * 100;


    public static boolean execute(LevelAccessor world, double x, double y, double z, LivingEntity livingEntity, int skill) {
        boolean ok = false;
        // Only the remainder is used, so any code with the same remainder selects the same skill.
        int skillNo = skill % SKILL_BASE;
        switch (skillNo) {
            case 4:
                MarkingCoinShootProcedure.execute(world, x, y, z, livingEntity);
                ok = true;
                break;
            case 5:
                MarkingClearProcedure.execute(world, x, y, z, livingEntity);
                ok = true;
                break;
            case 6:
                MarkingToggleProcedure.execute(world, x, y, z, livingEntity);
                ok = true;
                break;
            case 7:
                MarkingApplyProcedure.execute(world, x, y, z, livingEntity, "Imai");
                ok = true;
                break;
            case 8:
                MarkingApplyProcedure.execute(world, x, y, z, livingEntity, "Acrux");
                ok = true;
                break;
            case 9:
                MarkingApplyProcedure.execute(world, x, y, z, livingEntity, "Mimosa");
                ok = true;
                break;
            case 10:
                MarkingApplyProcedure.execute(world, x, y, z, livingEntity, "Ginan");
                ok = true;
                break;
            case 11:
                MarkingApplyProcedure.execute(world, x, y, z, livingEntity, "Gacrux");
                ok = true;
                break;
            // Remainders outside 4 to 11 run nothing and return false.
            default:
                break;
        }
        return ok;
    }
}
