// Stand-in for Minecraft's Bootstrap (host class, see README): registers the vanilla blocks and the air item before the game runs.
package net.minecraft.server;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.BY_ID.size();
        ItemStack.f_41583_.m_41619_();
    }
}
