/*
 * Shows the raid arcs one per page, with each arc's stages as a column of bar buttons, and
 * clicking an unlocked stage sends a RaidPartyOpenPacket to the server. Arcs are split by their
 * special flag into two lists, and a toggle button switches between them when any special arc
 * exists. m_7856_ rebuilds the widgets and records lock and stamp positions plus text rows in
 * fields. m_88315_ reads those fields to draw icons over the buttons, the title, the arc name and
 * a missing-mod warning. The static lastViewedArcId carries the last normal arc across new
 * instances of the screen.
 */
package sho.jjsh.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import sho.jjsh.Jjsh;
import sho.jjsh.network.RaidPartyOpenPacket;
import sho.jjsh.network.RaidStageMenuPacket;

@OnlyIn(Dist.CLIENT)
public class RaidStageSelectScreen extends Screen {

    /**
     * Upper bound for the lock icon size; the actual lockSize and stampSize shrink with bar
     * height, never below 6.
     */
    private static final int LOCK_SIZE = 12;

    private static final int STAMP_OFFSET_X = -2;
    private static final int STAMP_OFFSET_Y = 0;

    private static final int TOGGLE_W = 104;
    private static final int TOGGLE_H = 20;

    /**
     * The full arc list from the menu packet; shown is the normal or special subset currently
     * paged through.
     */
    private final List<RaidStageMenuPacket.ArcEntry> arcs;
    private List<RaidStageMenuPacket.ArcEntry> shown = List.of();
    private int page = 0;
    private boolean showingSpecial = false;
    /**
     * Static, so it outlives this instance: the next screen built in the constructor starts on
     * this arc's index in the normal list.
     */
    private static String lastViewedArcId = null;

    private RaidGuiTextures.Panel panel;
    /**
     * Y coordinates filled during layout and drawn during rendering; both lists are cleared at the
     * start of layout so a second layout pass does not duplicate icons.
     */
    private final List<Integer> lockedLockY = new ArrayList<>();
    private final List<Integer> clearedStampY = new ArrayList<>();
    private int lockX;
    private int lockSize = LOCK_SIZE;
    private int stampX;
    private int stampSize = LOCK_SIZE;
    private int titleY;
    private int arcY;
    private int warnY;

    public RaidStageSelectScreen(List<RaidStageMenuPacket.ArcEntry> arcs) {
        super(Component.m_237115_("jjsh.raid.gui.title"));
        this.arcs = arcs;
        if (lastViewedArcId != null) {
            // Only normal arcs are searched because a new screen always starts with showingSpecial
            // false; an id no longer present leaves page at 0.
            List<RaidStageMenuPacket.ArcEntry> normal = collectVisible(arcs, false);
            for (int i = 0; i < normal.size(); i++) {
                if (normal.get(i).arcId().equals(lastViewedArcId)) {
                    this.page = i;
                    return;
                }
            }
        }
    }

