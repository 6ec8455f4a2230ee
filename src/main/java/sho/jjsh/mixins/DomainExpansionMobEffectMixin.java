/*
 * Attaches to three points of the host's domain mob effect. After m_6385_ returns, on the side
 * where m_5776_ is false, it picks a cnt2 value. Server players get DomainTierModes' remapped
 * value and other living entities get the raw persistent cnt2. That one value updates the
 * incomplete-domain flag and is sent through DomainCnt2ClientMirrorPacket. m_6386_ is hooked
 * twice: its expiry call is rerouted to a stored domain center, and after it returns, on the side
 * where m_5776_ is true, the mirrored key is removed.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.potion.DomainExpansionMobEffect;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.domain.DomainTierModes;
import sho.jjsh.network.DomainCnt2ClientMirrorPacket;

/**
 * Pushes CNT2 to the client mirror on domain start (all tiers).
 * Post-expiry timing for the incomplete tier is handled in {@link DomainExpansionEffectExpiresProcedureMixin}.
 */
@Mixin(value = DomainExpansionMobEffect.class, remap = false)
public class DomainExpansionMobEffectMixin {

 /**
  * A stored center counts as unset only when all three coordinates lie within this distance of
  * zero.
  */
 private static final double CENTER_EPS = 0.0001;

 @Inject(method = "m_6385_", at = @At("RETURN"), remap = false)
 private void jjshPushCnt2MirrorWhenDomainStarts(LivingEntity entity, AttributeMap attributeMap, int amplifier, CallbackInfo ci) {
  if (entity == null || entity.m_9236_().m_5776_()) {
   return;
  }
  double sync = entity instanceof ServerPlayer sp
          ? DomainTierModes.effectiveCnt2AfterRemapOnServer(sp)
          : entity.getPersistentData().m_128459_("cnt2");
  // The flag update and the packet share the same sync value, so the flag and the client mirror
  // cannot disagree on cnt2 for this start.
  DomainTierModes.syncIncompleteDomainActiveFlag(entity, sync);
  DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(entity, sync, true);
 }

 /**
  * Client-side cleanup of {@code jjsh_cnt2_effective} when the effect is removed.
  */
 @Inject(method = "m_6386_", at = @At("RETURN"), remap = false)
 private void jjshOnDomainEffectRemovedCleanup(LivingEntity entity, AttributeMap attributeMap, int amplifier, CallbackInfo ci) {
  if (entity == null || !entity.m_9236_().m_5776_()) {
   return;
  }
  entity.getPersistentData().m_128473_("jjsh_cnt2_effective");
 }

 /**
  * Runs {@code DomainExpansionEffectExpiresProcedure} at the stored domain center
  * ({@code x_pos_doma}, {@code y_pos_doma}, {@code z_pos_doma}) when one is set;
  * otherwise the original coordinates are used.
  */
 @Redirect(
         method = "m_6386_",
         remap = false,
         at = @At(
                 value = "INVOKE",
                 target = "Lnet/mcreator/jujutsucraft/procedures/DomainExpansionEffectExpiresProcedure;execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
                 remap = false
         )
 )
 private void jjshRedirectDomainExpiry(LevelAccessor world, double x, double y, double z, Entity entity) {
  double useX = x;
  double useY = y;
  double useZ = z;
  if (entity instanceof LivingEntity living) {
   CompoundTag tag = living.getPersistentData();
   double cx = tag.m_128459_("x_pos_doma");
   double cy = tag.m_128459_("y_pos_doma");
   double cz = tag.m_128459_("z_pos_doma");
   // A center counts as set unless all three coordinates are near zero, so a domain stored at (0,
   // 64, 0) still redirects. Coordinates that read as 0.0 on every axis, and any non-living
   // entity, keep the original x, y and z.
   if (!(Math.abs(cx) < CENTER_EPS && Math.abs(cy) < CENTER_EPS && Math.abs(cz) < CENTER_EPS)) {
    useX = cx;
    useY = cy;
    useZ = cz;
   }
  }
  // This replaces the original call, so the expiry procedure runs exactly once from this site,
  // with whichever coordinates were chosen.
  DomainExpansionEffectExpiresProcedure.execute(world, useX, useY, useZ, entity);
 }
}
