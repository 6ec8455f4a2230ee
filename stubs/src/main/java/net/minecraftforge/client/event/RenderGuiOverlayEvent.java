// Stand-in for Forge's RenderGuiOverlayEvent (host class, see README): posted around drawing one HUD overlay (by id); Pre may cancel it.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final float partialTick;

    /**
     * Drops the graphics and overlay arguments, so handlers cannot tell which overlay is drawn,
     * unlike Forge's event.
     */
    public RenderGuiOverlayEvent(GuiGraphics guiGraphics, float partialTick, ResourceLocation overlay) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    @Cancelable
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(GuiGraphics guiGraphics, float partialTick, ResourceLocation overlay) {
            super(guiGraphics, partialTick, overlay);
        }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics guiGraphics, float partialTick, ResourceLocation overlay) {
            super(guiGraphics, partialTick, overlay);
        }
    }
}
