// Stand-in for Minecraft's Camera (host class, see README): position and rotation, set by the host or by the mod's accessor.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    public float yRot;
    public float xRot;

    public Vec3 m_90583_() {
        return position;
    }

    public void setPosition(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setRotation(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
    }
}