    private static List<RaidStageMenuPacket.ArcEntry> collectVisible(
            List<RaidStageMenuPacket.ArcEntry> all, boolean special) {
        List<RaidStageMenuPacket.ArcEntry> out = new ArrayList<>();
        for (RaidStageMenuPacket.ArcEntry arc : all)
            if (arc.special() == special) out.add(arc);
        return out;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.lockedLockY.clear();
        this.clearedStampY.clear();

        RaidGuiTextures.Panel p = RaidGuiTextures.layout(this.f_96543_, this.f_96544_);
        this.panel = p;
        this.shown = collectVisible(this.arcs, this.showingSpecial);

        final int plateTop = p.plateTop();
        final int plateBottom = p.plateBottom();
        final int barW = p.barWidth();
        final int barX = p.barX();

        // The toggle returns 22 when it has to sit inside the panel, pushing title, arc name and
        // warning rows down by that amount.
        final int headerShift = hasSpecialArc() ? addSpecialToggle(p, plateTop) : 0;
        this.titleY = plateTop + headerShift + 6;
        this.arcY = plateTop + headerShift + 18;
        this.warnY = plateTop + headerShift + 29;

        // With no arcs in the current list there is nothing to page, so only a centred done button
        // is added, at most 140 wide.
        if (this.shown.isEmpty()) {
            int w = Math.min(p.w(), 140);
            this.m_142416_(new RaidBarButton(p.centerX() - w / 2, p.footerY(), w, 20,
                    Component.m_237115_("gui.done"), RaidBarButton.Style.PLAIN,
                    b -> this.m_7379_()));
            return;
        }

        // Clamping keeps page valid when the restored index or the list size changes; the empty
        // case has already returned.
        if (this.page < 0) this.page = 0;
        if (this.page >= this.shown.size()) this.page = this.shown.size() - 1;
        final RaidStageMenuPacket.ArcEntry arc = this.shown.get(this.page);
        if (!this.showingSpecial) lastViewedArcId = arc.arcId();

        final boolean warn = arc.modMissing();
        // The header is 11 pixels taller when the mod-missing warning line is drawn.
        final int headerBottom = plateTop + headerShift + (warn ? 42 : 31);
        final int rowsLimit = plateBottom - 4;
        final int count = arc.stages().size();
        int spacing = 22;
        // The count check avoids dividing by zero; e.g. headerBottom 40, rowsLimit 200, 10 stages:
        // 40+220 > 200, so spacing = max(13, 160/10) = 16.
        if (count > 0 && headerBottom + count * spacing > rowsLimit) {
            spacing = Math.max(13, (rowsLimit - headerBottom) / count);
        }
        // Leftover space centres the rows; e.g. 3 stages at spacing 22 in a 160-pixel area start
        // (160-66)/2 = 47 below headerBottom, while rowsTop never goes above headerBottom.
        final int rowsTop = headerBottom + Math.max(0, (rowsLimit - headerBottom - count * spacing) / 2);
        // Bars are 2 pixels shorter than the spacing, kept between 11 and 20; spacing 16 gives
        // barH 14 and then lockSize min(12, 10) = 10.
        final int barH = Math.max(11, Math.min(20, spacing - 2));
        this.lockSize = Math.max(6, Math.min(LOCK_SIZE, barH - 4));
        this.lockX = barX + (barW - this.lockSize) / 2;

        final int leftCap = RaidGuiTextures.capOnScreen(RaidGuiTextures.PLAIN_CAP, RaidGuiTextures.PLAIN_H, barH);
        // The stamp must fit in the left cap and the bar, 8 pixels smaller than each, with a floor
        // of 6.
        this.stampSize = Math.max(6, Math.min(leftCap - 8, barH - 8));
        this.stampX = barX + (leftCap - this.stampSize) / 2 + STAMP_OFFSET_X;

        for (int i = 0; i < count; i++) {
            RaidStageMenuPacket.StageEntry stage = arc.stages().get(i);
            MutableComponent name = Component.m_237115_(
                    "advancements.jjsh.raid_" + arc.arcId() + "_" + stage.stageId() + ".title");
            // A missing mod locks every stage of the arc; a stage counts as cleared only when it
            // is not locked, so a row never gets both icons.
            boolean locked = arc.modMissing() || !stage.unlocked();
            boolean cleared = !locked && stage.cleared();
            String arcId = arc.arcId();
            int stageId = stage.stageId();
            int by = rowsTop + i * spacing;
            // The click handler captures arcId and stageId, sends the stage choice to the server
            // and then calls m_7379_.
            RaidBarButton b = new RaidBarButton(barX, by, barW, barH, name,
                    RaidBarButton.Style.PLAIN, (btn) -> {
                Jjsh.PACKET_HANDLER.sendToServer(new RaidPartyOpenPacket(arcId, stageId));
                this.m_7379_();
            });
            // Locked stages get f_93623_ false and still show their description tooltip.
            b.f_93623_ = !locked;
            b.m_257544_(Tooltip.m_257550_(Component.m_237115_(
                    "advancements.jjsh.raid_" + arcId + "_" + stageId + ".descr")));
            this.m_142416_(b);

            if (locked) this.lockedLockY.add(by + (barH - this.lockSize) / 2);
            else if (cleared) this.clearedStampY.add(by + (barH - this.stampSize) / 2 + STAMP_OFFSET_Y);
        }

        final int footerY = p.footerY();
        final int footerW = p.w();
        final int footerX = p.centerX() - footerW / 2;
        // Side arrows take a fifth of the footer, clamped to 24..44, and the done button takes the
        // rest minus 12, clamped to 44..90; footerW 200 gives sideW 40 and doneW min(90, 108) =
        // 90.
        final int sideW = Math.max(24, Math.min(44, footerW / 5));
        final int doneW = Math.max(44, Math.min(90, footerW - sideW * 2 - 12));
        RaidBarButton prev = new RaidBarButton(footerX, footerY, sideW, 20,
                Component.m_237113_("◀"), RaidBarButton.Style.PLAIN,
                b -> { if (this.page > 0) { this.page--; this.m_232761_(); } });
        prev.f_93623_ = this.page > 0;
        this.m_142416_(prev);
        RaidBarButton next = new RaidBarButton(footerX + footerW - sideW, footerY, sideW, 20,
                Component.m_237113_("▶"), RaidBarButton.Style.PLAIN,
                b -> { if (this.page < this.shown.size() - 1) { this.page++; this.m_232761_(); } });
        next.f_93623_ = this.page < this.shown.size() - 1;
        this.m_142416_(next);
        this.m_142416_(new RaidBarButton(p.centerX() - doneW / 2, footerY, doneW, 20,
                Component.m_237115_("gui.done"), RaidBarButton.Style.PLAIN, b -> this.m_7379_()));
    }

