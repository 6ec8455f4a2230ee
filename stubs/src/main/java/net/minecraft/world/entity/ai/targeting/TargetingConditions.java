// Stand-in for Minecraft's TargetingConditions (host class, see README): range and predicate checks between two entities.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    public static final TargetingConditions f_26872_ = m_148352_();
    private final boolean combat;
    private double range = -1.0;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    public static TargetingConditions m_148352_() { return new TargetingConditions(true); }

    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /**
     * Skips the line-of-sight, ally and invisibility-scaled range checks that Minecraft's test
     * makes, so more targets pass here.
     */
    public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_6084_() || target.m_5833_()) return false;
        if (combat && (target.m_20147_() || (target instanceof Player p && p.m_7500_()))) return false;
        if (selector != null && !selector.test(target)) return false;
        return attacker == null || range < 0.0 || attacker.m_20280_(target) <= range * range;
    }
}
