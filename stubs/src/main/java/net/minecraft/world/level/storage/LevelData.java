// Stand-in for Minecraft's LevelData (host class, see README): game time, rules, difficulty and spawn shared by a world's levels.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public class LevelData {
    public final GameRules gameRules;
    public long gameTime;
    public Difficulty difficulty = Difficulty.NORMAL;
    public BlockPos spawnPos = new BlockPos(0, 64, 0);

    public LevelData(GameRules gameRules) {
        this.gameRules = gameRules;
    }

    public GameRules m_5470_() { return gameRules; }

    public long m_6793_() { return gameTime; }
}
