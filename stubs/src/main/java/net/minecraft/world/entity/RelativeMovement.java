// Stand-in for Minecraft's RelativeMovement (host enum, see README).
package net.minecraft.world.entity;

public enum RelativeMovement {
    X, Y, Z
}
