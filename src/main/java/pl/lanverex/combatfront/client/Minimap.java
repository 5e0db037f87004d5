/*
 * Draws a square corner minimap and, once toggled on, a centered expanded map over a dimmed
 * screen, both painted by one shared routine. render picks each panel's size and position. drawBox
 * fills the frame, backdrop and terrain, then layers bases, the lattice path, objectives, FOBs and
 * players in that order, so later markers cover earlier ones. Every world position is projected
 * through MapView.screenX/screenY around a center chosen by span: the local player's position
 * while the span is smaller than the map core, the map center otherwise. The static expanded flag
 * is the only state kept between frames.
 */
package pl.lanverex.combatfront.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/** Client-side tactical minimap: a corner box plus a toggleable expanded map,
 *  drawn with {@link MapGlyphs} primitives. */
final class Minimap {
    // ---- palette -------------------------------------------------------------
    private static final int FRAME = 0xFF232833;   // panel edge
    private static final int BACKDROP = 0xF00B0E14;// near-opaque dark
    private static final int WASH = 0x3A000000;    // muted terrain wash
    private static final int FRIENDLY = 0xFF66E36B;// teammate dot
    private static final int SELF = 0xFFFFC64B;    // own arrow
    private static final int OUTLINE = 0xFF0B0E14; // dot and arrow outline

    /** Coordinate-readout text scale (relative to the 8px GUI font). */
    private static final float COORD_SCALE = 0.75F;
    /** World blocks shown edge-to-edge in the minimap. */
    private static final double SPAN = 320.0;
    /**
     * Gap in GUI pixels between the minimap and the top and right screen edges.
     */
    private static final int MARGIN = 8;
    private static final int FOOTER = 9;

    /** Minimap box is this fraction of the screen's shorter side, within backstops. */
    private static final double SIZE_FRACTION = 0.20;
    /**
     * Bounds that minimapSize clamps to after taking its fraction of the shorter screen side.
     */
    private static final int MIN_SIZE = 64;
    private static final int MAX_SIZE = 132;

    /**
     * Kept across frames: toggleExpanded flips it, close forces it off, and each render reads it
     * to decide whether the expanded map is drawn.
     */
    private static boolean expanded;         // toggled by the map key

    private Minimap() {
    }

    static void registerOverlay(RegisterGuiOverlaysEvent event) {
        // Registered above all other overlays under the id "minimap"; the gui and partial tick are
        // ignored and only the screen size is passed on.
        event.registerAboveAll("minimap", (gui, graphics, partialTick, width, height) ->
                Minimap.render(graphics, width, height));
    }

    static void toggleExpanded() {
        expanded = !expanded;
    }

    static void close() {
        expanded = false;
    }

    /** Minimap edge length in GUI pixels for the given (logical) screen size. */
    static int minimapSize(int screenWidth, int screenHeight) {
        int shorter = Math.min(screenWidth, screenHeight);
        // Example: a shorter side of 270 gives 54, raised to 64; 480 gives 96, kept; 800 gives
        // 160, cut to 132.
        return Math.max(MIN_SIZE, Math.min(MAX_SIZE, (int) (shorter * SIZE_FRACTION)));
    }

    /** Expanded map edge length in GUI pixels. */
    static int bigMapSize(int screenWidth, int screenHeight) {
        // Not clamped: a 270-pixel shorter side gives 194.4, truncated to 194.
        return (int) (Math.min(screenWidth, screenHeight) * 0.72);
    }

    static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a local player or level, or while the options flag f_92062_ is
        // set; the drawing code below uses the player without checking it again.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        MapView view = MapView.current();
        // Without map data no panel is drawn at all, not even an empty frame.
        if (view == null) {
            return;
        }

        int size = minimapSize(screenWidth, screenHeight);
        // Right-aligned: on a 480-wide screen with a 64-pixel box, left is 480 - 8 - 64 = 408.
        int left = screenWidth - MARGIN - size;
        int top = MARGIN;
        drawBox(g, mc, view, left, top, size, SPAN, true);
        // The coordinate readout starts 2 pixels below the box and is centered on it.
        drawCoordinates(g, mc, left, top + size + 2, size);

