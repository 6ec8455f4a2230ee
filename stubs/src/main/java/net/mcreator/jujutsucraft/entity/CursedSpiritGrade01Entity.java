// Stand-in for the base mod's CursedSpiritGrade01Entity (host class, see README): an animated monster whose animation predicate the raid films take over.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

public class CursedSpiritGrade01Entity extends GeoMonster {
    public CursedSpiritGrade01Entity(EntityType<CursedSpiritGrade01Entity> type, Level level) {
        super(type, level, "cursed_spirit_grade_01");
    }

    @Override
    protected PlayState procedurePredicate(AnimationState<?> state) {
        return super.procedurePredicate(state);
    }
}
