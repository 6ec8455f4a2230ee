/*
 * A target goal for a ToiletEntity that picks its target from two entity/timestamp pairs read off
 * the owner, who is looked up by UUID on every check. m_8036_ tries the m_21188_/m_21213_ pair
 * first and falls back to the m_21214_/m_21215_ pair only when the first yields nothing, storing
 * the pick in chosenTarget. m_8056_ then applies that pick with m_6710_ and records both owner
 * timestamps. The two timestamp fields make each owner reading usable once, so the goal does not
 * start again until a timestamp changes.
 */
package sho.jjsh.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class ToiletOwnerTargetGoal extends TargetGoal {
    
    private final ToiletEntity toilet;
    private LivingEntity chosenTarget;
    /**
     * Both timestamps start at -1 so that the first real reading from the owner always differs
     * from them.
     */
    private int ownerHurtByTimestamp = -1;
    private int ownerHurtTimestamp = -1;

    public ToiletOwnerTargetGoal(ToiletEntity toilet) {
        super(toilet, false);
        this.toilet = toilet;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    /**
     * Rejects null, anything failing m_6084_, other ToiletEntity instances and the owner itself;
     * of what remains only a Monster or a Player passes. The owner comparison is skipped when no
     * owner UUID is set.
     */
    private boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (target instanceof ToiletEntity) {
            return false;
        }
        if (this.toilet.getOwnerUUID() != null && target.m_20148_().equals(this.toilet.getOwnerUUID())) {
            return false;
        }
        return target instanceof Monster || target instanceof Player;
    }

    @Override
    public boolean m_8036_() {
        if (this.toilet.getOwnerUUID() == null) {
            return false;
        }
        // The owner is resolved from its UUID on every call; a result that is not a LivingEntity
        // ends the check with false.
        Entity ownerEntity = this.toilet.m_9236_().m_46003_(this.toilet.getOwnerUUID());
        if (ownerEntity instanceof LivingEntity owner) {
            if (!owner.m_6084_()) return false;
            
            LivingEntity ownerHurtBy = owner.m_21188_();
            int hurtByTime = owner.m_21213_();
            LivingEntity ownerHurt = owner.m_21214_();
            int hurtTime = owner.m_21215_();
            
            // Reset first so a pick from an earlier call can never be applied. Example: if the
            // first pair's timestamp equals ownerHurtByTimestamp, that pair is skipped even when
            // its entity is still valid, and the second pair is tried.
            this.chosenTarget = null;
            if (ownerHurtBy != null && hurtByTime != this.ownerHurtByTimestamp && isValidTarget(ownerHurtBy) && this.m_26150_(ownerHurtBy, TargetingConditions.f_26872_)) {
                this.chosenTarget = ownerHurtBy;
                this.ownerHurtByTimestamp = hurtByTime;
            }
            if (this.chosenTarget == null && ownerHurt != null && hurtTime != this.ownerHurtTimestamp && isValidTarget(ownerHurt) && this.m_26150_(ownerHurt, TargetingConditions.f_26872_)) {
                this.chosenTarget = ownerHurt;
                this.ownerHurtTimestamp = hurtTime;
            }
            return this.chosenTarget != null;
        }
        return false;
    }

    @Override
    public void m_8056_() {
        if (this.chosenTarget != null) {
            this.toilet.m_6710_(this.chosenTarget);
            Entity ownerEntity = this.toilet.m_9236_().m_46003_(this.toilet.getOwnerUUID());
            if (ownerEntity instanceof LivingEntity owner) {
                // Both timestamps are re-read here, so the pair that was not chosen is also marked
                // as consumed and cannot start the goal until its own timestamp changes.
                this.ownerHurtByTimestamp = owner.m_21213_();
                this.ownerHurtTimestamp = owner.m_21215_();
            }
        }
        super.m_8056_();
    }
}
