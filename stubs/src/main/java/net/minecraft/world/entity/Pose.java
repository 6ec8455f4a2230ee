// Stand-in for Minecraft's Pose (host enum, see README).
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
