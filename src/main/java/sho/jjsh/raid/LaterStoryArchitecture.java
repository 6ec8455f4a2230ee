/*
 * Builds the block layout for a set of later-story raid arenas by painting boxes, single blocks,
 * rocks, trees and helper structures into an ArchitecturePalette and returning its finished cell
 * list. handles says which themes this class draws, daylight marks a subset of them, and build
 * picks one scene method by theme (and, for STATION, by variant). Each scene lays a full ground
 * plane first and then draws walls, props and detail floors over it. Order matters: air boxes come
 * after the walls they open, and patterned floors come after the plain floor they replace.
 * Coordinates stay within about -48..48 on x and z, with y 0 as the ground layer.
 */
package sho.jjsh.raid;

import java.util.List;

/** Street, hall, transit, harbor, theater and ceremonial architecture for the later story raid maps. */
public final class LaterStoryArchitecture {
    private LaterStoryArchitecture() {
    }

    /**
     * Returns true for exactly the thirteen themes listed; any other theme gets false.
     */
    public static boolean handles(RaidArenaTheme theme) {
        return switch (theme) {
            case HIGH, BEACH, SHOPPING, SENDAI, SAKURA, ICE, SHRINE, SHINJUKU, STREET, STATION, RUINS,
                    THEATER, DOCKS -> true;
            default -> false;
        };
    }

    /**
     * Eight of the thirteen handled themes are daylight; STREET, STATION, RUINS, THEATER and
     * DOCKS, and every theme not listed, return false.
     */
    public static boolean daylight(RaidArenaTheme theme) {
        return switch (theme) {
            case HIGH, BEACH, SHOPPING, SENDAI, SAKURA, ICE, SHRINE, SHINJUKU -> true;
            default -> false;
        };
    }

    /**
     * The variant is only read for STATION here and is passed to city for the themes that fall
     * through to the default branch.
     */
    public static List<RaidArenaLayout.Cell> build(RaidArenaTheme theme, int variant) {
        var a = new ArchitecturePalette();
        // The base block is set before any scene method runs, so every scene starts from the same
        // palette default.
        a.base("smooth_stone");
        switch (theme) {
            case HIGH -> temple(a, false);
            case SHRINE -> temple(a, true);
            case BEACH -> beach(a);
            case THEATER -> theater(a);
            case SHOPPING -> gymDistrict(a);
            case DOCKS -> docks(a);
            // Variant 6 gives the washroom, variant 4 the concourse, and every other value,
            // including negatives, the track platform.
            case STATION -> {
                if (variant == 6) {
                    bathroom(a);
                } else if (variant == 4) {
                    concourse(a);
                } else {
                    platform(a);
                }
            }
            case SAKURA -> residential(a);
            // Reaches SENDAI, ICE, SHINJUKU, STREET and RUINS, and also any theme that handles
            // would reject.
            default -> city(a, theme, variant);
        }
        return a.finish();
    }

    /**
     * Draws a walled gravel courtyard on grass with a central paved path, halls, a roofed gate at
     * the south end, trees and four lanterns; hanami swaps the two side halls for one hall, a rock
     * and four extra trees.
     */
    private static void temple(ArchitecturePalette a, boolean hanami) {
        a.box(-48, 0, -48, 48, 0, 48, "grass_block");
        a.box(-25, 0, -25, 25, 0, 30, "gravel");
        a.box(-3, 0, -33, 3, 0, 48, "stone_bricks");
        for (int x : new int[]{-27, 27}) {
            a.box(x, 1, -27, x, 3, 32, "stone_bricks");
            a.box(x, 4, -27, x, 4, 32, "stone_brick_slab");
        }
        // Main hall: x -23..23, z -44..-29, walls 8 high, so its front face and door look south
        // onto the courtyard.
        hall(a, -23, -44, 46, 15, 8);
        if (hanami) {
            hall(a, 30, -30, 14, 18, 6);
            a.rock(-34, -18, 7, 5, "mossy_cobblestone");
        } else {
            hall(a, -45, -17, 14, 35, 6);
            hall(a, 31, -25, 14, 28, 6);
        }
        for (int x : new int[]{-8, 8}) {
            a.box(x, 1, 35, x + 1, 8, 36, "dark_oak_wood");
            a.box(x - 1, 1, 34, x + 2, 1, 37, "stone_bricks");
        }
        a.box(-10, 7, 34, 11, 8, 37, "dark_oak_planks");
        // Four stacked slab layers, each one higher and one block narrower on every side: layer 0
        // covers x -12..13, z 32..39 at y 9, layer 3 covers x -9..10, z 35..36 at y 12.
        for (int i = 0; i < 4; i++) {
            a.box(-12 + i, 9 + i, 32 + i, 13 - i, 9 + i, 39 - i, "deepslate_tile_slab");
        }
        for (int[] t : new int[][]{{-41, -39, 9}, {40, -39, 11}, {-38, 30, 10}, {35, 34, 8}, {-29, 41, 9},
                {43, 14, 10}}) {
            a.tree(t[0], t[1], t[2]);
        }
        if (hanami) {
            for (int[] t : new int[][]{{-35, 1, 12}, {-39, 14, 10}, {33, 16, 11}, {21, 40, 9}}) {
                a.tree(t[0], t[1], t[2]);
            }
        }
        // One lantern post at each corner of the courtyard, at x ±19 and z -22 or 27.
        for (int x : new int[]{-19, 19}) {
            for (int z : new int[]{-22, 27}) {
                a.box(x, 1, z, x, 2, z, "stone_brick_wall");
                a.p(x, 3, z, "ochre_froglight");
                a.box(x - 1, 4, z - 1, x + 1, 4, z + 1, "stone_brick_slab");
            }
        }
        a.rock(-34, 39, 4, 3, "mossy_cobblestone");
        a.rock(40, 29, 4, 2, "mossy_cobblestone");
    }

