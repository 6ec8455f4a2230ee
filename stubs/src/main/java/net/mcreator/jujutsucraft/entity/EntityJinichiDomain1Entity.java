// Stand-in for the base mod's EntityJinichiDomain1Entity (host class, see README): a domain structure entity.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityJinichiDomain1Entity extends GeoMonster {
    public EntityJinichiDomain1Entity(EntityType<EntityJinichiDomain1Entity> type, Level level) {
        super(type, level, "entity_jinichi_domain_1");
    }
}
