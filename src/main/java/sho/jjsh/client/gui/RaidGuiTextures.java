package sho.jjsh.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side texture bindings and pixel geometry for the "parchment & brass" raid
 * GUI. The images live in {@code assets/jjsh/textures/gui/*.png}; the art-pixel
 * constants below describe regions of those images so the screens can place
 * widgets over the designed areas.
 */
@OnlyIn(Dist.CLIENT)
public final class RaidGuiTextures {

    private RaidGuiTextures() {}

    /**
     * Builds the jjsh-namespace location for textures/gui/<name>.png, so each constant below must
     * match an image file name without the extension.
     */
    private static ResourceLocation gui(String name) {
        return new ResourceLocation("jjsh", "textures/gui/" + name + ".png");
    }

    // ---- texture files ----
    public static final ResourceLocation PANEL      = gui("raid_panel");
    /**
     * The plain and gold bars share one geometry: drawBar always passes BAR_TEX_W x BAR_TEX_H as
     * the texture size, so both images must be 512x128.
     */
    public static final ResourceLocation BAR_PLAIN  = gui("raid_bar_plain");
    public static final ResourceLocation BAR_GOLD   = gui("raid_bar_gold");
    public static final ResourceLocation SEAL       = gui("raid_seal");
    // padlock and earned-stamp icons, 32px each
    public static final ResourceLocation LOCK           = gui("raid_lock");
    /** Side length of the LOCK image, in art pixels. */
    public static final int LOCK_TEX = 32;
    /** Lock art rect: the whole image. */
    public static final int LOCK_U = 0, LOCK_V = 0, LOCK_W = LOCK_TEX, LOCK_H = LOCK_TEX;
    public static final ResourceLocation STAMP          = gui("raid_stamp");
    /** Side length of the STAMP image, in art pixels. */
    public static final int STAMP_TEX = 32;
    /** Stamp art rect: the whole image. */
    public static final int STAMP_U = 0, STAMP_V = 0, STAMP_W = STAMP_TEX, STAMP_H = STAMP_TEX;

    // ---- source-texture physical sizes (pixels) ----
    public static final int PANEL_TEX = 512;          // panel image is 512x512
    /**
     * Any texture given to drawBar is sampled as if it were this size, whatever its real size is.
     */
    public static final int BAR_TEX_W = 512, BAR_TEX_H = 128; // bar strips: 512x128
    public static final int SEAL_TEX  = 128;          // seal image is 128x128

    // ---- art-pixel rects within the source textures ----
    /** Panel art rect within the panel texture. */
    public static final int PANEL_U = 17, PANEL_V = 19, PANEL_W = 478, PANEL_H = 476;
    /** Plain bar art rect. */
    public static final int PLAIN_U = 0, PLAIN_V = 0, PLAIN_W = 461, PLAIN_H = 97;
    /** Gold bar art rect. */
    public static final int GOLD_U = 0, GOLD_V = 0, GOLD_W = 461, GOLD_H = 97;
    /** Seal art rect. */
    public static final int SEAL_U = 0, SEAL_V = 0, SEAL_W = 110, SEAL_H = 110;
    /** End-cap width of the bar art, in source pixels. */
    public static final int PLAIN_CAP = 118, GOLD_CAP = 118;
    /** Inner box of the plain bar art, horizontal extent (art px). */
    public static final int PLAIN_BOX_X0 = 13, PLAIN_BOX_X1 = 79;
    /** Inner box of the plain bar art, vertical extent (art px). */
    public static final int PLAIN_BOX_Y0 = 13, PLAIN_BOX_Y1 = 83;
    /** Panel art boundaries (art px): width of the side frame, and the top and
     *  bottom of the cream plate. */
    public static final int PANEL_FRAME = 96, PANEL_PLATE_TOP = 151, PANEL_PLATE_BOTTOM = 368;

    // Preferred rendered panel width, and the space kept free below the panel.
    private static final int TARGET_PANEL_W = 336;
    /**
     * Kept free by layout for the footer button row under the panel.
     */
    private static final int BOTTOM_RESERVE = 26;

    // ---- text colors ----
    public static final int TEXT_ON_CREAM          = 0x30241A;
    public static final int TEXT_ON_CREAM_HOVER    = 0x140E06;
    public static final int TEXT_ON_CREAM_DISABLED = 0x2F2A22;
    public static final int TEXT_ON_PLATE          = 0x2B1F12;
    public static final int TEXT_ON_PLATE_SUB      = 0x4A3826;
    public static final int TEXT_ON_PLATE_MUTED    = 0x6B6258;
    public static final int TEXT_ON_PLATE_WARN     = 0xB03028;
    public static final int TEXT_ON_PLATE_GOLD     = 0x8A6A12;
    public static final int TEXT_ON_PLATE_GOOD     = 0x2F7A22;
    public static final int DIVIDER_ON_PLATE       = 0x553A2E1C;

    /** Computed panel placement for the current screen size. */
    public record Panel(int x, int y, int w, int h, int screenH) {
        /**
         * Screen pixels per art pixel. At w=336 this is 336/478, about 0.703.
         */
        public float scale() { return w / (float) PANEL_W; }
        /**
         * Each art coordinate is scaled and rounded on its own, so derived heights and widths may
         * be off by a pixel from a direct scale.
         */
        private int sy(int artY) { return y + Math.round(artY * scale()); }
        private int sx(int artX) { return x + Math.round(artX * scale()); }
        public int centerX() { return x + w / 2; }
        // inner cream region in screen space (scaled with the panel)
        public int plateTop() { return sy(PANEL_PLATE_TOP); }
        public int plateBottom() { return sy(PANEL_PLATE_BOTTOM); }
        public int plateHeight() { return plateBottom() - plateTop(); }
        /**
         * Frame width is taken off both sides. At scale 0.703, left = round(67.5) = 67 and right =
         * round(382 * 0.703) = 269, giving a content width of 202.
         */
        public int contentLeft() { return sx(PANEL_FRAME); }
        public int contentRight() { return sx(PANEL_W - PANEL_FRAME); }
        public int contentWidth() { return contentRight() - contentLeft(); }
        // widget row width inside the content area
        public int barWidth() { return Math.max(90, contentWidth() - 8); }
        public int barX() { return centerX() - barWidth() / 2; }
        /** Footer button row pinned just under the panel (clamped on-screen). */
        public int footerY() { return Math.min(screenH - 24, y + h + 6); }
    }

    /**
     * Fits the panel art to the screen, keeping the 478:476 aspect until the floors apply. For a
     * 400x300 screen: w=336, h=round(334.6)=335, maxH=254, so h=254, w=round(255.07)=255, x=72,
     * y=10.
     */
    public static Panel layout(int screenW, int screenH) {
        int w = Math.min(TARGET_PANEL_W, screenW - 20);
        int h = Math.round(w * PANEL_H / (float) PANEL_W);
        int maxH = screenH - BOTTOM_RESERVE - 20;
        // Height wins over width: on short screens the width is recomputed from the clamped height
        // to keep the aspect.
        if (h > maxH) { h = maxH; w = Math.round(h * PANEL_W / (float) PANEL_H); }
        // never go below a usable floor
        if (w < 16) w = 16;
        if (h < 16) h = 16;
        int x = (screenW - w) / 2;
        // centered in the space above the bottom reserve, at least 4px from the top
        int y = Math.max(4, (screenH - BOTTOM_RESERVE - h) / 2);
        return new Panel(x, y, w, h, screenH);
    }

    /** Draws the parchment panel behind the menu widgets. */
    public static void drawPanel(GuiGraphics g, Panel p) {
        // Blending is turned on only for this draw and turned off again right after it.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(PANEL, p.x(), p.y(), p.w(), p.h(),
                PANEL_U, PANEL_V, PANEL_W, PANEL_H, PANEL_TEX, PANEL_TEX);
        RenderSystem.disableBlend();
    }

    /** Draws the round seal (decorative only). */
    public static void drawSeal(GuiGraphics g, int x, int y, int size) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(SEAL, x, y, size, size, SEAL_U, SEAL_V, SEAL_W, SEAL_H, SEAL_TEX, SEAL_TEX);
        RenderSystem.disableBlend();
    }

    /** Draws the padlock icon. Decorative only. */
    public static void drawLock(GuiGraphics g, int x, int y, int size) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(LOCK, x, y, size, size,
                LOCK_U, LOCK_V, LOCK_W, LOCK_H, LOCK_TEX, LOCK_TEX);
        RenderSystem.disableBlend();
    }

    /** Draws the earned stamp icon. Decorative only. */
    public static void drawStamp(GuiGraphics g, int x, int y, int size) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(STAMP, x, y, size, size,
                STAMP_U, STAMP_V, STAMP_W, STAMP_H, STAMP_TEX, STAMP_TEX);
        RenderSystem.disableBlend();
    }

    /** Draws a recessed box: dark fill with shadowed top/left and lighter bottom/right edges. */
    public static void drawInset(GuiGraphics g, int x, int y, int w, int h) {
        // With 2 px or less the four 1-px edges would cover the whole box, so nothing is drawn.
        if (w <= 2 || h <= 2) return;
        g.m_280509_(x, y, x + w, y + h, 0xE8120E0A);          // dark translucent fill
        g.m_280509_(x, y, x + w, y + 1, 0xFF2A241C);          // top shadow edge
        g.m_280509_(x, y, x + 1, y + h, 0xFF2A241C);          // left shadow edge
        g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF6B6156);  // bottom light edge
        g.m_280509_(x + w - 1, y, x + w, y + h, 0xFF6B6156);  // right light edge
    }

    /**
     * Draws a bar button plate: the two end caps are scaled to the bar height and
     * the middle section is stretched to fill the remaining width.
     *
     * @param u      rect left in source texture pixels
     * @param v      rect top in source texture pixels
     * @param artW   rect width in source pixels
     * @param artH   rect height in source pixels (drawn cap width = capTex*(h/artH))
     * @param capTex end-cap width in source pixels
     */
    public static void drawBar(GuiGraphics g, ResourceLocation tex,
                               int u, int v, int artW, int artH,
                               int capTex, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        // The cap keeps its art proportions: scaled by h/artH, with a floor of 2. A 20-px-high
        // plain bar gets round(118 * 20 / 97) = 24.
        int cap = Math.max(2, Math.round(capTex * (h / (float) artH)));
        // Two caps plus at least 2 px of middle must fit. At w=30, 48 > 28, so each cap becomes
        // 14.
        if (cap * 2 > w - 2) cap = Math.max(1, (w - 2) / 2);  // tiny bars: shrink cap
        // source cap width, shrunk when the art rect is too narrow for two caps
        int cut = capTex;
        // Same rule on the source side. With artW=461 and cap 118, 236 <= 459, so the full cap art
        // is used.
        if (cut * 2 > artW - 2) cut = Math.max(1, (artW - 2) / 2);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // left cap
        g.m_280411_(tex, x, y, cap, h, u, v, cut, artH, BAR_TEX_W, BAR_TEX_H);
        // right cap
        g.m_280411_(tex, x + w - cap, y, cap, h,
                u + artW - cut, v, cut, artH, BAR_TEX_W, BAR_TEX_H);
        // stretched middle
        int midW = w - cap * 2;
        // With shrunk caps midW can be 0 or less. The middle is then skipped and only the two caps
        // are drawn.
        if (midW > 0) {
            g.m_280411_(tex, x + cap, y, midW, h,
                    u + cut, v, artW - cut * 2, artH, BAR_TEX_W, BAR_TEX_H);
        }
        RenderSystem.disableBlend();
    }

    /** Rendered cap width for a bar of screen height h: capTex is in texture
     * pixels and is scaled by h / artH. */
    public static int capOnScreen(int capTex, int artH, int h) {
        // Same formula as the on-screen cap in drawBar; keep both in step so layouts line up with
        // drawn caps.
        return Math.max(2, Math.round(capTex * (h / (float) artH)));
    }

    /** Draws text horizontally centered on centerX. */
    public static void drawCentered(GuiGraphics g, Font font, Component text,
                                    int centerX, int y, int color, boolean shadow) {
        // Integer halving: odd-width text sits half a pixel left of centre.
        g.m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, shadow);
    }
}
