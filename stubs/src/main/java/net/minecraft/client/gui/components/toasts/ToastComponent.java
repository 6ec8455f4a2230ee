// Stand-in for Minecraft's ToastComponent (host class, see README): keeps queued toast titles and draws them as text.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ToastComponent {
    public final List<Component> toasts = new ArrayList<>();

    public void render(GuiGraphics graphics) {
        int y = 0;
        for (Component toast : toasts) {
            graphics.m_280614_(graphics.minecraft.f_91062_, toast, graphics.minecraft.m_91268_().m_85445_() - 160, y + 7, 0xFFFFFFFF, false);
            y += 32;
        }
    }
}
