// Stand-in for the base mod's KeyReverseCursedTechniqueOnKeyPressedProcedure (host class, see README): pressing the reverse technique key starts reverse cursed technique.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyReverseCursedTechniqueOnKeyPressedProcedure {
    public static void execute(Entity entity) {
        if (!(entity instanceof LivingEntity living))
            return;
        living.getPersistentData().m_128379_("PRESS_M", true);
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), -1, 0));
    }
}
