// Stand-in for the base mod's PurpleEntity (host class, see README): a technique effect entity whose base tick the raid films can skip.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PurpleEntity extends GeoMonster {
    public PurpleEntity(EntityType<PurpleEntity> type, Level level) {
        super(type, level, "purple");
    }

    @Override
    public void m_6075_() {
        baseTick();
    }

    public void baseTick() {
        super.m_6075_();
    }
}
