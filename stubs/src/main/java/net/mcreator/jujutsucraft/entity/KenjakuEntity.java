// Stand-in for the base mod's KenjakuEntity (host class, see README): an animated monster.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class KenjakuEntity extends GeoMonster {
    public KenjakuEntity(EntityType<KenjakuEntity> type, Level level) {
        super(type, level, "kenjaku");
    }
}
