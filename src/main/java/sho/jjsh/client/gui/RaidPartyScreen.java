/*
 * Party lobby screen driven by server state packets: the constructor and update copy the arc id,
 * stage id, member list and candidate list, and the widget-building pass anchors a two-column
 * layout to the panel's cream plate. That pass creates one invite button per candidate on the
 * current page, prev/next buttons when there is more than one page, and three footer buttons that
 * send start or cancel packets through Jjsh.PACKET_HANDLER. The render pass draws the panel and
 * divider, then the widgets, then the titles, the member rows with colored state tags, and an
 * empty-list message. candidatePage and the geometry fields are written while building widgets and
 * read while rendering, so update must rebuild after replacing the lists.
 */
package sho.jjsh.client.gui;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import sho.jjsh.Jjsh;
import sho.jjsh.network.RaidPartyCancelPacket;
import sho.jjsh.network.RaidPartyInvitePacket;
import sho.jjsh.network.RaidPartyStartPacket;
import sho.jjsh.network.RaidPartyStatePacket;

/**
 * 组队大厅. Layout (scaled with the panel): title + chapter subtitle; left
 * column = party members with state color coding; right column = online-player
 * invite buttons, paged 5 per page with a prev/next button row. Footer: solo
 * start / start (only once someone accepted) / cancel.
 */
@OnlyIn(Dist.CLIENT)
public class RaidPartyScreen extends Screen {

    /**
     * Hard cap on drawn member rows; maxMemberRows may lower it further by available height, and
     * members past the cap are not drawn.
     */
    private static final int MAX_MEMBER_ROWS = 8;
    /**
     * Drives both the paging arithmetic and the row spacing, since rows are sized so a full page
     * fits the plate.
     */
    private static final int CANDIDATES_PER_PAGE = 5;

    private String arcId;
    private int stageId;
    private List<RaidPartyStatePacket.Member> members;
    private List<RaidPartyStatePacket.Candidate> candidates;
    /**
     * Zero-based page index, clamped to 0..lastCandidatePage() both in update and when widgets are
     * rebuilt.
     */
    private int candidatePage = 0;
    /**
     * Cached layout from the widget-building pass; render recomputes it only if that pass has not
     * run yet.
     */
    private RaidGuiTextures.Panel panel;

    // geometry in screen space: two columns split by a vertical divider
    private int dividerTop, dividerBottom;
    /**
     * Written only by the widget-building pass and read by render, so they follow the current
     * screen size.
     */
    private int titleY, subtitleY, headerY, rowsTop;
    private int leftX, leftW, rightX, rightW, dividerX;
    /** Vertical pitch of member rows: font line height plus 2px. */
    private int memberRowStep;
    /** Member rows that fit between rowsTop and the plate bottom (at least 1). */
    private int maxMemberRows;

    /**
     * Only stores the packet data; widgets are built later, once the screen has a size.
     */
    public RaidPartyScreen(RaidPartyStatePacket pkt) {
        super(Component.m_237115_("jjsh.raid.party.title"));
        this.arcId = pkt.arcId();
        this.stageId = pkt.stageId();
        this.members = pkt.members();
        this.candidates = pkt.candidates();
    }

    /** Takes the new party state from the server and rebuilds the widgets. */
    public void update(RaidPartyStatePacket pkt) {
        this.arcId = pkt.arcId();
        this.stageId = pkt.stageId();
        this.members = pkt.members();
        this.candidates = pkt.candidates();
        // The new list may be shorter: on page 2 with 12 candidates, a list of 6 gives last page
        // 1, so the page drops to 1 instead of showing nothing.
        int last = lastCandidatePage();
        if (candidatePage > last) candidatePage = last;
        if (candidatePage < 0) candidatePage = 0;
        this.m_232761_();
    }

