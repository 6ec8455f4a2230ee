// Stand-in for Minecraft's Mob (host class, see README): goal selectors, navigation and a target.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected final PathNavigation f_21344_;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Navigation is always a plain PathNavigation here; the real Mob builds it through an
        // overridable factory method.
        this.f_21344_ = new PathNavigation(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only these two flags are saved; the real Mob also saves equipment, drop chances and
        // leash data.
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.noAi = tag.m_128471_("NoAI");
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
    }

    public boolean m_5545_(LevelAccessor level, MobSpawnType spawnType) { return true; }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) {
        // The host posts LivingChangeTargetEvent here; a cancelled event keeps the old target.
        net.minecraftforge.event.entity.living.LivingChangeTargetEvent event =
                new net.minecraftforge.event.entity.living.LivingChangeTargetEvent(this, target);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    public PathNavigation m_21573_() { return f_21344_; }

    public boolean m_21525_() { return noAi; }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    public void m_21530_() { this.persistenceRequired = true; }

    public boolean m_7327_(Entity target) {
        // Damage comes only from the attribute; the real Mob also adds weapon enchantment damage,
        // knockback and fire.
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(new net.minecraft.world.damagesource.DamageSource("mob", this, this), damage);
    }

    // Server AI: target goals, then the other goals, then one navigation step.
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().f_46443_ || noAi || !m_6084_()) return;
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
    }
}
