// Stand-in for FML's environment (host class, see README): the current physical dist, set by the host (client: integrated client and server both run).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
