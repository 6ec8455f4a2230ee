// Stand-in for Minecraft's EntityDataSerializer (host class, see README): the kind of a synced entity value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
