/*
 * Builds the block list for one raid arena from a theme and a variant number, with coordinates
 * relative to the arena centre. Some theme and variant pairs are handed to separate layout
 * classes. All other pairs get a fresh instance that lays a shared bedrock base, floor and low
 * perimeter wall, then adds theme structures through small private helpers. Every helper writes
 * into one map keyed by coordinate, so a later placement replaces whatever an earlier one put in
 * that cell, and air is stored as a real entry that cuts openings. The node methods give the x and
 * z of each encounter anchor.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Visual arena blueprints for raid-local encounter blocks. 3D coordinates are relative to the
 * arena center; the node anchors sit on the floor, while authored props may rise above them.
 */
public final class RaidArenaLayout {
    /**
     * Half the arena width. Generic layouts span -48..48 on x and z, which is 97 cells per side.
     */
    public static final int HALF = 48;
    public static final int FLOOR_Y = 64;

    /**
     * One placed block. The block string carries the full "minecraft:" id.
     */
    public record Cell(int x, int y, int z, String block) {}

    /**
     * Keyed by "x:y:z", so each cell holds at most one block. Writing a key again swaps the Cell
     * but keeps the key's first insertion position, which sets the order of the list that build
     * returns.
     */
    private final Map<String, Cell> blocks = new LinkedHashMap<>();

    /**
     * Callers pass bare ids. The namespace is added here.
     */
    private void block(int x, int y, int z, String id) {
        blocks.put(x + ":" + y + ":" + z, new Cell(x, y, z, "minecraft:" + id));
    }

