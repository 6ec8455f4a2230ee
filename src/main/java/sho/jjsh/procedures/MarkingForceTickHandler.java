/*
 * Runs at the end of each server-side player tick for players whose active technique id is 129 and
 * whose marking flag is on. While the flag is on, it takes 10 cursed power every 20 ticks. Once
 * fewer than 10 remain, it turns the flag off and sends a message. It then passes the player to
 * MarkingForceTickProcedure on every qualifying tick.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class MarkingForceTickHandler {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.player instanceof ServerPlayer player))
            return;
        if (player.m_9236_() == null)
            return;

        // 1. 技術IDが 129 か確認
        // SecondTechnique に応じて PlayerCurseTechnique2 / PlayerCurseTechnique を参照します
        int techniqueId = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .map(cap -> cap.SecondTechnique ? (int)cap.PlayerCurseTechnique2 : (int)cap.PlayerCurseTechnique).orElse(0);
        
        if (techniqueId != 129)
            return;

        // 2. 独自のONフラグを確認
        double isOn = player.getPersistentData().m_128459_("jjg_marking_technique_on");
        if (isOn < 0.5D)
            return;

        // 3. 【重要】呪力減衰処理
        // ONの状態である限り毎秒(20tick)呪力を10消費し続けます
        if (player.f_19797_ % 20 == 0) {
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
                double currentPower = cap.PlayerCursePower;
                if (currentPower >= 10.0) {
                    cap.PlayerCursePower = currentPower - 10.0;
                    cap.syncPlayerVariables(player); // 同期
                } else {
                    // 呪力が不足したら、フラグをOFFにして「無効状態」に戻す
                    player.getPersistentData().m_128347_("jjg_marking_technique_on", 0.0D);
                    if (!player.m_9236_().m_5776_()) {
                        player.m_213846_(Component.m_237115_("jjg.technique.marking.state_off"));
                    }
                }
            });
        }

		// This still runs on the tick the flag was just switched off, because the flag was read
		// before the charge.
		MarkingForceTickProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
    }
}
