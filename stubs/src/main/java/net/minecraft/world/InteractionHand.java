// Stand-in for Minecraft's InteractionHand (host enum, see README).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
