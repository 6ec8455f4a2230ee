// Stand-in for Minecraft's MobCategory (host enum, see README).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
