/*
 * Exposes Camera's setRotation and setPosition through invoker methods, so code outside Camera can
 * aim and place it directly.
 */
package sho.jjsh.mixins.client;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface RaidCameraAccessor {
    @Invoker("setRotation")
    void jjsh$setCameraRotation(float yaw, float pitch);

    @Invoker("setPosition")
    void jjsh$setCameraPosition(double x, double y, double z);
}
