// Stand-in for Minecraft's PacketListener (host class, see README): the side that handles packets.
package net.minecraft.network;

public interface PacketListener {
}
