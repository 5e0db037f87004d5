/*
 * Runs the packaged mod through scripted client sessions with Run.play, then checks the printed
 * lines and the screenshots. Scripts are text commands such as player, score, tick, frame, key and
 * screenshot. Run.zone and Run.round build the score lines, and the pixel helpers count colours or
 * glyph cells inside boxes of the 854x480 shots. The tests cover startup registration, the live
 * round HUD, the map vote list and hiding the vanilla sidebar.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.lanverex.combatfront.client.Run.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1-4: loading, the round HUD, the map vote, the vanilla sidebar. */
class LoadAndHudIT {
    /**
     * Exact ARGB colours the HUD is expected to paint; the pixel checks compare against them with
     * no tolerance.
     */
    static final int RED = 0xFFE12B31, BLUE = 0xFF3157E5, TEXT = 0xFFF4F5F7, MUTED = 0xFFADB3BD,
            GOLD = 0xFFFFC83D;

    @TempDir
    Path dir;

    @Test
    void job1_modLoadsAndRegisters() throws Exception {
        // Even an empty script prints the startup lines checked below.
        List<String> lines = play("");
        for (String expected : List.of("log INFO CombatFront HUD & Map loaded; waiting for server state",
                "overlay combatfront_client:round_hud registered", "overlay combatfront_client:minimap registered",
                "key key.combatfront_client.map registered on key code 77",
                "channel combatfront:spawn_map open, version 1",
                "listener NetworkEvent$ServerCustomPayloadEvent on channel")) {
            assertTrue(lines.contains(expected), expected);
        }
        for (String event : List.of("TickEvent$ClientTickEvent", "RenderGuiOverlayEvent$Pre", "RenderNameTagEvent",
                "RenderLevelStageEvent", "ClientPlayerNetworkEvent$LoggingOut")) {
            assertTrue(lines.contains("listener " + event + " on forge bus"), event);
        }
    }

    /**
     * p1 at yaw 180 faces north inside point B, which Run.round leaves unowned with blue at 40%.
     * The chip therefore reads CAPTURING B   40%, which spans 17 glyph cells. Setting p1's score
     * to 0 makes p1 inactive, and dropping #protocol to 6 removes every overlay.
     */
    @Test
    void job2_roundHud() throws Exception {
        // p1 faces north standing in B (being captured by blue); red bleeds.
        play("player p1 0 64 0 180\n" + round() + zone("#bleed_red=12") + """
                tick
                frame
                tick 6
                screenshot %1$s/active.png
                score cf_zone 0 p1
                tick 2
                screenshot %1$s/inactive.png
                score cf_zone 6 #protocol
                tick 2
                screenshot %1$s/other.png
                """.formatted(dir));
        BufferedImage img = shot(dir.resolve("active.png"));
        assertEquals(BLUE, img.getRGB(9, 30), "profile panel in team colour");
        assertTrue(tinted(img, 309, 8, 545, 25, true) > 0 && tinted(img, 309, 8, 545, 25, false) > 0,
                "compass carries the blue and red objective markers");
        assertEquals(RED, img.getRGB(322, 38), "score panel red square");
        assertEquals(BLUE, img.getRGB(530, 38), "score panel blue square");
        assertTrue(tinted(img, 408, 32, 419, 43, true) > 20 && tinted(img, 434, 32, 445, 43, false) > 20,
                "objective boxes A blue, C red");
        assertTrue(pixels(img, 309, 52, 545, 68, RED) > 0, "red bleed chip");
        assertEquals(17, glyphs(img, 370, 70, 545, 82, BLUE), "chip 'CAPTURING B   40%'");

        img = shot(dir.resolve("inactive.png"));
        // Once p1 is inactive the chip reads DEPLOY TO JOIN (14 cells), and the bleed chip and
        // compass markers disappear.
        assertEquals(14, glyphs(img, 309, 52, 545, 68, MUTED), "chip 'DEPLOY TO JOIN'");
        assertEquals(0, pixels(img, 309, 52, 545, 90, RED) + tinted(img, 309, 8, 545, 25, true));

        img = shot(dir.resolve("other.png"));
        // Every one of the 854*480 pixels must be the background colour.
        assertEquals(854 * 480, pixels(img, 0, 0, 854, 480, BG), "nothing drawn without protocol 7");
    }

    @Test
    void job3_mapVote() throws Exception {
        // #phase 0 puts the round into intermission, so the panel lists map votes. Before any #cfv
        // score it shows NO MAPS AVAILABLE, 17 cells.
        play("player p1 0 64 0\n" + zone("#protocol=7 #phase=0 #time=30") + """
                tick
                frame
                tick 6
                screenshot %1$s/none.png
                score cf_zone 3 #cfv1:Dunes
                score cf_zone 1 #cfv0:Forest
                score cf_zone 2 @p1.mv
                tick 2
                screenshot %1$s/votes.png
                """.formatted(dir));
        BufferedImage img = shot(dir.resolve("none.png"));
        assertEquals(17, glyphs(img, 326, 28, 530, 40, MUTED), "'NO MAPS AVAILABLE'");
        img = shot(dir.resolve("votes.png"));
        // Rows by index: Forest (1 vote) then Dunes (3 votes, the leader, and p1's vote).
        assertEquals(6, glyphs(img, 326, 28, 440, 40, MUTED), "row 1 'Forest'");
        assertEquals(6, glyphs(img, 440, 28, 530, 40, MUTED), "row 1 '1 VOTE'");
        assertEquals(0, pixels(img, 326, 28, 530, 40, GOLD));
        // @p1.mv of 2 marks Dunes, index 1, as p1's own row. That row gets text colour, 30 gold
        // stripe pixels at the left and, as the leader, gold vote text, while Forest's row has no
        // gold.
        assertEquals(7, glyphs(img, 331, 40, 440, 52, TEXT), "row 2 '> Dunes', own vote");
        assertEquals(30, pixels(img, 326, 41, 329, 51, GOLD), "own vote stripe");
        assertEquals(7, glyphs(img, 440, 40, 530, 52, GOLD), "row 2 '3 VOTES' as leader");
    }

    @Test
    void job4_vanillaSidebarHiddenOncePublished() throws Exception {
        // The vanilla sidebar first shows kills, then is hidden once #protocol 7 appears; exactly
        // these two sidebar lines are printed.
        List<String> lines = play("""
                player p1 0 64 0
                score kills 3 p1
                sidebar kills
                tick
                frame
                score cf_zone 7 #protocol
                tick
                frame
                """);
        assertEquals(List.of("sidebar shown kills", "sidebar hidden"), only(lines, "sidebar"));
    }
}
