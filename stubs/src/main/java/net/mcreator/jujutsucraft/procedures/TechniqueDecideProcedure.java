// Stand-in for the base mod's TechniqueDecideProcedure (host class, see README): records the decided technique's name and cost in the player variables.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class TechniqueDecideProcedure {
    public static void execute(Entity entity, boolean passive, boolean physical, double cost, double playerCT, double playerSelect, String name) {
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            capability.PlayerSelectCurseTechniqueName = name;
            capability.PlayerSelectCurseTechniqueCost = cost;
            capability.syncPlayerVariables(entity);
        });
    }
}
