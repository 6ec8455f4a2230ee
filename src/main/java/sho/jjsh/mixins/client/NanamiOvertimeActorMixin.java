/*
 * Takes over the client tick of each entity that NanamiOvertimePose marks as caster, arm or
 * target, and places it along a timeline path offset from RaidCutsceneClient.origin(). Position,
 * previous position, yaw and head yaw are each filled from two samples, one at the cutscene's
 * elapsed tick and one a tick ahead, so frames drawn between ticks blend smoothly. Cancelling the
 * original call stops the entity's own tick logic from running while it plays a role.
 */
package sho.jjsh.mixins.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.client.raid.NanamiOvertimePose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.NanamiOvertimeTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;

@Mixin(ClientLevel.class)
public abstract class NanamiOvertimeActorMixin {
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$overtimeActor(Entity e, CallbackInfo ci) {
        // The arm flag is tested first in every choice below, so an entity flagged both arm and
        // caster follows the arm path and the arm yaw.
        boolean caster = NanamiOvertimePose.caster(e);
        boolean arm = NanamiOvertimePose.arm(e);
        if (!caster && !arm && !NanamiOvertimePose.target(e)) return;
        double t = RaidCutsceneClient.elapsedTicks();
        // Previous position is the current tick's point, current position the next tick's, so rendering interpolates between them
        RaidCinematicTimeline.Point a = arm ? NanamiOvertimeTimeline.arm(t) : caster ? RaidCinematicTimeline.actor(RaidStoryEvent.NANAMI_OVERTIME, t) : NanamiOvertimeTimeline.target(t);
        RaidCinematicTimeline.Point b = arm ? NanamiOvertimeTimeline.arm(t + 1) : caster ? RaidCinematicTimeline.actor(RaidStoryEvent.NANAMI_OVERTIME, t + 1) : NanamiOvertimeTimeline.target(t + 1);
        Vec3 o = RaidCutsceneClient.origin();
        e.m_6034_(o.f_82479_ + b.x(), o.f_82480_ + b.y(), o.f_82481_ + b.z());
        e.f_19854_ = e.f_19790_ = o.f_82479_ + a.x();
        e.f_19855_ = e.f_19791_ = o.f_82480_ + a.y();
        e.f_19856_ = e.f_19792_ = o.f_82481_ + a.z();
        // The tick counter is advanced here because the normal tick is cancelled at the end of
        // this method.
        e.m_20256_(Vec3.f_82478_);
        e.f_19794_ = true;
        e.f_19797_++;
        // The arm role has a fixed yaw of 90 both now and next tick, so it never turns. The caster
        // and target roles read their yaw from the timeline, which uses the caster flag to tell
        // them apart.
        float yaw = arm ? 90 : NanamiOvertimeTimeline.yaw(caster, t), next = arm ? 90 : NanamiOvertimeTimeline.yaw(caster, t + 1);
        e.m_146922_(next);
        e.f_19859_ = yaw;
        e.m_146926_(0);
        e.f_19860_ = 0;
        if (e instanceof LivingEntity l) {
            l.f_20883_ = next;
            l.f_20884_ = yaw;
            // Head yaw follows the same pairing as the body: the t+1 sample becomes the current
            // value and the t sample the previous one.
            l.f_20885_ = arm ? 90 : NanamiOvertimeTimeline.headYaw(caster, t + 1);
            l.f_20886_ = arm ? 90 : NanamiOvertimeTimeline.headYaw(caster, t);
        }
        ci.cancel();
    }
}
