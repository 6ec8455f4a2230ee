// Stand-in for Minecraft's ClientboundSystemChatPacket (host class, see README): a system chat line or, with overlay, an action-bar text.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleSystemChat(this);
    }
}
