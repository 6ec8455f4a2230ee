// Stand-in for the base mod's GraveyardDomainActiveProcedure (host class, see README): a domain's per-tick procedure; it reads the map's domain radius and simulates nothing inside it.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class GraveyardDomainActiveProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null || JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius <= 0)
            return;
    }
}
