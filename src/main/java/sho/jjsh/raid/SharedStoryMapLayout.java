/*
 * Builds two fixed block layouts, a sewer and a campus, each returned as a list of cells whose
 * block ids get a "minecraft:" prefix. Each factory uses a fresh instance, lays the shared base,
 * then adds boxes and single blocks to one map keyed by coordinate. A later write to a spot
 * replaces the earlier one, so the order of steps decides the result; for example, air boxes cut
 * doorways into walls built before them.
 */
package sho.jjsh.raid;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SharedStoryMapLayout {
    /**
     * campus() builds the gym and the field around these two z positions.
     */
    public static final int GYM_Z = -30;
    public static final int FIELD_Z = 12;
    /**
     * The key is "x:y:z", so each spot holds one cell, and a replaced cell keeps the list position
     * of the first write to that spot.
     */
    private final Map<String, RaidArenaLayout.Cell> cells = new LinkedHashMap<>();

    private void block(int x, int y, int z, String id) {
        cells.put(x + ":" + y + ":" + z, new RaidArenaLayout.Cell(x, y, z, "minecraft:" + id));
    }
    /**
     * Bounds are inclusive and must be given low to high; a reversed span adds nothing.
     */
    private void box(int x1, int y1, int z1, int x2, int y2, int z2, String id) {
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) block(x, y, z, id);
    }
    /**
     * Bedrock at y -1 lies under a floor layer at y 0, both spanning x and z from -48 to 48.
     */
    private void base(String floor) {
        box(-48, -1, -48, 48, -1, 48, "bedrock");
        box(-48, 0, -48, 48, 0, 48, floor);
    }

    public static List<RaidArenaLayout.Cell> sewer() {
        SharedStoryMapLayout layout = new SharedStoryMapLayout();
        layout.base("deepslate_tiles");
        final int zBase = -5;
        // Chamber shell: a three-thick wall from z -12 to -10, a single wall at z 7, side walls at
        // x ±14 and a ceiling at y 8.
        layout.box(-14, 1, zBase - 7, 14, 8, zBase - 5, "deepslate_bricks");
        layout.box(-14, 1, zBase + 12, 14, 8, zBase + 12, "deepslate_bricks");
        layout.box(-14, 1, zBase - 7, -14, 8, zBase + 12, "deepslate_bricks");
        layout.box(14, 1, zBase - 7, 14, 8, zBase + 12, "deepslate_bricks");
        layout.box(-14, 8, zBase - 7, 14, 8, zBase + 12, "deepslate_bricks");
        for (int x = -13; x <= 13; x++) {
            // Repaints the wall face at z -10: mossy where (13x + 7(y-1)) mod 9 is 0, else cracked
            // where (x + y - 1) mod 4 is 0. For x 4, y 1 the first test gives 7 and the second
            // gives 0, so the block is cracked.
            for (int y = 1; y <= 7; y++) layout.block(x, y, zBase - 5, Math.floorMod(x * 13 + (y - 1) * 7, 9) == 0 ? "mossy_stone_bricks" : Math.floorMod(x + y - 1, 4) == 0 ? "cracked_stone_bricks" : "stone_bricks");
            for (int z = 4; z <= 5; z++) layout.block(x, 0, zBase + z, "dark_prismarine");
            layout.block(x, 7, zBase - 3, "waxed_oxidized_copper");
        }
        // Seven pillars at x -12 to 12 in steps of 4, on z -9, each with a sea lantern one block
        // east at its top.
        for (int x = -12; x <= 12; x += 4) {
            layout.box(x, 1, zBase - 4, x, 6, zBase - 4, "polished_deepslate");
            layout.block(x + 1, 6, zBase - 4, "sea_lantern");
        }
        // Air replaces the east wall at x 14, y 1 to 3, z -8 to -4, opening onto the corridor that
        // the next steps build from x 15 to 29.
        layout.box(14, 1, zBase - 3, 14, 3, zBase + 1, "air");
        layout.box(15, 0, zBase - 4, 29, 0, zBase + 2, "deepslate_tiles");
        layout.box(15, 1, zBase - 4, 29, 5, zBase - 4, "deepslate_bricks");
        layout.box(15, 1, zBase + 3, 29, 5, zBase + 3, "deepslate_bricks");
        layout.box(15, 6, zBase - 4, 29, 6, zBase + 3, "deepslate_bricks");
        for (int x = 17; x <= 29; x += 6) layout.block(x, 5, zBase - 3, "sea_lantern");
        layout.box(-10, 1, zBase + 12, -7, 3, zBase + 12, "air");
        return List.copyOf(layout.cells.values());
    }

    public static List<RaidArenaLayout.Cell> campus() {
        SharedStoryMapLayout layout = new SharedStoryMapLayout();
        layout.base("grass_block");
        final int gymZ = GYM_Z, fieldZ = FIELD_Z;
        // Gym floor over x -12 to 12 and z -36 to -21; stripped oak wherever (x + relative z) mod
        // 11 is 0 makes diagonal stripes.
        for (int x = -12; x <= 12; x++) for (int z = -6; z <= 9; z++) layout.block(x, 0, gymZ + z, Math.floorMod(x + z, 11) == 0 ? "stripped_oak_wood" : "oak_planks");
        layout.box(-13, 1, gymZ - 7, 13, 8, gymZ - 7, "smooth_quartz");
        layout.box(-13, 1, gymZ + 10, 13, 8, gymZ + 10, "smooth_quartz");
        layout.box(-13, 1, gymZ - 6, -13, 8, gymZ + 9, "smooth_quartz");
        layout.box(13, 1, gymZ - 6, 13, 8, gymZ + 9, "smooth_quartz");
        // These must follow the quartz walls, because they overwrite the walls' rows at y 1 and 2.
        layout.box(-13, 1, gymZ - 7, 13, 2, gymZ - 7, "cyan_terracotta");
        layout.box(-13, 1, gymZ + 10, 13, 2, gymZ + 10, "cyan_terracotta");
        layout.box(-13, 1, gymZ - 6, -13, 2, gymZ + 9, "cyan_terracotta");
        layout.box(13, 1, gymZ - 6, 13, 2, gymZ + 9, "cyan_terracotta");
        // Glass at y 4 to 6 where (x + 1) mod 5 is below 3: x -1, 0 and 1 get glass, x 2 and 3
        // stay quartz, and the pattern repeats.
        for (int x = -12; x <= 12; x++) if (Math.floorMod(x + 1, 5) < 3) layout.box(x, 4, gymZ - 7, x, 6, gymZ - 7, "light_blue_stained_glass");
        layout.box(-13, 9, gymZ - 7, 13, 9, gymZ + 10, "smooth_quartz");
        for (int x = -10; x <= 10; x += 5) {
            layout.box(x, 8, gymZ - 6, x, 8, gymZ + 9, "dark_oak_planks");
            layout.box(x, 8, gymZ - 1, x + 1, 8, gymZ - 1, "sea_lantern");
        }
        layout.box(-10, 1, gymZ - 5, -5, 1, gymZ - 5, "spruce_slab");
        layout.box(-1, 5, gymZ - 6, 1, 6, gymZ - 6, "white_concrete");
        layout.block(0, 5, gymZ - 5, "cut_copper_slab");
        for (int x = -9; x <= 9; x++) { layout.block(x, 1, gymZ - 3, "white_carpet"); layout.block(x, 1, gymZ + 6, "white_carpet"); layout.block(x, 1, gymZ + 1, "white_carpet"); }
        for (int z = -3; z <= 6; z++) { layout.block(-9, 1, gymZ + z, "white_carpet"); layout.block(9, 1, gymZ + z, "white_carpet"); }
        layout.box(-30, 0, fieldZ - 25, 29, 0, fieldZ + 24, "packed_mud");
        for (int x = 12; x <= 18; x += 2) layout.box(x, 1, fieldZ - 23, x, 1, fieldZ + 23, "white_carpet");
        for (int z : new int[]{-16, 16}) layout.box(-11, 1, fieldZ + z, 11, 1, fieldZ + z, "white_carpet");
        for (int x : new int[]{-11, 11}) layout.box(x, 1, fieldZ - 16, x, 1, fieldZ + 16, "white_carpet");
        for (int side : new int[]{-1, 1}) {
            layout.box(-3, 1, fieldZ + side * 19, -3, 3, fieldZ + side * 19, "white_concrete");
            layout.box(3, 1, fieldZ + side * 19, 3, 3, fieldZ + side * 19, "white_concrete");
            layout.box(-3, 4, fieldZ + side * 19, 3, 4, fieldZ + side * 19, "white_concrete");
            layout.box(-3, 1, fieldZ + side * 20, 3, 3, fieldZ + side * 20, "iron_bars");
            layout.box(side * 29, 1, fieldZ - 24, side * 29, 3, fieldZ + 24, "iron_bars");
        }
        layout.box(-29, 1, fieldZ - 24, 29, 3, fieldZ - 24, "iron_bars");
        // Stand between z -19 and -14: its walls rise to y 11, then storey slabs at y 0, 4 and 8
        // and a roof at y 12 overwrite the walls at those heights.
        for (int z : new int[]{fieldZ - 31, fieldZ - 26}) layout.box(-28, 1, z, 28, 11, z, "smooth_stone");
        layout.box(-28, 1, fieldZ - 31, -28, 11, fieldZ - 26, "smooth_stone");
        layout.box(28, 1, fieldZ - 31, 28, 11, fieldZ - 26, "smooth_stone");
        for (int floor = 0; floor <= 3; floor++) layout.box(-28, floor * 4, fieldZ - 31, 28, floor * 4, fieldZ - 26, floor == 3 ? "smooth_stone" : "polished_andesite");
        // Three storeys of 18 two-by-two panes, starting at x -26, -23 and so on up to 25, on both
        // long walls.
        for (int floor = 0; floor < 3; floor++) for (int col = 0; col < 18; col++) {
            int x = -26 + col * 3, y = 2 + floor * 4;
            for (int z : new int[]{fieldZ - 31, fieldZ - 26}) layout.box(x, y, z, x + 1, y + 1, z, "light_blue_stained_glass_pane");
        }
        for (int floor = 0; floor < 3; floor++) for (int x = -22; x <= 22; x += 11) layout.block(x, 3 + floor * 4, fieldZ - 29, "sea_lantern");
        layout.box(-29, 13, fieldZ - 32, 29, 13, fieldZ - 32, "smooth_stone_slab");
        layout.box(-29, 13, fieldZ - 25, 29, 13, fieldZ - 25, "smooth_stone_slab");
        layout.box(-29, 13, fieldZ - 32, -29, 13, fieldZ - 25, "smooth_stone_slab");
        layout.box(29, 13, fieldZ - 32, 29, 13, fieldZ - 25, "smooth_stone_slab");
        // Path from z -20 to -11. The air box after it clears y 1 to 3 at x -2 to 2 through the
        // gym wall, both stand walls and their panes, the lantern at x 0, z -17, and the fence row
        // at z -12, so it must stay after all of them.
        layout.box(-2, 0, gymZ + 10, 2, 0, fieldZ - 23, "smooth_stone");
        layout.box(-2, 1, gymZ + 10, 2, 3, fieldZ - 23, "air");
        for (int side : new int[]{-1, 1}) {
            int x = side * 33;
            layout.box(x - 1, 0, fieldZ - 22, x + 1, 0, fieldZ + 22, "smooth_stone");
            for (int z = fieldZ - 14; z <= fieldZ + 14; z += 14) layout.box(x - 1, 1, z, x + 1, 1, z, "smooth_stone_slab");
        }
        return List.copyOf(layout.cells.values());
    }
}
