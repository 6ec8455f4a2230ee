// Stand-in for the base mod's KeyReverseCursedTechniqueOnKeyReleasedProcedure (host class, see README): releasing the reverse technique key ends reverse cursed technique.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyReverseCursedTechniqueOnKeyReleasedProcedure {
    public static void execute(Entity entity) {
        if (!(entity instanceof LivingEntity living))
            return;
        living.getPersistentData().m_128379_("PRESS_M", false);
        living.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
    }
}
