/*
 * Routes each party state packet to the party screen: a close signal shuts a RaidPartyScreen that
 * is open, and any other state updates the open party screen in place or opens a new one.
 */
package sho.jjsh.client.network;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import sho.jjsh.client.gui.RaidPartyScreen;
import sho.jjsh.network.RaidPartyStatePacket;

@OnlyIn(Dist.CLIENT)
public final class RaidPartyStatePacketClient {

    private RaidPartyStatePacketClient() {}

    public static void handle(RaidPartyStatePacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (msg.isCloseSignal()) {
            // A close signal arriving while some other screen is open leaves that screen alone.
            if (mc.f_91080_ instanceof RaidPartyScreen) mc.m_91152_(null);
            return;
        }
        if (mc.f_91080_ instanceof RaidPartyScreen s) {
            s.update(msg);
        } else {
            mc.m_91152_(new RaidPartyScreen(msg));
        }
    }
}
