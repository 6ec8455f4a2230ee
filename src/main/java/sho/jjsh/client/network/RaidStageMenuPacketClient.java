/*
 * Opens a new stage selection screen built from the packet's arc list, which restores the last
 * viewed normal arc on its own.
 */
package sho.jjsh.client.network;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import sho.jjsh.client.gui.RaidStageSelectScreen;
import sho.jjsh.network.RaidStageMenuPacket;

@OnlyIn(Dist.CLIENT)
public final class RaidStageMenuPacketClient {

    private RaidStageMenuPacketClient() {}

    public static void open(RaidStageMenuPacket msg) {
        Minecraft.m_91087_().m_91152_(new RaidStageSelectScreen(msg.arcs()));
    }
}
