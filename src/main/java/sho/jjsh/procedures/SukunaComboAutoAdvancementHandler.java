/*
 * Automatically grants jjsh:sukuna_combo once a server player has completed
 * jujutsucraft:sorcerer_grade_special and the capability's PlayerCurseTechnique truncates to 1.
 * Two listeners lead to the same check. The first fires when the grade-special advancement is
 * earned. The second fires at the END phase of a server player's tick, every 40 ticks.
 * tryGrantSukunaCombo rechecks both conditions each time and returns early if either advancement
 * id is unknown to the server or the combo is already done, so repeated calls award nothing twice.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

/**
 * 조건이 갖춰지면 커스텀 진척 jjsh:sukuna_combo 를 자동으로 달성합니다.
 * <ol>
 *   <li>jujutsucraft:sorcerer_grade_special 달성</li>
 *   <li>JJK capability의 PlayerCurseTechnique == 1</li>
 * </ol>
 *
 * 특급 진척을 달성했을 때와 40틱마다 확인합니다.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class SukunaComboAutoAdvancementHandler {
   /**
    * PlayerCurseTechnique is a double that is cast to int before the comparison, so a stored 1.7
    * also matches this id.
    */
   private static final int SUKUNA_TECHNIQUE_ID = 1;
   private static final ResourceLocation GRADE_SPECIAL = Jjsh.loc("jujutsucraft:sorcerer_grade_special");
   private static final ResourceLocation ADVANCEMENT_SUKUNA_COMBO = Jjsh.loc("jjsh:sukuna_combo");

   private SukunaComboAutoAdvancementHandler() {
   }

   @SubscribeEvent
   public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
      // Requiring a server reference here matters because tryGrantSukunaCombo dereferences
      // player.f_8924_ without checking it.
      if (!(event.getEntity() instanceof ServerPlayer serverPlayer) || serverPlayer.f_8924_ == null) {
         return;
      }
      Advancement earned = event.getAdvancement();
      if (earned == null) {
         return;
      }
      // Any other earned advancement is ignored, so this path only catches the moment grade
      // special is completed.
      if (!GRADE_SPECIAL.equals(earned.m_138327_())) {
         return;
      }
      tryGrantSukunaCombo(serverPlayer);
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase != TickEvent.Phase.END) {
         return;
      }
      if (!(event.player instanceof ServerPlayer serverPlayer) || serverPlayer.f_8924_ == null) {
         return;
      }
      // tickCount % 40 means a given player is checked at ticks 0, 40, 80 and so on. The check
      // keeps repeating after the grant but stops at the done test.
      if (serverPlayer.m_9236_().m_5776_() || (serverPlayer.f_19797_ % 40) != 0) {
         return;
      }
      tryGrantSukunaCombo(serverPlayer);
   }

   private static void tryGrantSukunaCombo(ServerPlayer player) {
      Advancement gradeAdv = player.f_8924_.m_129889_().m_136041_(GRADE_SPECIAL);
      if (gradeAdv == null) {
         return;
      }
      AdvancementProgress gradeProgress = player.m_8960_().m_135996_(gradeAdv);
      if (!gradeProgress.m_8193_()) {
         return;
      }

      // When the capability is missing, a freshly constructed PlayerVariables is read instead of
      // null, and its technique value decides the outcome.
      JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
         .orElse(new JujutsucraftModVariables.PlayerVariables());
      if ((int) vars.PlayerCurseTechnique != SUKUNA_TECHNIQUE_ID) {
         return;
      }

      Advancement comboAdv = player.f_8924_.m_129889_().m_136041_(ADVANCEMENT_SUKUNA_COMBO);
      if (comboAdv == null) {
         return;
      }
      AdvancementProgress progress = player.m_8960_().m_135996_(comboAdv);
      if (progress.m_8193_()) {
         return;
      }
      // Awarding every remaining criterion completes the advancement however many criteria it
      // defines.
      for (String criteria : progress.m_8219_()) {
         player.m_8960_().m_135988_(comboAdv, criteria);
      }
   }
}
