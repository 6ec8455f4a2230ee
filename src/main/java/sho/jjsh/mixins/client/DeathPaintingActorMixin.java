/*
 * Takes over client-side ticking of any entity that DeathPaintingPose gives a role, and drives it
 * from DeathPaintingTimeline instead of its own logic. At the head of ClientLevel.tickNonPassenger
 * it samples the timeline at the cutscene's elapsed tick and one tick later. It offsets both
 * samples by RaidCutsceneClient.origin(), writes them and the matching yaw values onto the entity,
 * then cancels the normal tick. Entities with an empty role tick as usual.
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

import sho.jjsh.client.raid.DeathPaintingPose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.DeathPaintingTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;

@Mixin(ClientLevel.class)
public abstract class DeathPaintingActorMixin {
	@Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$paintingActor(Entity entity, CallbackInfo ci) {
		// An empty role marks an entity outside the painting cutscene, and it falls through to the
		// normal tick.
		String role = DeathPaintingPose.role(entity);
		if (role.isEmpty())
			return;
		double t = RaidCutsceneClient.elapsedTicks();
		// Two samples are taken: the point one tick ahead goes to m_6034_ and the current point to
		// both field pairs below. For example, at t = 40 m_6034_ receives the tick-41 point while
		// f_19854_ and f_19790_ hold the tick-40 point.
		RaidCinematicTimeline.Point here = DeathPaintingTimeline.position(role, t);
		RaidCinematicTimeline.Point ahead = DeathPaintingTimeline.position(role, t + 1.0D);
		Vec3 origin = RaidCutsceneClient.origin();
		entity.m_6034_(origin.f_82479_ + ahead.x(), origin.f_82480_ + ahead.y(), origin.f_82481_ + ahead.z());
		entity.f_19854_ = entity.f_19790_ = origin.f_82479_ + here.x();
		entity.f_19855_ = entity.f_19791_ = origin.f_82480_ + here.y();
		entity.f_19856_ = entity.f_19792_ = origin.f_82481_ + here.z();
		// Visibility is re-read from the timeline every tick, so m_6842_ gets the negation of
		// visible for the current tick.
		entity.m_6842_(!DeathPaintingTimeline.visible(role, t));
		entity.f_19794_ = true;
		entity.m_20256_(Vec3.f_82478_);
		// Advanced here because ci.cancel() below skips the rest of tickNonPassenger for this
		// entity.
		entity.f_19797_++;
		// Yaw is paired the same way as position: next (t + 1) goes to m_146922_, f_20885_ and
		// f_20883_, while yaw (t) goes to f_19859_, f_20886_ and f_20884_.
		float yaw = DeathPaintingTimeline.yaw(role, t);
		float next = DeathPaintingTimeline.yaw(role, t + 1.0D);
		entity.m_146922_(next);
		entity.f_19859_ = yaw;
		entity.m_146926_(0.0F);
		entity.f_19860_ = 0.0F;
		if (entity instanceof LivingEntity living) {
			living.f_20885_ = next;
			living.f_20883_ = next;
			living.f_20886_ = yaw;
			living.f_20884_ = yaw;
		}
		ci.cancel();
	}
}
