package pl.lanverex.combatfront.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Colour and geometry primitives for the map. */
final class MapGlyphs {
    static final int BLUE = 0xFF3157E5;
    static final int RED = 0xFFE12B31;
    static final int NEUTRAL = 0xFF9AA3B2;
    static final int CONTESTED = 0xFFFFC83D;
    static final int GREEN = 0xFF69E88F;
    static final int TEXT = 0xFFF2F4F7;
    static final int MUTED = 0xFF8A8F98;
    static final int LATTICE = 0xC8D5DCE8;

    /** Team values. */
    static final int TEAM_NEUTRAL = 0, TEAM_BLUE = 1, TEAM_RED = 2;

    /** FOB state ints: 0 = being built, 1 = active, 2 = overrun. */
    static final int FOB_BUILDING = 0, FOB_ACTIVE = 1, FOB_OVERRUN = 2;

    private MapGlyphs() {}

    /**
     * Any owner other than 1 or 2 draws neutral.
     */
    static int teamColor(int owner) {
        return owner == TEAM_BLUE ? BLUE : owner == TEAM_RED ? RED : NEUTRAL;
    }

    /** FOB tone: overrun reads red, being built reads muted, active reads green. */
    static int fobColor(int state) {
        // Any state other than 0 or 2 draws as active.
        return state == FOB_OVERRUN ? RED : state == FOB_BUILDING ? MUTED : GREEN;
    }

    /** {@code color} with its alpha replaced (clamped to 0..255). */
    static int withAlpha(int color, int alpha) {
        // Example: withAlpha(0xFF3157E5, 0x82) gives 0x823157E5. An alpha of 300 clamps to 0xFF
        // and a negative one to 0.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF);
    }

    /** An objective tile: owner-coloured wash, capture bar, border (pulsing when contested),
     *  attackable outline, letter and a lock when it can be neither attacked nor is owned. */
    static void objective(GuiGraphics g, Font font, int cx, int cy, int half, int owner,
                          boolean attackable, boolean owned, int capturePercent,
                          boolean contested, String letter, long now) {
        int color = teamColor(owner);
        int left = cx - half;
        int top = cy - half;
        int right = cx + half;
        int bottom = cy + half;
        // Owner-coloured zone wash; locked tiles are dimmer.
        g.m_280509_(left, top, right, bottom, withAlpha(color, (attackable || owned) ? 0x82 : 0x5F));
        // Capture bar rising from the bottom: blue for positive progress, red for negative.
        if (capturePercent != 0) {
            // Example: half 10 and capturePercent -45 give round(20 * 45 / 100) = 9 px of red.
            // Magnitudes above 100 are capped at the tile height.
            int fill = Math.min(2 * half,
                    Math.round(2 * half * Math.abs(capturePercent) / 100f));
            g.m_280509_(left, bottom - fill, right, bottom,
                    withAlpha(capturePercent > 0 ? BLUE : RED, 0x78));
        }
        // Border: owner colour, or a pulsing caution colour while contested.
        int border = contested
                ? withAlpha(CONTESTED, 150 + Math.round((float) ((Math.sin(now / 220.0) + 1) * 50)))
                : withAlpha(color, 0xE6);
        // The contested alpha runs 150..250 as sin swings between -1 and 1, one cycle every 2π ×
        // 220 ≈ 1382 units of now.
        outline(g, left, top, 2 * half, 2 * half, border);
        if (attackable) {
            // Double caution outline around the tile: solid inner, faded outer.
            outline(g, left - 2, top - 2, 2 * half + 4, 2 * half + 4, CONTESTED);
            outline(g, left - 3, top - 3, 2 * half + 6, 2 * half + 6, withAlpha(CONTESTED, 0x6E));
        }
        g.m_280056_(font, letter, cx - font.m_92895_(letter) / 2, cy - 4, TEXT, false);
        // A padlock under the tile when it can be neither attacked nor is owned.
        if (!attackable && !owned) lock(g, cx - 3, bottom + 1, TEXT);
    }

    // ── Clip window — bounds the circle, diamond and line primitives below ──────────────
    private static int clipLeft = Integer.MIN_VALUE, clipTop = Integer.MIN_VALUE;
    /**
     * MIN/MAX bounds mean no clipping. The window is static and stays set until clearClip. Only
     * the fill-based primitives honour it; objective, lock and outline do not.
     */
    private static int clipRight = Integer.MAX_VALUE, clipBottom = Integer.MAX_VALUE;

    /** Bound the clipped primitives below to one viewport rect. */
    static void clip(int left, int top, int right, int bottom) {
        clipLeft = left; clipTop = top; clipRight = right; clipBottom = bottom;
    }

    static void clearClip() {
        clipLeft = Integer.MIN_VALUE; clipTop = Integer.MIN_VALUE;
        clipRight = Integer.MAX_VALUE; clipBottom = Integer.MAX_VALUE;
    }

    /** A rect fill intersected with the clip window; nothing is drawn when it is empty. */
    private static void fill(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        x0 = Math.max(x0, clipLeft); y0 = Math.max(y0, clipTop);
        x1 = Math.min(x1, clipRight); y1 = Math.min(y1, clipBottom);
        if (x0 >= x1 || y0 >= y1) return;
        g.m_280509_(x0, y0, x1, y1, color);
    }

