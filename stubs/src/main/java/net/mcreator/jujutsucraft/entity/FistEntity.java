// Stand-in for the base mod's FistEntity (host class, see README): a flying fist whose base tick runs its AI procedure and whose tick moves it along its motion.
package net.mcreator.jujutsucraft.entity;

import net.mcreator.jujutsucraft.procedures.AIFistProcedure;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

public class FistEntity extends GeoMonster {
    public FistEntity(EntityType<FistEntity> type, Level level) {
        super(type, level, "fist");
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        AIFistProcedure.execute(this.m_9236_(), this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_6478_(MoverType.SELF, this.m_20184_());
    }
}
