/*
 * Builds a deploy screen that draws the match square with both bases, a dashed objective route,
 * objectives and FOBs, beside a panel listing every spawn point, and turns the player's choice
 * into a cfdeploy command. Layout fields are filled when the screen lays itself out in m_7856_,
 * and every hit test and drawing reads them, so that method must run before clicks or rendering.
 * The string selected, "main" or "fob:" plus a FOB id, is the shared state: list clicks, marker
 * clicks and base clicks all go through select, while rendering reads it to highlight rows, ring
 * markers and enable DEPLOY.
 */
package pl.lanverex.combatfront.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * The spawn-point map: the team's main base plus every FOB drawn onto
 * a top-down picture of the match world. Pick a point and deploy.
 *
 * <p>Layout:
 * <pre>
 *  +---------------------------------+ +----------------+
 *  |                                 | |  SPAWN POINT   |
 *  |                                 | |  point list    |
 *  |              map                | |  CLASS         |
 *  |                                 | | [ CHANGE KIT ] |
 *  |                                 | | [ DEPLOY ]     |
 *  |                                 | | [ CLOSE  ]     |
 *  +---------------------------------+ +----------------+
 * </pre>
 * <p>Rendering coordinates: the picture is a square of the world
 * centred on (centerX, centerZ) with side coreSize; world block
 * (wx, wz) lands at mapLeft + (wx - originX) / coreSize * mapSize.
 * Every drawing uses this one mapping, so markers stay on the terrain.
 */
final class SpawnMapScreen extends Screen {

    /**
     * ARGB colours: the top byte is alpha, so the 0xF0 panel shades are nearly opaque, and
     * withAlpha swaps only that byte while keeping the RGB.
     */
    private static final int BG = 0xF00A0C11;
    private static final int PANEL_TOP = 0xF0161A22;
    private static final int PANEL_BOTTOM = 0xF00E1117;
    private static final int FRAME = 0xFF3A4150;
    private static final int FRAME_DARK = 0xFF232833;
    private static final int GRID = 0x2AFFFFFF;
    private static final int TEXT = 0xFFF2F4F7;
    private static final int MUTED = 0xFF8A8F98;
    private static final int RED = 0xFFE12B31;
    private static final int BLUE = 0xFF3157E5;
    private static final int NEUTRAL = 0xFF6B7280;
    private static final int CONTESTED = 0xFFFFC83D;
    private static final int GREEN = 0xFF69E88F;

    /**
     * Side panel width in pixels; the layout subtracts it and three margins from the screen width
     * before sizing the map.
     */
    private static final int SIDE_WIDTH = 170;
    private static final int MARGIN = 12;
    /**
     * Each row takes 20 pixels, but only its top 18 are painted and clickable, which leaves a
     * 2-pixel gap between rows.
     */
    private static final int ROW_HEIGHT = 20;

    /**
     * Match data the screen reads; nothing here assigns to its fields.
     */
    private final SpawnMap map;
    /**
     * Either "main" or "fob:" followed by an id; the constructor always sets it, so it is never
     * null afterwards.
     */
    private String selected;

    // Layout, recomputed on every init.
    private int mapLeft;
    private int mapTop;
    private int mapSize;
    private int sideLeft;
    private int listTop;
    /**
     * Kept at least listTop so the viewport height never goes negative.
     */
    private int listBottom;
    /** Pixels the point list is scrolled down. */
    private int listScroll;
    /**
     * Held so that each render can set its active flag from the current selection.
     */
    private Button deployButton;
    /**
     * Row order of the point list: "main" at index 0, then one "fob:<id>" per entry of map.fobs in
     * the same order, so a row index maps directly to a target.
     */
    private final List<String> rowTargets = new ArrayList<>();

    SpawnMapScreen(SpawnMap map) {
        super(Component.m_237113_("Deploy"));
        this.map = map;
        // Takes the preselected target from the map, and falls back to main when it is null or
        // empty.
        this.selected = map.selected != null && !map.selected.isEmpty()
                ? map.selected : "main";
        SpawnMap.Fob fob = selectedFob();
        // A preselected FOB that is unknown, has a non-numeric id or is not spawnable drops back
        // to main, so the screen never opens on a choice DEPLOY would reject.
        if (selected.startsWith("fob:") && (fob == null || !fob.spawnable())) {
            selected = "main";
        }
    }