    private int lastCandidatePage() {
        // Pages hold 5, so 1..5 candidates give last page 0 and 11 give (11 - 1) / 5 = 2.
        if (candidates.isEmpty()) return 0;
        return (candidates.size() - 1) / CANDIDATES_PER_PAGE;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        RaidGuiTextures.Panel p = RaidGuiTextures.layout(this.f_96543_, this.f_96544_);
        this.panel = p;

        // everything is anchored to the cream plate of the panel art
        int plateTop = p.plateTop(), plateBottom = p.plateBottom();
        int contentL = p.contentLeft(), contentW = p.contentWidth();
        // The divider starts under the subtitle; the max keeps its height from going negative on a
        // very short plate.
        dividerTop = plateTop + 26;
        dividerBottom = Math.max(dividerTop, plateBottom - 4);

        titleY = plateTop + 5;
        subtitleY = plateTop + 16;
        headerY = plateTop + 29;
        rowsTop = plateTop + 41;
        // two columns with the divider centered in the gap between them
        int gap = 10;
        // For a 336-wide panel the content width is 202, so colW = 96, leftW = 86, rightX =
        // contentL + 106, rightW = 91 and the divider sits at contentL + 101.
        int colW = (contentW - gap) / 2;
        leftX = contentL + 5;
        leftW = Math.max(20, colW - 10);
        rightX = contentL + colW + gap;
        rightW = Math.max(20, colW - 5);
        dividerX = contentL + colW + gap / 2;

        // the paging row is only needed when there is more than one candidate page
        if (candidatePage > lastCandidatePage()) candidatePage = lastCandidatePage();
        if (candidatePage < 0) candidatePage = 0;
        boolean needsNav = lastCandidatePage() > 0;

        // rows share the space between rowsTop and the plate bottom, minus the paging row
        int rowsAvail = Math.max(0, plateBottom - 4 - (needsNav ? 22 : 0) - rowsTop);
        int spacing = Math.max(13, Math.min(20, rowsAvail / CANDIDATES_PER_PAGE));
        int barH = Math.max(11, Math.min(18, spacing - 2));
        // With a 9-pixel line height the step is 11, so 108 pixels would fit 9 rows, capped to 8.
        this.memberRowStep = this.f_96547_.f_92713_ + 2;
        this.maxMemberRows = Math.max(1, Math.min(MAX_MEMBER_ROWS,
                rowsAvail / memberRowStep));

        int from = candidatePage * CANDIDATES_PER_PAGE;
        int to = Math.min(candidates.size(), from + CANDIDATES_PER_PAGE);
        // Buttons are placed by their index within the page, so each page starts again at rowsTop.
        for (int i = from; i < to; i++) {
            var c = candidates.get(i);
            Component label = c.sameDimension()
                    ? Component.m_237113_(c.name())
                    : Component.m_237113_(c.name()).m_7220_(
                            Component.m_237115_("jjsh.raid.party.other_dimension"));
            // Copied into a local so each button's handler sends its own candidate's id.
            UUID target = c.id();
            RaidBarButton b = new RaidBarButton(rightX, rowsTop + (i - from) * spacing,
                    rightW, barH, label, RaidBarButton.Style.PLAIN,
                    btn -> Jjsh.PACKET_HANDLER.sendToServer(new RaidPartyInvitePacket(target)));
            // Inactive buttons ignore clicks, so locked candidates cannot be invited from here.
            b.f_93623_ = c.unlocked();
            if (!c.unlocked()) {
                // locked candidates stay visible but disabled, with a tooltip
                b.m_257544_(Tooltip.m_257550_(Component.m_237115_("jjsh.raid.party.candidate_locked")));
            }
            this.m_142416_(b);
        }
        if (needsNav) {
            // Occupies plateBottom - 24 to plateBottom - 4, the strip kept free when rowsAvail was
            // computed.
            int navY = plateBottom - 24;
            int navW = Math.max(20, (rightW - 6) / 2);
            RaidBarButton prev = new RaidBarButton(rightX, navY, navW, 20,
                    Component.m_237113_("◀"), RaidBarButton.Style.PLAIN, btn -> {
                // Rechecks the page bound inside the handler, then rebuilds so the candidate
                // buttons match the new page.
                if (this.candidatePage > 0) {
                    this.candidatePage--;
                    this.m_232761_();
                }
            });
            prev.f_93623_ = this.candidatePage > 0;
            this.m_142416_(prev);
            RaidBarButton next = new RaidBarButton(rightX + rightW - navW, navY, navW, 20,
                    Component.m_237113_("▶"), RaidBarButton.Style.PLAIN, btn -> {
                if (this.candidatePage < lastCandidatePage()) {
                    this.candidatePage++;
                    this.m_232761_();
                }
            });
            next.f_93623_ = this.candidatePage < lastCandidatePage();
            this.m_142416_(next);
        }

        // Three buttons with two 6px gaps span the panel width: a width of 336 gives btnW 108, and
        // 3 × 108 + 12 = 336.
        int footerY = p.footerY(), footerW = p.w();
        int footerX = p.centerX() - footerW / 2;
        int btnW = Math.max(40, (footerW - 12) / 3);
        this.m_142416_(new RaidBarButton(footerX, footerY, btnW, 20,
                Component.m_237115_("jjsh.raid.party.start_solo"),
                RaidBarButton.Style.PLAIN,
                btn -> { Jjsh.PACKET_HANDLER.sendToServer(new RaidPartyStartPacket()); this.m_7379_(); }));
        RaidBarButton start = new RaidBarButton(footerX + btnW + 6, footerY, btnW, 20,
                Component.m_237115_("jjsh.raid.party.start"),
                RaidBarButton.Style.GOLD,
                btn -> { Jjsh.PACKET_HANDLER.sendToServer(new RaidPartyStartPacket()); this.m_7379_(); });
        // Group start needs at least one member with state 1; solo start is always available.
        start.f_93623_ = hasAcceptedMember();
        this.m_142416_(start);
        this.m_142416_(new RaidBarButton(footerX + (btnW + 6) * 2, footerY, btnW, 20,
                Component.m_237115_("jjsh.raid.party.cancel"),
                RaidBarButton.Style.PLAIN,
                btn -> { Jjsh.PACKET_HANDLER.sendToServer(new RaidPartyCancelPacket()); this.m_7379_(); }));
    }

