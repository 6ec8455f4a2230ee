// Stand-in for Minecraft's Direction (host class, see README): the six block faces; only named as the side of a capability query.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
