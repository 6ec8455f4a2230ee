// Stand-in for Minecraft's Options (host class, see README): the render distance setting.
package net.minecraft.client;

public class Options {
    public int renderDistance = 12;

    public int m_193772_() {
        return renderDistance;
    }
}
