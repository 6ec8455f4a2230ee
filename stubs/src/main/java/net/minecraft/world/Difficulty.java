// Stand-in for Minecraft's Difficulty (host enum, see README).
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