    @Override
    protected void m_7856_() {
        // Height left after both margins and the 26-pixel header strip.
        int usableHeight = this.f_96544_ - 2 * MARGIN - 26;
        int usableWidth = this.f_96543_ - 3 * MARGIN - SIDE_WIDTH;
        // The map is a square sized by the tighter axis, never below 120 pixels; e.g. on 854x480,
        // height gives 480-24-26=430 and width gives 854-36-170=648, so mapSize is 430.
        mapSize = Math.max(120, Math.min(usableHeight, usableWidth));
        mapLeft = MARGIN;
        mapTop = MARGIN + 26;
        sideLeft = mapLeft + mapSize + MARGIN;

        // The buttons anchor the panel's bottom; the point list fills
        // the room between CLASS and the header, and scrolls when the
        // FOBs no longer fit.
        listTop = mapTop + 42;
        // Three 20-pixel buttons with 4-pixel gaps take 68 pixels and end flush with the map's
        // bottom edge.
        int buttonsTop = mapTop + mapSize - 68;
        // The list ends 102 pixels above the map bottom, just clear of the CLASS hairline at 98
        // and its text at 92; on a short map it collapses to an empty viewport instead of an
        // inverted one.
        listBottom = Math.max(listTop, mapTop + mapSize - 102);

        m_142416_(Button.m_253074_(Component.m_237113_("CHANGE KIT"),
                        b -> changeKit())
                .m_252987_(sideLeft, buttonsTop, SIDE_WIDTH, 20)
                .m_253136_());
        // The field keeps the DEPLOY button so render can switch it on and off.
        deployButton = m_142416_(Button.m_253074_(Component.m_237113_("DEPLOY"),
                        b -> deploy())
                .m_252987_(sideLeft, buttonsTop + 24, SIDE_WIDTH, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Close"),
                        b -> m_7379_())
                .m_252987_(sideLeft, buttonsTop + 48, SIDE_WIDTH, 20)
                .m_253136_());
        // Rebuilt from map.fobs on every layout pass so row indices keep matching the FOB list.
        rowTargets.clear();
        rowTargets.add("main");
        for (SpawnMap.Fob fob : map.fobs) {
            rowTargets.add("fob:" + fob.id());
        }
        // The kept offset is re-clamped because a resize can shrink the viewport; e.g. 5 rows (100
        // px) in an 80 px box allow at most 20.
        listScroll = clampScroll(listScroll);
    }

    /** Total height of the point list. */
    private int listContentHeight() {
        // Every row counts as a full 20 pixels, so main plus three FOBs is 80.
        return rowTargets.size() * ROW_HEIGHT;
    }

    private int clampScroll(int scroll) {
        // The furthest scroll shows the last row at the bottom; e.g. 140 px of rows in an 80 px
        // viewport gives 60, and a list that fits gives 0.
        int max = Math.max(0, listContentHeight() - (listBottom - listTop));
        return Math.max(0, Math.min(scroll, max));
    }

