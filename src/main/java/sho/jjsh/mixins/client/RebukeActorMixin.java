/*
 * Takes over the client tick of any entity that SukunaRebukePose gives a rebuke role, and drives
 * it from SukunaRebukeTimeline in place of its own logic. On each tick it places the entity at
 * RaidCutsceneClient's origin plus the timeline point, then sets its visibility, yaw and motion,
 * and empties the armor of the Sukuna role. It then cancels the normal tick.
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

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.client.raid.SukunaRebukePose;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.SukunaRebukeTimeline;

@Mixin(ClientLevel.class)
public abstract class RebukeActorMixin {
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$rebukeActor(Entity e, CallbackInfo ci) {
        String role = SukunaRebukePose.role(e);
        // An empty role means the entity is not in the scene, so it ticks normally.
        if (role.isEmpty()) return;
        double t = RaidCutsceneClient.elapsedTicks();
        RaidCinematicTimeline.Point from = SukunaRebukeTimeline.position(role, t);
        // Sampling at t and t + 1 gives two positions one tick apart: m_6034_ receives the later
        // one and the three paired fields receive the earlier one, so both follow the timeline.
        RaidCinematicTimeline.Point to = SukunaRebukeTimeline.position(role, t + 1.0);
        Vec3 o = RaidCutsceneClient.origin();
        e.m_6034_(o.f_82479_ + to.x(), o.f_82480_ + to.y(), o.f_82481_ + to.z());
        e.f_19854_ = e.f_19790_ = o.f_82479_ + from.x(); e.f_19855_ = e.f_19791_ = o.f_82480_ + from.y(); e.f_19856_ = e.f_19792_ = o.f_82481_ + from.z();
        // When the shot index differs between t and t + 1, the earlier fields are overwritten with
        // the current coordinates, so at a cut both stored positions match and none is left over
        // from the old shot.
        if (SukunaRebukeTimeline.shot(t) != SukunaRebukeTimeline.shot(t + 1.0)) { e.f_19854_ = e.f_19790_ = e.m_20185_(); e.f_19855_ = e.f_19791_ = e.m_20186_(); e.f_19856_ = e.f_19792_ = e.m_20189_(); }
        e.m_6842_(!SukunaRebukeTimeline.visible(role, t));
        e.f_19794_ = true;
        e.m_20256_(Vec3.f_82478_); e.f_19797_++;
        float yaw = SukunaRebukeTimeline.yaw(role, t);
        float next = SukunaRebukeTimeline.yaw(role, t + 1.0);
        // Yaw uses the same pair of samples as position, taking the next-tick value plus the
        // current one, while pitch and its paired field stay at zero.
        e.m_146922_(next); e.f_19859_ = yaw; e.m_146926_(0.0F); e.f_19860_ = 0.0F;
        if (e instanceof LivingEntity living) {
            // Only the Sukuna role has its four armor slots set to ItemStack.f_41583_, and this is
            // repeated every tick.
            if (role.equals("jjsh:rebuke_sukuna")) for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) living.m_8061_(slot, ItemStack.f_41583_);
            living.f_20883_ = next; living.f_20884_ = yaw; living.f_20885_ = next; living.f_20886_ = yaw;
        }
        // Cancelling keeps the entity's own tick logic from running for scene actors.
        ci.cancel();
    }
}
