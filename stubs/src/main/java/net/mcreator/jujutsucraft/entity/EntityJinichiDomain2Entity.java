// Stand-in for the base mod's EntityJinichiDomain2Entity (host class, see README): a domain structure entity.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityJinichiDomain2Entity extends GeoMonster {
    public EntityJinichiDomain2Entity(EntityType<EntityJinichiDomain2Entity> type, Level level) {
        super(type, level, "entity_jinichi_domain_2");
    }
}
