// Stand-in for the base mod's PlayAnimationEntity2Procedure (host class, see README): plays a named animation on an animated creature.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.GeoMonster;
import net.minecraft.world.entity.Entity;

public class PlayAnimationEntity2Procedure {
    public static void execute(Entity entity, String animation) {
        if (entity instanceof GeoMonster animated)
            animated.setAnimation(animation);
    }
}
