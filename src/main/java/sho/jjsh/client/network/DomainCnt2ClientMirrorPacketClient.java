/*
 * Applies a DomainCnt2ClientMirrorPacket on the client by finding the entity with the packet's id
 * in the loaded client level and storing its cnt2 and map radius values in that entity's
 * persistent data under jjsh-prefixed keys.
 */
package sho.jjsh.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import sho.jjsh.network.DomainCnt2ClientMirrorPacket;

@OnlyIn(Dist.CLIENT)
public final class DomainCnt2ClientMirrorPacketClient {
    private DomainCnt2ClientMirrorPacketClient() {}

    public static void apply(DomainCnt2ClientMirrorPacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel lvl = mc.f_91073_;
        // The message is dropped when no level is loaded or the entity is unknown on this client.
        if (lvl == null) return;
        Entity e = lvl.m_6815_(msg.entityId());
        if (e == null) return;
        e.getPersistentData().m_128347_("jjsh_cnt2_effective", msg.cnt2());
        e.getPersistentData().m_128379_("jjsh_map_radius_4x", msg.mapRadius4x());
    }
}
