// Stand-in for Minecraft's Rarity (host enum, see README).
package net.minecraft.world.item;

public enum Rarity { COMMON, RARE, EPIC }
