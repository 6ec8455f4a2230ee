// Stand-in for Minecraft's LightLayer (host enum, see README).
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