    /**
     * Draws a walled hall on footprint x..x+w by z..z+d with h-high walls, a porch step row in
     * front of the far z face, timber posts, windows, a centred door and a ridged roof. The far z
     * face (ez) is always treated as the front.
     */
    private static void hall(ArchitecturePalette a, int x, int z, int w, int d, int h) {
        int ex = x + w, ez = z + d;
        a.box(x, 0, z, ex, 0, ez, "stone_bricks");
        a.hollow(x, z, ex, ez, h, "white_terracotta", "dark_oak_planks");
        a.box(x - 1, 1, ez + 1, ex + 1, 1, ez + 2, "spruce_slab");
        // Posts start at the corner and repeat every 5 blocks, so the far corner only gets a post
        // when w (or d) is a multiple of 5.
        for (int px = x; px <= ex; px += 5) {
            a.box(px, 1, z, px, h, z, "dark_oak_wood");
            a.box(px, 1, ez, px, h, ez, "dark_oak_wood");
        }
        for (int pz = z; pz <= ez; pz += 5) {
            a.box(x, 1, pz, x, h, pz, "dark_oak_wood");
            a.box(ex, 1, pz, ex, h, pz, "dark_oak_wood");
        }
        // Windows and lanterns are placed only on the front face, stopping at least two blocks
        // before the far corner.
        for (int px = x + 2; px < ex - 1; px += 5) {
            a.box(px, 3, ez, px + 1, 5, ez, "birch_trapdoor");
            a.p(px, 6, ez - 1, "lantern");
        }
        // Door opening is three blocks wide and four high, centred on w/2 along the front wall; it
        // is cut after the posts and windows so nothing refills it.
        a.box(x + w / 2 - 1, 1, ez, x + w / 2 + 1, 4, ez, "air");
        a.box(x, 2, ez + 1, ex, 2, ez + 1, "air");
        // The roof ridge runs along the longer side; span is the shorter side. Rows start two
        // blocks outside the wall at i = -2 and -1 (eaves at h+2) and rise one block every two
        // rows toward the middle, mirrored from both faces. Main temple hall: w 46, d 15, h 8, so
        // span 15, i runs -2..7 and the rows climb from y 10 to y 13.
        boolean xLong = w >= d;
        int span = xLong ? d : w;
        for (int i = -2; i <= span / 2; i++) {
            int y = h + 2 + Math.max(0, i) / 2;
            if (xLong) {
                a.box(x - 2, y, z + i, ex + 2, y, z + i, "deepslate_tile_slab");
                a.box(x - 2, y, ez - i, ex + 2, y, ez - i, "deepslate_tile_slab");
            } else {
                a.box(x + i, y, z - 2, x + i, y, ez + 2, "deepslate_tile_slab");
                a.box(ex - i, y, z - 2, ex - i, y, ez + 2, "deepslate_tile_slab");
            }
        }
        if (xLong) {
            // Ridge cap sits at the middle row, one above the top slab row: for the main hall, z
            // -37 at y 8+3+15/4 = 14.
            a.box(x - 2, h + 3 + span / 4, z + span / 2, ex + 2, h + 3 + span / 4, z + span / 2, "deepslate_tiles");
        } else {
            a.box(x + span / 2, h + 3 + span / 4, z - 2, x + span / 2, h + 3 + span / 4, ez + 2, "deepslate_tiles");
        }
    }

