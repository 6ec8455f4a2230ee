// Stand-in for Minecraft's ClientboundClearTitlesPacket (host class, see README): clears the shown title, and resets its times when asked.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean resetTimes) implements Packet<ClientGamePacketListener> {
    @Override
    public void m_5797_(ClientGamePacketListener listener) {
    }
}
