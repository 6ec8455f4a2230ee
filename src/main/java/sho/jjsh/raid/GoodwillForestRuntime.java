/*
 * Rewrites the forest arena's floor block by block in step with the purple projectile. Each tick
 * from FIRE to PURPLE_END, tick turns the projectile's x advance since the previous tick into a
 * run of whole columns and passes each one to apply. apply places the blocks GoodwillForestLayout
 * lists for that column, offset from the raid center. finish replays every column from -22 to the
 * layout's last column, so the whole damaged floor is in place whichever ticks actually ran.
 */
package sho.jjsh.raid;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Applies the forest floor damage column by column as the purple projectile travels. */
public final class GoodwillForestRuntime {
    private GoodwillForestRuntime() {}

    public static boolean isForest(RaidInstance raid) {
        return raid.stageDefinition != null
                && raid.stageDefinition.getArena() == RaidArenaTheme.FOREST;
    }

    public static void tick(ServerLevel level, RaidInstance raid, int elapsed) {
        if (!isForest(raid) || elapsed < GojoPurpleTimeline.FIRE || elapsed > GojoPurpleTimeline.PURPLE_END) {
            return;
        }
        // Floors of the previous and current x bound the columns crossed this tick, and start+1
        // keeps a column from being hit twice. For example, x moving from 3.4 to 5.1 gives start 3
        // and end 5, so columns 4 and 5 are applied. A tick that crosses no boundary applies
        // nothing.
        int start = (int) Math.floor(GojoPurpleTimeline.projectile(elapsed - 1).x());
        int end = (int) Math.floor(GojoPurpleTimeline.projectile(elapsed).x());
        for (int column = start + 1; column <= end; column++) {
            apply(level, raid, column);
        }
    }

    public static void finish(ServerLevel level, RaidInstance raid) {
        if (!isForest(raid)) return;
        for (int column = -22; column <= GoodwillForestLayout.lastColumn(); column++) {
            apply(level, raid, column);
        }
    }

    private static void apply(ServerLevel level, RaidInstance raid, int column) {
        for (RaidArenaLayout.Cell cell : GoodwillForestLayout.damageColumn(column)) {
            // Cell y is measured from one block below the raid center, so a cell with y 0 lands on
            // the layer under it.
            BlockPos position = BlockPos.m_274561_(
                    raid.centerX + cell.x(), raid.centerY - 1.0 + cell.y(), raid.centerZ + cell.z());
            // Bedrock is never replaced
            if (level.m_8055_(position).m_60713_(Blocks.f_50752_)) continue;
            BlockState state = ForgeRegistries.BLOCKS
                    .getValue(ResourceLocation.m_135820_(cell.block())).m_49966_();
            // Comparing first skips writes that would change nothing; flag 2 sends the change to
            // clients without a neighbour block update.
            if (!level.m_8055_(position).equals(state)) {
                level.m_7731_(position, state, 2);
            }
        }
    }
}
