/*
 * Draws the round HUD overlay: a profile panel at the top left, plus either a map-vote panel
 * between rounds or a centre stack of compass, score panel and status chips. On each frame the
 * overlay reads a snapshot from CombatFrontClientState, and a null snapshot resets all animation
 * state. Static fields shared across frames record when each panel first appeared, so it can ease
 * in, and the last score and XP seen, so a change triggers a short flash. The centre stack is
 * scaled to fit between the minimap reservations, and the profile panel is scaled to fit left of
 * the centre. Package-visible static helpers hold the layout, bearing and text arithmetic, and the
 * drawing methods call them.
 */
package pl.lanverex.combatfront.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * Holds only static members and shared frame state; the private constructor blocks instances.
 */
final class CombatFrontHud {
    /**
     * Width of the centre stack; the box and band helpers receive it as the panel width, and chips
     * centre themselves within it.
     */
    private static final int WIDTH = 236;
    private static final int SCORE_HEIGHT = 24;
    private static final int DETAIL_HEIGHT = 16;
    /**
     * Top offset of both the profile panel and the centre stack, and the vertical pivot used by
     * scaleAboutTopCentre.
     */
    private static final int TOP = 8;
    private static final int COMPASS_HEIGHT = 17;
    private static final int COMPASS_GAP = 1;
    /**
     * Degrees of heading shown across the compass, so everything within 60 degrees either side of
     * the current heading is visible.
     */
    private static final int COMPASS_SPAN = 120;
    /**
     * Side length of an objective box; BOX_GAP separates boxes and BOX_GUTTER separates the box
     * row from the team bands.
     */
    private static final int BOX = 11;
    private static final int BOX_GAP = 2;
    private static final int BOX_GUTTER = 6;
    /**
     * Width kept at each end of the score panel for the team marker square, so it is left out when
     * centring the scores.
     */
    private static final int MARKER_SPAN = 24;
    /**
     * Entry i sits at i * 45 degrees clockwise from north, so the order must follow the compass.
     */
    private static final String[] CARDINALS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final int PROFILE_LEFT = 8;
    private static final int CENTER_MIN_MARGIN = 6;
    /**
     * Lower bound for the centre scale, however narrow the usable width becomes.
     */
    private static final float CENTER_MIN_SCALE = 0.55F;
    private static final int PROFILE_ROUND_GAP = 6;
    private static final int PROFILE_WIDTH = 188;
    private static final int PROFILE_HEIGHT = 48;
    private static final int VOTE_WIDTH = 210;
    private static final int VOTE_HEADER_HEIGHT = 20;
    private static final int VOTE_ROW_HEIGHT = 12;
    /**
     * Colours are ARGB ints with alpha in the top byte; withAlpha replaces that byte for
     * translucent variants.
     */
    private static final int BACKGROUND_TOP = 0xE0181B21;
    private static final int BACKGROUND_BOTTOM = 0xE00C0E12;
    private static final int DETAIL_BACKGROUND = 0xD9101217;
    private static final int FRAME = 0xBFAAB1BC;
    private static final int FRAME_DARK = 0xB9424650;
    private static final int TEXT = 0xFFF4F5F7;
    private static final int MUTED = 0xFFADB3BD;
    private static final int RED = 0xFFE12B31;
    private static final int RED_SOFT = 0xFF76242A;
    private static final int BLUE = 0xFF3157E5;
    private static final int BLUE_SOFT = 0xFF263D8E;
    /**
     * Besides contested points, this gold is the vote panel accent and the compass heading line.
     */
    private static final int CONTESTED = 0xFFFFC83D;

    /**
     * Frame-to-frame state: each shown flag plus timestamp marks when a panel first became
     * visible, and its entrance animation is timed from there.
     */
    private static boolean roundShown;
    private static long roundShownAt;
    /**
     * Integer.MIN_VALUE means no earlier value has been seen, so the first comparison after a
     * reset records a baseline without flashing.
     */
    private static int lastRedScore = Integer.MIN_VALUE;
    private static int lastBlueScore = Integer.MIN_VALUE;
    private static long redFlashUntil;
    private static long blueFlashUntil;
    private static boolean profileShown;
    private static long profileShownAt;
    private static int lastXp = Integer.MIN_VALUE;
    private static long xpFlashUntil;
    private static boolean voteShown;
    private static long voteShownAt;

    private CombatFrontHud() {
    }

    /**
     * Registers the overlay above all others under the id round_hud; this must run during the
     * overlay registration event.
     */
    static void register(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("round_hud", HUD);
    }

    /**
     * Ignores every overlay except the vanilla scoreboard, and cancels that one while
     * CombatFrontClientState reports the state as published, so the round HUD takes its place.
     */
    static void hideVanillaScoreboard(RenderGuiOverlayEvent.Pre event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.SCOREBOARD.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (CombatFrontClientState.isPublished(minecraft)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs once per rendered frame. It draws the profile panel first, then either the vote panel
     * or the compass, score and chips, each inside its own translated and scaled block.
     */
    private static final IGuiOverlay HUD = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        // Returns before touching any static state when the checked option flag is set or there is
        // no player, so animation timestamps survive the skipped frames.
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) {
            return;
        }

        CombatFrontClientState.Snapshot state = CombatFrontClientState.read(minecraft);
        // Clearing the shown flags replays the entrance animations once a snapshot returns, and
        // resetting the last values stops the first new comparison from flashing.
        if (state == null) {
            profileShown = false;
            lastXp = Integer.MIN_VALUE;
            roundShown = false;
            voteShown = false;
            lastRedScore = Integer.MIN_VALUE;
            lastBlueScore = Integer.MIN_VALUE;
            return;
        }

        // Wall-clock milliseconds drive every entrance, pulse and flash below.
        long now = System.currentTimeMillis();
        if (!profileShown) {
            profileShown = true;
            profileShownAt = now;
        }
        // The XP flash is tracked in every phase because the profile panel is drawn during
        // intermission as well.
        updateXpFlash(state, now);

        // The centre is 210 wide in intermission and 236 otherwise. The profile scale is the
        // smaller of the centre scale and what fits left of the scaled centre. For example, at
        // screen width 480 with centre scale 1: shown width 236, centre left edge 122, room 122 -
        // 8 - 6 = 108, profile scale 108 / 188 ≈ 0.57.
        int centerWidth = state.intermission() ? VOTE_WIDTH : WIDTH;
        float centerScale = centerScale(screenWidth, screenHeight, centerWidth);
        int shownCenterWidth = Math.round(centerWidth * centerScale);
        drawProfilePanel(graphics, minecraft.f_91062_, state, PROFILE_LEFT, TOP,
                Math.min(centerScale, profileScale(screenWidth, shownCenterWidth)), now);

        if (state.intermission()) {
            // Between rounds the centre shows the map vote instead of the round HUD.
            roundShown = false;
            // Dropping the remembered scores means scores that changed during the vote do not
            // flash when the round panel returns.
            lastRedScore = Integer.MIN_VALUE;
            lastBlueScore = Integer.MIN_VALUE;
            if (!voteShown) {
                voteShown = true;
                voteShownAt = now;
            }
            // Entrance runs from 0 to 1 over 260 ms through the cubic ease-out, and the panel
            // starts 7 px higher and slides down. At 130 ms the eased value is 0.875 and the
            // offset is round(-0.875) = -1.
            float entrance = easeOut(Math.min(1.0F, (now - voteShownAt) / 260.0F));
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0.0F, Math.round(-7.0F * (1.0F - entrance)), 0.0F);
            // Scaling follows the slide offset and pivots on the top centre, so the vote panel is
            // positioned at full-size coordinates.
            scaleAboutTopCentre(graphics, screenWidth, centerScale);
            drawVotePanel(graphics, minecraft.f_91062_, state, (screenWidth - VOTE_WIDTH) / 2, TOP);
            graphics.m_280168_().m_85849_();
            return;
        }
        // Clearing this outside intermission lets the next vote phase replay its entrance.
        voteShown = false;

