// Stand-in for the base mod's FushiguroMegumiEntity (host class, see README): an animated monster whose animation predicate the raid films take over.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

public class FushiguroMegumiEntity extends GeoMonster {
    public FushiguroMegumiEntity(EntityType<FushiguroMegumiEntity> type, Level level) {
        super(type, level, "fushiguro_megumi");
    }

    @Override
    protected PlayState procedurePredicate(AnimationState<?> state) {
        return super.procedurePredicate(state);
    }
}
