/*
 * Holds the raid realm daylight profile sent by the server and answers whether daylight applies
 * for a given dimension type. accept stores packets with finite coordinates, daylight checks the
 * profile against the current level and player position, and the end-of-tick handler drops the
 * profile whenever the client is not in jjsh:raid_realm.
 */
package sho.jjsh.client.raid;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.network.RaidAtmospherePacket;

/** Holds the raid realm's daylight profile received from the server. */
@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class RaidAtmosphereClient {
    private static RaidAtmospherePacket profile;

    public static void accept(RaidAtmospherePacket packet) {
        // A packet with a non-finite x or z is ignored, and the previous profile stays.
        if (Double.isFinite(packet.x()) && Double.isFinite(packet.z())) profile = packet;
    }

    public static boolean daylight(DimensionType type) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The profile must be flagged daylight, the level's type must match, and the level must be
        // jjsh:raid_realm. The player must also be under 100 blocks from the profile point on x
        // and on z separately, a square rather than a circle, so offsets of 99 and 99 still pass.
        return minecraft.m_18695_() && profile != null && profile.daylight()
                && minecraft.f_91073_ != null && minecraft.f_91074_ != null
                && minecraft.f_91073_.m_6042_() == type
                && minecraft.f_91073_.m_46472_().m_135782_().toString().equals("jjsh:raid_realm")
                && Math.abs(minecraft.f_91074_.m_20185_() - profile.x()) < 100
                && Math.abs(minecraft.f_91074_.m_20189_() - profile.z()) < 100;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Clearing on leaving, or when no level is loaded, keeps an old profile from applying on a
        // later return.
        if (minecraft.f_91073_ == null || !minecraft.f_91073_.m_46472_().m_135782_().toString().equals("jjsh:raid_realm")) {
            profile = null;
        }
    }
}
