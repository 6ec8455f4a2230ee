// Stand-in for the base mod's DivineDogTotalityEntity (host class, see README): an animated monster whose animation predicate the raid films take over.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

public class DivineDogTotalityEntity extends GeoMonster {
    public DivineDogTotalityEntity(EntityType<DivineDogTotalityEntity> type, Level level) {
        super(type, level, "divine_dog_totality");
    }

    @Override
    protected PlayState procedurePredicate(AnimationState<?> state) {
        return super.procedurePredicate(state);
    }
}
