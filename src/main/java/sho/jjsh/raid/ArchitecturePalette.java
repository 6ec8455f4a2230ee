/*
 * Collects arena blocks as cells in a map keyed by coordinate, where a later write to the same
 * position replaces the block. The order of calls therefore decides the final layout. The
 * box-shaped helpers (base, hollow, rim, building, tiled hall, bench, light) all reduce to box and
 * p, while tree and rock place cells through p directly. finish turns water on the outer ring into
 * barriers and returns the cells with water ordered last.
 */
package sho.jjsh.raid;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ArchitecturePalette {
   /**
    * Keys are "x:y:z". Re-putting a key replaces the value but keeps its original position in the
    * LinkedHashMap's order.
    */
   private final Map<String, RaidArenaLayout.Cell> cells = new LinkedHashMap<>();

   void p(int x, int y, int z, String id) {
      // Allowed x and z are -48..48 and y is -1..32. One out-of-range cell throws and aborts the
      // whole layout, and every id gets the "minecraft:" prefix.
      if (Math.abs(x) > 48 || Math.abs(z) > 48 || y < -1 || y > 32) throw new IllegalArgumentException("Architecture bounds: " + x + "," + y + "," + z);
      cells.put(x + ":" + y + ":" + z, new RaidArenaLayout.Cell(x, y, z, "minecraft:" + id));
   }

   /**
    * Both corners are inclusive; if any lower bound exceeds its upper bound, nothing is placed.
    */
   void box(int x, int y, int z, int X, int Y, int Z, String id) {
      for (int a = x; a <= X; a++) {
         for (int b = y; b <= Y; b++) {
            for (int c = z; c <= Z; c++) {
               p(a, b, c, id);
            }
         }
      }
   }

   void base(String floor) {
      box(-48, -1, -48, 48, -1, 48, "bedrock");
      box(-48, 0, -48, 48, 0, 48, floor);
   }

   /**
    * Walls run from y 1 to h, and the roof at h+1 covers the full rectangle including the walls.
    * The interior is not cleared.
    */
   void hollow(int x, int z, int X, int Z, int h, String wall, String roof) {
      box(x, 1, z, X, h, z, wall);
      box(x, 1, Z, X, h, Z, wall);
      box(x, 1, z, x, h, Z, wall);
      box(X, 1, z, X, h, Z, wall);
      box(x, h + 1, z, X, h + 1, Z, roof);
   }

   void rim(int x, int y, int z, int X, int Z, String id) {
      box(x, y, z, X, y, z, id);
      box(x, y, Z, X, y, Z, id);
      box(x, y, z, x, y, Z, id);
      box(X, y, z, X, y, Z, id);
   }

   void tree(int x, int z, int h) {
      box(x, 1, z, x, h, z, "oak_log");
      for (int y = h - 2; y <= h + 1; y++) {
         for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
               // This is an ellipsoid test with vertical distance counted double. For example, dx
               // 2, dz 2 at y h gives 8 < 12, so a leaf is placed, while y h+1 with dx 2, dz 2
               // gives 10. The trunk column at or below h is excluded, so the logs stay.
               if (dx * dx + dz * dz + (y - h) * (y - h) * 2 < 12 && (dx != 0 || dz != 0 || y > h)) p(x + dx, y, z + dz, "oak_leaves");
            }
         }
      }
   }

   void rock(int x, int z, int radius, int height, String id) {
      for (int dx = -radius; dx <= radius; dx++) {
         for (int dz = -radius; dz <= radius; dz++) {
            // Height falls off with squared distance. With radius 2 and height 6, the centre gets
            // 6, dx 2 with dz 0 gets round(6 × 0.2) = 1, and the corners get 0. The +1 keeps the
            // divisor nonzero when the radius is 0.
            int h = (int) Math.round(height * Math.max(0.0, 1.0 - (dx * dx + dz * dz) / (double) (radius * radius + 1)));
            // Java % keeps the sign, so only sums that are exact multiples of 7, including
            // negatives, become andesite.
            for (int y = 1; y <= h; y++) p(x + dx, y, z + dz, (dx + dz + y) % 7 == 0 ? "andesite" : id);
         }
      }
   }

   void light(int x, int z) { box(x, 1, z, x, 5, z, "andesite_wall"); box(x, 5, z, x + 2, 5, z, "iron_bars"); p(x + 2, 5, z, "sea_lantern"); }

   void bench(int x, int z) { box(x, 1, z, x + 3, 1, z, "smooth_stone_slab"); box(x, 1, z + 1, x + 3, 2, z + 1, "spruce_trapdoor"); }

   void building(int x, int z, int w, int d, int floors, String wall, String accent, boolean damaged) {
      // Each floor is 4 blocks tall plus one: 2 floors give h = 9, with the roof at 10.
      int X = x + w, Z = z + d, h = floors * 4 + 1;
      hollow(x, z, X, Z, h, wall, "smooth_stone");
      box(x + 1, 0, z + 1, X - 1, 0, Z - 1, "polished_andesite");
      for (int f = 0; f < floors; f++) {
         int y = 1 + f * 4;
         if (f > 0) box(x + 1, y - 1, z + 1, X - 1, y - 1, Z - 1, "smooth_stone");
         for (int a = x + 2; a < X - 1; a += 4) {
            for (int side : new int[]{z, Z}) {
               box(a, y + 1, side, Math.min(a + 1, X - 1), y + 2, side, "gray_stained_glass");
               // The sill sits one block outside the wall, on the side facing away from the
               // interior.
               box(a - 1, y, side + (side == z ? -1 : 1), Math.min(a + 2, X), y, side + (side == z ? -1 : 1), "smooth_stone_slab");
            }
         }
         for (int a = z + 2; a < Z - 1; a += 4) for (int side : new int[]{x, X}) box(side, y + 1, a, side, y + 2, Math.min(a + 1, Z - 1), "gray_stained_glass");
         rim(x, y + 3, z, X, Z, "smooth_stone");
         p(x + 2, y + 2, z + 2, "sea_lantern"); p(X - 2, y + 2, Z - 2, "sea_lantern");
      }
      // face is the wall nearest x = 0: X for buildings at negative x, otherwise x. dir points
      // from that wall toward the centre.
      int face = x < 0 ? X : x, dir = x < 0 ? 1 : -1;
      // Cuts a 3-wide, 3-high doorway in the face wall, centred on the building's depth.
      box(face, 1, z + d / 2 - 1, face, 3, z + d / 2 + 1, "air");
      box(Math.min(face, face + dir * 2), 4, z + 1, Math.max(face, face + dir * 2), 4, Z - 1, accent);
      for (int a = z + 2; a < Z; a += 4) { p(face + dir, 5, a, "white_concrete"); p(face + dir, 6, a, accent); }
      rim(x, h + 2, z, X, Z, "smooth_stone_slab");
      box(x + 2, h + 2, z + 2, x + 4, h + 3, z + 4, "polished_andesite");
      p(x + 3, h + 4, z + 3, "iron_trapdoor");
      if (w > 12) box(X - 4, h + 2, Z - 4, X - 2, h + 2, Z - 2, "iron_block");
      if (damaged) {
         // The holes follow a fixed arithmetic pattern, so a damaged building comes out identical
         // every time it is built.
         for (int a = z + 3; a < Z - 1; a++) for (int y = 2; y < h; y++) if ((a * 7 + y * 3) % 13 < 3) p(face, y, a, "air");
         for (int a = z + 3; a < Z - 1; a += 5) { p(face + dir, 1, a, "cobblestone"); p(face + dir * 2, 1, a + 1, "stone_slab"); }
      }
   }

   void tiledHall(int x, int z, int X, int Z, int h, String wall) {
      hollow(x, z, X, Z, h, wall, "smooth_stone");
      for (int a = x + 1; a < X; a++) for (int c = z + 1; c < Z; c++) p(a, 0, c, (Math.floorMod(a, 5) == 0 || Math.floorMod(c, 5) == 0) ? "smooth_stone" : "polished_diorite");
      for (int a = x + 5; a < X; a += 10) for (int c = z + 4; c < Z; c += 9) box(a, h + 1, c, a + 3, h + 1, c, "sea_lantern");
      // The doorway is always at x -3..3 on the far wall Z, whatever the hall's x range.
      box(-3, 1, Z, 3, 4, Z, "air");
   }

   List<RaidArenaLayout.Cell> finish() {
      // Iterates a snapshot because p writes back into the same map.
      for (RaidArenaLayout.Cell c : List.copyOf(cells.values())) {
         if (c.block().equals("minecraft:water") && (Math.abs(c.x()) == 48 || Math.abs(c.z()) == 48)) p(c.x(), c.y(), c.z(), "barrier");
      }
      // The sort is stable, so non-water cells keep their insertion order and all water follows
      // them.
      return cells.values().stream().sorted(Comparator.comparing(c -> c.block().equals("minecraft:water"))).toList();
   }

}
