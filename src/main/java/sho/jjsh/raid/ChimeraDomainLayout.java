/*
 * Builds a fixed domain arena as a list of cells, using the same coordinate-keyed map where later
 * writes win, but without bounds checks. The layers go in order: bedrock and stone floor, then a
 * mottled centre floor, jagged walls with a ceiling and an entrance gap, basalt pillars with
 * lanterns, and a walkway with railings leading out of the entrance.
 */
package sho.jjsh.raid;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChimeraDomainLayout {
   private final Map<String, RaidArenaLayout.Cell> cells = new LinkedHashMap<>();
   private void b(int x, int y, int z, String id) { cells.put(x + ":" + y + ":" + z, new RaidArenaLayout.Cell(x, y, z, "minecraft:" + id)); }
   private void box(int x, int y, int z, int x2, int y2, int z2, String id) { for (int i = x; i <= x2; i++) for (int j = y; j <= y2; j++) for (int k = z; k <= z2; k++) b(i, j, k, id); }

   public static List<RaidArenaLayout.Cell> build() {
      ChimeraDomainLayout m = new ChimeraDomainLayout();
      m.box(-48, -1, -48, 48, -1, 48, "bedrock"); m.box(-48, 0, -48, 48, 0, 48, "stone");
      // 중심부의 얼룩진 심층암 바닥.
      for (int x = -21; x <= 21; x++) for (int z = -25; z <= 19; z++) m.b(x, 0, z, Math.floorMod(x * 17 + z * 13, 11) < 3 ? "tuff" : "polished_deepslate");
      // 들쭉날쭉한 검은 장벽과 천장(y=14). 입구(|x|<=4, z>=17, y<=5)는 비워 둔다.
      for (int x = -22; x <= 22; x++) for (int z = -26; z <= 20; z++) for (int y = 1; y <= 14; y++) {
         // edge is the Chebyshev distance from (0, -3), and the wall threshold varies between 20
         // and 22. For example, at x 20, z -3, y 1, floorMod(39, 3) is 0, so the threshold is 20
         // and the cell becomes wall.
         int edge = Math.max(Math.abs(x), Math.abs(z + 3)); boolean wall = edge >= 20 + Math.floorMod(x * 3 + z * 7 + y / 3, 3);
         if ((wall || y == 14) && (z < 17 || Math.abs(x) > 4 || y > 5)) m.b(x, y, z, Math.floorMod(x * 5 + z * 7 + y, 8) == 0 ? "tuff" : (Math.floorMod(x + y, 5) == 0 ? "deepslate_bricks" : "deepslate_tiles"));
      }
      // 양쪽(x=±18)을 따라 선 현무암 기둥과 조명.
      for (int side : new int[]{-1, 1}) for (int z = -20; z <= 14; z += 7) { int x = side * 18; m.box(x, 1, z, x, 8, z + 1, "polished_basalt"); m.b(x, 6, z - 1, "sea_lantern"); }
      // 입구에서 뻗어 나가는 석조 산책로와 양쪽 난간.
      m.box(-5, 0, 20, 5, 0, 46, "stone_bricks"); for (int side : new int[]{-1, 1}) m.box(side * 6, 1, 22, side * 6, 2, 46, "stone_brick_wall");
      // The returned list keeps insertion order and cannot be modified.
      return List.copyOf(m.cells.values());
   }
}