        if (!roundShown) {
            roundShown = true;
            roundShownAt = now;
        }
        // Score flashes are only compared while the round panel is shown.
        updateScoreFlashes(state, now);

        float entrance = easeOut(Math.min(1.0F, (now - roundShownAt) / 260.0F));
        // Full-size left edge; any shrinking is done by the pivot transform rather than by moving
        // this value.
        int left = (screenWidth - WIDTH) / 2;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, Math.round(-7.0F * (1.0F - entrance)), 0.0F);
        scaleAboutTopCentre(graphics, screenWidth, centerScale);
        drawCompass(graphics, minecraft.f_91062_, minecraft, state, left, TOP, now);
        // The score panel sits 1 px below the compass at 8 + 17 + 1 = 26, and the chips begin at
        // 26 + 24 + 2 = 52.
        int scoreTop = TOP + COMPASS_HEIGHT + COMPASS_GAP;
        drawScorePanel(graphics, minecraft.f_91062_, state, left, scoreTop, now);
        drawChips(graphics, minecraft.f_91062_, minecraft, state, left, scoreTop + SCORE_HEIGHT + 2);
        graphics.m_280168_().m_85849_();
    };

    /**
     * Each tick, label and marker is placed by wrapping its absolute bearing minus the heading
     * into the range -180 to 180, then mapping it across the inner width (left + 2, width WIDTH -
     * 4).
     */
    private static void drawCompass(GuiGraphics graphics, Font font, Minecraft minecraft,
            CombatFrontClientState.Snapshot state, int left, int top, long now) {
        shadow(graphics, left, top, WIDTH, COMPASS_HEIGHT);
        graphics.m_280024_(left, top, left + WIDTH, top + COMPASS_HEIGHT,
                BACKGROUND_TOP, BACKGROUND_BOTTOM);
        outline(graphics, left, top, WIDTH, COMPASS_HEIGHT);

        float heading = headingOf(minecraft.f_91074_.m_146908_());
        // Tick every 5 degrees, taller ticks every 45.
        for (int degrees = 0; degrees < 360; degrees += 5) {
            double relative = wrapDegrees(degrees - heading);
            if (!onCompass(relative, COMPASS_SPAN)) {
                continue;
            }
            int x = compassX(left + 2, WIDTH - 4, relative, COMPASS_SPAN);
            boolean major = degrees % 45 == 0;
            graphics.m_280509_(x, top + 2, x + 1, top + (major ? 7 : 5),
                    major ? FRAME : FRAME_DARK);
        }

        int centerX = left + WIDTH / 2;
        for (int index = 0; index < CARDINALS.length; index++) {
            double relative = wrapDegrees(index * 45 - heading);
            if (!onCompass(relative, COMPASS_SPAN)) {
                continue;
            }
            int x = compassX(left + 2, WIDTH - 4, relative, COMPASS_SPAN);
            String label = CARDINALS[index];
            // Even indices (N, E, S, W) use TEXT and the diagonals use MUTED; each label is
            // centred on its tick x and sits below the ticks at top + 9.
            graphics.m_280056_(font, label, x - font.m_92895_(label) / 2, top + 9,
                    index % 2 == 0 ? TEXT : MUTED, false);
        }

        // Fixed one-pixel line at the centre marking the current heading; with the inner mapping,
        // relative 0 lands exactly on left + 118.
        graphics.m_280509_(centerX, top + 1, centerX + 1, top + 8, CONTESTED);
        // Markers are drawn even when out of range: compassX clamps them to the nearest edge, and
        // inRange false dims them.
        for (Marker marker : markers(minecraft, state)) {
            double relative = wrapDegrees(marker.bearing() - heading);
            int x = compassX(left + 2, WIDTH - 4, relative, COMPASS_SPAN);
            drawMarker(graphics, font, marker, x, top, onCompass(relative, COMPASS_SPAN), now);
        }
    }

    /**
     * One compass marker: its text, its bearing in degrees clockwise from north, its ARGB colour,
     * and whether its edges pulse.
     */
    private record Marker(String label, double bearing, int color, boolean contested) {
    }

    /**
     * Gives no markers without a player, when the state is inactive, or in MODE_TDM. Domination
     * yields one lettered marker per objective, faded to alpha 110 when the point is locked for
     * the viewer's team. Any other mode yields one marker at the snapshot's x and z, coloured by
     * stateColor.
     */
    private static List<Marker> markers(Minecraft minecraft, CombatFrontClientState.Snapshot state) {
        if (minecraft.f_91074_ == null || !state.active()) {
            return List.of();
        }
        // Only x and z are read, so bearings ignore height.
        double px = minecraft.f_91074_.m_20185_();
        double pz = minecraft.f_91074_.m_20189_();
        if (state.mode() == CombatFrontClientState.MODE_DOMINATION) {
            List<Marker> markers = new ArrayList<>(state.objectives().size());
            for (CombatFrontClientState.ObjectivePoint point : state.objectives()) {
                int color = point.lockedFor(state.team())
                        ? withAlpha(ownerColor(point.owner()), 110)
                        : ownerColor(point.owner());
                markers.add(new Marker(CombatFrontClientState.letter(point.index()),
                        bearingTo(point.x() - px, point.z() - pz), color, point.contested()));
            }
            return markers;
        }
        if (state.mode() == CombatFrontClientState.MODE_TDM) {
            return List.of();
        }
        return List.of(new Marker("\u25cf", bearingTo(state.x() - px, state.z() - pz),
                stateColor(state.state()), state.state() == CombatFrontClientState.CONTESTED));
    }

    /**
     * The marker is at least 9 px wide (label width + 6), spans top + 1 to top + 10, and has
     * coloured top and bottom edges. Contested markers add side edges whose alpha swings between
     * 150 and 250 with sin(now / 220), about a 1.4 s period.
     */
    private static void drawMarker(GuiGraphics graphics, Font font, Marker marker, int centerX,
            int top, boolean inRange, long now) {
        int width = Math.max(9, font.m_92895_(marker.label()) + 6);
        int left = centerX - width / 2;
        int markerTop = top + 1;
        int bottom = markerTop + 9;
        int alpha = inRange ? 235 : 110;
        graphics.m_280509_(left, markerTop, left + width, bottom, withAlpha(0x0C0E12, inRange ? 225 : 150));
        graphics.m_280509_(left, markerTop, left + width, markerTop + 1, withAlpha(marker.color(), alpha));
        graphics.m_280509_(left, bottom - 1, left + width, bottom, withAlpha(marker.color(), alpha));
        if (marker.contested()) {
            int pulse = 150 + Math.round((float) ((Math.sin(now / 220.0) + 1.0) * 50.0));
            graphics.m_280509_(left, markerTop, left + 1, bottom, withAlpha(CONTESTED, pulse));
            graphics.m_280509_(left + width - 1, markerTop, left + width, bottom, withAlpha(CONTESTED, pulse));
        }
        graphics.m_280056_(font, marker.label(), centerX - font.m_92895_(marker.label()) / 2,
                markerTop + 1, withAlpha(marker.color(), alpha), false);
    }

    /**
     * Status of the point under the viewer; captureText turns it into chip text and captureColor
     * into the chip colour.
     */
    enum CaptureStatus {
        BLOCKED, CAPTURING, LOSING, CONTESTED_POINT, HOLDING, ENEMY_HELD, UNCLAIMED
    }

    /**
     * Classifies the point the viewer stands in. A locked point is BLOCKED
     * regardless of progress. A positive capture percent means blue is
     * capturing, a negative one means red is.
     */
    static CaptureStatus captureStatus(int owner, int capturePercent, boolean contested,
            int viewerTeam, boolean locked) {
        if (locked) {
            return CaptureStatus.BLOCKED;
        }
        if (contested) {
            return CaptureStatus.CONTESTED_POINT;
        }
        // Checks run in priority order: locked, then contested, then progress, then ownership. For
        // example, capturePercent -40 means red (team 2) is capturing, so a team-2 viewer gets
        // CAPTURING and anyone else gets LOSING.
        if (capturePercent != 0) {
            int capturing = capturePercent > 0 ? 1 : 2;
            return capturing == viewerTeam ? CaptureStatus.CAPTURING : CaptureStatus.LOSING;
        }
        if (owner == 0) {
            return CaptureStatus.UNCLAIMED;
        }
        return owner == viewerTeam ? CaptureStatus.HOLDING : CaptureStatus.ENEMY_HELD;
    }

    /**
     * Percent is the absolute value capped at 100, so -140 shows 100%. A null needLetter gives
     * plain BLOCKED, and the switch covers every constant, so no default is needed.
     */
    static String captureText(CaptureStatus status, String letter, int capturePercent, String needLetter) {
        int percent = Math.min(100, Math.abs(capturePercent));
        return switch (status) {
            case BLOCKED -> needLetter == null ? "BLOCKED" : "BLOCKED - NEED " + needLetter;
            case CAPTURING -> "CAPTURING " + letter + "   " + percent + "%";
            case CONTESTED_POINT -> letter + " CONTESTED";
            case LOSING -> "LOSING " + letter + "   " + percent + "%";
            case HOLDING -> "HOLDING " + letter;
            case ENEMY_HELD -> "ENEMY HOLDS " + letter;
            case UNCLAIMED -> letter + " UNCLAIMED";
        };
    }

    /**
     * Colours are relative to the viewer: team 2 sees its own progress in red. Any other team
     * value, including 0, is treated as the blue side.
     */
    private static int captureColor(CaptureStatus status, int viewerTeam) {
        return switch (status) {
            case BLOCKED -> MUTED;
            case CAPTURING, HOLDING -> viewerTeam == 2 ? RED : BLUE;
            case LOSING, ENEMY_HELD -> viewerTeam == 2 ? BLUE : RED;
            case CONTESTED_POINT -> CONTESTED;
            case UNCLAIMED -> MUTED;
        };
    }

    /** Bleed chip text for a team, or null when the team is not bleeding. */
    static String bleedText(int team, int perMinute) {
        if (perMinute <= 0) {
            return null;
        }
        // Any team other than 1 is labelled RED.
        String side = team == 1 ? "BLUE" : "RED";
        // Rates of 60 or more show MERCY BLEED with no number; for example, blue at 45 gives BLUE
        // BLEEDING 45/MIN.
        return perMinute >= 60 ? side + " MERCY BLEED" : side + " BLEEDING " + perMinute + "/MIN";
    }

    /**
     * An inactive state gets a single unaccented DEPLOY TO JOIN chip. Otherwise the bleed chips
     * and the point chip stack downwards from top, each moving the next row down by 18 px.
     */
    private static void drawChips(GuiGraphics graphics, Font font, Minecraft minecraft,
            CombatFrontClientState.Snapshot state, int left, int top) {
        if (!state.active()) {
            drawChip(graphics, font, left, top, "DEPLOY TO JOIN", MUTED, 0);
            return;
        }

        // Red bleed, then blue bleed, then the point underfoot, stacked downwards.
        for (int team : new int[]{2, 1}) {
            String bleed = bleedText(team, team == 1 ? state.blueBleed() : state.redBleed());
            if (bleed != null) {
                drawCaptureChip(graphics, font, left, top, bleed, team == 1 ? BLUE : RED, 0);
                top += DETAIL_HEIGHT + 2;
            }
        }

        CombatFrontClientState.ObjectivePoint standing = standingIn(minecraft, state);
        if (standing != null) {
            // A locked point passes 0 as progress, so its chip draws no rail whatever the capture
            // percent is.
            boolean locked = standing.lockedFor(state.team());
            CaptureStatus status = captureStatus(standing.owner(), standing.capturePercent(),
                    standing.contested(), state.team(), locked);
            // A blocked point names the frontier point the team needs first.
            CombatFrontClientState.ObjectivePoint frontier = state.frontier(state.team());
            drawCaptureChip(graphics, font, left, top,
                    captureText(status, standing.letter(), standing.capturePercent(),
                            frontier == null ? null : frontier.letter()),
                    captureColor(status, state.team()),
                    locked ? 0 : standing.capturePercent());
            top += DETAIL_HEIGHT + 2;
        }
    }

    /** The objective point the viewer stands in, or null outside mode 2. */
    private static CombatFrontClientState.ObjectivePoint standingIn(Minecraft minecraft,
            CombatFrontClientState.Snapshot state) {
        if (minecraft.f_91074_ == null || state.mode() != CombatFrontClientState.MODE_DOMINATION) {
            return null;
        }
        // When regions overlap, the first point in objective order that covers the player wins.
        for (CombatFrontClientState.ObjectivePoint point : state.objectives()) {
            if (point.covers(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20189_())) {
                return point;
            }
        }
        return null;
    }

    /**
     * Width is the text width + 22, never below 96, centred in the WIDTH span from left. The text
     * sits at top + 3 to leave room for a 2 px rail near the bottom edge.
     */
    private static void drawCaptureChip(GuiGraphics graphics, Font font, int left, int top,
            String text, int color, int capturePercent) {
        int width = Math.max(font.m_92895_(text) + 22, 96);
        int chipLeft = left + (WIDTH - width) / 2;
        shadow(graphics, chipLeft, top, width, DETAIL_HEIGHT);
        graphics.m_280509_(chipLeft, top, chipLeft + width, top + DETAIL_HEIGHT, DETAIL_BACKGROUND);
        graphics.m_280509_(chipLeft, top, chipLeft + 3, top + DETAIL_HEIGHT, color);
        outline(graphics, chipLeft, top, width, DETAIL_HEIGHT);
        drawCentered(graphics, font, text, chipLeft + width / 2, top + 3, color);

        // Progress rail along the bottom edge of the chip.
        int percent = Math.min(100, Math.abs(capturePercent));
        // The rail uses railWidth * percent / 100 with integer division, at least 1 px. On a
        // 96-wide chip the rail is 88 px, so 50% fills 44 px and 1% still fills 1 px.
        if (percent == 0) {
            return;
        }
        int railLeft = chipLeft + 4;
        int railWidth = width - 8;
        graphics.m_280509_(railLeft, top + DETAIL_HEIGHT - 4, railLeft + railWidth, top + DETAIL_HEIGHT - 2,
                0xB3090B0F);
        graphics.m_280509_(railLeft, top + DETAIL_HEIGHT - 4, railLeft + Math.max(1, railWidth * percent / 100),
                top + DETAIL_HEIGHT - 2, color);
    }

    /**
     * Plain chip with no minimum width and no rail, so its text sits lower at top + 4. An accent
     * of 0 draws no stripe, which means a fully transparent black cannot be used as an accent.
     */
    private static void drawChip(GuiGraphics graphics, Font font, int left, int top,
            String text, int color, int accent) {
        int width = font.m_92895_(text) + 18;
        int chipLeft = left + (WIDTH - width) / 2;
        shadow(graphics, chipLeft, top, width, DETAIL_HEIGHT);
        graphics.m_280509_(chipLeft, top, chipLeft + width, top + DETAIL_HEIGHT, DETAIL_BACKGROUND);
        outline(graphics, chipLeft, top, width, DETAIL_HEIGHT);
        if (accent != 0) {
            graphics.m_280509_(chipLeft, top, chipLeft + 3, top + DETAIL_HEIGHT, accent);
        }
        drawCentered(graphics, font, text, chipLeft + width / 2, top + 4, color);
    }

    /**
     * Moving to (left, top) first and drawing the contents at the origin makes the scale pivot on
     * the panel's top-left corner.
     */
    private static void drawProfilePanel(GuiGraphics graphics, Font font, CombatFrontClientState.Snapshot state,
            int left, int top, float scale, long now) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(left, top, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        drawProfilePanelContents(graphics, font, state, 0, 0, now);
        graphics.m_280168_().m_85849_();
    }

    private static void drawProfilePanelContents(GuiGraphics graphics, Font font,
            CombatFrontClientState.Snapshot state, int left, int top, long now) {
        // Entrance lasts 280 ms; the panel starts 10 px to the left and slides to its place.
        float entrance = easeOut(Math.min(1.0F, (now - profileShownAt) / 280.0F));
        int teamColor = profileTeamColor(state.team());
        // Slides in from the left while the panel appears.
        int shiftedLeft = left + Math.round(-10.0F * (1.0F - entrance));
        graphics.m_280168_().m_85836_();
        // The shift is applied as a translation of round(-10 * (1 - entrance)), so the drawing
        // below keeps using the unshifted left.
        graphics.m_280168_().m_252880_(shiftedLeft - left, 0.0F, 0.0F);
        shadow(graphics, left, top, PROFILE_WIDTH, PROFILE_HEIGHT);
        graphics.m_280024_(left, top, left + PROFILE_WIDTH, top + PROFILE_HEIGHT,
                BACKGROUND_TOP, BACKGROUND_BOTTOM);
        graphics.m_280509_(left, top, left + 3, top + PROFILE_HEIGHT, teamColor);
        // A 16 px header band is tinted with the team colour at alpha 30, above the divider at top
        // + 16.
        graphics.m_280509_(left + 3, top, left + PROFILE_WIDTH, top + 16, withAlpha(teamColor, 30));
        outline(graphics, left, top, PROFILE_WIDTH, PROFILE_HEIGHT);
        graphics.m_280509_(left + 10, top + 5, left + 17, top + 12, teamColor);
        graphics.m_280056_(font, profileTeamLabel(state.team()), left + 22, top + 4, teamColor, false);
        String time = formatTime(state.remainingSeconds());
        // Remaining time is right-aligned 9 px inside the right edge; the vote panel header uses
        // the same rule.
        graphics.m_280056_(font, time, left + PROFILE_WIDTH - 9 - font.m_92895_(time), top + 4, TEXT, false);
        graphics.m_280509_(left + 8, top + 16, left + PROFILE_WIDTH - 7, top + 17, FRAME_DARK);
        // Dividers at x 73 and 127 split the lower area into three columns. CLASS is centred at
        // 101 (between 74 and 127) and K/D at 158 (between 128 and 188).
        graphics.m_280509_(left + 73, top + 20, left + 74, top + PROFILE_HEIGHT - 5, FRAME_DARK);
        graphics.m_280509_(left + 127, top + 20, left + 128, top + PROFILE_HEIGHT - 5, FRAME_DARK);
        graphics.m_280056_(font, "LEVEL", left + 9, top + 21, MUTED, false);
        String level = Integer.toString(state.level());
        // The level number is right-aligned to x 65, the end of the XP bar below it (9 + 56).
        graphics.m_280056_(font, level, left + 65 - font.m_92895_(level), top + 21, TEXT, false);
        drawXpBar(graphics, state, left + 9, top + 36, 56, 5, teamColor, now);
        drawProfileValue(graphics, font, "CLASS", className(state), left + 101, top);
        drawProfileValue(graphics, font, "K/D", formatKd(state.kills(), state.deaths()), left + 158, top);
        graphics.m_280168_().m_85849_();
    }

    /** Scales the following drawing about the top centre of the screen when it is shrunk. */
    private static void scaleAboutTopCentre(GuiGraphics graphics, int screenWidth, float scale) {
        // Scales of 1 or more leave the drawing untouched. Translating to (screenWidth / 2, TOP),
        // scaling, then translating back keeps that point fixed while everything around it shrinks
        // towards it.
        if (scale >= 1.0F) {
            return;
        }
        graphics.m_280168_().m_252880_(screenWidth / 2.0F, TOP, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280168_().m_252880_(-screenWidth / 2.0F, -TOP, 0.0F);
    }

    /** Scale for the centre panel so it fits between the minimap reservations on both sides. */
    static float centerScale(int screenWidth, int screenHeight, int centerWidth) {
        if (centerWidth <= 0) {
            return 1.0F;
        }
        // Both sides reserve the minimap size + 12. For example, if the minimap size were 100 on a
        // 480-wide screen, usable = 480 - 224 = 256, and 256 / 236 > 1 gives scale 1. With usable
        // 180 the scale is 180 / 236 ≈ 0.76, and it never goes below 0.55.
        int reserved = Minimap.minimapSize(screenWidth, screenHeight) + 12;
        int usable = screenWidth - 2 * reserved;
        if (usable <= 0) {
            return CENTER_MIN_SCALE;
        }
        return Math.max(CENTER_MIN_SCALE, Math.min(1.0F, (float) usable / centerWidth));
    }

    /** Scale for the profile panel so it fits left of the centre panel. */
    static float profileScale(int screenWidth, int centerWidth) {
        if (centerWidth <= 0) {
            return 1.0F;
        }
        // roundLeft is the on-screen left edge of the centred panel. Subtracting the left margin
        // and the gap gives the room left, which can reach 0; unlike the centre scale there is no
        // lower floor.
        int roundLeft = (screenWidth - centerWidth) / 2;
        int availableWidth = Math.max(0, roundLeft - PROFILE_LEFT - PROFILE_ROUND_GAP);
        return Math.min(1.0F, availableWidth / (float) PROFILE_WIDTH);
    }

    /**
     * Height follows the row count clamped to 1 to 5, so an empty list still leaves one row for
     * the notice.
     */
    private static void drawVotePanel(GuiGraphics graphics, Font font, CombatFrontClientState.Snapshot state,
            int left, int top) {
        int height = votePanelHeight(state.mapVotes().size());
        shadow(graphics, left, top, VOTE_WIDTH, height);
        graphics.m_280024_(left, top, left + VOTE_WIDTH, top + height, BACKGROUND_TOP, BACKGROUND_BOTTOM);
        graphics.m_280509_(left, top, left + 3, top + height, CONTESTED);
        graphics.m_280509_(left + 3, top, left + VOTE_WIDTH, top + VOTE_HEADER_HEIGHT, withAlpha(CONTESTED, 24));
        outline(graphics, left, top, VOTE_WIDTH, height);
        graphics.m_280056_(font, "MAP VOTE", left + 10, top + 6, CONTESTED, false);
        String time = formatTime(state.remainingSeconds());
        graphics.m_280056_(font, time, left + VOTE_WIDTH - 9 - font.m_92895_(time), top + 6, TEXT, false);
        graphics.m_280509_(left + 7, top + VOTE_HEADER_HEIGHT - 1, left + VOTE_WIDTH - 7, top + VOTE_HEADER_HEIGHT,
                FRAME_DARK);
        if (state.mapVotes().isEmpty()) {
            drawCentered(graphics, font, "NO MAPS AVAILABLE", left + VOTE_WIDTH / 2, top + VOTE_HEADER_HEIGHT + 2,
                    MUTED);
            return;
        }
        // The highest vote count scales the bars and marks leaders. Ties all count as leaders, and
        // when every count is 0 no row leads.
        int maxVotes = state.mapVotes().stream().mapToInt(CombatFrontClientState.VoteOption::votes).max().orElse(0);
        // At most five rows are shown.
        for (int i = 0; i < Math.min(5, state.mapVotes().size()); i++) {
            CombatFrontClientState.VoteOption option = state.mapVotes().get(i);
            int rowTop = top + VOTE_HEADER_HEIGHT + i * VOTE_ROW_HEIGHT;
            boolean leader = maxVotes > 0 && option.votes() == maxVotes;
            // selectedMapVote is compared one-based against option.index().
            boolean selected = state.selectedMapVote() == option.index() + 1;
            // Bars span up to 202 px (width - 8), proportional to the leader's count.
            int barWidth = voteBarWidth(option.votes(), maxVotes, VOTE_WIDTH - 8);
            if (barWidth > 0) {
                graphics.m_280509_(left + 4, rowTop + 1, left + 4 + barWidth, rowTop + VOTE_ROW_HEIGHT - 1,
                        withAlpha(CONTESTED, leader ? 42 : 22));
            }
            if (selected) {
                graphics.m_280509_(left + 4, rowTop + 1, left + 7, rowTop + VOTE_ROW_HEIGHT - 1, CONTESTED);
            }
            // Names are cut to 126 px so they stay clear of the right-aligned vote count.
            String name = fitText(font, option.displayName(), 126);
            graphics.m_280056_(font, (selected ? "> " : "  ") + name, left + 9, rowTop + 2,
                    selected ? TEXT : leader ? CONTESTED : MUTED, false);
            String votes = option.votes() + (option.votes() == 1 ? " VOTE" : " VOTES");
            graphics.m_280056_(font, votes, left + VOTE_WIDTH - 9 - font.m_92895_(votes), rowTop + 2,
                    leader ? CONTESTED : MUTED, false);
            // A faint separator goes below each row that has another option after it in the list.
            if (i + 1 < state.mapVotes().size()) {
                graphics.m_280509_(left + 8, rowTop + VOTE_ROW_HEIGHT - 1, left + VOTE_WIDTH - 8,
                        rowTop + VOTE_ROW_HEIGHT, 0x351F232B);
            }
        }
    }

    /**
     * For example, 0 maps gives 20 + 12 = 32 and 8 maps gives 20 + 5 * 12 = 80.
     */
    static int votePanelHeight(int mapCount) {
        return VOTE_HEADER_HEIGHT + Math.max(1, Math.min(5, mapCount)) * VOTE_ROW_HEIGHT;
    }

    /**
     * Any positive vote count gets at least 1 px and at most width. For example, 1 of 3 votes over
     * 202 px gives round(67.33) = 67.
     */
    static int voteBarWidth(int votes, int maxVotes, int width) {
        if (votes > 0 && maxVotes > 0 && width > 0) {
            return Math.max(1, Math.min(width, Math.round((float) votes / maxVotes * width)));
        }
        return 0;
    }

    /** Shortens text with a trailing ellipsis until it fits the given width. */
    private static String fitText(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        String value = text;
        // Characters are removed from the end one at a time, measuring each time, until the text
        // plus the ellipsis fits. If nothing fits, the result is the bare ellipsis, which may
        // still be wider than maxWidth.
        while (!value.isEmpty() && font.m_92895_(value + suffix) > maxWidth) {
            value = value.substring(0, value.length() - 1);
        }
        return value + suffix;
    }

    /**
     * The fill is width * progress rounded, so 30 of 120 XP on a 56 px bar fills 14 px. For 650 ms
     * after an XP change, a translucent white layer covers only the filled part, and thin lines
     * cap the top and bottom edges.
     */
    private static void drawXpBar(GuiGraphics graphics, CombatFrontClientState.Snapshot state, int left, int top,
            int width, int height, int color, long now) {
        float progress = xpProgress(state.xpIntoLevel(), state.xpForNextLevel());
        int fill = Math.round(width * progress);
        graphics.m_280509_(left, top, left + width, top + height, 0xB3090B0F);
        if (fill > 0) {
            graphics.m_280509_(left, top, left + fill, top + height, color);
        }
        if (now < xpFlashUntil && fill > 0) {
            graphics.m_280509_(left, top, left + fill, top + height, 0x45FFFFFF);
        }
        graphics.m_280509_(left, top, left + width, top + 1, 0x664F5663);
        graphics.m_280509_(left, top + height - 1, left + width, top + height, 0xAA4F5663);
    }

    /**
     * The label row at top + 21 lines up with LEVEL, and the value at top + 33 with the XP bar
     * row.
     */
    private static void drawProfileValue(GuiGraphics graphics, Font font, String label, String value,
            int centerX, int top) {
        drawCentered(graphics, font, label, centerX, top + 21, MUTED);
        drawCentered(graphics, font, value, centerX, top + 33, TEXT);
    }

    /** Bearing of a horizontal offset, clockwise from north, 0 to 360 degrees. */
    static double bearingTo(double dx, double dz) {
        // atan2(dx, -dz) puts -z at 0 and +x at 90. An offset of (0, -5) gives 0, (5, 0) gives 90,
        // and (-5, 0) gives -90, which the wrap turns into 270.
        double bearing = Math.toDegrees(Math.atan2(dx, -dz));
        return ((bearing % 360.0) + 360.0) % 360.0;
    }

    /**
     * Maps any angle into -180 to 180 inclusive of 180. For example, 190 becomes -170, -350
     * becomes 10, and 180 stays 180.
     */
    static double wrapDegrees(double degrees) {
        double wrapped = ((degrees % 360.0) + 360.0) % 360.0;
        return wrapped > 180.0 ? wrapped - 360.0 : wrapped;
    }

    /**
     * Inclusive test, so with span 120 the points at exactly ±60 are still shown.
     */
    static boolean onCompass(double relativeDegrees, int span) {
        return Math.abs(relativeDegrees) <= span / 2.0;
    }

    /**
     * Clamps to ±span / 2, then maps linearly, so -60 lands on left, +60 on left + width - 1, and
     * 0 on left + round(0.5 * (width - 1)).
     */
    static int compassX(int left, int width, double relativeDegrees, int span) {
        double clamped = Math.max(-span / 2.0, Math.min(span / 2.0, relativeDegrees));
        return left + (int) Math.round((clamped / span + 0.5) * (width - 1));
    }

    /**
     * For example, 3 boxes give 3 * 11 + 2 * 2 = 37.
     */
    static int boxesWidth(int count) {
        if (count <= 0) {
            return 0;
        }
        return count * BOX + (count - 1) * BOX_GAP;
    }

    /**
     * The row is centred with integer division. With left 0, width 236 and 3 boxes, box 0 starts
     * at (236 - 37) / 2 = 99 and box 1 at 112.
     */
    static int boxLeft(int left, int width, int count, int index) {
        return left + (width - boxesWidth(count)) / 2 + index * (BOX + BOX_GAP);
    }

    /** Right edge of the red band, or the panel centre when there are no boxes. */
    static int redBandRight(int left, int width, int count) {
        // In that same layout the red band ends at 99 - 6 = 93 and the blue band begins at 99 + 37
        // + 6 = 142.
        return count <= 0 ? left + width / 2 : boxLeft(left, width, count, 0) - BOX_GUTTER;
    }

    /** Left edge of the blue band, or the panel centre when there are no boxes. */
    static int blueBandLeft(int left, int width, int count) {
        return count <= 0
                ? left + width / 2 : boxLeft(left, width, count, 0) + boxesWidth(count) + BOX_GUTTER;
    }

    /** Side-band centres inside the bars left and right of the objective boxes. */
    static int redScoreCenter(int left, int width, int count) {
        // Red centres between 24 and the red band's right edge, (24 + 93) / 2 = 58 in the example;
        // with no boxes it is (24 + 118) / 2 = 71.
        int start = left + MARKER_SPAN;
        int end = redBandRight(left, width, count);
        return (start + end) / 2;
    }

    static int blueScoreCenter(int left, int width, int count) {
        // Blue mirrors red: (142 + 212) / 2 = 177 in the three-box example.
        int start = blueBandLeft(left, width, count);
        int end = left + width - MARKER_SPAN;
        return (start + end) / 2;
    }

    /**
     * Box fill in pixels of the 11 px box. For example, 50% gives round(5.5) = 6, and -100 or -150
     * give 11.
     */
    static int captureFillHeight(int capturePercent) {
        int magnitude = Math.min(100, Math.abs(capturePercent));
        return Math.round(BOX * magnitude / 100.0F);
    }

    static String className(CombatFrontClientState.Snapshot state) {
        // Passes LiveState.current().className as the first choice and the snapshot's class name
        // as the fallback.
        return className(LiveState.current().className, state.className());
    }

    static String className(String fromServer, String fromIndex) {
        // A non-null, non-blank first value wins, upper-cased with the root locale so the result
        // does not depend on the user's locale; otherwise the second value is returned unchanged.
        return fromServer != null && !fromServer.isBlank() ? fromServer.toUpperCase(Locale.ROOT) : fromIndex;
    }

    /**
     * Layers are drawn in order: shadow, gradient, lead glow, score flash, outline, band dividers,
     * markers, scores, then boxes. Later layers cover earlier ones.
     */
    private static void drawScorePanel(GuiGraphics graphics, Font font,
            CombatFrontClientState.Snapshot state, int left, int top, long now) {
        List<Box> boxes = boxes(state);
        int redRight = redBandRight(left, WIDTH, boxes.size());
        int blueLeft = blueBandLeft(left, WIDTH, boxes.size());

        shadow(graphics, left, top, WIDTH, SCORE_HEIGHT);
        graphics.m_280024_(left, top, left + WIDTH, top + SCORE_HEIGHT,
                BACKGROUND_TOP, BACKGROUND_BOTTOM);

        // Pulsing glow on the side that holds more objectives.
        int glow = glowState(state);
        // Pulse runs from 0 to 1 over about 1.45 s, so the glow alpha swings between 25 and 49.
        float pulse = (float) ((Math.sin(now / 230.0) + 1.0) * 0.5);
        if (glow == 2) {
            teamGlow(graphics, left, top, redRight - left, SCORE_HEIGHT,
                    RED, 25 + Math.round(pulse * 24.0F));
        } else if (glow == 1) {
            teamGlow(graphics, blueLeft, top, left + WIDTH - blueLeft, SCORE_HEIGHT,
                    BLUE, 25 + Math.round(pulse * 24.0F));
        }

        // For 520 ms after a score change, the changed team's band is brightened with a
        // translucent white layer.
        if (now < redFlashUntil) {
            graphics.m_280509_(left, top, redRight, top + SCORE_HEIGHT, 0x26FFFFFF);
        }
        if (now < blueFlashUntil) {
            graphics.m_280509_(blueLeft, top, left + WIDTH, top + SCORE_HEIGHT, 0x26FFFFFF);
        }
        outline(graphics, left, top, WIDTH, SCORE_HEIGHT);
        // Band dividers only make sense when a box row separates the bands.
        if (!boxes.isEmpty()) {
            graphics.m_280509_(redRight, top + 4, redRight + 1, top + SCORE_HEIGHT - 4, FRAME_DARK);
            graphics.m_280509_(blueLeft - 1, top + 4, blueLeft, top + SCORE_HEIGHT - 4, FRAME_DARK);
        }

        int markerY = top + 8;
        // The team marker square fills x 11 to 19 with a one-pixel highlight inside; the blue one
        // mirrors it from the right edge.
        graphics.m_280509_(left + 11, markerY, left + 19, markerY + 8, RED);
        graphics.m_280509_(left + 12, markerY + 1, left + 19, markerY + 2, 0x80FFFFFF);
        drawCentered(graphics, font, Integer.toString(state.redScore()),
                redScoreCenter(left, WIDTH, boxes.size()), top + 8, TEXT);
        graphics.m_280509_(left + WIDTH - 19, markerY, left + WIDTH - 11, markerY + 8, BLUE);
        graphics.m_280509_(left + WIDTH - 18, markerY + 1, left + WIDTH - 11, markerY + 2, 0x80FFFFFF);
        drawCentered(graphics, font, Integer.toString(state.blueScore()),
                blueScoreCenter(left, WIDTH, boxes.size()), top + 8, TEXT);

        // Boxes start at top + 6, so the 11 px box leaves 6 px above and 7 px below within the 24
        // px panel.
        for (int index = 0; index < boxes.size(); index++) {
            drawBox(graphics, font, boxes.get(index), boxLeft(left, WIDTH, boxes.size(), index),
                    top + 6, now);
        }
    }

    /** Which side leads on held objectives: 1 for blue, 2 for red, 0 for a tie. */
    static int glowState(int blueObjectives, int redObjectives) {
        return lead(blueObjectives, redObjectives);
    }

    private static int lead(int blue, int red) {
        if (blue > red) {
            return 1;
        }
        if (red > blue) {
            return 2;
        }
        return 0;
    }

    /**
     * Counts owners 1 and 2 in the snapshot's objectives and ignores every other owner value. This
     * runs whatever the mode is, so an empty objective list gives a tie and no glow.
     */
    private static int glowState(CombatFrontClientState.Snapshot state) {
        int blue = 0;
        int red = 0;
        for (CombatFrontClientState.ObjectivePoint point : state.objectives()) {
            if (point.owner() == 1) {
                blue++;
            } else if (point.owner() == 2) {
                red++;
            }
        }
        return glowState(blue, red);
    }

    /**
     * One score-panel box: its letter, owner colour, signed capture percent, contested flag, and
     * whether it is locked for the viewer's team.
     */
    private record Box(String label, int color, int capturePercent, boolean contested, boolean locked) {
    }

    private static List<Box> boxes(CombatFrontClientState.Snapshot state) {
        // Outside domination there are no boxes, so both bands fall back to splitting at the panel
        // centre.
        if (state.mode() != CombatFrontClientState.MODE_DOMINATION) {
            return List.of();
        }
        List<Box> boxes = new ArrayList<>(state.objectives().size());
        for (CombatFrontClientState.ObjectivePoint point : state.objectives()) {
            boxes.add(new Box(CombatFrontClientState.letter(point.index()),
                    ownerColor(point.owner()), point.capturePercent(), point.contested(),
                    point.lockedFor(state.team())));
        }
        return boxes;
    }

    private static void drawBox(GuiGraphics graphics, Font font, Box box, int left, int top, long now) {
        // Ownership is read from the colour, which works because ownerColor returns MUTED for
        // every unowned value.
        boolean owned = box.color() != MUTED;
        graphics.m_280509_(left, top, left + BOX, top + BOX, 0xB3090B0F);
        if (owned) {
            graphics.m_280509_(left, top, left + BOX, top + BOX, withAlpha(box.color(), 70));
        }

        // Capture progress fills upwards from the bottom, blue for positive and red for negative,
        // matching the sign rule in captureStatus.
        int fill = captureFillHeight(box.capturePercent());
        if (fill > 0) {
            int color = box.capturePercent() > 0 ? BLUE : RED;
            graphics.m_280509_(left, top + BOX - fill, left + BOX, top + BOX, withAlpha(color, 165));
        }

        // A contested border pulses like a contested compass marker. Otherwise it takes the owner
        // colour, or FRAME_DARK when unowned, at alpha 220.
        int border = box.contested()
                ? withAlpha(CONTESTED, 150 + Math.round((float) ((Math.sin(now / 220.0) + 1.0) * 50.0)))
                : withAlpha(owned ? box.color() : FRAME_DARK, 220);
        graphics.m_280509_(left, top, left + BOX, top + 1, border);
        graphics.m_280509_(left, top + BOX - 1, left + BOX, top + BOX, border);
        graphics.m_280509_(left, top, left + 1, top + BOX, border);
        graphics.m_280509_(left + BOX - 1, top, left + BOX, top + BOX, border);
        graphics.m_280056_(font, box.label(), left + (BOX - font.m_92895_(box.label())) / 2,
                top + 2, owned ? TEXT : MUTED, false);
        if (box.locked()) {
            // Dim locked points and mark them with a padlock.
            graphics.m_280509_(left, top, left + BOX, top + BOX, 0x66000000);
            // The 4 by 5 padlock sits in the bottom-right corner, 1 px inside the box edges.
            drawLock(graphics, left + BOX - 5, top + BOX - 6, MUTED);
        }
    }

    /** A four-by-five pixel padlock. */
    static void drawLock(GuiGraphics graphics, int x, int y, int color) {
        // Drawn as a two-pixel shackle top, two single shackle sides, and a 4 by 3 body below
        // them.
        graphics.m_280509_(x + 1, y, x + 3, y + 1, color);
        graphics.m_280509_(x, y + 1, x + 1, y + 2, color);
        graphics.m_280509_(x + 3, y + 1, x + 4, y + 2, color);
        graphics.m_280509_(x, y + 2, x + 4, y + 5, color);
    }

    private static int ownerColor(int owner) {
        // Any owner value other than 1 or 2 maps to MUTED, which drawBox relies on to tell owned
        // points from unowned ones.
        return switch (owner) {
            case 1 -> BLUE;
            case 2 -> RED;
            default -> MUTED;
        };
    }

    /** Converts player yaw to a compass heading in [0, 360), 0 being north. */
    static float headingOf(float yaw) {
        // Java's remainder keeps the sign, so negatives are lifted back into range. For example,
        // yaw -90 gives 90, yaw 0 gives 180, and yaw -300 gives -120 + 360 = 240.
        float heading = (yaw + 180.0F) % 360.0F;
        return heading < 0.0F ? heading + 360.0F : heading;
    }

    static String formatTime(int seconds) {
        // Negative input shows 00:00. Minutes are not capped, so 125 gives 02:05 and 6000 gives
        // 100:00.
        int safe = Math.max(0, seconds);
        return "%02d:%02d".formatted(safe / 60, safe % 60);
    }

    static String formatKd(int kills, int deaths) {
        // Negative counts show as 0, so (7, -1) gives 7/0.
        return Math.max(0, kills) + "/" + Math.max(0, deaths);
    }

    static float xpProgress(int current, int required) {
        // A non-positive requirement shows a full bar; otherwise the ratio is clamped to 0 to 1.
        if (required <= 0) {
            return 1.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, current / (float) required));
    }

    private static String profileTeamLabel(int team) {
        // Team 1 is blue and team 2 is red, as in every team switch here; any other value means no
        // team.
        return switch (team) {
            case 1 -> "BLUE TEAM";
            case 2 -> "RED TEAM";
            default -> "NO TEAM";
        };
    }

    private static int profileTeamColor(int team) {
        return switch (team) {
            case 1 -> BLUE;
            case 2 -> RED;
            default -> MUTED;
        };
    }

    private static int stateColor(int state) {
        // State 3 uses the contested gold and unknown states fall back to MUTED.
        return switch (state) {
            case 1 -> BLUE;
            case 2 -> RED;
            case 3 -> CONTESTED;
            default -> MUTED;
        };
    }

    private static void updateScoreFlashes(CombatFrontClientState.Snapshot state, long now) {
        // Any change, up or down, flashes that team's band for 520 ms. The baseline is recorded
        // after the comparisons, so the first frame after a reset never flashes.
        if (lastRedScore != Integer.MIN_VALUE && state.redScore() != lastRedScore) {
            redFlashUntil = now + 520;
        }
        if (lastBlueScore != Integer.MIN_VALUE && state.blueScore() != lastBlueScore) {
            blueFlashUntil = now + 520;
        }
        lastRedScore = state.redScore();
        lastBlueScore = state.blueScore();
    }

    private static void updateXpFlash(CombatFrontClientState.Snapshot state, long now) {
        // Any change in XP into the level, including a drop, restarts the 650 ms bar flash.
        if (lastXp != Integer.MIN_VALUE && state.xpIntoLevel() != lastXp) {
            xpFlashUntil = now + 650;
        }
        lastXp = state.xpIntoLevel();
    }

    private static void teamGlow(GuiGraphics graphics, int left, int top,
            int width, int height, int color, int alpha) {
        // The top edge is 95 and the bottom edge 55 more opaque than the body, capped at 255; at
        // body alpha 49 these are 144 and 104.
        graphics.m_280509_(left, top, left + width, top + height, withAlpha(color, alpha));
        graphics.m_280509_(left, top, left + width, top + 1, withAlpha(color, Math.min(255, alpha + 95)));
        graphics.m_280509_(left, top + height - 1, left + width, top + height,
                withAlpha(color, Math.min(255, alpha + 55)));
    }

    private static void shadow(GuiGraphics graphics, int left, int top, int width, int height) {
        // A translucent black copy of the rectangle offset 2 px right and 3 px down; it is drawn
        // before the panel so the panel covers most of it.
        graphics.m_280509_(left + 2, top + 3, left + width + 2, top + height + 3, 0x74000000);
    }

    private static void outline(GuiGraphics graphics, int left, int top, int width, int height) {
        // The top, left and right edges use FRAME and the bottom uses FRAME_DARK, all inside the
        // given bounds.
        graphics.m_280509_(left, top, left + width, top + 1, FRAME);
        graphics.m_280509_(left, top + height - 1, left + width, top + height, FRAME_DARK);
        graphics.m_280509_(left, top, left + 1, top + height, FRAME);
        graphics.m_280509_(left + width - 1, top, left + width, top + height, FRAME);
    }

    private static void drawCentered(GuiGraphics graphics, Font font, String text,
            int centerX, int y, int color) {
        // Half the width uses integer division, so odd-width text sits half a pixel left of
        // centre.
        graphics.m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, false);
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the top byte with the alpha clamped to 0 to 255 and keeps the RGB. For example,
        // withAlpha(BLUE, 70) gives 0x463157E5.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF);
    }

    private static float easeOut(float value) {
        // Cubic ease-out, 1 - (1 - t)^3: fast at first, then slowing; t = 0.5 gives 0.875.
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }
}
