// Stand-in for the base mod's LogicAttackTargetProcedure (host class, see README): a creature may melee while it is not using a skill.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class LogicAttackTargetProcedure {
    public static boolean execute(Entity entity) {
        return entity.getPersistentData().m_128459_("skill") == 0.0;
    }
}
