// Stand-in for Minecraft's LevelHeightAccessor (host interface, see README): the build height range.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();

    int m_151558_();
}
