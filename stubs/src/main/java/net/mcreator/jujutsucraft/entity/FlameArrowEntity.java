// Stand-in for the base mod's FlameArrowEntity (host class, see README): a technique effect entity whose base tick the raid films can skip.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FlameArrowEntity extends GeoMonster {
    public FlameArrowEntity(EntityType<FlameArrowEntity> type, Level level) {
        super(type, level, "flame_arrow");
    }

    @Override
    public void m_6075_() {
        baseTick();
    }

    public void baseTick() {
        super.m_6075_();
    }
}
