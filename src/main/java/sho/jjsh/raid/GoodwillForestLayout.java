/*
 * Builds the forest arena as a list of block cells and precomputes, per x column, the blocks the
 * purple projectile clears. Everything is built once by the static initialisers, which must keep
 * their declaration order: blueprint() reads TREES, and damage() reads TREES and BLUEPRINT. Tree
 * spots and path tests use scene-local z, which is shifted by SCENE_Z when cells are made.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import sho.jjsh.raid.RaidArenaLayout.Cell;

/** Forest arena blocks and the per-column damage carved by the purple projectile. */
public final class GoodwillForestLayout {
	public static final int SCENE_Z = -5, ENTRY_X = 20, ENTRY_Z = 11;

	private record Tree(int x, int z, List<Cell> cells) {
	}

	private static Cell newCell(int x, int y, int z, String block) {
		return new Cell(x, y, z, "minecraft:" + block);
	}

	private static String key(Cell cell) {
		// Cells are deduplicated by coordinates alone, so a later put replaces the block while
		// LinkedHashMap keeps the first insertion position.
		return cell.x() + ":" + cell.y() + ":" + cell.z();
	}

	private static void put(Map<String, Cell> map, Cell cell) {
		map.put(key(cell), cell);
	}

	private static final List<Tree> TREES = trees();
	private static final List<Cell> BLUEPRINT = blueprint();
	private static final Map<Integer, List<Cell>> DAMAGE = damage();

	private GoodwillForestLayout() {
	}

	public static List<Cell> build() {
		return BLUEPRINT;
	}

	public static List<Cell> damageColumn(int x) {
		return DAMAGE.getOrDefault(x, List.of());
	}

	public static int lastColumn() {
		return (int) Math.floor(GojoPurpleTimeline.projectile(GojoPurpleTimeline.PURPLE_END).x());
	}

	private static boolean inPath(double x, double z) {
		// The half-width grows by 0.025 per block past LAUNCH_X and wobbles by up to 0.24; at x =
		// 20 it is about 4.07 plus the wobble.
		double half = 3 + .025 * (x - GojoPurpleTimeline.LAUNCH_X) + .24 * Math.sin(x * .7);
		return x > GojoPurpleTimeline.LAUNCH_X && x <= lastColumn() + 1
				&& Math.abs(z) < half;
	}

	private static List<Tree> trees() {
		// A fixed seed yields the same forest on every run, but any change in how many random
		// values are drawn, or in what order, moves every later tree.
		Random random = new Random(200520);
		List<Tree> result = new ArrayList<>();
		for (int x = -42; x <= 43; x += 5)
			for (int z = -36; z <= 41; z += 5) {
				int tx = x + random.nextInt(3) - 1, tz = z + random.nextInt(3) - 1;
				if (tx < -17 && Math.abs(tz) < 10 || tx > 15 && tx < 32 && tz > -12 && tz < 24
						|| Math.abs(tx) < 4 && tz > 19 && tz < 30) continue;
				int height = 4 + random.nextInt(3);
				List<Cell> cells = new ArrayList<>();
				for (int y = 1; y <= height; y++) cells.add(newCell(tx, y, tz + SCENE_Z, "oak_log"));
				for (int y = height - 2; y <= height + 1; y++) {
					// Integer division truncates toward zero, so the radius is 2 for the two lower
					// leaf layers and 1 for the top two.
					int radius = 1 - (y - height - 1) / 2;
					// Leaves skip the trunk column up to the trunk top. Corners are never placed
					// on the top layer, and on other layers only when nextBoolean is false; that
					// draw happens only for corners.
					for (int dx = -radius; dx <= radius; dx++)
						for (int dz = -radius; dz <= radius; dz++)
							if ((dx != 0 || dz != 0 || y > height)
									&& (Math.abs(dx) != radius || Math.abs(dz) != radius
											|| y - height - 1 != 0 && !random.nextBoolean()))
								cells.add(newCell(tx + dx, y, tz + dz + SCENE_Z, "oak_leaves"));
				}
				result.add(new Tree(tx, tz, List.copyOf(cells)));
			}
		return List.copyOf(result);
	}