    private boolean hasSpecialArc() {
        for (RaidStageMenuPacket.ArcEntry arc : this.arcs) if (arc.special()) return true;
        return false;
    }

    /**
     * Special arcs with a missing mod are skipped, so only an unlocked stage of an available
     * special arc enables the toggle.
     */
    private boolean isSpecialUnlocked() {
        for (RaidStageMenuPacket.ArcEntry arc : this.arcs) {
            if (!arc.special() || arc.modMissing()) continue;
            for (RaidStageMenuPacket.StageEntry s : arc.stages()) if (s.unlocked()) return true;
        }
        return false;
    }

    // Returns how far the header has to move down when the toggle does not fit beside the panel.
    private int addSpecialToggle(RaidGuiTextures.Panel p, int plateTop) {
        int x = p.x() + p.w() + 4;
        int y = plateTop;
        int shift = 0;
        // If the toggle would cross the right edge less a 2-pixel margin, it moves onto the
        // panel's content row, right-aligned, and the header drops by the toggle height plus 2.
        if (x + TOGGLE_W > this.f_96543_ - 2) {
            x = Math.max(p.contentLeft(), p.contentRight() - TOGGLE_W);
            shift = 22;
        }
        // Final clamp keeps the toggle fully on screen even on narrow windows.
        x = Math.max(0, Math.min(x, this.f_96543_ - TOGGLE_W));
        // Only the switch into special view can be locked; while special arcs are shown, the way
        // back is always enabled.
        boolean locked = !this.showingSpecial && !isSpecialUnlocked();
        RaidBarButton toggle = new RaidBarButton(x, y, TOGGLE_W, TOGGLE_H,
                Component.m_237115_(this.showingSpecial
                        ? "jjsh.raid.gui.normal_button" : "jjsh.raid.gui.special_button"),
                RaidBarButton.Style.PLAIN, b -> {
                    this.showingSpecial = !this.showingSpecial;
                    // The page index refers to the other list after switching, so it restarts at
                    // the first arc.
                    this.page = 0;
                    this.m_232761_();
                });
        if (locked) {
            toggle.f_93623_ = false;
            toggle.m_257544_(Tooltip.m_257550_(Component.m_237115_("jjsh.raid.gui.special_locked")));
        }
        this.m_142416_(toggle);
        return shift;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Falls back to computing the layout here if m_88315_ runs before any layout pass has
        // stored the panel.
        RaidGuiTextures.Panel p = this.panel != null
                ? this.panel
                : RaidGuiTextures.layout(this.f_96543_, this.f_96544_);
        RaidGuiTextures.drawPanel(graphics, p);
        // Icons and text are drawn after the widgets so they appear on top of the bar buttons.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        for (int sy : this.clearedStampY) {
            RaidGuiTextures.drawStamp(graphics, this.stampX, sy, this.stampSize);
        }
        for (int ly : this.lockedLockY) {
            RaidGuiTextures.drawLock(graphics, this.lockX, ly, this.lockSize);
        }

        int cx = p.centerX();
        RaidGuiTextures.drawCentered(graphics, this.f_96547_, this.f_96539_, cx, this.titleY, RaidGuiTextures.TEXT_ON_PLATE, false);
        // The bounds check keeps the header text from indexing an empty or stale list.
        if (!this.shown.isEmpty() && this.page >= 0 && this.page < this.shown.size()) {
            RaidStageMenuPacket.ArcEntry arc = this.shown.get(this.page);
            RaidGuiTextures.drawCentered(graphics, this.f_96547_,
                    Component.m_237115_("jjsh.raid.arc." + arc.arcId()), cx, this.arcY, RaidGuiTextures.TEXT_ON_PLATE_SUB, false);
            if (arc.modMissing()) {
                RaidGuiTextures.drawCentered(graphics, this.f_96547_,
                        Component.m_237115_("jjsh.raid.gui.mod_required"), cx, this.warnY, RaidGuiTextures.TEXT_ON_PLATE_WARN, false);
            }
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
