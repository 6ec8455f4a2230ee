// Stand-in for the base mod's GojoSatoruEntity (host class, see README): an animated monster whose animation predicate the raid films take over.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

public class GojoSatoruEntity extends GeoMonster {
    public GojoSatoruEntity(EntityType<GojoSatoruEntity> type, Level level) {
        super(type, level, "gojo_satoru");
    }

    @Override
    protected PlayState procedurePredicate(AnimationState<?> state) {
        return super.procedurePredicate(state);
    }
}
