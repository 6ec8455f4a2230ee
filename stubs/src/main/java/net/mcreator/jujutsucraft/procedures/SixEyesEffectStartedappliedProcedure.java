// Stand-in for the base mod's SixEyesEffectStartedappliedProcedure (host class, see README): the start of the six eyes effect; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class SixEyesEffectStartedappliedProcedure {
    public static void execute(Entity entity) {
    }
}
