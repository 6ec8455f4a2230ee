/*
 * Runs the post-selection rolls for a server player in a fixed order: six eyes, then physical
 * detachment, then the heteromorphic roll. The six-eyes and detachment rolls share one
 * PlayerVariables instance, mutate it and sync it. The six-eyes chance comes from a game rule; a
 * win sets FlagSixEyes, adds an infinite effect and runs the six-eyes start procedure. The
 * detachment roll applies only when the technique value is 0 or below. It stores
 * PlayerCursePowerFormer, rescales cursed energy, and on a result of 0 grants two advancements.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SixEyesEffectStartedappliedProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

import sho.jjsh.Jjsh;

public final class TechniqueSelectPostRollHandler {
    /**
     * These two advancements are granted together, only when the detachment roll returns 0.
     */
    private static final ResourceLocation ADV_COMPLETELY_PHYSICALLY_GIFTED = Jjsh.loc("jujutsucraft:completely_physically_gifted");
    private static final ResourceLocation ADV_OBSERVATION_OF_THE_SOUL = Jjsh.loc("jujutsucraft:observation_of_the_soul");

    private TechniqueSelectPostRollHandler() {
    }

    /**
     * 기술 선택 이후에 호출합니다.
     * 순서: 육안 → 신체 분리 → 이형
     */
    public static void applyAfterTechniqueSelect(ServerPlayer player) {
        // The rolls write capability data and advancements, so they run only on the server side.
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(null);
        // A missing capability or a negative profession skips all three rolls, including the
        // heteromorphic one.
        if (vars == null || vars.PlayerProfession < 0.0) {
            return;
        }
        applySixEyesRoll(player, vars);
        applyPhysicalDetachmentRoll(player, vars);
        HeteromorphicBodyTechniqueSelectRoll.tryRollAfterTechniqueSelect(player);
    }

    private static void applySixEyesRoll(ServerPlayer player, JujutsucraftModVariables.PlayerVariables vars) {
        int percent = player.m_9236_().m_46469_().m_46215_(Jjsh.SIX_EYES_SELECT_PERCENT);
        boolean won = TechniqueSelectChanceHelper.rollPercent(player.m_217043_(), percent);
        // The flag is overwritten on every call, so a lost roll clears an earlier win. It is
        // synced before the effect is applied.
        vars.FlagSixEyes = won;
        vars.syncPlayerVariables(player);
        if (!won) {
            return;
        }

        MobEffect sixEyes = JujutsucraftModMobEffects.SIX_EYES.get();
        if (!player.m_21023_(sixEyes)) {
            // A duration of -1 makes the effect infinite. It has amplifier 0 and is not ambient,
            // with particles and icon hidden.
            player.m_7292_(new MobEffectInstance(sixEyes, -1, 0, false, false, false));
        }
        // This runs on every win, even when the effect was already present.
        SixEyesEffectStartedappliedProcedure.execute(player);
    }

    private static void applyPhysicalDetachmentRoll(ServerPlayer player, JujutsucraftModVariables.PlayerVariables vars) {
        // Players whose technique value is above 0 keep their current cursed-energy values.
        if (vars.PlayerCurseTechnique > 0.0) {
            return;
        }
        int former = TechniqueSelectChanceHelper.rollCursePowerFormer(player, player.m_217043_());
        vars.PlayerCursePowerFormer = former;
        if (former == 0) {
            grantAdvancement(player, ADV_COMPLETELY_PHYSICALLY_GIFTED);
            grantAdvancement(player, ADV_OBSERVATION_OF_THE_SOUL);
        }
        // The step is (2 + level) / 1.1, rounded. For level 10, round(10.909) = 11, and a former
        // of 3 then gives a maximum of 33. A former of 0 sets both the maximum and current power
        // to 0.
        double step = Math.round((2.0 + vars.PlayerLevel) / 1.1);
        vars.PlayerCursePowerMAX = vars.PlayerCursePowerFormer * step;
        vars.PlayerCursePower = vars.PlayerCursePowerMAX;
        vars.syncPlayerVariables(player);
        // Called only after the new maximum and current power are written and synced.
        HeteromorphicBodyCursePower.multiplyForVanillaTechniqueIfNeeded(player);
    }

    /**
     * Completes the advancement by awarding its remaining criteria. It does nothing when there is
     * no server, the id is unknown or the advancement is already done.
     */
    private static void grantAdvancement(ServerPlayer player, ResourceLocation id) {
        if (player.f_8924_ == null) {
            return;
        }
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        if (progress.m_8193_()) {
            return;
        }
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
