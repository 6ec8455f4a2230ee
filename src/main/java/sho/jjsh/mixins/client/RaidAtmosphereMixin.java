/*
 * Makes DimensionType.timeOfDay return 0.0 whenever RaidAtmosphereClient.daylight is true for that
 * dimension type, and otherwise leaves the normal calculation to run.
 */
package sho.jjsh.mixins.client;

import net.minecraft.world.level.dimension.DimensionType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.RaidAtmosphereClient;

@Mixin(DimensionType.class)
public abstract class RaidAtmosphereMixin {
    @Inject(method = "timeOfDay", at = @At("HEAD"), cancellable = true)
    private void jjsh$raidDaylight(long time, CallbackInfoReturnable<Float> ci) {
        // The double cast through Object is needed because the mixin class is not typed as a
        // DimensionType at compile time, though at run time this is the target instance.
        if (RaidAtmosphereClient.daylight((DimensionType) (Object) this)) ci.setReturnValue(0.0F);
    }
}