    private boolean hasAcceptedMember() {
        // State 1 counts as accepted, matching stateLabel and stateColor.
        for (var m : members) if (m.state() == 1) return true;
        return false;
    }

    private static Component stateLabel(RaidPartyStatePacket.Member m) {
        // State codes: 0 is the leader, 1 accepted, and any other value is shown as pending.
        if (m.state() == 0) return Component.m_237115_("jjsh.raid.party.state_leader");
        if (m.state() == 1) return Component.m_237115_("jjsh.raid.party.state_accepted");
        return Component.m_237115_("jjsh.raid.party.state_pending");
    }

    private static int stateColor(RaidPartyStatePacket.Member m) {
        // Same state codes as stateLabel, mapped to gold, green and muted plate colors.
        if (m.state() == 0) return RaidGuiTextures.TEXT_ON_PLATE_GOLD;
        if (m.state() == 1) return RaidGuiTextures.TEXT_ON_PLATE_GOOD;
        return RaidGuiTextures.TEXT_ON_PLATE_MUTED;
    }

    /** Trims text to maxWidth, ending it with an ellipsis when it overflows. */
    private static FormattedCharSequence fit(Font font, Component text, int maxWidth) {
        // Text that fits, or a non-positive width, is returned whole. Otherwise the head is cut to
        // the width left after the ellipsis, so the ellipsis stays within maxWidth.
        if (maxWidth <= 0 || font.m_92852_(text) <= maxWidth) return text.m_7532_();
        int ellipsisW = font.m_92895_("…");
        FormattedText head = font.m_92854_(text, Math.max(0, maxWidth - ellipsisW));
        return Language.m_128107_().m_5536_(
                FormattedText.m_130773_(head, FormattedText.m_130775_("…")));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Falls back to a fresh layout if rendering happens before the widget-building pass has
        // stored one.
        RaidGuiTextures.Panel p = this.panel != null
                ? this.panel : RaidGuiTextures.layout(this.f_96543_, this.f_96544_);
        RaidGuiTextures.drawPanel(g, p);
        // column divider
        g.m_280509_(dividerX, dividerTop, dividerX + 1, dividerBottom, RaidGuiTextures.DIVIDER_ON_PLATE);
        // Widgets are drawn after the panel and divider so they sit on top, and the text below is
        // drawn after them.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        int cx = p.centerX();
        RaidGuiTextures.drawCentered(g, this.f_96547_, this.f_96539_,
                cx, titleY, RaidGuiTextures.TEXT_ON_PLATE, false);
        RaidGuiTextures.drawCentered(g, this.f_96547_, Component.m_237110_("jjsh.raid.party.subtitle",
                        Component.m_237115_("jjsh.raid.arc." + arcId), stageId),
                cx, subtitleY, RaidGuiTextures.TEXT_ON_PLATE_SUB, false);

        g.m_280614_(this.f_96547_, Component.m_237115_("jjsh.raid.party.members_header"),
                leftX, headerY, RaidGuiTextures.TEXT_ON_PLATE_SUB, false);
        g.m_280614_(this.f_96547_, Component.m_237115_("jjsh.raid.party.candidates_header"),
                rightX, headerY, RaidGuiTextures.TEXT_ON_PLATE_SUB, false);

        // Members beyond maxMemberRows are not drawn and are not paged.
        int rows = Math.min(members.size(), this.maxMemberRows);
        for (int i = 0; i < rows; i++) {
            var m = members.get(i);
            int ly = rowsTop + i * memberRowStep;
            // state tag right-aligned; the name is trimmed to the space left of it
            Component state = stateLabel(m);
            // The state tag ends at leftX + leftW; the name gets the width left of it minus a 4px
            // gap, but never less than 8.
            int stateW = this.f_96547_.m_92852_(state);
            g.m_280614_(this.f_96547_, state, leftX + leftW - stateW, ly, stateColor(m), false);
            FormattedCharSequence name =
                    fit(this.f_96547_, Component.m_237113_(m.name()), Math.max(8, leftW - stateW - 4));
            g.m_280649_(this.f_96547_, name, leftX, ly, RaidGuiTextures.TEXT_ON_PLATE, false);
        }

        // empty-state text when there is nobody to invite
        if (candidates.isEmpty()) {
            FormattedCharSequence none =
                    fit(this.f_96547_, Component.m_237115_("jjsh.raid.party.no_candidates"), rightW);
            g.m_280649_(this.f_96547_, none, rightX, rowsTop, RaidGuiTextures.TEXT_ON_PLATE_MUTED, false);
        }
    }

    /**
     * Returning false keeps the game running while the lobby is open.
     */
    @Override
    public boolean m_7043_() { return false; }
}