        if (expanded) {
            int big = bigMapSize(screenWidth, screenHeight);
            // The screen is dimmed first so the expanded map drawn next stays at full brightness.
            g.m_280509_(0, 0, screenWidth, screenHeight, 0x66000000);
            // Passing the core size as the span makes drawBox treat this panel as the whole map,
            // centered on the map center, with no compass.
            drawBox(g, mc, view,
                    (screenWidth - big) / 2, (screenHeight - big) / 2, big, view.coreSize, false);
        }
    }

    // ---- shared drawing ------------------------------------------------------

    private static void drawBox(GuiGraphics g, Minecraft mc, MapView view,
                                int left, int top, int size, double span, boolean compass) {
        int right = left + size;
        int bottom = top + size;
        // The frame is the panel grown by one pixel per side; the backdrop then covers all of it
        // except that one-pixel border.
        g.m_280509_(left - 1, top - 1, right + 1, bottom + 1, FRAME);
        g.m_280509_(left, top, right, bottom, BACKDROP);

        // The expanded view always frames the whole map.
        boolean whole = span >= view.coreSize;
        double centerX = whole ? view.centerX : mc.f_91074_.m_20185_();
        double centerZ = whole ? view.centerZ : mc.f_91074_.m_20189_();
        // Kept as doubles so an odd panel size keeps its half-pixel center.
        double cx = left + size / 2.0;
        double cy = top + size / 2.0;

        // The same rectangle clips both the GUI graphics and MapGlyphs; the MapGlyphs clip is
        // cleared in finally, so an exception while drawing cannot leave it set.
        g.m_280588_(left, top, right, bottom);
        MapGlyphs.clip(left, top, right, bottom);
        try {
            // Terrain texture + muted wash, then markers, all clipped to the panel.
            g.m_286007_(() -> {
                drawTerrain(g, view, left, top, size, span, centerX, centerZ);
                g.m_280509_(left, top, right, bottom, WASH);
                drawBases(g, mc, view, cx, cy, span, size);
                drawLattice(g, view, cx, cy, span, size);
                drawObjectives(g, mc, view, cx, cy, span, size, whole);
                drawFobs(g, mc, cx, cy, span, size, whole);
                drawPlayers(g, mc, cx, cy, span, size);
            });
        } finally {
            MapGlyphs.clearClip();
        }
        g.m_280618_();

        if (compass) {
            // Compass letters are drawn after clipping ends, on top of the finished panel.
            drawCompass(g, mc, left, top, size);
        }
    }

    private static void drawTerrain(GuiGraphics g, MapView view, int left, int top,
                                    int size, double span, double centerX, double centerZ) {
        SpawnMapTextures.Texture terrain = SpawnMapTextures.get(view.imageKey);
        if (terrain == null) {
            return;
        }
        // The texture spans the full core; sample the span's sub-window of it.
        float u0 = view.u(centerX - span / 2.0) * terrain.width();
        float v0 = view.v(centerZ - span / 2.0) * terrain.height();
        // Math.max keeps the window at least one texel wide and tall, even when the span is tiny
        // relative to the core.
        int uw = Math.max(1, Math.round((float) (span / view.coreSize) * terrain.width()));
        int vh = Math.max(1, Math.round((float) (span / view.coreSize) * terrain.height()));
        g.m_280411_(terrain.location(), left, top, size, size, u0, v0, uw, vh,
                terrain.width(), terrain.height());
    }

    private static void drawBases(GuiGraphics g, Minecraft mc, MapView view,
                                  double cx, double cy, double span, int size) {
        // Both bases are needed; if either is missing, neither is drawn.
        if (view.blueBase == null || view.redBase == null) {
            return;
        }
        // The own flag picks the "MAIN" or "ENEMY" label; a neutral team matches neither base, so
        // both bases get "ENEMY".
        drawBase(g, mc, view, view.blueBase, MapGlyphs.BLUE, view.team == SpawnMap.BLUE, cx, cy, span, size);
        drawBase(g, mc, view, view.redBase, MapGlyphs.RED, view.team == SpawnMap.RED, cx, cy, span, size);
    }

    private static void drawBase(GuiGraphics g, Minecraft mc, MapView view, MapView.Base base,
                                 int color, boolean own, double cx, double cy, double span, int size) {
        int x = (int) MapView.screenX(base.x(), viewCenterX(view, span, cx), cx, span, size);
        int y = (int) MapView.screenY(base.z(), viewCenterZ(view, span, cy), cy, span, size);
        // radius covers only the base claim; zone adds protectionRadius on top, and both are
        // converted with blocksToPixels.
        int radius = blocksToPixels(base.radius(), span, size);
        int zone = blocksToPixels(base.radius() + view.protectionRadius, span, size);
        MapGlyphs.base(g, mc.f_91062_, x, y, radius, zone, color, own, own ? "MAIN" : "ENEMY");
    }

    private static void drawLattice(GuiGraphics g, MapView view, double cx, double cy, double span, int size) {
        if (view.lattice.isEmpty() || view.blueBase == null || view.redBase == null) {
            return;
        }
        // One polyline runs from the blue base through each lattice point in list order and ends
        // at the red base; px and py carry the previous segment's end.
        double ex = viewCenterX(view, span, cx);
        double ez = viewCenterZ(view, span, cy);
        int px = (int) MapView.screenX(view.blueBase.x(), ex, cx, span, size);
        int py = (int) MapView.screenY(view.blueBase.z(), ez, cy, span, size);
        for (int[] point : view.lattice) {
            int x = (int) MapView.screenX(point[0], ex, cx, span, size);
            int y = (int) MapView.screenY(point[1], ez, cy, span, size);
            MapGlyphs.line(g, px, py, x, y, MapGlyphs.LATTICE);
            px = x;
            py = y;
        }
        MapGlyphs.line(g, px, py, (int) MapView.screenX(view.redBase.x(), ex, cx, span, size),
                (int) MapView.screenY(view.redBase.z(), ez, cy, span, size), MapGlyphs.LATTICE);
    }

    private static void drawObjectives(GuiGraphics g, Minecraft mc, MapView view, double cx, double cy,
                                       double span, int size, boolean whole) {
        CombatFrontClientState.Snapshot state = CombatFrontClientState.read(mc);
        if (state == null) {
            return;
        }
        int team = view.team;
        // A single timestamp is taken here, so every objective drawn in this frame sees the same
        // time.
        long now = System.currentTimeMillis();
        double ex = viewCenterX(view, span, cx);
        double ez = viewCenterZ(view, span, cy);
        // Markers are larger on whole-map views: objective half-size 7 rather than 5, and below
        // FOB size 5 rather than 4, with a "FOB " label prefix.
        int half = whole ? 7 : 5;
        for (CombatFrontClientState.ObjectivePoint point : state.objectives()) {
            int x = (int) MapView.screenX(point.x(), ex, cx, span, size);
            int y = (int) MapView.screenY(point.z(), ez, cy, span, size);
            MapGlyphs.objective(g, mc.f_91062_, x, y, half, point.owner(), point.attackableBy(team),
                    point.owner() == team, point.capturePercent(), point.contested(), point.letter(), now);
        }
    }

    private static void drawFobs(GuiGraphics g, Minecraft mc, double cx, double cy, double span,
                                 int size, boolean whole) {
        MapView view = MapView.current();
        double ex = viewCenterX(view, span, cx);
        double ez = viewCenterZ(view, span, cy);
        for (LiveState.Fob fob : LiveState.current().fobs) {
            int x = (int) MapView.screenX(fob.x(), ex, cx, span, size);
            int y = (int) MapView.screenY(fob.z(), ez, cy, span, size);
            int color = MapGlyphs.fobColor(fob.state());
            MapGlyphs.fob(g, x, y, whole ? 5 : 4, color);
            String label = whole ? "FOB " + fob.letter() : fob.letter();
            // The label is centered on the marker by subtracting half its width and sits 14 pixels
            // above it.
            g.m_280056_(mc.f_91062_, label, x - mc.f_91062_.m_92895_(label) / 2, y - 14, color, true);
        }
    }

    private static void drawPlayers(GuiGraphics g, Minecraft mc, double cx, double cy,
                                    double span, int size) {
        MapView view = MapView.current();
        double ex = viewCenterX(view, span, cx);
        double ez = viewCenterZ(view, span, cy);
        // The local team is resolved once here, and each other player is compared against it.
        int team = CombatFrontClientState.teamForPlayer(mc, mc.f_91074_.m_6302_());

        // Teammates are plain dots without labels.
        for (AbstractClientPlayer other : mc.f_91073_.m_6907_()) {
            // This skips the local player (drawn as the arrow below), any player for which m_5833_
            // is true, and players on another team.
            if (other == mc.f_91074_ || other.m_5833_()
                    || CombatFrontClientState.teamForPlayer(mc, other.m_6302_()) != team) {
                continue;
            }
            int x = (int) MapView.screenX(other.m_20185_(), ex, cx, span, size);
            int y = (int) MapView.screenY(other.m_20189_(), ez, cy, span, size);
            // A 4x4 outline square, then a 2x2 fill inside it, both centered on the projected
            // point.
            g.m_280509_(x - 2, y - 2, x + 2, y + 2, OUTLINE);
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, FRIENDLY);
        }

        int sx = (int) MapView.screenX(mc.f_91074_.m_20185_(), ex, cx, span, size);
        int sy = (int) MapView.screenY(mc.f_91074_.m_20189_(), ez, cy, span, size);
        // The own arrow is drawn last so it sits above teammate dots.
        drawHeading(g, sx, sy, mc.f_91074_.m_146908_());
    }

    /** Forward-pointing arrow, yaw measured like Minecraft's (0 = south). */
    private static void drawHeading(GuiGraphics g, int x, int y, float yaw) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The pose is translated before it is rotated so the arrow turns about its own position,
        // and the push/pop pair keeps the transform out of later drawing. Unrotated, the tip
        // points up; adding 180 turns yaw 0 (south) to point down, toward the S letter.
        pose.m_252880_(x, y, 0.0F);
        pose.m_252781_(Axis.f_252403_.m_252977_(yaw + 180.0F));
        // The outline arrowhead starts one row higher and is one pixel wider per side, so the fill
        // drawn over it keeps a border.
        arrowhead(g, OUTLINE, 6, 3, -4);
        arrowhead(g, SELF, 5, 2, -3);
        g.m_280509_(-1, 0, 1, 2, OUTLINE);
        pose.m_85849_();
    }

    private static void arrowhead(GuiGraphics g, int color, int rows, int halfBase, int top) {
        for (int i = 0; i < rows; i++) {
            // Example for the fill (rows 5, halfBase 2): half is 0, 1, 1, 2, 2, so the rows are 1,
            // 3, 3, 5 and 5 pixels wide, since each spans -half to half+1.
            int half = Math.round(halfBase * (i + 1f) / rows);
            g.m_280509_(-half, top + i, half + 1, top + i + 1, color);
        }
    }

    private static double viewCenterX(MapView view, double span, double unusedScreenX) {
        Minecraft mc = Minecraft.m_91087_();
        // Makes the same choice as drawBox's centerX so markers line up with the terrain, and
        // falls back to the map center when there is no player.
        return (span >= view.coreSize || mc.f_91074_ == null) ? view.centerX : mc.f_91074_.m_20185_();
    }

    private static double viewCenterZ(MapView view, double span, double unusedScreenY) {
        Minecraft mc = Minecraft.m_91087_();
        return (span >= view.coreSize || mc.f_91074_ == null) ? view.centerZ : mc.f_91074_.m_20189_();
    }

    private static int blocksToPixels(int blocks, double span, int size) {
        // Example: a 24-block radius, span 320 and size 128 give 9.6, rounded to 10; the result is
        // never below 1.
        return Math.max(1, (int) Math.round(blocks / span * size));
    }

    private static void drawCompass(GuiGraphics g, Minecraft mc, int left, int top, int size) {
        int cx = left + size / 2;
        int cy = top + size / 2;
        // N sits 2 pixels below the top edge and S 10 above the bottom edge, leaving room for the
        // roughly 8-pixel glyph; W and E are raised 4 pixels to center them vertically.
        letter(g, mc, "N", cx, top + 2);
        letter(g, mc, "S", cx, top + size - 10);
        letter(g, mc, "W", left + 4, cy - 4);
        letter(g, mc, "E", left + size - 9, cy - 4);
    }

    private static void letter(GuiGraphics g, Minecraft mc, String text, int centerX, int y) {
        // Centered on centerX by subtracting half the text width.
        g.m_280056_(mc.f_91062_, text, centerX - mc.f_91062_.m_92895_(text) / 2, y, MapGlyphs.MUTED, true);
    }

    /** Exact block coordinates for the local player, under the box. */
    private static void drawCoordinates(GuiGraphics g, Minecraft mc, int left, int top, int size) {
        // Locale.ROOT makes the digits and minus signs independent of the user's locale.
        String coords = String.format(Locale.ROOT, "%d  %d  %d",
                mc.f_91074_.m_146903_(), mc.f_91074_.m_146904_(), mc.f_91074_.m_146907_());
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Translating to the box midpoint before scaling lets the -width/2 offset, applied in
        // scaled units, center the text under the box.
        pose.m_85837_(left + size / 2.0, top + 1, 0.0);
        pose.m_85841_(COORD_SCALE, COORD_SCALE, 1F);
        g.m_280056_(mc.f_91062_, coords, -mc.f_91062_.m_92895_(coords) / 2, 0, 0xFFFFFFFF, true);
        pose.m_85849_();
    }

}
