// Stand-in for Minecraft's GameType (host enum, see README): game modes with their numeric ids.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int m_46392_() { return ordinal(); }

    public static GameType m_46393_(int id) {
        return id >= 0 && id < values().length ? values()[id] : SURVIVAL;
    }
}
