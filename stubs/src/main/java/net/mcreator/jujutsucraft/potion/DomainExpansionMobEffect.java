// Stand-in for the base mod's DomainExpansionMobEffect (host class, see README): the domain effect; when it ends, the domain's expiry procedure runs at the holder's position.
package net.mcreator.jujutsucraft.potion;

import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class DomainExpansionMobEffect extends MobEffect {
    public DomainExpansionMobEffect() {
        super(MobEffectCategory.NEUTRAL, 0x000000);
    }

    // Declared here so that the domain mixins find it in this class.
    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6385_(entity, attributeMap, amplifier);
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6386_(entity, attributeMap, amplifier);
        DomainExpansionEffectExpiresProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
    }
}