	private static List<Cell> blueprint() {
		Map<String, Cell> blocks = new LinkedHashMap<>();
		for (int x = -48; x <= 48; x++)
			for (int z = -48; z <= 48; z++) {
				// Under the path strip the ground is three dirt layers over bedrock at -4, so the
				// crater can dig below the surface; elsewhere bedrock lies directly under it.
				boolean path = x >= -24 && x <= 45 && Math.abs(z - SCENE_Z) <= 7;
				put(blocks, newCell(x, path ? -4 : -1, z, "bedrock"));
				if (path) for (int y = -3; y <= -1; y++) put(blocks, newCell(x, y, z, "dirt"));
				put(blocks, newCell(x, 0, z, (x * 17 + z * 31) % 9 == 0 ? "podzol" : "moss_block"));
				if (Math.abs(x) == 48 || Math.abs(z) == 48)
					put(blocks, newCell(x, 1, z, "mossy_cobblestone_wall"));
			}
		for (Tree tree : TREES) for (Cell cell : tree.cells()) put(blocks, cell);
		for (int x = -34; x < -22; x++)
			for (int z = -4; z <= 4; z++)
				put(blocks, newCell(x, 0, z + SCENE_Z, (x + z) % 7 == 0
						? "mossy_stone_bricks" : "stone_bricks"));
		for (int side : new int[] { -1, 1 })
			for (int x = -33; x <= -23; x += 2) {
				put(blocks, newCell(x, 1, SCENE_Z + side * 5, "stone_brick_wall"));
				put(blocks, newCell(x, 2, SCENE_Z + side * 5, "stone_brick_slab"));
			}
		return List.copyOf(blocks.values());
	}

	private static Map<Integer, List<Cell>> damage() {
		Map<Integer, List<Cell>> columns = new TreeMap<>();
		for (int x = (int) GojoPurpleTimeline.LAUNCH_X; x <= lastColumn(); x++)
			for (int z = -7; z <= 7; z++) {
				if (!inPath(x + .5, z + .5)) continue;
				List<Cell> changes = columns.computeIfAbsent(x, ignored -> new ArrayList<>());
				// Depth is 2 for rows z = -1 and 0 and 1 elsewhere; for example z = 2 gives 1 +
				// floor(1.65 * 0.286) = 1.
				int depth = 1 + (int) Math.floor(1.65 * Math.max(0, 1 - Math.abs(z + .5) / 3.5));
				for (int y = 0; y > -depth; y--) changes.add(newCell(x, y, z + SCENE_Z, "air"));
				changes.add(newCell(x, -depth, z + SCENE_Z,
						(x * 13 + z * 7) % 11 == 0 ? "stone" : "coarse_dirt"));
			}
		// Trees standing in the path are removed whole.
		for (Tree tree : TREES) {
			if (!inPath(tree.x + .5, tree.z + .5)) continue;
			// All cells of a tree, leaves included, are filed under its trunk's column, even those
			// standing at a neighbouring x.
			List<Cell> changes = columns.computeIfAbsent(tree.x, ignored -> new ArrayList<>());
			for (Cell cell : tree.cells()) changes.add(newCell(cell.x(), cell.y(), cell.z(), "air"));
		}
		// Leaf z is turned back to scene-local for the path test, so leaves of trees outside the
		// path are still cleared where they overhang it.
		for (Cell cell : BLUEPRINT)
			if (cell.block().equals("minecraft:oak_leaves")
					&& inPath(cell.x() + .5, cell.z() - SCENE_Z + .5))
				columns.computeIfAbsent(cell.x(), ignored -> new ArrayList<>())
						.add(newCell(cell.x(), cell.y(), cell.z(), "air"));
		Map<Integer, List<Cell>> frozen = new TreeMap<>();
		columns.forEach((x, cells) -> frozen.put(x, List.copyOf(cells)));
		return Collections.unmodifiableMap(frozen);
	}
}