    /**
     * Track platform hall with two sunken track beds at x ±25, pillars down the middle, enclosed
     * kiosks along the west side, hanging signboards with benches and panels on the east wall.
     */
    private static void platform(ArchitecturePalette a) {
        a.tiledHall(-43, -45, 43, 45, 9, "quartz_bricks");
        for (int x : new int[]{-25, 25}) {
            a.box(x - 5, 0, -44, x + 5, 0, 44, "deepslate_tiles");
            a.box(x - 2, 0, -44, x - 2, 0, 44, "iron_block");
            a.box(x + 2, 0, -44, x + 2, 0, 44, "iron_block");
            // Yellow edge line sits 7 blocks from each track centre toward the middle, at x -18
            // and 18.
            a.box(x + (x < 0 ? 7 : -7), 0, -44, x + (x < 0 ? 7 : -7), 0, 44, "yellow_concrete");
        }
        // Seven pillar rows, z -36..36 every 12, each a 2x2 column with a band and a 4x4 cap at y
        // 8.
        for (int z = -36; z <= 36; z += 12) {
            for (int x : new int[]{-11, 11}) {
                a.box(x, 1, z, x + 1, 8, z + 1, "quartz_bricks");
                a.box(x, 3, z, x + 1, 4, z + 1, "brown_terracotta");
                a.box(x - 1, 8, z - 1, x + 2, 8, z + 2, "smooth_stone");
            }
        }
        // Four kiosks start at z -39, -19, 1 and 21, each 17 long with glass on both long walls.
        for (int z = -39; z <= 21; z += 20) {
            a.hollow(-29, z, -22, z + 17, 5, "iron_block", "smooth_stone_slab");
            a.box(-22, 2, z + 1, -22, 2, z + 16, "green_terracotta");
            for (int i = 2; i < 16; i += 5) {
                a.box(-22, 3, z + i, -22, 4, z + i + 2, "gray_stained_glass");
                a.box(-29, 3, z + i, -29, 4, z + i + 2, "gray_stained_glass");
            }
            // Doorway cut in the east wall of each kiosk, two wide and four high, after the glass
            // has been placed.
            a.box(-22, 1, z + 8, -22, 4, z + 9, "air");
            a.box(-28, 1, z + 1, -27, 1, z + 16, "brown_concrete");
        }
        // Each row pairs a bench with a sign board at y 7..8; the two coloured strips under the
        // board leave x 2 empty between them.
        for (int z : new int[]{-25, 11, 34}) {
            a.bench(5, z);
            a.box(-7, 7, z, 7, 8, z, "black_concrete");
            a.box(-6, 7, z + 1, 1, 7, z + 1, "white_concrete");
            a.box(3, 7, z + 1, 5, 7, z + 1, "lime_concrete");
        }
        for (int z = -35; z <= 35; z += 14) {
            a.box(42, 3, z, 42, 6, z + 6, "gray_concrete");
            a.box(41, 4, z + 1, 41, 5, z + 5, "cyan_terracotta");
        }
    }

    /**
     * Washroom hall: a gridded tiled floor, six stalls along the west wall, a row of basins with
     * mirrors on the east wall and an entrance wall near the south end.
     */
    private static void bathroom(ArchitecturePalette a) {
        a.tiledHall(-21, -28, 21, 29, 6, "white_concrete");
        for (int x = -20; x <= 20; x++) {
            for (int z = -27; z <= 28; z++) {
                // Replaces the hall floor: rows and columns where x or z is a multiple of 8 (for
                // example x -16, -8, 0, 8, 16) are andesite, everything else quartz.
                a.p(x, 0, z, Math.floorMod(x, 8) == 0 || Math.floorMod(z, 8) == 0 ? "polished_andesite" : "smooth_quartz");
            }
        }
        for (int x : new int[]{-21, 21}) {
            a.box(x, 1, -27, x, 2, 28, "green_terracotta");
            a.box(x, 6, -27, x, 6, 28, "smooth_quartz");
        }
        // Stalls start at z -25, -18, -11, -4, 3 and 10; each adds a partition along x at z, a
        // side panel at x -14 and a seat with a cauldron.
        for (int z = -25; z <= 10; z += 7) {
            a.box(-20, 1, z, -14, 4, z, "white_concrete");
            a.box(-14, 1, z, -14, 4, z + 3, "light_gray_concrete");
            a.box(-19, 1, z + 3, -18, 1, z + 4, "quartz_slab");
            a.box(-20, 1, z + 3, -20, 2, z + 4, "quartz_block");
            a.p(-18, 1, z + 3, "water_cauldron");
        }
        // Extra partition at z 17 closes the last stall, which starts at z 10.
        a.box(-20, 1, 17, -14, 4, 17, "white_concrete");
        a.box(19, 1, -24, 20, 1, 15, "smooth_quartz");
        // Seven basins at z -21..9 every 5, each with a cauldron, a hook, a two-high glass pane on
        // the wall and a light at the ceiling.
        for (int z = -21; z <= 13; z += 5) {
            a.p(19, 2, z, "water_cauldron");
            a.p(20, 3, z, "tripwire_hook");
            a.box(21, 3, z - 1, 21, 4, z + 1, "light_blue_stained_glass");
            a.p(20, 6, z, "sea_lantern");
        }
        // Entrance wall at z 23 leaves a gap from x -4 to 4, topped by a cyan lintel at y 5.
        a.box(-21, 1, 23, -5, 5, 23, "quartz_bricks");
        a.box(5, 1, 23, 21, 5, 23, "quartz_bricks");
        a.box(-5, 5, 23, 5, 5, 23, "cyan_concrete");
        a.box(12, 0, -16, 16, 0, -13, "light_gray_concrete");
        a.box(14, 0, -12, 17, 0, -10, "light_gray_concrete");
    }

