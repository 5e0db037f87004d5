/*
 * Drives the packaged client through scripted sessions to check the minimap, the expanded map
 * toggled by M, the clearing on logout, and how spawn-map payloads and pictures reach the screens.
 * MAP is a spawn-map payload with a 320-block core, two bases and three points. pic writes a 4x4
 * magenta PNG registered under the name that MAP's img field uses. The screenshots are searched
 * for exact colours or magenta at positions worked out from the 0.3 px per block scale around
 * 798,56.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.lanverex.combatfront.client.Run.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 5, 6, 9-12: the minimap and expanded map, leaving, and the map channel. At 854x480 the
 * minimap box is 750..846 x 8..104; a 320-block core fills it at 0.3 px a block, centred on 798,56.
 */
class MapIT {
    /**
     * The bases sit 100 blocks west and east with radius 16. At 0.3 px a block their rings start
     * near 798 - 30 - 4.8 and 798 + 30 - 4.8, about x 763 and x 823.
     */
    static final String MAP = "payload 0 team=1;cx=0;cz=0;core=320;prot=10;img=pic;bs=-100,0,16;rs=100,0,16;"
            + "o=-30,-60,20,1,0,0,0|0,0,20,0,3,40,0|30,-60,20,2,0,0,0\n";
    static final int TEXT = 0xFFF4F5F7;

    @TempDir
    Path dir;

    /**
     * Writes a solid magenta 4x4 PNG plus the script line that loads it under the name pic, which
     * MAP's img=pic refers to.
     */
    String pic() throws Exception {
        return "image pic " + picture(dir, "pic.png", 0xFF00FF) + "\n";
    }

    @Test
    void job5_minimap() throws Exception {
        // p2 (team 1) at -60,60 maps to 798 - 18, 56 + 18 = 780,74, the teammate dot. p3 (team 2)
        // at 30,90 lands near 807,83, where no dot may appear. The live FOB at 60,60 gives 816,74.
        play("player p1 0 64 0 180\nplayer p2 -60 64 60\nplayer p3 30 64 90\n" + round()
                + zone("@p2.tm=1 @p3.tm=2") + MAP + pic() + """
                payload 2 team=1;f=1,60,64,60,1,A
                tick
                key escape
                screenshot %s/mini.png
                """.formatted(dir));
        BufferedImage img = shot(dir.resolve("mini.png"));
        assertTrue(magenta(img, 750, 8, 846, 104) > 5000, "terrain picture");
        assertEquals(0xFF3157E5, img.getRGB(763, 56), "blue base ring");
        assertEquals(0xFFE12B31, img.getRGB(823, 56), "red base ring");
        assertTrue(count(img, 774, 43, 784, 51, p -> (p >> 8 & 0xFF) > 150 && (p & 0xFF) > 180) > 4,
                "lattice from the blue base to A");
        // A at -30,-60 projects to 789,38 and C at 30,-60 to 807,38, each inside its tinted box.
        assertTrue(tinted(img, 784, 33, 794, 43, true) > 10 && tinted(img, 802, 33, 812, 43, false) > 10,
                "objectives A blue, C red");
        assertEquals(0xFF69E88F, img.getRGB(816, 74), "FOB A from live state");
        assertEquals(0xFF66E36B, img.getRGB(780, 74), "teammate dot");
        assertEquals(0, pixels(img, 803, 79, 811, 87, 0xFF66E36B), "no dot for the enemy");
        assertTrue(pixels(img, 792, 50, 804, 62, 0xFFFFC64B) > 5, "own arrow");
        for (int[] at : new int[][] {{792, 10}, {792, 94}, {752, 52}, {835, 52}}) {
            assertTrue(pixels(img, at[0], at[1], at[0] + 10, at[1] + 9, 0xFF8A8F98) > 3, "N, S, W, E");
        }
        assertTrue(pixels(img, 750, 105, 846, 116, 0xFFFFFFFF) > 10, "coordinates under the box");
    }

    @Test
    void job6_mapKeyTogglesExpandedMap() throws Exception {
        // M opens the expanded map and a second M closes it; two presses before a single tick
        // cancel out.
        play("player p1 0 64 0\n" + MAP + """
                tick
                key escape
                key M
                tick
                screenshot %1$s/open.png
                key M
                tick
                screenshot %1$s/closed.png
                key M
                key M
                tick
                screenshot %1$s/twice.png
                """.formatted(dir));
        assertNotEquals(BG, shot(dir.resolve("open.png")).getRGB(300, 100), "expanded map open");
        assertEquals(BG, shot(dir.resolve("closed.png")).getRGB(300, 100), "closed again");
        assertEquals(BG, shot(dir.resolve("twice.png")).getRGB(300, 100), "two presses in a tick: still closed");
    }

