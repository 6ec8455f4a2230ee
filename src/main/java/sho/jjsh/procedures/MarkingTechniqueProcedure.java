/*
 * Describes the marking technique's selectable skills to the shared technique-selection code.
 * execute maps slots 4 to 11 to marking skills with their display names and costs, and hands any
 * other slot to switchDefault, which covers the basic attacks and domain cancel. Every chosen
 * skill goes through setInfo, which reads the player's active technique ID and passes it with the
 * skill's details to TechniqueDecideProcedure.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 표식 기술(129)의 스킬 선택 정보 설정.
 */
public class MarkingTechniqueProcedure {
    public static final int TECHNIQUE_ID = 129;
    /**
     * Resolved from the mod's effect registry when this class first loads.
     */
    public static final MobEffect DOMAINEXPANSIONEFT = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();


    /**
     * Uses the second technique slot if it is active, else the first; returns true even when the
     * capability is absent and nothing was passed on.
     */
    public static boolean setInfo(Player player, int selected, String name, double cost, boolean passive, boolean physical) {

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            JujutsucraftModVariables.PlayerVariables playerVariables = capability;
            int playerCT = playerVariables.SecondTechnique ? (int) playerVariables.PlayerCurseTechnique2
                    : (int) playerVariables.PlayerCurseTechnique;
            TechniqueDecideProcedure.execute(player, passive, physical, cost, playerCT, selected, name);
        });
        return true;
    }

    public static boolean switchDefault(Player player, int selected) {
        boolean _setInfo = false;
        switch (selected) {
            // Slots 0 to 2 are the basic attacks, offered unless the main-hand item is the
            // loudspeaker; slot 0 uses the key ending attack1 and slot 2 the one ending attack3.
            case 0, 1, 2: {
                if (player.m_21205_() != null && !ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()).toString().equals("jujutsucraft:loudspeaker")) {
                    String skillName = Component.m_237115_("jujutsu.technique.attack" + Math.round(selected + 1.0)).getString();
                    _setInfo = setInfo(player, selected, skillName, 0, false, true);
                }
                break;
            }
            // Domain cancel is offered only while the player has the domain expansion effect, with
            // the same loudspeaker exclusion.
            case 21: {
                if (player.m_21023_(DOMAINEXPANSIONEFT) && player.m_21205_() != null
                        && !ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()).toString().equals("jujutsucraft:loudspeaker")) {
                    _setInfo = setInfo(player, selected, Component.m_237115_("jujutsu.technique.cancel_domain").getString(), 0, false, true);
                }
                break;
            }
        }
        // False when no case matched or its condition failed.
        return _setInfo;
    }

    public static boolean execute(Player player, int selected) {
        boolean _setInfo = false;
        switch (selected) {
            // Costs passed on: 100 for the coin shot, 0 for clear and toggle, and 10 for each of
            // the five marks; none are passive or physical.
            case 4:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_coin").getString(), 100, false, false);
                break;
            case 5:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_clear").getString(), 0, false, false);
                break;
            case 6:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_toggle").getString(), 0, false, false);
                break;
            case 7:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_imai").getString(), 10, false, false);
                break;
            case 8:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_acrux").getString(), 10, false, false);
                break;
            case 9:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_mimosa").getString(), 10, false, false);
                break;
            case 10:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_ginan").getString(), 10, false, false);
                break;
            case 11:
                _setInfo = setInfo(player, selected, Component.m_237115_("jjg.technique.marking_gacrux").getString(), 10, false, false);
                break;
            default:
                // Any other slot falls back to the shared attack and domain-cancel defaults.
                _setInfo = switchDefault(player, selected);
        }
        return _setInfo;
    }
}
