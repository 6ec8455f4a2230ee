/*
 * Freezes three actors of the SUKUNA_FINGER_BEARER scene during client ticking: a visual-only
 * EntityMalevolentShrineEntity, the FirstShrinePose victim and the FirstShrinePose caster. While
 * that scene plays, each actor is placed relative to RaidCutsceneClient.origin(), given a fixed
 * yaw and zero pitch, and has its normal tick cancelled. In any other scene, and for any other
 * entity, the hook returns at once.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.EntityMalevolentShrineEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.client.raid.FirstShrinePose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.FirstShrineTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEffects;
import sho.jjsh.raid.RaidStoryEvent;

@Mixin(ClientLevel.class)
public abstract class FirstShrineStillMixin {
	@Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$stationaryShrine(Entity entity, CallbackInfo ci) {
		// The scene is checked first, so the pose lookups below are skipped outside it.
		if (RaidCutsceneClient.currentScene() != RaidStoryEvent.SUKUNA_FINGER_BEARER)
			return;
		boolean shrine = entity instanceof EntityMalevolentShrineEntity && RaidStoryEffects.isVisual(entity);
		boolean victim = FirstShrinePose.victim(entity);
		boolean caster = FirstShrinePose.caster(entity);
		if (!shrine && !victim && !caster)
			return;
		// The caster follows FirstShrineTimeline.actor. The victim and the shrine both read
		// target, but the shrine's point is discarded on the next line.
		RaidCinematicTimeline.Point point = caster
				? FirstShrineTimeline.actor(RaidCutsceneClient.elapsedTicks())
				: FirstShrineTimeline.target(RaidCutsceneClient.elapsedTicks());
		// The shrine sits at a fixed offset from the origin; for example, an origin of (100, 64,
		// 200) gives (96, 96, 192).
		Vec3 at = shrine ? RaidCutsceneClient.origin().m_82520_(-4.0D, 32.0D, -8.0D)
				: RaidCutsceneClient.origin().m_82520_(point.x(), point.y(), point.z());
		// The same point goes to m_146884_ and to both field triplets, unlike the timeline actors,
		// which take a point one tick ahead for m_6034_.
		entity.m_146884_(at);
		entity.f_19854_ = at.f_82479_;
		entity.f_19855_ = at.f_82480_;
		entity.f_19856_ = at.f_82481_;
		entity.f_19790_ = at.f_82479_;
		entity.f_19791_ = at.f_82480_;
		entity.f_19792_ = at.f_82481_;
		entity.m_20256_(Vec3.f_82478_);
		entity.f_19794_ = true;
		// The victim's yaw differs by 180 degrees from the yaw given to the caster and the shrine.
		float yaw = victim ? 180.0F : 0.0F;
		entity.m_146926_(0.0F);
		entity.m_146922_(yaw);
		entity.f_19860_ = 0.0F;
		entity.f_19859_ = yaw;
		if (entity instanceof LivingEntity living) {
			living.f_20883_ = yaw;
			living.f_20884_ = yaw;
			living.f_20885_ = yaw;
			living.f_20886_ = yaw;
		}
		// Only the caster's f_19797_ advances; the shrine's and the victim's stay fixed while
		// their tick is cancelled.
		if (caster)
			entity.f_19797_++;
		ci.cancel();
	}
}
