// Stand-in for the base mod's CanSeeSukunaSlashProcedure (host class, see README): a slash is seen unless it is invisible.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CanSeeSukunaSlashProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        return !entity.m_20145_();
    }
}
