// Stand-in for Minecraft's ServerPlayerGameMode (host class, see README): the game mode a player is in.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    public GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType m_9290_() { return gameModeForPlayer; }
}
