/*
 * Reroutes the fist entity's AI call and adds a server-side step at the end of its tick for fists
 * tagged as boss domain sky fists. In m_6075_, the call to AIFistProcedure.execute is handed, with
 * the same world and entity, to JinichiBossSkyFistHomingProcedure.runAiThenHoming. At the end of
 * m_8119_, each tagged fist has restoreVelocityAfterMoveTick applied and is then tested against
 * domain barriers.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.entity.FistEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.procedures.JinichiBossFistBarrierCollisionProcedure;
import sho.jjsh.procedures.JinichiBossSkyFistHomingProcedure;

/**
 * AIFistProcedure 後に homing を重ねる。
 * m_8119_ 末尾: 天手のみ速度復帰 + バリア判定。
 */
@Mixin(value = FistEntity.class, remap = false)
public class FistEntitySkyFistBarrierMixin {

    @Redirect(
            method = "m_6075_",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/mcreator/jujutsucraft/procedures/AIFistProcedure;execute(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/Entity;)V",
                    remap = false))
    private void jjsh$redirectSkyFistAi(LevelAccessor world, Entity entity) {
        // A Redirect replaces the original call outright, so AIFistProcedure.execute runs only if
        // runAiThenHoming makes that call itself.
        JinichiBossSkyFistHomingProcedure.runAiThenHoming(world, entity);
    }

    @Inject(method = "m_8119_", at = @At("TAIL"), remap = false)
    private void jjsh$tickSkyFistTail(CallbackInfo ci) {
        FistEntity fist = (FistEntity) (Object) this;
        // Client copies return here, so the velocity and barrier work happens only on the logical
        // server.
        if (fist.m_9236_().m_5776_()) {
            return;
        }
        // Only fists whose persistent data holds a true jjshBossDomainSkyFist boolean go on. A
        // missing key reads as false, so ordinary fists end their tick unchanged.
        if (!fist.getPersistentData().m_128471_("jjshBossDomainSkyFist")) {
            return;
        }
        // This runs at TAIL, after the rest of m_8119_ including any movement it performs, and
        // before the barrier check.
        JinichiBossSkyFistHomingProcedure.restoreVelocityAfterMoveTick(fist);
        // The pattern match narrows the level to ServerLevel for the barrier procedure and skips
        // the check for any other level type.
        if (fist.m_9236_() instanceof ServerLevel serverLevel) {
            JinichiBossFistBarrierCollisionProcedure.tryHitDomainBarriers(serverLevel, fist);
        }
    }
}
