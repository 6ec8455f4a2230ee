// Stand-in for Minecraft's Packet (host class, see README): a message handled by a listener.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    void m_5797_(T listener);
}
