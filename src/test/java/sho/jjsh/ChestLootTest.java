package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** J17: the global loot modifier, read from its JSON through its codec, adds the three items to the base mod's structure chests. */
class ChestLootTest {
    static int count(String out, String item) {
        Matcher m = Pattern.compile("(\\d+) jjsh:" + item).matcher(out);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void structureChestsGetTheThreeItemsAtTheirChances() {
        Host h = Host.start();
        String out = h.run("loot jujutsucraft:chests/jujutsu_high 4000");
        // 5%, 2% and 1% of 4000 rolls, with about five standard deviations of room.
        assertTrue(Math.abs(count(out, "water_walking") - 200) < 70, out);
        assertTrue(Math.abs(count(out, "air_jump") - 80) < 45, out);
        assertTrue(Math.abs(count(out, "sukuna_combo_book") - 40) < 32, out);
        assertTrue(count(h.run("loot jujutsucraft:entities/stevenson_screen 1000"), "water_walking") > 0);
        assertTrue(h.run("loot minecraft:chests/simple_dungeon 1000").endsWith("nothing"));
        assertTrue(h.run("loot jujutsucraft:entities/sukuna 1000").endsWith("nothing"));
    }
}
