/*
 * Replaces the client tick of school cutscene actors with placement from a scripted timeline,
 * positioned around the cutscene origin. Position and yaw are sampled at the cutscene clock t and
 * at t + 1, with a snap at shot changes. The vanilla tick is then cancelled.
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

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.client.raid.SchoolTransfigurationPose;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.SchoolTransfigurationTimeline;

@Mixin(ClientLevel.class)
public abstract class SchoolTransfigurationActorMixin {
	private static RaidCinematicTimeline.Point position(String role, double t) {
		return SchoolTransfigurationTimeline.position(role, t);
	}

	@Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$schoolActor(Entity e, CallbackInfo ci) {
		String role = SchoolTransfigurationPose.role(e);
		if (role.isEmpty()) return;
		double t = RaidCutsceneClient.elapsedTicks();
		RaidCinematicTimeline.Point a = position(role, t);
		RaidCinematicTimeline.Point b = position(role, t + 1D);
		Vec3 o = RaidCutsceneClient.origin();
		// The t + 1 sample goes to the setter and the t sample goes to the paired fields. With
		// origin x 100 and timeline x values 2 then 3, the fields get 102 and the call gets 103.
		e.m_6034_(o.f_82479_ + b.x(), o.f_82480_ + b.y(), o.f_82481_ + b.z());
		e.f_19854_ = e.f_19790_ = o.f_82479_ + a.x();
		e.f_19855_ = e.f_19791_ = o.f_82480_ + a.y();
		e.f_19856_ = e.f_19792_ = o.f_82481_ + a.z();
		// On a shot change, snap to the new position instead of interpolating across the cut.
		if (SchoolTransfigurationTimeline.shot(t) != SchoolTransfigurationTimeline.shot(t + 1D)) {
			e.f_19854_ = e.f_19790_ = e.m_20185_();
			e.f_19855_ = e.f_19791_ = e.m_20186_();
			e.f_19856_ = e.f_19792_ = e.m_20189_();
		}
		// Junpei and the transfigured actor get opposite flags: before tick 144 junpei gets false
		// and transfigured gets true, and from 144 on it is the reverse.
		if (role.equals("jjsh:school_junpei")) e.m_6842_(t >= 144D);
		if (role.equals("jjsh:school_transfigured")) e.m_6842_(t < 144D);
		if (role.equals("jjsh:school_sukuna")) e.m_6842_(!SchoolTransfigurationTimeline.inner(t));
		e.f_19794_ = true;
		e.m_20256_(Vec3.f_82478_);
		e.f_19797_++;
		// Yaw follows the same split as position, next tick's value to the setter and the current
		// one to the fields, and pitch is held at zero.
		float yaw = SchoolTransfigurationTimeline.yaw(role, t);
		float next = SchoolTransfigurationTimeline.yaw(role, t + 1D);
		e.m_146922_(next);
		e.f_19859_ = yaw;
		e.m_146926_(0F);
		e.f_19860_ = 0F;
		if (e instanceof LivingEntity l) {
			l.f_20883_ = next;
			l.f_20884_ = yaw;
			l.f_20885_ = next;
			l.f_20886_ = yaw;
		}
		ci.cancel();
	}
}