    /**
     * Station concourse with two pillar rows, ticket booths along the west wall, a line of gates,
     * a stairway in the north-east and an overhead sign.
     */
    private static void concourse(ArchitecturePalette a) {
        a.tiledHall(-41, -43, 41, 43, 10, "light_gray_concrete");
        for (int z = -35; z <= 32; z += 13) {
            for (int x : new int[]{-21, 21}) {
                a.box(x, 1, z, x + 1, 9, z + 1, "quartz_bricks");
                a.box(x, 3, z, x + 1, 4, z + 1, "green_terracotta");
            }
        }
        // Four booths start at z -35, -18, -1 and 16, each 13 long, with an iron counter and bars
        // at every other z.
        for (int z = -35; z <= 18; z += 17) {
            a.box(-40, 1, z, -31, 6, z + 12, "gray_concrete");
            a.box(-30, 1, z + 1, -30, 4, z + 11, "iron_block");
            a.box(-30, 5, z, -30, 6, z + 12, "brown_terracotta");
            for (int zz = z + 1; zz < z + 12; zz += 2) {
                a.box(-29, 2, zz, -29, 3, zz, "iron_bars");
            }
        }
        // Six gate pairs at x -15..15 every 6, each two wide and six deep.
        for (int x = -15; x <= 15; x += 6) {
            a.box(x, 1, -27, x + 1, 2, -22, "iron_block");
            a.p(x, 3, -24, "cyan_carpet");
        }
        // Eight steps: step i covers z -28-2i..-27-2i and is i+1 high, so the stair climbs toward
        // negative z to y 8 at step 7, with a railing one block above each step at x 26.
        for (int i = 0; i < 8; i++) {
            a.box(27, 1, -28 - i * 2, 35, 1 + i, -27 - i * 2, "smooth_stone");
            a.box(26, 2 + i, -28 - i * 2, 26, 2 + i, -27 - i * 2, "iron_bars");
        }
        a.box(-12, 8, -28, 13, 9, -28, "black_concrete");
        a.box(-10, 8, -27, 4, 8, -27, "white_concrete");
        a.box(7, 8, -27, 11, 8, -27, "yellow_concrete");
        a.box(32, 1, 17, 39, 3, 23, "cobblestone");
        a.box(33, 4, 18, 36, 4, 21, "stone_slab");
    }

    /**
     * Beach scene: sea to the north of a wavy coastline, sand up to a grass strip near the south
     * edge, palms, rocks and a row of hedges.
     */
    private static void beach(ArchitecturePalette a) {
        for (int x = -48; x <= 48; x++) {
            for (int z = -48; z <= 48; z++) {
                // Coastline z depends on x only: at x 0 it is -18 + round(0 + 2) = -16, so z
                // -48..-17 is water there; grass begins past z 33 + 3·sin(0.1x).
                int coast = -18 + (int) Math.round(5 * Math.sin(x * .065) + 2 * Math.cos(x * .19));
                a.p(x, 0, z, z < coast ? "water" : z > 33 + 3 * Math.sin(x * .1) ? "grass_block" : "sand");
                if (z == coast || z == coast + 1) {
                    a.p(x, 0, z, "sand");
                }
                // Raised sand along the east, west and south edges, kept only more than 10 blocks
                // inland of the coast so the shore stays open.
                if ((Math.abs(x) > 43 || z > 43) && z > coast + 10) {
                    a.p(x, 1, z, "sand");
                }
            }
        }
        for (int[] p : new int[][]{{-39, 19, 11}, {-31, 35, 13}, {-12, 40, 10}, {9, 39, 12}, {28, 35, 11},
                {40, 20, 13}, {-41, -4, 10}}) {
            palm(a, p[0], p[1], p[2]);
        }
        for (int[] rock : new int[][]{{-41, 37, 5, 4}, {37, 39, 6, 4}, {44, 7, 3, 2}}) {
            a.rock(rock[0], rock[1], rock[2], rock[3], "sandstone");
        }
        // Nine hedges at x -37..35 every 9, each four wide and two high, filling z 43..46.
        for (int x = -37; x <= 37; x += 9) {
            for (int z = 43; z <= 46; z++) {
                a.box(x, 1, z, x + 3, 2, z, "jungle_leaves");
            }
        }
    }