    /** Top pixel of point-row {@code i}, honouring the current scroll. */
    private int rowTop(int i) {
        // Content position minus scroll; e.g. with listTop 100 and scroll 20, row 2 starts at 120.
        return listTop + i * ROW_HEIGHT - listScroll;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The wheel is only taken over while the cursor is inside the list viewport; elsewhere it
        // goes to the base class.
        if (mx >= sideLeft && mx < sideLeft + SIDE_WIDTH
                && my >= listTop && my < listBottom) {
            // One notch (delta 1.0) moves one row, and positive delta scrolls toward the top,
            // hence the negation: from 40, delta 1.0 gives 20.
            listScroll = clampScroll(listScroll + (int) Math.round(-delta * ROW_HEIGHT));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // ------------------------------------------------------------------ //
    //  Window flavour                                                    //
    // ------------------------------------------------------------------ //

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** The selected FOB, or null for the main base or an unknown FOB. */
    private SpawnMap.Fob selectedFob() {
        // Main and any other non-FOB target have no FOB.
        if (!selected.startsWith("fob:")) {
            return null;
        }
        // A non-numeric id after the prefix lands in the catch and reads as an unknown FOB instead
        // of throwing.
        try {
            return map.fob(Integer.parseInt(selected.substring("fob:".length())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void deploy() {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is sent when mc.f_91074_ is null, since the command goes out through it.
        if (mc.f_91074_ == null) {
            return;
        }
        // The text after the prefix is passed as is, e.g. "fob:3" becomes "cfdeploy fob 3"; every
        // other value deploys at the main base.
        String command = selected.startsWith("fob:")
                ? "cfdeploy fob " + selected.substring("fob:".length())
                : "cfdeploy main";
        mc.f_91074_.f_108617_.m_246623_(command);
        // Closes the screen once the command is sent, the same call the Close button makes.
        m_7379_();
    }

    private void changeKit() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        // Same pattern as deploy: the kit request is a command, after which the screen closes.
        mc.f_91074_.f_108617_.m_246623_("cfdeploy kit");
        m_7379_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is handled here; other buttons and misses go to the base class.
        if (button == 0) {
            // Point list: rows select directly.
            if (mx >= sideLeft && mx < sideLeft + SIDE_WIDTH
                    && my >= listTop && my < listBottom) {
                // Picks the row whose 18-pixel face holds the cursor; a click on a 2-pixel gap
                // matches no row and falls through to the marker checks.
                for (int i = 0; i < rowTargets.size(); i++) {
                    int top = rowTop(i);
                    if (my >= top && my < top + ROW_HEIGHT - 2) {
                        select(rowTargets.get(i));
                        return true;
                    }
                }
            }
            // FOB markers: a generous hit radius around each marker.
            for (SpawnMap.Fob fob : map.fobs) {
                // Hit radius 7 is wider than the 5-pixel diamond; when markers overlap, the first
                // FOB in list order wins.
                if (near(mx, my, sx(fob.x()), sz(fob.z()), 7)) {
                    // The click is consumed even when select refuses a FOB that cannot be spawned
                    // at.
                    select("fob:" + fob.id());
                    return true;
                }
            }
            // And the main base wherever it sits.
            SpawnMap.Base base = map.ownBase();
            // The hit area matches the drawn base disc: the scaled base radius, but at least 8
            // pixels.
            if (near(mx, my, sx(base.x()), sz(base.z()),
                    Math.max(8, scale(base.radius())))) {
                select("main");
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    private void select(String target) {
        // A FOB target must exist and be spawnable; otherwise the call returns and the old
        // selection stays.
        if (target.startsWith("fob:")) {
            SpawnMap.Fob fob = map.fob(
                    Integer.parseInt(target.substring("fob:".length())));
            if (fob == null || !fob.spawnable()) {
                return;
            }
        }
        selected = target;
        // Brings the chosen row into view; a target missing from rowTargets gives index -1, which
        // reveal ignores.
        reveal(rowTargets.indexOf(target));
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Click feedback at volume 0.6 and pitch 1.3, only when a local player exists.
            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6F, 1.3F);
        }
    }

    /** Scrolls the list just enough to show row {@code index}. */
    private void reveal(int index) {
        if (index < 0) {
            return;
        }
        // Row bounds in unscrolled content space.
        int top = listTop + index * ROW_HEIGHT;
        int bottom = top + ROW_HEIGHT;
        // Scrolls only as far as needed: with listTop 100, listBottom 180 and scroll 0, row 5
        // spans 200..220, its bottom passes 180, so scroll becomes 40 and the row lands at
        // 160..180.
        if (top - listScroll < listTop) {
            listScroll = top - listTop;
        } else if (bottom - listScroll > listBottom) {
            listScroll = bottom - listBottom;
        }
        // Clamped so revealing the first or last row never scrolls past either end.
        listScroll = clampScroll(listScroll);
    }

    private static boolean near(double mx, double my, int x, int y, int r) {
        double dx = mx - x;
        double dy = my - y;
        // Compares squared distances, so no square root is needed; points on the rim count as
        // hits, and the radius is widened to double before squaring.
        return dx * dx + dy * dy <= (double) r * r;
    }

    // ------------------------------------------------------------------ //
    //  World <-> screen mapping                                          //
    // ------------------------------------------------------------------ //

    /** Maps a world X coordinate onto a screen column of the map. */
    private int sx(int worldX) {
        // The square's left edge is centerX minus half of coreSize, and the double arithmetic
        // keeps sub-block precision; e.g. centerX 0, coreSize 512, mapSize 430: world -256 maps to
        // mapLeft and world 0 to mapLeft+215.
        return mapLeft + (int) Math.round(
                (worldX - (map.centerX - map.coreSize / 2.0)) / map.coreSize * mapSize);
    }

    private int sz(int worldZ) {
        // Same mapping for Z onto rows, so smaller Z sits nearer the top of the map.
        return mapTop + (int) Math.round(
                (worldZ - (map.centerZ - map.coreSize / 2.0)) / map.coreSize * mapSize);
    }

    /** A radius in blocks as map pixels, never below one pixel. */
    private int scale(int blocks) {
        // E.g. 20 blocks with coreSize 512 on a 430-pixel map is 16.8, rounded to 17; tiny radii
        // still show as one pixel.
        return Math.max(1, (int) Math.round(blocks / (double) map.coreSize * mapSize));
    }

    // ------------------------------------------------------------------ //
    //  Rendering                                                         //
    // ------------------------------------------------------------------ //

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // One timestamp per frame keeps every animated marker in the same phase.
        final long now = System.currentTimeMillis();
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        drawHeader(g);
        drawMap(g, now);
        // The panel is drawn after the map, and its header, rows and scrollbar go on top.
        drawSide(g, mouseX, mouseY);
        // Deploy is only active for the main base or a FOB that can be spawned at.
        deployButton.f_93623_ = selected.equals("main") || map.canSpawnAt(selectedFob());
        // Widgets render last, so the buttons sit above the custom drawing.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawHeader(GuiGraphics g) {
        // Any team value other than RED is painted blue.
        int teamColor = map.team == SpawnMap.RED ? RED : BLUE;
        // Scoreboard strip above the map: the team on the left, then
        // the clock and the tickets on the right.
        g.m_280024_(mapLeft, MARGIN, sideLeft + SIDE_WIDTH, MARGIN + 20,
                PANEL_TOP, PANEL_BOTTOM);
        // A 3-pixel stripe in team colour marks the strip's left end.
        g.m_280509_(mapLeft, MARGIN, mapLeft + 3, MARGIN + 20, teamColor);
        g.m_280056_(this.f_96547_, (map.team == SpawnMap.RED ? "RED TEAM" : "BLUE TEAM")
                + "  \u00b7  DEPLOY", mapLeft + 9, MARGIN + 6, TEXT, false);
        // The joined string is only measured; it is drawn below in coloured pieces.
        String tickets = "TICKETS  " + map.blueTickets + " : " + map.redTickets;
        int tw = this.f_96547_.m_92895_(tickets);
        // Right-aligned 8 pixels inside the panel's right edge.
        int tx = sideLeft + SIDE_WIDTH - 8 - tw;
        // Coloured sides, grey separator.
        g.m_280056_(this.f_96547_, "TICKETS  ", tx, MARGIN + 6, MUTED, false);
        // Each piece starts where the previous one's measured width ends, so they join like one
        // string.
        int bx = tx + this.f_96547_.m_92895_("TICKETS  ");
        g.m_280056_(this.f_96547_, Integer.toString(map.blueTickets), bx, MARGIN + 6, BLUE, false);
        bx += this.f_96547_.m_92895_(Integer.toString(map.blueTickets));
        g.m_280056_(this.f_96547_, " : ", bx, MARGIN + 6, MUTED, false);
        bx += this.f_96547_.m_92895_(" : ");
        g.m_280056_(this.f_96547_, Integer.toString(map.redTickets), bx, MARGIN + 6, RED, false);
        String time = CombatFrontHud.formatTime(map.timeLeft);
        // The clock is right-aligned 14 pixels left of the ticket block.
        g.m_280056_(this.f_96547_, time, tx - 14 - this.f_96547_.m_92895_(time), MARGIN + 6, TEXT, false);
    }

    private void drawMap(GuiGraphics g, long now) {
        // Dark gradient under everything, visible wherever no picture covers it.
        g.m_280024_(mapLeft, mapTop, mapLeft + mapSize, mapTop + mapSize,
                0xFF10141B, 0xFF0B0E13);
        // The terrain picture, or a note while it is still loading.
        SpawnMapTextures.Texture terrain = SpawnMapTextures.get(map.imageKey);
        if (terrain != null) {
            // The whole texture is stretched over the map square whatever its pixel size, which
            // keeps it in step with the sx and sz mapping.
            g.m_280411_(terrain.location(), mapLeft, mapTop, mapSize, mapSize,
                    0.0F, 0.0F, terrain.width(), terrain.height(),
                    terrain.width(), terrain.height());
            // A soft dim keeps bright terrain readable behind the markers.
            g.m_280509_(mapLeft, mapTop, mapLeft + mapSize, mapTop + mapSize, 0x3A000000);
        } else if (!map.imageKey.isEmpty()) {
            // Shown only when a picture key exists but its texture is not yet registered; with an
            // empty key the map stays plain.
            String waiting = "loading terrain...";
            g.m_280056_(this.f_96547_, waiting,
                    mapLeft + (mapSize - this.f_96547_.m_92895_(waiting)) / 2,
                    mapTop + mapSize / 2 - 4, MUTED, false);
        }
        // Ten-by-ten grid over the terrain, fainter when a picture is shown.
        int grid = terrain != null ? 0x1AFFFFFF : GRID;
        for (int i = 0; i <= 10; i++) {
            // Integer division spreads the rounding; e.g. mapSize 435 gives lines at 0, 43, 87,
            // 130 and so on.
            int p = i * mapSize / 10;
            g.m_280509_(mapLeft + p, mapTop, mapLeft + p + 1, mapTop + mapSize, grid);
            g.m_280509_(mapLeft, mapTop + p, mapLeft + mapSize, mapTop + p + 1, grid);
        }

        // Bases first, objectives above, FOBs on top.
        drawBase(g, map.blueBase, BLUE, map.team == SpawnMap.BLUE);
        drawBase(g, map.redBase, RED, map.team == SpawnMap.RED);

        // The route from the blue base through every objective to the red base.
        int prevX = sx(map.blueBase.x());
        int prevZ = sz(map.blueBase.z());
        for (SpawnMap.Objective o : map.objectives) {
            line(g, prevX, prevZ, sx(o.x()), sz(o.z()), 0x66FFFFFF);
            prevX = sx(o.x());
            prevZ = sz(o.z());
        }
        line(g, prevX, prevZ, sx(map.redBase.x()), sz(map.redBase.z()), 0x66FFFFFF);

        for (SpawnMap.Objective o : map.objectives) {
            drawObjective(g, o, now);
        }
        for (SpawnMap.Fob fob : map.fobs) {
            drawFob(g, fob, now);
        }

        // Frame last, so it always reads crisp.
        outline(g, mapLeft, mapTop, mapSize, mapSize, FRAME);

        // Legend along the map's lower-left, over the terrain dim.
        int lx = mapLeft + 6;
        // The legend row sits 12 pixels above the map bottom, drawn after the terrain and its dim.
        int ly = mapTop + mapSize - 12;
        g.m_280509_(lx, ly + 2, lx + 6, ly + 8, withAlpha(BLUE, 200));
        g.m_280056_(this.f_96547_, "blue", lx + 9, ly, MUTED, false);
        g.m_280509_(lx + 38, ly + 2, lx + 44, ly + 8, withAlpha(RED, 200));
        g.m_280056_(this.f_96547_, "red", lx + 47, ly, MUTED, false);
        drawLock(g, lx + 70, ly + 1, MUTED);
        g.m_280056_(this.f_96547_, "locked", lx + 78, ly, MUTED, false);
        g.m_280056_(this.f_96547_, "\u25C6 FOB", lx + 118, ly, GREEN, false);
    }

    private void drawBase(GuiGraphics g, SpawnMap.Base base, int color, boolean own) {
        int cx = sx(base.x());
        int cz = sz(base.z());
        // Outer zone is the base radius plus the protection radius, drawn as a faint fill with a
        // stronger ring.
        int zone = scale(base.radius() + map.protectionRadius);
        // The core disc is at least 4 pixels across so small bases stay visible.
        int r = Math.max(4, scale(base.radius()));
        fillCircle(g, cx, cz, zone, withAlpha(color, 0x1A));
        ring(g, cx, cz, zone, withAlpha(color, 0x5A));
        fillCircle(g, cx, cz, r, withAlpha(color, 0xAA));
        ring(g, cx, cz, r, color);
        // Own home base doubles as the selection marker: green ring.
        boolean selectedHere = own && selected.equals("main");
        if (selectedHere) {
            ring(g, cx, cz, r + 3, withAlpha(GREEN, 0xDC));
        }
        String label = own ? "MAIN" : "ENEMY";
        g.m_280056_(this.f_96547_, label, cx - this.f_96547_.m_92895_(label) / 2,
                cz + r + 3, own ? TEXT : MUTED, false);
    }

    private void drawObjective(GuiGraphics g, SpawnMap.Objective o, long now) {
        // Objectives are at least 6 pixels in radius; MapGlyphs gets the owner, attack and
        // ownership flags for this team, capture progress, contested flag, letter and the frame
        // time.
        MapGlyphs.objective(g, this.f_96547_, sx(o.x()), sz(o.z()),
                Math.max(6, scale(o.radius())), o.owner(),
                o.attackableBy(map.team), o.owner() == map.team,
                o.capturePercent(), o.contested(), o.letter(), now);
    }

    private void drawFob(GuiGraphics g, SpawnMap.Fob fob, long now) {
        int cx = sx(fob.x());
        int cz = sz(fob.z());
        // Overrun is red, building is grey, and every other state is green.
        int color = fob.state() == SpawnMap.FOB_OVERRUN ? RED
                : fob.state() == SpawnMap.FOB_BUILDING ? MUTED : GREEN;
        diamond(g, cx, cz, 5, withAlpha(color, 0xE6));
        boolean selectedHere = selected.equals("fob:" + fob.id());
        if (selectedHere) {
            // Sine in -1..1 becomes 0..3 after +1 and x1.5, so pulse runs 6..9 with a period of
            // about 1.26 seconds; the halo diamond is pulse+2, 8..11 pixels.
            int pulse = 6 + Math.round((float) ((Math.sin(now / 200.0) + 1.0) * 1.5));
            diamond(g, cx, cz, pulse + 2, withAlpha(GREEN, 0x5A));
        }
        String label = "FOB " + fob.letter();
        // Label 15 pixels above the marker centre, in the marker colour.
        g.m_280056_(this.f_96547_, label, cx - this.f_96547_.m_92895_(label) / 2,
                cz - 15, color, false);
        // Build and resource counts appear only under spawnable FOBs, 7 pixels below the centre.
        if (fob.spawnable()) {
            String stock = "\u2692" + fob.build() + " \u25C8" + fob.resources();
            g.m_280056_(this.f_96547_, stock, cx - this.f_96547_.m_92895_(stock) / 2,
                    cz + 7, MUTED, false);
        }
    }

    private void drawSide(GuiGraphics g, int mouseX, int mouseY) {
        // The panel matches the map's height, so both share top and bottom edges.
        g.m_280024_(sideLeft, mapTop, sideLeft + SIDE_WIDTH, mapTop + mapSize,
                PANEL_TOP, PANEL_BOTTOM);
        outline(g, sideLeft, mapTop, SIDE_WIDTH, mapSize, FRAME);

        g.m_280056_(this.f_96547_, "SPAWN POINT", sideLeft + 8, mapTop + 8, MUTED, false);
        // A hairline under the header.
        g.m_280509_(sideLeft + 8, mapTop + 19, sideLeft + SIDE_WIDTH - 8, mapTop + 20, FRAME_DARK);
        g.m_280056_(this.f_96547_, "Click a point on the map or below.",
                sideLeft + 8, mapTop + 26, FRAME, false);

        // Clamped again so rows are placed from a valid offset every frame.
        listScroll = clampScroll(listScroll);
        // Hard-clip the rows to the box so a long list can scroll
        // under the CLASS block without painting over it.
        g.m_280588_(sideLeft, listTop, sideLeft + SIDE_WIDTH, listBottom);
        for (int i = 0; i < rowTargets.size(); i++) {
            String target = rowTargets.get(i);
            int top = rowTop(i);
            // Skips rows whose 18-pixel face lies wholly above or below the viewport.
            if (top + ROW_HEIGHT - 2 <= listTop || top >= listBottom) {
                continue;
            }
            boolean isSelected = target.equals(selected);
            // Hover also requires the cursor inside the viewport, so the clipped part of a row is
            // not highlighted.
            boolean hovered = mouseX >= sideLeft && mouseX < sideLeft + SIDE_WIDTH
                    && mouseY >= listTop && mouseY < listBottom
                    && mouseY >= top && mouseY < top + ROW_HEIGHT - 2;

            String label;
            String note;
            int color;
            boolean enabled;
            if (target.equals("main")) {
                label = "MAIN BASE";
                note = "always open";
                color = map.team == SpawnMap.RED ? RED : BLUE;
                enabled = true;
            } else {
                // An unknown id yields a bare "FOB" label and an empty note.
                SpawnMap.Fob fob = map.fob(
                        Integer.parseInt(target.substring("fob:".length())));
                label = fob == null ? "FOB" : "FOB " + fob.letter();
                // Building and overrun override supplies; otherwise the note shows stock and any
                // spawn cost, or warns that resources fall short of it.
                note = fob == null ? "" : switch (fob.state()) {
                    case SpawnMap.FOB_BUILDING -> "still building";
                    case SpawnMap.FOB_OVERRUN -> "overrun - enemies close";
                    default -> map.canSpawnAt(fob)
                            ? "\u2692 " + fob.build() + " \u00b7 \u25C8 " + fob.resources()
                            + (map.spawnCost > 0 ? " (spawn -" + map.spawnCost + ")" : "")
                            : "no supplies for a spawn (\u25C8 " + map.spawnCost + ")";
                };
                // The same check drives the DEPLOY button, so a greyed row never deploys.
                enabled = map.canSpawnAt(fob);
                color = enabled ? GREEN : MUTED;
            }

            // The selection tint wins over hover, and hover is shown only on rows that can be
            // chosen.
            if (isSelected) {
                g.m_280509_(sideLeft + 4, top, sideLeft + SIDE_WIDTH - 4, top + ROW_HEIGHT - 2,
                        withAlpha(GREEN, 0x28));
            } else if (hovered && enabled) {
                g.m_280509_(sideLeft + 4, top, sideLeft + SIDE_WIDTH - 4, top + ROW_HEIGHT - 2,
                        0x22FFFFFF);
            }
            // Colour square + label + note, dimmed when unavailable.
            g.m_280509_(sideLeft + 8, top + 4, sideLeft + 12, top + 12,
                    withAlpha(color, enabled ? 0xFF : 0x6E));
            // Label on the row's top line, note 9 pixels lower, both dimmed when the row is
            // unavailable.
            g.m_280056_(this.f_96547_, label, sideLeft + 17, top + 2,
                    enabled ? TEXT : MUTED, false);
            g.m_280056_(this.f_96547_, note, sideLeft + 17, top + 11,
                    enabled ? MUTED : FRAME, false);
        }
        // Ends the clip started before the loop, so the scrollbar and CLASS block draw unclipped.
        g.m_280618_();
        drawListScrollbar(g);

        // The class the player deploys with, pinned to the panel bottom.
        int classTop = mapTop + mapSize - 92;
        g.m_280509_(sideLeft + 8, classTop - 6, sideLeft + SIDE_WIDTH - 8, classTop - 5, FRAME_DARK);
        g.m_280056_(this.f_96547_, "CLASS", sideLeft + 8, classTop, MUTED, false);
        // Locale.ROOT keeps the uppercase result independent of the user's locale.
        g.m_280056_(this.f_96547_, map.className.toUpperCase(Locale.ROOT),
                sideLeft + 8, classTop + 10, TEXT, false);
    }

    private void drawListScrollbar(GuiGraphics g) {
        int viewport = listBottom - listTop;
        int content = listContentHeight();
        // No bar when the viewport is empty or all rows fit.
        if (viewport <= 0 || content <= viewport) {
            return;
        }
        int x = sideLeft + SIDE_WIDTH - 5;
        g.m_280509_(x, listTop, x + 2, listBottom, FRAME_DARK);
        // Thumb height is proportional to the visible share, at least 12; e.g. viewport 80 with
        // content 140 gives 45, travel 35, and scroll 30 of 60 puts it 17 below listTop.
        int thumb = Math.max(12, viewport * viewport / content);
        int travel = viewport - thumb;
        int max = content - viewport;
        // The max check keeps the division from reaching zero.
        int y = listTop + (max <= 0 ? 0 : travel * listScroll / max);
        g.m_280509_(x, y, x + 2, y + thumb, FRAME);
    }

    // ------------------------------------------------------------------ //
    //  Pixel primitives                                                  //
    // ------------------------------------------------------------------ //

    private static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of each row from the circle equation, floored; e.g. r=4, dy=2 gives
            // floor(sqrt 12)=3, a 7-pixel span.
            int dx = (int) Math.floor(Math.sqrt((double) r * r - (double) dy * dy));
            g.m_280509_(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    private static void ring(GuiGraphics g, int cx, int cy, int r, int color) {
        // The ring is the outer disc minus a disc one pixel smaller; rows beyond the inner radius,
        // the top and bottom caps, are filled solid.
        int inner = Math.max(0, r - 1);
        for (int dy = -r; dy <= r; dy++) {
            int dx = (int) Math.floor(Math.sqrt((double) r * r - (double) dy * dy));
            int idx = Math.abs(dy) > inner ? -1
                    : (int) Math.floor(Math.sqrt((double) inner * inner - (double) dy * dy));
            if (idx < 0) {
                g.m_280509_(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
            } else {
                // Two spans left and right of the hole; e.g. r=4, dy=0: outer 4, inner 3, leaving
                // one pixel each side at cx-4 and cx+4.
                g.m_280509_(cx - dx, cy + dy, cx - idx, cy + dy + 1, color);
                g.m_280509_(cx + idx + 1, cy + dy, cx + dx + 1, cy + dy + 1, color);
            }
        }
    }

    private static void diamond(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width shrinks by one per row, so r=5 gives 11 rows from 1 to 11 pixels wide.
            int dx = r - Math.abs(dy);
            g.m_280509_(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** A dashed line of one-pixel dots. */
    private static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Stepping along the longer axis moves at most one pixel per step on either axis.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        // A zero-length segment draws nothing, which also keeps the division below from hitting
        // zero.
        if (steps == 0) {
            return;
        }
        for (int i = 0; i <= steps; i++) {
            // Dots 0-2 draw and 3-5 skip, repeating, giving 3-pixel dashes.
            if ((i / 3) % 2 == 1) {
                continue; // dash the sightline
            }
            // Multiplying before dividing keeps integer interpolation exact at both ends.
            int x = x0 + (x1 - x0) * i / steps;
            int y = y0 + (y1 - y0) * i / steps;
            g.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    /** A small padlock icon. */
    private static void drawLock(GuiGraphics g, int x, int y, int color) {
        // Shackle: a top bar plus two 3-pixel legs, above a 6x4 body.
        g.m_280509_(x + 1, y, x + 5, y + 1, color);
        g.m_280509_(x + 1, y, x + 2, y + 3, color);
        g.m_280509_(x + 4, y, x + 5, y + 3, color);
        g.m_280509_(x, y + 3, x + 6, y + 7, color);
    }

    private static void outline(GuiGraphics g, int left, int top, int width, int height, int color) {
        // All four edges lie inside the given rectangle, one pixel thick.
        g.m_280509_(left, top, left + width, top + 1, color);
        g.m_280509_(left, top + height - 1, left + width, top + height, color);
        g.m_280509_(left, top, left + 1, top + height, color);
        g.m_280509_(left + width - 1, top, left + width, top + height, color);
    }

    private static int withAlpha(int color, int alpha) {
        // Alpha is clamped to 0..255 and only the RGB is kept from color; e.g. withAlpha(BLUE,
        // 0x1A) is 0x1A3157E5.
        int a = Math.max(0, Math.min(255, alpha));
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