    /**
     * Both corners are inclusive, so box(-1,0,i,1,0,i+3) fills 3×1×4 = 12 cells. If any lower
     * bound is above its upper bound, nothing is placed.
     */
    private void box(int x1, int y1, int z1, int x2, int y2, int z2, String id) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) block(x, y, z, id);
            }
        }
    }

    /**
     * Builds a hollow building whose wall lines sit at x, x+w, z and z+d, with walls from y 1 to h
     * and the roof at h+1. The removeIf runs first and clears only cells strictly inside the walls
     * at y 1..h. Floors at y 0 and props above h survive, while wall cells are simply overwritten.
     */
    private void shell(int x, int z, int w, int d, int h, String wall, String roof) {
        blocks.entrySet().removeIf(e -> {
            Cell c = e.getValue();
            return c.x() > x && c.x() < x + w && c.z() > z && c.z() < z + d
                    && c.y() > 0 && c.y() <= h;
        });
        box(x, 1, z, x + w, h, z, wall);
        box(x, 1, z + d, x + w, h, z + d, wall);
        box(x, 1, z, x, h, z + d, wall);
        box(x + w, 1, z, x + w, h, z + d, wall);
        // The roof extends one cell past every wall, so it covers (w+3)×(d+3) cells.
        box(x - 1, h + 1, z - 1, x + w + 1, h + 1, z + d + 1, roof);
        // The new floor stops one cell inside the walls and does not cover the wall footprint.
        box(x + 1, 0, z + 1, x + w - 1, 0, z + d - 1, "polished_andesite");
        // Cuts 3-wide, 3-high doorways centred on both z walls. Because w/2 is integer division,
        // w=15 gives a gap at x+6..x+8.
        box(x + w / 2 - 1, 1, z, x + w / 2 + 1, 3, z, "air");
        box(x + w / 2 - 1, 1, z + d, x + w / 2 + 1, 3, z + d, "air");
        // Places 2×2 window panes every 4 cells along both z walls, starting 2 in from the corner.
        // The rows start at y 3 and repeat every 4 while y < h-1.
        for (int i = 2; i < w - 1; i += 4) {
            for (int y = 3; y < h - 1; y += 4) {
                box(x + i, y, z, x + i + 1, y + 1, z, "light_blue_stained_glass_pane");
                box(x + i, y, z + d, x + i + 1, y + 1, z + d, "light_blue_stained_glass_pane");
            }
        }
        // Places ceiling lights on an 8-cell grid at y = h, the top wall layer just under the
        // roof. Cinema layouts rely on this height.
        for (int lx = x + 3; lx < x + w - 1; lx += 8) {
            for (int lz = z + 3; lz < z + d - 1; lz += 8) block(lx, h, lz, "sea_lantern");
        }
        // A trim band at y h-1 runs only along the z wall and replaces any window pane at that
        // height.
        box(x, h - 1, z, x + w, h - 1, z, "smooth_stone");
    }

    /**
     * Places a trunk from y 1 to 6 and a leaf crown from y 4 to 8, using oak or cherry blocks.
     */
    private void tree(int x, int z, boolean cherry) {
        box(x, 1, z, x, 6, z, cherry ? "cherry_log" : "oak_log");
        for (int y = 4; y <= 7; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Keeps a diamond (|dx|+|dz| < 4) inside a 5×5 square. The centre column is
                    // skipped below y 7 so the trunk at y 4..6 is not overwritten.
                    if (Math.abs(dx) + Math.abs(dz) < 4 && (dx != 0 || dz != 0 || y > 6)) {
                        block(x + dx, y, z + dz, cherry ? "cherry_leaves" : "oak_leaves");
                    }
                }
            }
        }
        box(x - 1, 8, z - 1, x + 1, 8, z + 1, cherry ? "cherry_leaves" : "oak_leaves");
    }

    /**
     * Places a four-block post with a light on top at y 5.
     */
    private void lamp(int x, int z) {
        box(x, 1, z, x, 4, z, "polished_blackstone_wall");
        block(x, 5, z, "sea_lantern");
    }

    /**
     * Places two 2×2 pillars whose inner faces are 12 apart, which leaves an 11-wide, 8-high
     * opening from x-5 to x+5. A lintel sits at y 9..10 and a wider cap at y 11.
     */
    private void gate(int x, int z, boolean red) {
        String frame = red ? "red_concrete" : "polished_deepslate";
        box(x - 7, 1, z, x - 6, 10, z + 1, frame);
        box(x + 6, 1, z, x + 7, 10, z + 1, frame);
        box(x - 9, 9, z - 1, x + 9, 10, z + 2, frame);
        box(x - 10, 11, z - 2, x + 10, 11, z + 3, "deepslate_tiles");
    }

    /**
     * The variant selects some delegated layouts and seeds the pseudo-varied heights in the ICE
     * and default cases. It is otherwise unused by the generic builder.
     */
    public static List<Cell> build(RaidArenaTheme theme, int variant) {
        // Themes with their own dedicated layouts are delegated before the generic builder runs.
        if (LaterStoryArchitecture.handles(theme)) {
            return LaterStoryArchitecture.build(theme, variant);
        }
        if (theme == RaidArenaTheme.BRIDGE && variant == 4) return DeathPaintingRoadLayout.build();
        if (theme == RaidArenaTheme.BRIDGE && variant == 8) return ChimeraDomainLayout.build();
        if (theme == RaidArenaTheme.SEWER) return SharedStoryMapLayout.sewer();
        if (theme == RaidArenaTheme.SCHOOL && variant == 7) return SharedStoryMapLayout.campus();
        if (theme == RaidArenaTheme.FOREST) return GoodwillForestLayout.build();
        // Each call creates a new instance, so no blocks carry over between builds.
        RaidArenaLayout arena = new RaidArenaLayout();
        // The bedrock layer at y -1 sits under the whole 97×97 floor.
        arena.box(-HALF, -1, -HALF, HALF, -1, HALF, "bedrock");
        arena.box(-HALF, 0, -HALF, HALF, 0, HALF, "smooth_stone");
        // Street-style themes get crossing 21-wide roads and kerb lamps before their buildings go
        // up.
        boolean street = switch (theme) {
            case STREET, SHOPPING, SENDAI, RUINS, SHINJUKU -> true; default -> false; };
        if (street) {
            arena.box(-10, 0, -HALF, 10, 0, HALF, "gray_concrete");
            arena.box(-HALF, 0, -10, HALF, 0, 10, "gray_concrete");
            // Centre-line dashes are 4 long and start every 8 cells from z -44 to 44, giving 12
            // dashes.
            for (int i = -44; i <= 44; i += 8) arena.box(-1, 0, i, 1, 0, i + 3, "white_concrete");
            // Lamps stand at x ±23 for z = -40, -24, -8, 8, 24, 40, which makes 12 posts.
            for (int i = -40; i <= 40; i += 16) {
                arena.lamp(-23, i); arena.lamp(23, i);
            }
        }
        // The perimeter wall is 2 high on all four edges. Later boxes at x or z ±48 replace parts
        // of it.
        arena.box(-HALF, 1, -HALF, HALF, 2, -HALF, "polished_deepslate");
        arena.box(-HALF, 1, HALF, HALF, 2, HALF, "polished_deepslate");
        arena.box(-HALF, 1, -HALF, -HALF, 2, HALF, "polished_deepslate");
        arena.box(HALF, 1, -HALF, HALF, 2, HALF, "polished_deepslate");
        switch (theme) {
            case SCHOOL -> {
                arena.box(-44, 0, -43, 44, 0, 43, "smooth_quartz");
                arena.shell(-43, -44, 86, 17, 16, "white_concrete", "gray_concrete");
                arena.shell(-44, -25, 15, 65, 12, "white_concrete", "gray_concrete");
                arena.shell(29, -25, 15, 65, 12, "white_concrete", "gray_concrete");
                arena.box(-28, 1, -25, 28, 13, -25, "white_concrete");
                arena.box(-28, 1, 29, 28, 13, 29, "white_concrete");
                arena.box(-28, 1, -25, -28, 13, 29, "white_concrete");
                arena.box(28, 1, -25, 28, 13, 29, "white_concrete");
                arena.box(-28, 14, -25, 28, 14, 29, "smooth_quartz");
                // Ceiling beams with rows of lanterns hanging below them.
                for (int x = -24; x <= 24; x += 8) {
                    arena.box(x, 13, -24, x, 13, 28, "dark_oak_planks");
                    for (int z = -16; z <= 24; z += 10) arena.box(x, 12, z, x + 1, 12, z, "sea_lantern");
                }
                for (int z = -20; z <= 24; z += 8) {
                    arena.box(-28, 7, z, -28, 10, z + 3, "light_blue_stained_glass_pane");
                    arena.box(28, 7, z, 28, 10, z + 3, "light_blue_stained_glass_pane");
                }
                // Opens 7-wide, 4-high doors in both end walls of the hall.
                arena.box(-3, 1, 29, 3, 4, 29, "air");
                arena.box(-3, 1, -25, 3, 4, -25, "air");
                for (int x = -24; x <= 24; x += 8) {
                    for (int z : new int[] { -25, 29 }) {
                        arena.box(x, 8, z, x + 4, 10, z, "light_blue_stained_glass_pane");
                    }
                }
                for (int z : new int[] { -25, 29 }) {
                    // The terracotta band at y 1..2 refills the doorways cut above, so each door
                    // is cleared again right after its band.
                    arena.box(-28, 1, z, 28, 2, z, "cyan_terracotta");
                    arena.box(-3, 1, z, 3, 4, z, "air");
                }
                arena.box(-28, 15, -25, 28, 15, -25, "smooth_stone_slab");
                arena.box(-28, 15, 29, 28, 15, 29, "smooth_stone_slab");
                arena.box(-28, 15, -25, -28, 15, 29, "smooth_stone_slab");
                arena.box(28, 15, -25, 28, 15, 29, "smooth_stone_slab");
                // Lays the planks first so the white court lines drawn after them replace planks.
                // The line at z 2 splits the court.
                arena.box(-27, 0, -24, 27, 0, 28, "oak_planks");
                arena.box(-25, 0, -22, 25, 0, -22, "white_concrete");
                arena.box(-25, 0, 26, 25, 0, 26, "white_concrete");
                arena.box(-25, 0, -22, -25, 0, 26, "white_concrete");
                arena.box(25, 0, -22, 25, 0, 26, "white_concrete");
                arena.box(-25, 0, 2, 25, 0, 2, "white_concrete");
                for (int z : new int[] { -24, 28 }) {
                    arena.box(-3, 6, z, 3, 9, z, "white_concrete");
                    arena.box(-1, 5, z, -1, 5, z + 1, "iron_bars");
                }
                // Row of benches along the north side.
                for (int x = -37; x <= 37; x += 8) {
                    arena.box(x, 1, -38, x + 2, 1, -36, "oak_planks");
                    // A stair sits one cell behind each seat row at z -39, one block higher than
                    // the seat.
                    arena.block(x, 2, -39, "oak_stairs");
                }
                arena.box(-8, 1, 39, -7, 8, 40, "white_concrete");
                arena.box(7, 1, 39, 8, 8, 40, "white_concrete");
                arena.box(-8, 8, 39, 8, 9, 40, "white_concrete");
            }
            case ABANDONED -> {
                arena.shell(-43, -44, 86, 18, 17, "cracked_stone_bricks", "stone_bricks");
                // Side wings at x -39 and 30 are 10 wide and run from z -23 to 38.
                for (int x : new int[] { -39, 30 }) arena.shell(x, -23, 10, 61, 11, "cracked_stone_bricks", "stone_bricks");
                for (int z = -24; z < 32; z += 12) {
                    arena.box(-26, 1, z, -24, 12, z + 2, "polished_andesite");
                    arena.box(24, 1, z, 26, 12, z + 2, "polished_andesite");
                    arena.box(-26, 12, z, 26, 13, z + 2, "stone_bricks");
                }
                arena.box(-26, 14, -24, 26, 14, 27, "stone_bricks");
                for (int z = -20; z <= 24; z += 12) { arena.block(-25, 10, z, "sea_lantern"); arena.block(25, 10, z, "sea_lantern"); }
                for (int x : new int[] { -20, 17 }) arena.box(x, 1, 33, x + 3, 3, 36, "cobblestone");
            }
            case SEWER -> {
                arena.box(-47, 0, -47, 47, 0, 47, "mossy_stone_bricks");
                arena.box(-6, 0, -46, 6, 0, 46, "green_stained_glass");
                arena.box(-19, 0, -23, 19, 0, 23, "stone_bricks");
                arena.shell(-44, -43, 88, 13, 12, "deepslate_bricks", "stone_bricks");
                for (int x : new int[] { -31, 29 }) { arena.box(x, 1, -43, x + 2, 13, 43, "deepslate_bricks"); arena.box(x - 1, 6, -43, x + 3, 8, 43, "copper_block"); }
                for (int z = -30; z <= 30; z += 15) {
                    arena.box(-28, 13, z, 28, 14, z + 2, "deepslate_bricks");
                    arena.block(0, 12, z + 1, "sea_lantern");
                }
                // Builds a 25-wide bar screen across z -28, then clears a 9-wide, 5-high gap in
                // its middle.
                arena.box(-12, 1, -28, 12, 8, -28, "iron_bars");
                arena.box(-4, 1, -28, 4, 5, -28, "air");
            }
            case BEACH -> {
                arena.box(-47, 0, -47, 47, 0, 47, "sand");
                // A glass strip covers z -47..-28 of the sand, and a 2-high glass rim is added on
                // the north edge.
                arena.box(-47, 0, -47, 47, 0, -28, "light_blue_stained_glass");
                for (int x = -40; x <= 40; x += 20) arena.box(x - 2, 1, 34, x + 2, 2, 37, "sandstone");
                arena.box(-43, 1, -22, -35, 5, -13, "sandstone");
                arena.box(35, 1, -22, 43, 5, -13, "sandstone");
                arena.box(-47, 1, -47, 47, 2, -47, "light_blue_stained_glass");
            }
            case DETENTION -> {
                arena.shell(-42, -43, 84, 13, 12, "stone_bricks", "deepslate_tiles");
                arena.shell(-43, -22, 12, 44, 9, "cracked_stone_bricks", "stone_bricks");
                arena.shell(31, -22, 12, 44, 9, "cracked_stone_bricks", "stone_bricks");
                for (int z = -18; z <= 18; z += 8) {
                    // The bars replace sections of each side wing's inner wall at x ±31, 4 cells
                    // wide every 8 along z. Each bar section gets a matching white slab inside the
                    // wing.
                    arena.box(-31, 1, z, -31, 5, z + 3, "iron_bars"); arena.box(31, 1, z, 31, 5, z + 3, "iron_bars");
                    arena.box(-40, 1, z, -35, 1, z + 2, "white_concrete"); arena.box(35, 1, z, 40, 1, z + 2, "white_concrete");
                }
                for (int z = -18; z <= 18; z += 8) { arena.block(-30, 7, z, "sea_lantern"); arena.block(30, 7, z, "sea_lantern"); }
                arena.gate(0, 37, false);
            }
            case CINEMA, THEATER -> {
                // The shell's walls sit at x ±40 and z ±44.
                arena.shell(-40, -44, 80, 88, 16, "gray_terracotta", "black_concrete");
                arena.box(-39, 0, -43, 39, 0, 43, "gray_wool");
                arena.box(-4, 0, -26, 4, 0, 42, "red_concrete");
                arena.box(-39, 1, -43, -39, 3, 43, "black_concrete"); arena.box(39, 1, -43, 39, 3, 43, "black_concrete");
                for (int z = -20; z <= 36; z += 12) { arena.block(-39, 6, z, "sea_lantern"); arena.block(39, 6, z, "sea_lantern"); }
                arena.box(-40, 3, -44, 40, 14, -44, "gray_terracotta");
                arena.box(-40, 3, 44, 40, 14, 44, "gray_terracotta");
                arena.box(-3, 1, 44, 3, 4, 44, "air");
                // This matches the lanterns that the shell above placed at y = h. The 16 here must
                // follow the h passed to that shell.
                arena.blocks.entrySet().removeIf(e -> e.getValue().y() == 16 && e.getValue().block().equals("minecraft:sea_lantern"));
                // Replace the shell's ceiling lanterns with light strips set into the roof layer.
                for (int x : new int[] { -32, 32 }) for (int z = -30; z <= 30; z += 20) arena.box(x, 17, z, x + 1, 17, z + 3, "sea_lantern");
                // Seat rows sit at z 12, 18, 24, 30 and 36. In each row x runs -32..32 in steps of
                // 4 but skips |x| ≤ 7 to keep the aisle clear, so there are 7 seats per side, 14
                // per row and 70 in all. Each seat is a 2×2 base with a 2-high back at z+2.
                for (int z = 12; z <= 36; z += 6) for (int x = -32; x <= 32; x += 4)
                    if (Math.abs(x) > 7) { arena.box(x, 1, z, x + 1, 1, z + 1, "red_terracotta"); arena.box(x, 1, z + 2, x + 1, 2, z + 2, "red_concrete"); }
                // A black frame at z -28 holds a white panel one cell in front of it.
                arena.box(-19, 3, -28, 19, 14, -28, "black_concrete");
                arena.box(-17, 5, -27, 17, 12, -27, "white_concrete");
                // Only THEATER adds the raised platform and the rear step in front of the panel.
                if (theme == RaidArenaTheme.THEATER) { arena.box(-8, 1, -25, 8, 2, -20, "dark_oak_planks"); arena.box(-4, 3, -25, 4, 5, -24, "dark_oak_planks"); }
            }
            case FOREST, SAKURA, HIGH, SHRINE -> {
                arena.box(-47, 0, -47, 47, 0, 47, "moss_block");
                arena.box(-6, 0, -46, 6, 0, 46, "stone_bricks");
                arena.box(-24, 0, -24, 24, 0, 24, "gravel");
                // Trees sit on a 5×5 grid with coordinates -38, -19, 0, 19 and 38. A point is kept
                // only if one coordinate is ±38, which leaves 16 trees. Because && binds before
                // ||, HIGH and SHRINE also drop the three trees at z -38 with |x| ≤ 24, where the
                // building below stands, which leaves 13.
                for (int x = -38; x <= 38; x += 19) for (int z = -38; z <= 38; z += 19)
                    if ((Math.abs(x) > 25 || Math.abs(z) > 25) && (theme != RaidArenaTheme.HIGH && theme != RaidArenaTheme.SHRINE || Math.abs(x) > 24 || z > -26))
                        arena.tree(x, z, theme == RaidArenaTheme.SAKURA);
                arena.gate(0, 32, true);
                if (theme == RaidArenaTheme.HIGH || theme == RaidArenaTheme.SHRINE) {
                    // The building spans x -21..21 and z -45..-32. Three prismarine layers, each
                    // narrower than the last, cover its roof at y 9 and step up to y 11.
                    arena.shell(-21, -45, 42, 13, 8, "dark_oak_planks", "deepslate_tiles");
                    arena.box(-23, 9, -47, 23, 9, -29, "dark_prismarine");
                    arena.box(-19, 10, -44, 19, 10, -32, "dark_prismarine");
                    arena.box(-15, 11, -41, 15, 11, -35, "dark_prismarine");
                }
            }
            case BRIDGE, DOCKS -> {
                arena.box(-47, 0, -47, 47, 0, 47, "blue_stained_glass");
                arena.box(-16, 0, -47, 16, 0, 47, theme == RaidArenaTheme.BRIDGE ? "stone_bricks" : "spruce_planks");
                arena.box(-35, 0, -22, 35, 0, 22, "smooth_stone");
                for (int z = -42; z <= 42; z += 12) { arena.box(-18, 1, z, -18, 5, z + 1, "stone_bricks"); arena.box(18, 1, z, 18, 5, z + 1, "stone_bricks"); }
                // DOCKS places five container shells per side at z = -40, -23, -6, 11 and 28.
                // BRIDGE places gates at both ends instead.
                if (theme == RaidArenaTheme.DOCKS) for (int z = -40; z <= 28; z += 17) { arena.shell(29, z, 13, 10, 5, "orange_concrete", "iron_block"); arena.shell(-43, z, 13, 10, 5, "blue_concrete", "iron_block"); }
                else { arena.gate(0, -34, false); arena.gate(0, 34, false); }
            }
            case STATION -> {
                arena.box(-46, 0, -46, -29, 0, 46, "polished_andesite");
                arena.box(29, 0, -46, 46, 0, 46, "polished_andesite");
                // Pillar pairs and their cross beams repeat every 12 cells from z -44, giving 8
                // bays, with a light centred under each beam.
                for (int z = -44; z <= 44; z += 12) {
                    arena.box(-26, 1, z, -24, 13, z + 2, "quartz_bricks");
                    arena.box(24, 1, z, 26, 13, z + 2, "quartz_bricks");
                    arena.box(-26, 14, z, 26, 14, z + 2, "smooth_quartz");
                    arena.block(0, 13, z + 1, "sea_lantern");
                }
                arena.box(-46, 15, -46, 46, 15, 46, "smooth_stone");
                // Full-height walls at ±47 run inside the low perimeter wall and reach the ceiling
                // at y 15.
                arena.box(-47, 1, -46, -47, 15, 46, "light_gray_concrete"); arena.box(47, 1, -46, 47, 15, 46, "light_gray_concrete");
                arena.box(-46, 1, -47, 46, 15, -47, "light_gray_concrete"); arena.box(-46, 1, 47, 46, 15, 47, "light_gray_concrete");
                for (int z = -40; z <= 40; z += 10) { arena.box(-12, 14, z, -6, 14, z, "sea_lantern"); arena.box(6, 14, z, 12, 14, z, "sea_lantern"); }
                arena.box(-28, 0, -44, -28, 0, 44, "yellow_concrete"); arena.box(28, 0, -44, 28, 0, 44, "yellow_concrete");
                // The shell spans x -44..-32 and z -37..35, 5 high, on the west platform.
                arena.shell(-44, -37, 12, 72, 5, "iron_block", "smooth_stone");
                arena.box(-31, 2, -33, -31, 4, 33, "light_blue_stained_glass"); arena.box(30, 1, -40, 44, 2, -38, "yellow_concrete");
                for (int x = -14; x <= 14; x += 7) arena.box(x, 1, 32, x + 2, 2, 37, "iron_block");
            }
            case ICE -> {
                arena.box(-45, 0, -45, 45, 0, 45, "packed_ice");
                arena.box(-20, 0, -20, 20, 0, 20, "blue_ice");
                // Ice pillars go on an 18-cell grid wherever a coordinate is ±36, which gives 16
                // pillars.
                for (int x = -36; x <= 36; x += 18) for (int z = -36; z <= 36; z += 18)
                    if (Math.abs(x) > 24 || Math.abs(z) > 24) {
                        // floorMod keeps the offset in 0..8 even when the sum is negative, so
                        // heights run from 8 to 16. For x=-36, z=-18 and variant 1 the sum is -53,
                        // floorMod gives 1, and h is 9. The blue cap starts at h and replaces the
                        // pillar's top layer.
                        int h = 8 + Math.floorMod(x + z + variant, 9);
                        arena.box(x - 2, 1, z - 2, x + 2, h, z + 2, "packed_ice"); arena.box(x - 1, h, z - 1, x + 1, h + 4, z + 1, "blue_ice");
                    }
                arena.gate(0, -34, false);
            }
            default -> {
                String wall = theme == RaidArenaTheme.RUINS ? "cracked_deepslate_bricks" : "light_gray_concrete";
                // Places corner buildings with 15-wide footprints at x and z in {-44, 29}, so each
                // covers -44..-29 or 29..44.
                for (int x : new int[] { -44, 29 }) for (int z : new int[] { -44, 29 }) {
                    // For x=29, z=29 and variant 0, 58 mod 9 is 4, so h is 14. A sign sits on the
                    // roof at h+2..h+3.
                    int h = theme == RaidArenaTheme.SHINJUKU ? 23 : 10 + Math.floorMod(x + z + variant, 9);
                    arena.shell(x, z, 15, 15, h, wall, "polished_deepslate");
                    arena.box(x + 2, h + 2, z + 2, x + 13, h + 3, z + 4, "cyan_concrete");
                }
                if (theme == RaidArenaTheme.SHOPPING || theme == RaidArenaTheme.SENDAI) {
                    // Shops stand at z -22, -4 and 14 on both sides, and their footprints stay
                    // clear of the corner buildings.
                    for (int z = -22; z <= 14; z += 18) { arena.shell(-44, z, 12, 12, 7, "white_terracotta", "red_concrete"); arena.shell(32, z, 12, 12, 7, "white_terracotta", "yellow_concrete"); }
                }
                if (theme == RaidArenaTheme.RUINS || theme == RaidArenaTheme.SHINJUKU)
                    for (int i = 0; i < 14; i++) {
                        // Even i goes west and odd i goes east. i%4*3 parses as (i%4)*3, so west
                        // piles sit at x -27 or -33 and east piles at x 30 or 36. For example, i=2
                        // gives x -33, z -17 and a top at y 4. z moves 3 per step from -23 to 16.
                        int x = (i % 2 == 0 ? -1 : 1) * (27 + i % 4 * 3), z = -23 + i * 3;
                        arena.box(x, 1, z, x + 2, 2 + i % 3, z + 2, "cobbled_deepslate");
                    }
                // Seven 2-deep stripes start at z = -13, -9, ..., 11 and cross the floor between x
                // -21 and 21.
                for (int z = -13; z <= 13; z += 4) arena.box(-21, 0, z, 21, 0, z + 1, "white_concrete");
            }
        }
        // Returns an unmodifiable list in first-insertion order of the coordinates, and it
        // includes explicit air cells.
        return List.copyOf(new ArrayList<>(arena.blocks.values()));
    }

    /** Anchor positions for encounter nodes, relative to the arena center. */
    public static int nodeX(int index) {
        // Index 0 maps to -16 and index 1 to 16. Any other index maps to 0.
        return index == 0 ? -16 : (index == 1 ? 16 : 0);
    }

    public static int nodeZ(int index) {
        // Only index 2 sits at z -18, and every other index sits at 12. Indices 0..2 therefore
        // form a triangle at (-16,12), (16,12) and (0,-18).
        return index == 2 ? -18 : 12;
    }
}
