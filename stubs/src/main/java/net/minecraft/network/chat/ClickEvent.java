// Stand-in for Minecraft's ClickEvent (host class, see README): what clicking a chat text does.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action m_130622_() {
        return action;
    }

    public String m_130623_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && Objects.equals(c.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    /**
     * Only RUN_COMMAND exists here; Minecraft also has OPEN_URL, OPEN_FILE, SUGGEST_COMMAND,
     * CHANGE_PAGE and COPY_TO_CLIPBOARD.
     */
    public enum Action {
        RUN_COMMAND
    }
}
