// Stand-in for Minecraft's KeyMapping (host class, see README): name, default key, category, down state and a click counter.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    public final String name;
    public final int defaultKey;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        ALL.put(name, this);
    }

    public void setDown(boolean down) {
        if (down && !this.down)
            clickCount++;
        this.down = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0)
            return false;
        clickCount--;
        return true;
    }
}
