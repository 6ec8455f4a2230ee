// Stand-in for Minecraft's Registry (host class, see README): maps ids to objects, null for an unknown id.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
}