    @Test
    void job9_leavingDropsMapLiveStateAndExpandedView() throws Exception {
        String join = "player p1 0 64 0\n" + round();
        // Logging out must drop the map, the live class name and the open expanded view. After
        // rejoining there is no minimap until MAP is sent again, the class shows '-', and the
        // expanded map stays closed.
        play(join + MAP + "payload 2 team=1;cls=" + b64("Engineer") + ";f=1,60,64,60,1,A\n" + """
                tick
                key escape
                frame
                tick 6
                screenshot %1$s/before.png
                key M
                tick
                logout
                """.formatted(dir) + join + """
                tick
                frame
                tick 6
                screenshot %1$s/after.png
                """.formatted(dir) + MAP + """
                tick
                key escape
                screenshot %1$s/again.png
                """.formatted(dir));
        // ENGINEER spans 8 glyph cells, while '-' spans 1.
        assertEquals(8, glyphs(shot(dir.resolve("before.png")), 82, 41, 135, 51, TEXT), "class ENGINEER");
        BufferedImage img = shot(dir.resolve("after.png"));
        assertEquals(BG, img.getRGB(760, 20), "no minimap without a new map");
        assertEquals(1, glyphs(img, 82, 41, 135, 51, TEXT), "class back to '-'");
        img = shot(dir.resolve("again.png"));
        assertNotEquals(BG, img.getRGB(760, 20), "minimap for the new map");
        assertEquals(BG, img.getRGB(300, 100), "expanded map closed");
    }

    @Test
    void job10_mapDescriptorOpensDeployScreen() throws Exception {
        // Only these four screen and command lines may appear. The descriptor under payload 9
        // opens nothing, and one arriving while chat is open leaves chat up, though the minimap
        // still picks it up. After escape, the picture plus MAP opens the Deploy screen.
        List<String> lines = play("player p1 0 64 0\n" + MAP.replace("payload 0", "payload 9") + "tick\nchat\n"
                + MAP + "tick\nscreenshot " + dir + "/chat.png\nkey escape\n" + pic() + MAP + "tick\n");
        assertEquals(List.of("screen opened ChatScreen \"Chat\"", "command /cfdeploy img", "screen closed ChatScreen",
                "screen opened SpawnMapScreen \"Deploy\""),
                lines.stream().filter(l -> l.startsWith("screen ") || l.startsWith("command")).toList());
        assertNotEquals(BG, shot(dir.resolve("chat.png")).getRGB(760, 20), "minimap picked up the map");
    }

    @Test
    void job11_mapPicture() throws Exception {
        // These bytes serve as a picture the client cannot decode: the test expects the WARN line
        // and no magenta on the deploy map until the real picture arrives.
        Path bad = Files.write(dir.resolve("bad.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G', 7, -3, 42, 0, 19});
        List<String> lines = play("player p1 0 64 0\n" + MAP + "image pic " + bad + """

                tick
                screenshot %1$s/bad-deploy.png
                """.formatted(dir) + pic() + """
                tick
                screenshot %1$s/deploy.png
                key escape
                screenshot %1$s/mini.png
                """.formatted(dir));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("log WARN Could not decode the spawn map picture pic")));
        assertEquals(0, magenta(shot(dir.resolve("bad-deploy.png")), 12, 38, 442, 468));
        // The deploy map box, 12..442 by 38..468, holds 430x430 = 184,900 pixels, so over 100,000
        // magenta pixels means the picture fills most of it.
        assertTrue(magenta(shot(dir.resolve("deploy.png")), 12, 38, 442, 468) > 100_000, "on the deploy map");
        assertTrue(magenta(shot(dir.resolve("mini.png")), 750, 8, 846, 104) > 5000, "on the minimap");
    }

    @Test
    void job12_liveStateNamesTheClass() throws Exception {
        // The class name arrives as unpadded URL-safe Base64 in cls, so the panel changes from '-'
        // to ENGINEER.
        play("player p1 0 64 0\n" + round() + """
                tick
                frame
                tick 6
                screenshot %1$s/none.png
                payload 2 team=1;cls=%2$s
                tick
                screenshot %1$s/live.png
                """.formatted(dir, b64("Engineer")));
        assertEquals(1, glyphs(shot(dir.resolve("none.png")), 82, 41, 135, 51, TEXT), "class '-'");
        assertEquals(8, glyphs(shot(dir.resolve("live.png")), 82, 41, 135, 51, TEXT), "class ENGINEER");
    }
}
