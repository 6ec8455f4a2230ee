// Stand-in for the base mod's SimpleDomainEffectExpiresProcedure (host class, see README): the end of a simple domain; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class SimpleDomainEffectExpiresProcedure {
    public static void execute(Entity entity, double amplifier) {
    }
}
