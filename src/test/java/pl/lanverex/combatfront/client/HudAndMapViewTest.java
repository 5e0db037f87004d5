/*
 * Unit checks for the pure helpers behind the HUD and the map: capture status and its text, bleed
 * text, compass geometry, time and vote-bar formatting, panel scaling, class names, and MapView's
 * geometry and screen projection. Each test calls static methods with chosen numbers and compares
 * exact results, so the cases double as worked specifications. MapView keeps the last remembered
 * map between calls, which is why tearDown clears it.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.*;
import static pl.lanverex.combatfront.client.CombatFrontHud.CaptureStatus.*;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudAndMapViewTest {
    @AfterEach
    void tearDown() {
        MapView.clear();
    }

    /**
     * The arguments are owner, progress, contested, viewer team and blocked. Blocked wins first,
     * then contested, then the sign of progress against the viewer's team, then ownership once
     * progress is 0. Owner 2 with +50 still reads CAPTURING for team 1, and a team-0 viewer sees
     * blue progress as LOSING.
     */
    @Test
    void captureStatusPriorities() {
        assertEquals(BLOCKED, CombatFrontHud.captureStatus(1, 50, true, 1, true));
        assertEquals(CONTESTED_POINT, CombatFrontHud.captureStatus(1, 50, true, 1, false));
        // Positive progress is blue capturing, negative is red.
        assertEquals(CAPTURING, CombatFrontHud.captureStatus(2, 50, false, 1, false));
        assertEquals(LOSING, CombatFrontHud.captureStatus(1, -50, false, 1, false));
        assertEquals(CAPTURING, CombatFrontHud.captureStatus(0, -50, false, 2, false));
        assertEquals(LOSING, CombatFrontHud.captureStatus(0, 50, false, 0, false));
        assertEquals(UNCLAIMED, CombatFrontHud.captureStatus(0, 0, false, 1, false));
        assertEquals(HOLDING, CombatFrontHud.captureStatus(2, 0, false, 2, false));
        assertEquals(ENEMY_HELD, CombatFrontHud.captureStatus(1, 0, false, 2, false));
    }

    @Test
    void captureText() {
        assertEquals("BLOCKED", CombatFrontHud.captureText(BLOCKED, "A", 0, null));
        assertEquals("BLOCKED - NEED B", CombatFrontHud.captureText(BLOCKED, "A", 0, "B"));
        // Progress is shown as its absolute value capped at 100: -40 prints 40% and 140 prints
        // 100%.
        assertEquals("CAPTURING A   40%", CombatFrontHud.captureText(CAPTURING, "A", -40, null));
        assertEquals("LOSING C   100%", CombatFrontHud.captureText(LOSING, "C", 140, null));
        assertEquals("A CONTESTED", CombatFrontHud.captureText(CONTESTED_POINT, "A", 10, null));
        assertEquals("HOLDING D", CombatFrontHud.captureText(HOLDING, "D", 0, null));
        assertEquals("ENEMY HOLDS E", CombatFrontHud.captureText(ENEMY_HELD, "E", 0, null));
        assertEquals("F UNCLAIMED", CombatFrontHud.captureText(UNCLAIMED, "F", 0, null));
    }

    @Test
    void bleedText() {
        // A rate of 0 gives no text. 59 still prints a per-minute rate, while 60 switches to the
        // mercy wording; team 0 is labelled RED, like team 2.
        assertNull(CombatFrontHud.bleedText(1, 0));
        assertEquals("BLUE BLEEDING 12/MIN", CombatFrontHud.bleedText(1, 12));
        assertEquals("RED BLEEDING 59/MIN", CombatFrontHud.bleedText(2, 59));
        assertEquals("RED MERCY BLEED", CombatFrontHud.bleedText(0, 60));
    }

    @Test
    void compassGeometry() {
        // Bearing clockwise from north (-z).
        assertEquals(0, CombatFrontHud.bearingTo(0, -1), 1e-9);
        assertEquals(90, CombatFrontHud.bearingTo(1, 0), 1e-9);
        assertEquals(180, CombatFrontHud.bearingTo(0, 1), 1e-9);
        assertEquals(270, CombatFrontHud.bearingTo(-1, 0), 1e-9);

        // Angles wrap into (-180, 180]: -180 becomes 180, and 740 becomes 20.
        assertEquals(-10, CombatFrontHud.wrapDegrees(350), 1e-9);
        assertEquals(180, CombatFrontHud.wrapDegrees(180), 1e-9);
        assertEquals(180, CombatFrontHud.wrapDegrees(-180), 1e-9);
        assertEquals(170, CombatFrontHud.wrapDegrees(-190), 1e-9);
        assertEquals(20, CombatFrontHud.wrapDegrees(740), 1e-9);

        // Minecraft yaw 0 faces south, -90 east.
        assertEquals(180F, CombatFrontHud.headingOf(0F));
        // The heading is yaw plus 180, wrapped into [0, 360). So -270 gives -90 and then 270, and
        // 540 gives 720 and then 0.
        assertEquals(0F, CombatFrontHud.headingOf(180F));
        assertEquals(90F, CombatFrontHud.headingOf(-90F));
        assertEquals(270F, CombatFrontHud.headingOf(-270F));
        assertEquals(0F, CombatFrontHud.headingOf(540F));

        // The offset spreads over width minus one pixels. 0 lands at 10 + 115.5, rounded to 126,
        // and +60 (half of the 120 field) lands at 10 + 231 = 241. Offsets past either half are
        // pinned to those edges.
        assertEquals(126, CombatFrontHud.compassX(10, 232, 0, 120));
        assertEquals(10, CombatFrontHud.compassX(10, 232, -60, 120));
        assertEquals(241, CombatFrontHud.compassX(10, 232, 60, 120));
        assertEquals(10, CombatFrontHud.compassX(10, 232, -170, 120)); // pinned to the edge
        assertEquals(241, CombatFrontHud.compassX(10, 232, 95, 120));
        // A marker is on the compass up to exactly half the field; 60.5 of 120 is off it.
        assertTrue(CombatFrontHud.onCompass(-60, 120));
        assertFalse(CombatFrontHud.onCompass(60.5, 120));
    }

    @Test
    void formatTime() {
        assertEquals("00:59", CombatFrontHud.formatTime(59));
        // Minutes do not roll into hours, so 3725 seconds is 62:05; negative input shows 00:00.
        assertEquals("62:05", CombatFrontHud.formatTime(3725));
        assertEquals("00:00", CombatFrontHud.formatTime(-5));
    }

    @Test
    void voteBarWidth() {
        // 3/7 of 202 is 86.57, rounded to 87. Any non-zero vote gets at least 1 pixel, and more
        // votes than the maximum fill the width. Zero votes or a zero maximum give 0.
        assertEquals(87, CombatFrontHud.voteBarWidth(3, 7, 202));
        assertEquals(1, CombatFrontHud.voteBarWidth(1, 1000, 50)); // any vote shows
        assertEquals(202, CombatFrontHud.voteBarWidth(9, 7, 202));
        assertEquals(0, CombatFrontHud.voteBarWidth(0, 7, 202));
        assertEquals(0, CombatFrontHud.voteBarWidth(3, 0, 202));
    }

    @Test
    void panelScales() {
        // Minimap is 20% of the shorter side within 64..132, plus 12 reserved per side.
        assertEquals(1.0F, CombatFrontHud.centerScale(1920, 1080, 236));
        // Worked case at 400x500: the shorter side is 400 and 20% of it is 80. Adding 12 gives 92
        // per side, so 400 - 184 = 216 pixels remain for a 236 panel. The scale never drops below
        // 0.55, and a panel width of 0 means 1.0.
        assertEquals(216F / 236, CombatFrontHud.centerScale(400, 500, 236), 1e-6);
        assertEquals(148F / 236, CombatFrontHud.centerScale(300, 300, 236), 1e-6);
        assertEquals(0.55F, CombatFrontHud.centerScale(200, 200, 236));
        assertEquals(0.55F, CombatFrontHud.centerScale(100, 100, 236));
        assertEquals(1.0F, CombatFrontHud.centerScale(100, 100, 0));

        assertEquals(1.0F, CombatFrontHud.profileScale(854, 236));
        // Unlike centerScale there is no floor: width 250 scales to 0, while a panel width of 0
        // still gives 1.0.
        assertEquals(118F / 188, CombatFrontHud.profileScale(500, 236), 1e-6);
        assertEquals(0F, CombatFrontHud.profileScale(250, 236));
        assertEquals(1.0F, CombatFrontHud.profileScale(250, 0));
    }

    @Test
    void classNamePrefersServerNameUpperCasedInRootLocale() {
        Locale saved = Locale.getDefault();
        try {
            // Under a Turkish default locale the letter i upper-cases differently, so getting
            // SNIPER shows the root locale is used. Blank or null names fall back.
            Locale.setDefault(Locale.forLanguageTag("tr"));
            assertEquals("SNIPER", CombatFrontHud.className("sniper", "MARKSMAN"));
        } finally {
            Locale.setDefault(saved);
        }
        assertEquals("MARKSMAN", CombatFrontHud.className(" ", "MARKSMAN"));
        assertEquals("-", CombatFrontHud.className(null, "-"));
    }

    @Test
    void mapViewRemembersSpawnMapGeometry() {
        // Team 2 makes rs its own base and bs the enemy base; each |-separated o entry adds one
        // lattice point from its first two numbers.
        MapView.remember(SpawnMap.parse("team=2;cx=100;cz=-50;core=101;prot=20;img=k"
                + ";bs=1,2,3;rs=4,5,6;o=10,20,5,0,3,0,0|30,40,5,0,3,0,0"));
        MapView view = MapView.current();
        assertEquals(2, view.lattice.size());
        assertArrayEquals(new int[]{30, 40}, view.lattice.get(1));
        assertEquals(new MapView.Base(4, 5, 6), view.ownBase());
        assertEquals(new MapView.Base(1, 2, 3), view.enemyBase());
        // Odd size keeps the half block: minX 49.5, minZ -100.5.
        assertEquals(0F, view.u(49.5));
        // Centre 100 with core 101 spans 49.5 to 150.5 on x, so u runs from 0 to 1 across it; the
        // z centre -50 sits at v 0.5.
        assertEquals(1F, view.u(150.5));
        assertEquals(0F, view.v(-100.5));
        assertEquals(0.5F, view.v(-50));

        // A null map leaves the remembered view in place.
        MapView.remember(null);
        assertSame(view, MapView.current());
        MapView.remember(SpawnMap.parse("team=0;bs=1,2,3;rs=4,5,6")); // neutral counts as blue
        assertEquals(new MapView.Base(1, 2, 3), MapView.current().ownBase());
        assertEquals(new MapView.Base(4, 5, 6), MapView.current().enemyBase());
    }

    @Test
    void mapViewScreenProjectionKeepsNorthUp() {
        // span 200 world blocks over 400 px.
        assertEquals(220, MapView.screenX(110, 100, 200, 200, 400), 1e-9);
        assertEquals(180, MapView.screenX(90, 100, 200, 200, 400), 1e-9);
        assertEquals(130, MapView.screenY(90, 100, 150, 200, 400), 1e-9);
        assertEquals(170, MapView.screenY(110, 100, 150, 200, 400), 1e-9);
    }
}