    /** Row range [-r, r] relative to {@code cy}, clipped to the viewport window. */
    private static int[] visibleRows(int cy, int r) {
        // clipBottom is exclusive, hence the -1. Example: cy 100, r 10 and clip rows 95..105 give
        // [-5, 4], and rows outside are never computed. Longs keep the MIN/MAX bounds of no clip
        // from overflowing.
        return new int[]{(int) Math.max(-r, (long) clipTop - cy), (int) Math.min(r, (long) clipBottom - cy - 1)};
    }

    /** A base: translucent zone disc when the zone is larger, then the base disc and label. */
    static void base(GuiGraphics g, Font font, int cx, int cy, int radius, int zoneRadius,
                     int color, boolean own, String label) {
        if (zoneRadius > radius) {
            fillCircle(g, cx, cy, zoneRadius, withAlpha(color, 0x1A));
            ring(g, cx, cy, zoneRadius, withAlpha(color, 0x5A));
        }
        // The radius is at least 3 px, so a tiny base stays visible.
        int r = Math.max(3, radius);
        fillCircle(g, cx, cy, r, withAlpha(color, 0xAA));
        ring(g, cx, cy, r, color);
        if (label != null && !label.isEmpty()) {
            g.m_280056_(font, label, cx - font.m_92895_(label) / 2, cy + r + 3,
                    own ? TEXT : MUTED, false);
        }
    }

    /** Filled disc — one scanline fill per visible row. */
    static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        int[] rows = visibleRows(cy, r);
        for (int dy = rows[0]; dy <= rows[1]; dy++) {
            // Example: r 3, dy 2 gives floor(√5) = 2, a 5 px row. The +1 makes the right edge
            // inclusive.
            int dx = (int) Math.floor(Math.sqrt((double) r * r - (double) dy * dy));
            fill(g, cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** 1px circle outline: each row minus the inner circle of radius r - 1. */
    static void ring(GuiGraphics g, int cx, int cy, int r, int color) {
        int inner = Math.max(0, r - 1);
        int[] rows = visibleRows(cy, r);
        for (int dy = rows[0]; dy <= rows[1]; dy++) {
            int dx = (int) Math.floor(Math.sqrt((double) r * r - (double) dy * dy));
            // -1 marks rows beyond the inner circle, which are drawn whole; other rows keep only
            // the pixels outside ±idx. Example: r 3, dy 0 gives dx 3, idx 2, so only cx - 3 and cx
            // + 3 are drawn.
            int idx = Math.abs(dy) > inner ? -1
                    : (int) Math.floor(Math.sqrt((double) inner * inner - (double) dy * dy));
            if (idx < 0) fill(g, cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
            else {
                fill(g, cx - dx, cy + dy, cx - idx, cy + dy + 1, color);
                fill(g, cx + idx + 1, cy + dy, cx + dx + 1, cy + dy + 1, color);
            }
        }
    }

    /** A FOB diamond centred on (cx, cy). */
    static void fob(GuiGraphics g, int cx, int cy, int half, int color) {
        int[] rows = visibleRows(cy, half);
        for (int dy = rows[0]; dy <= rows[1]; dy++) {
            int dx = half - Math.abs(dy); // |dx| + |dy| <= half
            fill(g, cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** Tiny padlock: a shackle of three strokes over a filled body. */
    static void lock(GuiGraphics g, int x, int y, int color) {
        // The lock is 6 px wide and 7 tall from (x, y), so objective passes cx - 3 to centre it
        // under the tile.
        g.m_280509_(x + 1, y, x + 5, y + 1, color);
        g.m_280509_(x + 1, y, x + 2, y + 3, color);
        g.m_280509_(x + 4, y, x + 5, y + 3, color);
        g.m_280509_(x, y + 3, x + 6, y + 7, color);
    }

    /** A dashed 2px line (4 steps on, 2 off); consecutive pixels along the major axis are
     *  merged into one fill. Nothing is drawn when both endpoints coincide. */
    static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        if (steps == 0) return;
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
        boolean open = false;
        int runFixed = 0, runFrom = 0, runTo = 0;
        for (int i = 0; i <= steps; i++) {
            // In every 6 steps, steps 0-3 are drawn and 4-5 are skipped.
            boolean on = i % 6 < 4;
            // steps is the longer delta, so each step advances one pixel on the major axis.
            int x = x0 + (x1 - x0) * i / steps;
            int y = y0 + (y1 - y0) * i / steps;
            int along = steep ? y : x;
            int fixed = steep ? x : y;
            // Runs grow only forward along the axis at the same minor coordinate. A line drawn
            // backward gets one fill per pixel, which still covers the same pixels.
            if (on && open && fixed == runFixed && along == runTo + 1) {
                runTo = along;
            } else {
                if (open) run(g, steep, runFixed, runFrom, runTo, color);
                open = on;
                if (on) { runFixed = fixed; runFrom = along; runTo = along; }
            }
        }
        if (open) run(g, steep, runFixed, runFrom, runTo, color);
    }

    /** One 2px-thick line segment along the major axis. */
    private static void run(GuiGraphics g, boolean steep, int fixed, int from, int to, int color) {
        // The 2 px extend right of or below the ideal line, not centred on it.
        if (steep) fill(g, fixed, from, fixed + 2, to + 1, color);
        else fill(g, from, fixed, to + 1, fixed + 2, color);
    }

    /** A 1px rectangle outline. */
    static void outline(GuiGraphics g, int left, int top, int width, int height, int color) {
        g.m_280509_(left, top, left + width, top + 1, color);
        g.m_280509_(left, top + height - 1, left + width, top + height, color);
        g.m_280509_(left, top, left + 1, top + height, color);
        g.m_280509_(left + width - 1, top, left + width, top + height, color);
    }

}
