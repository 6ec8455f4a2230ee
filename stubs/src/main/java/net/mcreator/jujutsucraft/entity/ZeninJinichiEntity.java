// Stand-in for the base mod's ZeninJinichiEntity (host class, see README): an animated monster.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZeninJinichiEntity extends GeoMonster {
    public ZeninJinichiEntity(EntityType<ZeninJinichiEntity> type, Level level) {
        super(type, level, "zenin_jinichi");
    }
}
