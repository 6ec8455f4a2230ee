// Stand-in for Minecraft's Direction (host class, see README): a block face, named only as the side of a capability query.
package net.minecraft.core;

public enum Direction {
}
