/*
 * Drives each entity that GojoPurplePose gives a role, moving it every client tick along
 * GojoPurpleTimeline relative to RaidCutsceneClient.origin() and cancelling its normal tick. The
 * current tick's sample becomes the previous position and the next tick's sample the current one,
 * so rendering interpolates between them. The timeline also sets visibility and yaw, and some
 * roles have equipment slots cleared.
 */
package sho.jjsh.mixins.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.client.raid.GojoPurplePose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.GojoPurpleTimeline;
import sho.jjsh.raid.RaidCinematicTimeline;

@Mixin(ClientLevel.class)
public abstract class PurpleActorMixin {
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$purpleActor(Entity e, CallbackInfo ci) {
        String role = GojoPurplePose.role(e);
        if (role.isEmpty()) return;
        double t = RaidCutsceneClient.elapsedTicks();
        RaidCinematicTimeline.Point a = GojoPurpleTimeline.position(role, t), b = GojoPurpleTimeline.position(role, t + 1);
        Vec3 o = RaidCutsceneClient.origin();
        e.m_6034_(o.f_82479_ + b.x(), o.f_82480_ + b.y(), o.f_82481_ + b.z());
        e.f_19854_ = e.f_19790_ = o.f_82479_ + a.x();
        e.f_19855_ = e.f_19791_ = o.f_82480_ + a.y();
        e.f_19856_ = e.f_19792_ = o.f_82481_ + a.z();
        // On a shot change, skip interpolation so the actor jumps straight to the new position
        if (GojoPurpleTimeline.shot(t) != GojoPurpleTimeline.shot(t + 1)) {
            // This must run after the position is set above, because the interpolation start is
            // overwritten with that freshly set position, leaving no gap to blend across.
            e.f_19854_ = e.f_19790_ = e.m_20185_();
            e.f_19855_ = e.f_19791_ = e.m_20186_();
            e.f_19856_ = e.f_19792_ = e.m_20189_();
        }
        // Visibility is set again on every tick, so a role hidden at one tick shows again as soon
        // as the timeline says it is visible.
        e.m_6842_(!GojoPurpleTimeline.visible(role, t));
        // From tick 346 the jjsh:purple_hanami role has its head and chest slots emptied on every
        // tick. PurpleHanamiModelMixin switches to the wounded geometry at the same tick.
        if (role.equals("jjsh:purple_hanami") && t >= 346 && e instanceof LivingEntity wounded) {
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST})
                wounded.m_8061_(slot, ItemStack.f_41583_);
        }
        e.f_19794_ = true;
        e.m_20256_(Vec3.f_82478_);
        e.f_19797_++;
        float yaw = GojoPurpleTimeline.yaw(role, t), next = GojoPurpleTimeline.yaw(role, t + 1);
        e.m_146922_(next);
        e.f_19859_ = yaw;
        e.m_146926_(0); e.f_19860_ = 0;
        if (e instanceof LivingEntity l) {
            // The jjsh:purple_gojo role has its head slot emptied on every cutscene tick, not only
            // from a set tick.
            if (role.equals("jjsh:purple_gojo")) l.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            // Body and head take the same yaw pair, so the head never turns relative to the body.
            l.f_20883_ = next; l.f_20884_ = yaw; l.f_20885_ = next; l.f_20886_ = yaw;
        }
        ci.cancel();
    }
}
