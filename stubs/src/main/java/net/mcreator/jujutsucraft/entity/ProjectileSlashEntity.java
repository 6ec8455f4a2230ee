// Stand-in for the base mod's ProjectileSlashEntity (host class, see README): a technique effect entity whose base tick the raid films can skip.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ProjectileSlashEntity extends GeoMonster {
    public static final EntityDataAccessor<Integer> DATA_mode = SynchedEntityData.m_135353_(ProjectileSlashEntity.class, EntityDataSerializers.f_135028_);

    public ProjectileSlashEntity(EntityType<ProjectileSlashEntity> type, Level level) {
        super(type, level, "projectile_slash");
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_mode, 0);
    }

    @Override
    public void m_6075_() {
        baseTick();
    }

    public void baseTick() {
        super.m_6075_();
    }
}