    /**
     * Draws a palm of trunk height h at x, z: a trunk that steps one block east halfway up and
     * eight fronds radiating from the crown.
     */
    private static void palm(ArchitecturePalette a, int x, int z, int h) {
        for (int y = 1; y <= h; y++) {
            // Trunk moves to x+1 above h/2; for h 11 that is y 6..11, so the crown centre cx is
            // x+1.
            a.p(x + (y > h / 2 ? 1 : 0), y, z, "jungle_log");
        }
        int cx = x + 1;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                for (int r = 1; r <= 5; r++) {
                    // Fronds droop with distance: r 1..3 sit at h+1, r 4 and 5 at h, so each frond
                    // tips down by one block.
                    int y = h + 1 - (r > 2 ? (r - 2) / 2 : 0);
                    a.p(cx + dx * r, y, z + dz * r, "jungle_leaves");
                    if (r < 4) {
                        // Widens the first three blocks of each frond by shifting dz in x; for
                        // straight north or south fronds dz is 0 and this repeats the same cell.
                        a.p(cx + dx * r + dz, y, z + dz * r, "jungle_leaves");
                    }
                }
            }
        }
        a.p(cx, h + 1, z, "jungle_leaves");
    }

    /**
     * Theatre interior: a shell with carpet, a central aisle, a raised stage with a proscenium
     * frame, seat rows, side columns with lights, balcony ledges, ceiling beams and a rear
     * entrance.
     */
    private static void theater(ArchitecturePalette a) {
        a.hollow(-34, -43, 34, 43, 15, "brown_terracotta", "gray_concrete");
        a.box(-33, 0, -42, 33, 0, 42, "red_wool");
        a.box(-4, 0, -22, 4, 0, 42, "brown_terracotta");
        a.box(-29, 0, -40, 29, 0, -25, "dark_oak_planks");
        for (int x : new int[]{-27, 25}) {
            a.box(x, 1, -30, x + 2, 13, -29, "dark_oak_planks");
        }
        a.box(-27, 12, -30, 27, 13, -29, "dark_oak_planks");
        // Backdrop behind the stage; every third column sits one block further back.
        for (int x = -25; x <= 25; x++) {
            int setback = Math.floorMod(x, 3) == 0 ? 0 : 1;
            a.box(x, 8, -39 - setback, x, 14, -39 - setback, "red_terracotta");
        }
        for (int[] eye : new int[][]{{-25, -34, 5}, {19, -34, 5}}) {
            a.box(eye[0], 1, eye[1], eye[0] + 5, 11, eye[1] + 2, "red_terracotta");
        }
        a.box(-3, 1, -32, 3, 1, -29, "quartz_block");
        a.rim(-3, 2, -32, 3, -29, "quartz_slab");
        a.box(-2, 1, -31, 2, 1, -30, "light_blue_stained_glass");
        // Six seat rows at z 10..35 every 5; each seat is a slab with a two-high back two blocks
        // behind it.
        for (int z = 10; z <= 36; z += 5) {
            for (int x = -27; x <= 25; x += 4) {
                // Skips seats with |x| ≤ 7, so x -7, -3, 1 and 5 stay empty and leave the aisle
                // clear; seats remain at five x positions on each side.
                if (Math.abs(x) > 7) {
                    a.box(x, 1, z, x + 1, 1, z + 1, "red_nether_brick_slab");
                    a.box(x, 1, z + 2, x + 1, 2, z + 2, "red_terracotta");
                }
            }
        }
        for (int x : new int[]{-33, 33}) {
            for (int z = -22; z <= 34; z += 8) {
                a.box(x, 1, z, x, 11, z + 1, "dark_oak_planks");
                a.p(x, 7, z + 3, "ochre_froglight");
            }
        }
        for (int x : new int[]{-29, 29}) {
            a.box(x, 9, -23, x, 9, 37, "dark_oak_slab");
        }
        // Six ceiling beams at z -25, -14, -3, 8, 19 and 30, just under the roof at y 15.
        for (int z = -25; z <= 30; z += 11) {
            a.box(-32, 14, z, 32, 14, z, "dark_oak_planks");
        }
        for (int x : new int[]{-18, 18}) {
            for (int z : new int[]{-24, 0, 25}) {
                a.box(x, 14, z, x + 2, 14, z + 1, "sea_lantern");
            }
        }
        // Entrance cut in the back wall at z 43, nine wide and four high, after the shell has been
        // drawn.
        a.box(-4, 1, 43, 4, 4, 43, "air");
    }

    /**
     * Harbour scene: a concrete quay with open water along its west side, containers, a gantry
     * crane, a stack of blocks in the water, road marks and lights.
     */
    private static void docks(ArchitecturePalette a) {
        a.box(-48, 0, -48, 48, 0, 48, "water");
        // The quay starts at x -28, so the strip x -48..-29 stays water along the full length.
        a.box(-28, 0, -48, 48, 0, 48, "stone_bricks");
        a.box(-27, 0, -46, 46, 0, 46, "gray_concrete");
        for (int z = -43; z <= 43; z += 10) {
            a.box(-28, 1, z, -28, 2, z + 2, "polished_blackstone");
            a.box(-27, 0, z, -26, 0, z + 3, "yellow_concrete");
        }
        for (int z : new int[]{-40, -22, -4, 26}) {
            container(a, 28, z, 0, z % 3 == 0 ? "blue_concrete" : "cyan_terracotta");
            // Only the containers at negative z get a second one stacked at y 5, which rests on
            // the lower one's iron rim at y 5.
            if (z < 0) {
                container(a, 28, z, 5, "red_terracotta");
            }
        }
        container(a, -21, -42, 0, "orange_terracotta");
        container(a, -21, -24, 0, "light_gray_concrete");
        container(a, 6, -42, 0, "blue_concrete");
        // Crane legs at x -23 and 22, z -39 and -30, each 3x3 and 20 high, with a 7-block brace
        // climbing from y 14 to 20 toward the centre.
        for (int x : new int[]{-23, 22}) {
            for (int z : new int[]{-39, -30}) {
                a.box(x - 1, 1, z - 1, x + 1, 20, z + 1, "yellow_terracotta");
                for (int i = 0; i < 7; i++) {
                    a.p(x + (x < 0 ? 1 : -1) * i, 14 + i, z, "yellow_concrete");
                }
            }
        }
        // Cross beam at y 21..22 spans both leg pairs; its top layer is then cut open inside the
        // edge, leaving a hollow frame.
        a.box(-35, 21, -39, 29, 22, -30, "yellow_terracotta");
        a.box(-35, 22, -38, 29, 22, -31, "air");
        a.box(-15, 14, -35, -15, 20, -35, "chain");
        a.box(-16, 13, -35, -14, 13, -35, "polished_deepslate");
        // Tiered blocks at x -40..-33 stand in the open water strip: a two-high base, a narrower
        // layer above and a short top block.
        a.box(-40, 1, 12, -33, 2, 33, "blue_concrete");
        a.box(-39, 3, 16, -34, 4, 31, "white_concrete");
        a.box(-38, 5, 23, -35, 7, 29, "white_concrete");
        for (int x = 0; x <= 18; x += 6) {
            a.box(x, 0, -19, x, 0, -14, "white_concrete");
        }
        for (int z : new int[]{10, 37}) {
            a.light(42, z);
        }
    }

    /**
     * Draws a 12-by-14 container with its floor at y+1, a roof at y+4, an iron rim at y+5, ribs
     * every other z on both long sides and bars on the z+14 end.
     */
    private static void container(ArchitecturePalette a, int x, int z, int y, String color) {
        a.box(x, y + 1, z, x + 11, y + 4, z + 13, color);
        // Hollowing stops at y+3, so the y+4 layer stays solid as the roof.
        a.box(x + 1, y + 1, z + 1, x + 10, y + 3, z + 12, "air");
        a.rim(x, y + 5, z, x + 11, z + 13, "iron_block");
        for (int zz = 1; zz < 13; zz += 2) {
            a.box(x - 1, y + 1, z + zz, x - 1, y + 4, z + zz, color);
            a.box(x + 12, y + 1, z + zz, x + 12, y + 4, z + zz, color);
        }
        for (int px : new int[]{x + 3, x + 8}) {
            a.box(px, y + 1, z + 14, px, y + 4, z + 14, "iron_bars");
        }
    }

    /**
     * Sports hall district: a gym with marked court, side pillars with windows, roof beams with
     * lights, boards at both ends and doors; three buildings, a crosswalk and a paved strip
     * outside.
     */
    private static void gymDistrict(ArchitecturePalette a) {
        a.box(-48, 0, -48, 48, 0, 48, "gray_concrete");
        a.hollow(-26, -36, 26, 29, 13, "white_concrete", "gray_concrete");
        a.box(-25, 0, -35, 25, 0, 28, "oak_planks");
        for (int x : new int[]{-22, 22}) {
            a.box(x, 0, -31, x, 0, 23, "white_concrete");
        }
        // Court lines: the two side lines at x ±22 and three cross lines at z -31, -4 and 23.
        for (int z : new int[]{-31, -4, 23}) {
            a.box(-22, 0, z, 22, 0, z, "white_concrete");
        }
        // Seven wall pillars per side at z -30..24 every 9, each with a window spanning z+2..z+6.
        for (int z = -30; z <= 24; z += 9) {
            for (int x : new int[]{-26, 26}) {
                a.box(x, 1, z, x, 12, z, "polished_andesite");
                a.box(x, 8, z + 2, x, 10, z + 6, "light_blue_stained_glass");
            }
        }
        for (int z = -29; z <= 25; z += 9) {
            a.box(-25, 12, z, 25, 12, z, "dark_oak_planks");
            a.box(-12, 12, z, 12, 12, z, "sea_lantern");
        }
        for (int z : new int[]{-33, 26}) {
            a.box(-3, 5, z, 3, 8, z, "white_concrete");
            a.box(-1, 5, z + 1, 1, 5, z + 1, "iron_bars");
        }
        // Both end doorways are cut after the shell and boards, eleven wide and five high.
        a.box(-5, 1, 29, 5, 5, 29, "air");
        a.box(-5, 1, -36, 5, 5, -36, "air");
        a.building(-45, -26, 14, 17, 3, "brown_terracotta", "red_terracotta", false);
        a.building(32, -28, 13, 20, 4, "light_gray_concrete", "green_terracotta", false);
        a.building(33, 13, 12, 21, 2, "white_terracotta", "cyan_terracotta", false);
        for (int z = 33; z <= 45; z += 4) {
            a.box(-21, 0, z, -11, 0, z + 1, "white_concrete");
        }
        a.box(-47, 0, -44, 47, 0, -39, "polished_andesite");
    }

    /**
     * Residential street: a north-south road with edge lines, five buildings, a parking block,
     * utility poles, a crosswalk and two rubble heaps.
     */
    private static void residential(ArchitecturePalette a) {
        a.box(-48, 0, -48, 48, 0, 48, "gray_concrete");
        a.box(-12, 0, -48, 12, 0, 48, "gray_concrete_powder");
        for (int x : new int[]{-15, 15}) {
            a.box(x, 0, -48, x, 0, 48, "white_concrete");
        }
        a.building(-45, -43, 19, 18, 3, "white_terracotta", "brown_terracotta", true);
        a.building(-42, -15, 16, 18, 2, "bricks", "gray_concrete", false);
        a.building(-44, 15, 18, 24, 3, "light_gray_concrete", "brown_terracotta", false);
        a.building(27, -43, 17, 21, 4, "white_concrete", "gray_concrete", true);
        a.building(29, -9, 16, 22, 2, "light_gray_terracotta", "cyan_terracotta", false);
        // Parking block at x 25..44, z 23..43, with vents on its west wall every 4 z.
        a.hollow(25, 23, 44, 43, 7, "gray_concrete", "light_gray_concrete");
        for (int z = 25; z < 42; z += 4) {
            a.box(25, 2, z, 25, 5, z + 2, "iron_block");
        }
        // Five poles at x -21, z -35..33 every 17, each 7 high with a crossbar at the top.
        for (int z = -35; z <= 35; z += 17) {
            a.box(-21, 1, z, -21, 7, z, "andesite_wall");
            a.box(-23, 7, z, -19, 7, z, "iron_bars");
        }
        for (int x = -10; x <= 10; x += 5) {
            a.box(x, 0, -38, x + 1, 0, -33, "white_concrete");
        }
        a.rock(20, -14, 3, 2, "cobblestone");
        a.rock(-19, 7, 3, 2, "cobblestone");
    }

    /**
     * Shared city street used by SENDAI, ICE, SHINJUKU, STREET, RUINS and any other fall-through
     * theme: a two-lane road, sidewalks, crosswalks, eight buildings and street lights, then
     * optional layers for SENDAI, ruined themes and ICE.
     */
    private static void city(ArchitecturePalette a, RaidArenaTheme t, int v) {
        boolean ruined = t == RaidArenaTheme.RUINS || t == RaidArenaTheme.SHINJUKU;
        boolean ice = t == RaidArenaTheme.ICE;
        boolean sendai = t == RaidArenaTheme.SENDAI;
        a.box(-48, 0, -48, 48, 0, 48, "gray_concrete");
        for (int x : new int[]{-24, 17}) {
            a.box(x, 0, -48, x + 7, 0, 48, "smooth_stone");
        }
        // Centre dashes at z -44..37 every 9, keeping only those with |z| > 10 so the crossing
        // between the crosswalks stays unmarked.
        for (int z = -44; z <= 44; z += 9) {
            if (Math.abs(z) > 10) {
                a.box(0, 0, z, 0, 0, z + 3, "white_concrete");
            }
        }
        for (int z : new int[]{-14, 12}) {
            for (int x = -14; x <= 14; x += 4) {
                a.box(x, 0, z, x + 1, 0, z + 4, "white_concrete");
            }
        }
        // SHINJUKU makes two buildings one level taller than the other themes.
        int h = t == RaidArenaTheme.SHINJUKU ? 6 : 5;
        a.building(-46, -44, 19, 18, h, "light_gray_concrete", "cyan_terracotta", ruined);
        a.building(-44, -17, 17, 19, 3, "bricks", "red_terracotta", ruined);
        a.building(-46, 13, 19, 16, 4, "white_concrete", "blue_terracotta", ruined);
        a.building(-44, 35, 17, 11, 2, "brown_terracotta", "green_terracotta", false);
        a.building(27, -45, 18, 21, 4, "white_terracotta", "red_terracotta", ruined);
        a.building(27, -15, 19, 20, h, "gray_concrete", "cyan_concrete", ruined);
        a.building(28, 16, 17, 27, 3, "light_gray_concrete", "green_terracotta", ruined);
        a.building(-13, -46, 24, 12, 4, "light_gray_concrete", "brown_terracotta", ruined);
        for (int z : new int[]{-31, 7, 34}) {
            a.light(-21, z);
            a.light(19, z);
        }
        // Paved plaza, four planters, an elevated walkway at y 7 across z 28..34 with glass rails,
        // two support posts and a stair.
        if (sendai) {
            a.box(-17, 0, -16, 17, 0, 15, "polished_andesite");
            for (int x : new int[]{-20, 20}) {
                for (int z : new int[]{-21, 22}) {
                    a.box(x - 2, 1, z - 2, x + 2, 1, z + 2, "stone_bricks");
                    a.box(x - 1, 2, z - 1, x + 1, 2, z + 1, "oak_leaves");
                }
            }
            a.box(-26, 7, 28, 27, 7, 34, "smooth_stone");
            a.box(-26, 8, 28, 27, 9, 28, "glass_pane");
            a.box(-26, 8, 34, 27, 9, 34, "glass_pane");
            for (int x : new int[]{-22, 22}) {
                a.box(x, 1, 30, x + 1, 6, 32, "polished_andesite");
            }
            // Seven steps: step i covers z 12+2i..13+2i and is i+1 high, so the top step at z
            // 24..25 reaches y 7, the walkway level.
            for (int i = 0; i < 7; i++) {
                a.box(18, 1, 12 + i * 2, 23, 1 + i, 13 + i * 2, "smooth_stone");
            }
        }
        if (ruined) {
            // Fourteen rubble heaps alternate between x -20 and 20, at z -26..39 every 5; the size
            // arguments cycle 2,3 and 1,2,3.
            for (int i = 0; i < 14; i++) {
                int x = i % 2 == 0 ? -20 : 20, z = -26 + i * 5;
                a.rock(x, z, 2 + i % 2, 1 + i % 3, "cobbled_deepslate");
            }
            if (v == 8) {
                for (int x = -15; x <= 15; x++) {
                    for (int z = -17; z <= 13; z++) {
                        // Scorched patches where sin(0.4x)+cos(0.3z) > 1: at x 2, z 0 the sum is
                        // about 1.72, so blackstone; at x 0, z 0 it is exactly 1 and the floor
                        // stays.
                        if (Math.sin(x * .4) + Math.cos(z * .3) > 1) {
                            a.p(x, 0, z, "blackstone");
                        }
                    }
                }
                for (int z : new int[]{-18, 10}) {
                    a.box(21, 1, z, 24, 1, z + 5, "blackstone");
                    a.box(22, 2, z, 23, 2, z + 2, "coal_block");
                }
            } else if (v == 5) {
                for (int x = -24; x <= 24; x++) {
                    for (int z = -23; z <= 17; z++) {
                        // Two three-wide cracks: one where x+z is -1, 0 or 1 and one along x-z =
                        // 8.
                        if (Math.abs(x + z) < 2 || Math.abs(x - z - 8) < 2) {
                            a.p(x, 0, z, "cobbled_deepslate");
                        }
                    }
                }
                // Cuts openings into the space above the buildings drawn at x 27, z -15 and x -44,
                // z -17.
                a.box(27, 12, -14, 32, 21, -4, "air");
                a.box(-35, 9, -16, -27, 13, -5, "air");
            } else {
                for (int x = -16; x <= 16; x += 7) {
                    a.box(x, 1, -26, x + 3, 1, -25, "polished_andesite");
                    a.p(x + 1, 2, -26, "iron_bars");
                }
            }
        }
        if (ice) {
            // Icy road patches where sin(0.16x)+cos(0.18z) > 0.1: at x 0, z 0 the sum is 1, so
            // ice; at x 0, z 10 it is about -0.23, so none.
            for (int x = -24; x <= 24; x++) {
                for (int z = -43; z <= 43; z++) {
                    if (Math.sin(x * .16) + Math.cos(z * .18) > .1) {
                        a.p(x, 0, z, "packed_ice");
                    }
                }
            }
            for (int s : new int[]{-1, 1}) {
                for (int z = -37; z <= 34; z += 11) {
                    for (int i = 0; i < 6; i++) {
                        for (int k = -3; k <= 3; k++) {
                            // Ice heaps along both road edges: column height is 6-i-|k|, so the
                            // peak is 6 high at x ±24 on the row centre and it falls off inward
                            // and along z; seven heaps per side at z -37..29 every 11, each with a
                            // blue ice post at x ±27.
                            for (int y = 1; y <= Math.max(0, 6 - i - Math.abs(k)); y++) {
                                a.p(s * (24 - i), y, z + k, "packed_ice");
                            }
                        }
                    }
                    a.box(s * 27, 4, z, s * 27, 9, z + 1, "blue_ice");
                }
            }
        }
    }
}
