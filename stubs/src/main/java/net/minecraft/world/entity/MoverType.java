// Stand-in for Minecraft's MoverType (host enum, see README).
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
