// Stand-in for the base mod's EsoEntity (host class, see README): an animated monster whose animation predicates the raid films take over.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

public class EsoEntity extends GeoMonster {
    public EsoEntity(EntityType<EsoEntity> type, Level level) {
        super(type, level, "eso");
    }

    @Override
    protected PlayState movementPredicate(AnimationState<?> state) {
        return super.movementPredicate(state);
    }

    @Override
    protected PlayState attackingPredicate(AnimationState<?> state) {
        return super.attackingPredicate(state);
    }

    @Override
    protected PlayState procedurePredicate(AnimationState<?> state) {
        return super.procedurePredicate(state);
    }
}
