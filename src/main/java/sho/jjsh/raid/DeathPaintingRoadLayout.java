/*
 * Builds the block cells of the road arena and returns them from build as a list. Cells are keyed
 * by "x:y:z", so a later set at the same coordinate replaces the earlier block while keeping the
 * first insertion's place in the order. build relies on this when it paints road, lines and rails
 * over the grass floor.
 */
package sho.jjsh.raid;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeathPaintingRoadLayout {
    private final Map<String, RaidArenaLayout.Cell> cells = new LinkedHashMap<>();
    /**
     * Callers pass bare block ids; the "minecraft:" namespace is prefixed here.
     */
    private void set(final int x, final int y, final int z, final String block) { cells.put(x + ":" + y + ":" + z, new RaidArenaLayout.Cell(x, y, z, "minecraft:" + block)); }
    private void box(final int ax, final int ay, final int az, final int bx, final int by, final int bz, final String block) {
        // Bounds are inclusive on every axis; a minimum above its maximum yields no cells.
        for (int x = ax; x <= bx; x++) for (int y = ay; y <= by; y++) for (int z = az; z <= bz; z++) set(x, y, z, block);
    }
    private void oak(final int x, final int z, final int h) {
        box(x, 1, z, x, h, z, "oak_log");
        // Leaves fill y from h−2 to h+1 wherever |dx|+|dz| is at most 3, skipping the trunk column
        // up to h so the logs are kept. For example, h = 6 gives a trunk on y 1–6 and leaves on y
        // 4–7.
        for (int y = h - 2; y <= h + 1; y++) for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
            if (Math.abs(dx) + Math.abs(dz) < 4 && !(dx == 0 && dz == 0 && y <= h)) set(x + dx, y, z + dz, "oak_leaves");
    }
    public static List<RaidArenaLayout.Cell> build() {
        final DeathPaintingRoadLayout b = new DeathPaintingRoadLayout();
        b.box(-48, -1, -48, 48, -1, 48, "bedrock"); b.box(-48, 0, -48, 48, 0, 48, "grass_block");
        b.box(-46, 0, -12, 46, 0, 6, "gray_concrete");
        b.box(-46, 0, -12, 46, 0, -12, "white_concrete"); b.box(-46, 0, 6, 46, 0, 6, "white_concrete");
        for (int x = -44; x <= 44; x += 8) b.box(x, 0, -3, x + 3, 0, -3, "white_concrete");
        for (int x = -44; x <= 44; x += 4) { b.set(x, 1, -14, "stone_brick_wall"); b.set(x, 1, 8, "stone_brick_wall"); }
        b.box(-45, 2, -14, 45, 2, -14, "iron_bars"); b.box(-45, 2, 8, 45, 2, 8, "iron_bars");
        // x runs −42, −33, … 39, all multiples of 3, so the rows at z −21 and 17 always get
        // heights 6 and 7.
        for (int x = -42; x <= 42; x += 9) { b.oak(x, -21, 6 + Math.floorMod(x, 3)); b.oak(x, 17, 6 + Math.floorMod(x + 1, 3)); b.oak(x + 3, -30, 8); b.oak(x + 3, 27, 7); }
        // Posts five blocks tall, each topped by a sea lantern, stand just outside the rails at z
        // −15 and 9.
        for (final int x : new int[] { -32, -16, 16, 32 }) for (final int z : new int[] { -15, 9 }) { b.box(x, 1, z, x, 5, z, "andesite_wall"); b.set(x, 6, z, "sea_lantern"); }
        b.box(-45, 1, -13, -34, 2, -13, "stone_bricks"); b.box(-45, 1, 7, -34, 2, 7, "stone_bricks");
        return List.copyOf(b.cells.values());
    }
}
