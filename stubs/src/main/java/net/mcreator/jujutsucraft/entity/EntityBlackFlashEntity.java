// Stand-in for the base mod's EntityBlackFlashEntity (host class, see README): a technique effect entity whose base tick the raid films can skip.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityBlackFlashEntity extends GeoMonster {
    public EntityBlackFlashEntity(EntityType<EntityBlackFlashEntity> type, Level level) {
        super(type, level, "entity_black_flash");
    }

    @Override
    public void m_6075_() {
        baseTick();
    }

    public void baseTick() {
        super.m_6075_();
    }
}
