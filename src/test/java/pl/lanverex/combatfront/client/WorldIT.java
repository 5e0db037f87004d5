/*
 * Runs scripted worlds and checks the output lines for nametags, team markers, voice icons,
 * JourneyMap overlays and radar, drone render distance and javelin seeking. WORLD sets up players,
 * drones, a downed teammate and an occluding block, and gives the team values to zone. Each test
 * appends frame, tick, score or mapping steps and filters the output by prefix.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static pl.lanverex.combatfront.client.Run.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 7, 8, 16-19: what the mod does in the world pass, with JourneyMap, and through its two mixins. */
class WorldIT {
    /** p1 (BLUE, active) looks south (+z) at teammates p2, p3 (downed), p4 (behind a block), enemy p5,
     *  teammates p6 at 200 and p7 at 300 blocks east, and drones flown by p2 and by p5. */
    static final String WORLD = """
            player p1 0 64 0
            player p2 0 64 20
            player p3 5 64 20
            player p4 -10 64 20
            player p5 10 64 20
            player p6 200 64 0
            player p7 300 64 0
            drone d1 0 70 30 p2
            drone d2 10 70 30 p5
            block -5 66 10
            downed p3
            """ + zone("#protocol=7 #phase=1 p1=1 @p1.tm=1 @p2.tm=1 @p3.tm=1 @p4.tm=1 @p5.tm=2 @p6.tm=1 @p7.tm=1")
            + "tick\n";

    @Test
    void job7_teammateNametags() throws Exception {
        // Tags are shown for teammates p2 to p6, including the downed and occluded ones. Enemy p5
        // and p7 at 300 blocks, past 256, keep the default.
        assertEquals(List.of("nametag p2 shown", "nametag p3 shown", "nametag p4 shown", "nametag p5 default",
                "nametag p6 shown", "nametag p7 default"), only(play(WORLD + "frame\n"), "nametag"));
    }

    @Test
    void job8_teamMarkers() throws Exception {
        // Downed p3 takes the orange colour, p4 behind the block gets alpha 89, and d1 is marked
        // because its pilot p2 is a teammate; d2, flown by enemy p5, and the far p7 get no marker.
        assertEquals(List.of("marker over p2 colour #66E36B alpha 255", "marker over p3 colour #FF9800 alpha 255",
                "marker over p4 colour #66E36B alpha 89", "marker over p6 colour #66E36B alpha 255",
                "marker over d1 colour #66E36B alpha 255"), only(play(WORLD + "frame\n"), "marker"));
    }

    @Test
    void job16_voiceIcons() throws Exception {
        // Before p1's cf_zone score is set to 0, p5's icon is hidden; two ticks later both icons
        // show.
        List<String> lines = play(WORLD + "talking p2\ntalking p5\nframe\nscore cf_zone 0 p1\ntick 2\nframe\n");
        assertEquals(List.of("voice icon p2 shown", "voice icon p5 hidden", "voice icon p2 shown",
                "voice icon p5 shown"), only(lines, "voice icon"));
    }

    @Test
    void job17_journeyMapOverlaysAndRadar() throws Exception {
        // Refreshes run on every 10th tick; "seek" only marks a place in the output.
        List<String> lines = play("player p1 0 64 0\nplayer p2 10 64 0\nplayer p3 20 64 0\n"
                + zone("#protocol=7 #phase=1 p1=1 @p1.tm=1 @p2.tm=1 @p3.tm=2 #obj_n=2 #obj0_x=-30 #obj0_z=-60"
                        + " #obj0_r=20 #obj0_s=1 #obj1_r=20 #obj1_c=1") + """
                tick 9
                seek
                tick
                seek
                score cf_zone 2 #obj0_s
                tick 10
                frame
                mapping stop
                seek
                mapping start
                score cf_zone 0 p1
                tick 10
                frame
                """);
        // obj1 carries no coordinates, so its centre reads 0 0.
        String a = "journeymap show objective_0 label \"A\" title \"%s HOLDS A\" colour #%s centre -30 -60 radius 20\n";
        String b = "journeymap show objective_1 label \"B\" title \"B CONTESTED\" colour #FFD23F centre 0 0 radius 20\n";
        String gone = "journeymap remove objective_0\njourneymap remove objective_1\n";
        String seek = "seek from p1 found p2, p3\n";
        String red = a.formatted("RED", "D83C3E") + b;
        // Tick 10 shows A held by BLUE. After #obj0_s becomes 2, the next refresh removes both
        // overlays and shows RED, and the radar hides enemy p3. Stopping mapping removes the
        // overlays and restarting re-shows them. With p1's cf_zone score at 0, the refresh removes
        // them and the radar shows p3 too.
        assertEquals(seek + a.formatted("BLUE", "3F76E4") + b + seek + gone + red + "radar p2 shown\nradar p3 hidden\n"
                + gone + seek + red + gone + "radar p2 shown\nradar p3 shown\n", lines.stream()
                .filter(l -> l.startsWith("journeymap") || l.startsWith("seek") || l.startsWith("radar"))
                .map(l -> l + "\n").reduce("", String::concat));
    }

    @Test
    void job18_droneRenderDistance() throws Exception {
        // e1, a small entity, keeps the stand-in's own rule (its mean edge 0.5 x 256 = 128 blocks).
        List<String> lines = play("player p1 0 64 0\ndrone d1 200 65.62 0 -\ndrone d2 256 65.62 0 -\n"
                + "entity e1 200 65.62 0 0.4 0.7\nentity e2 100 65.62 0 0.4 0.7\nframe\n");
        // The drone bound is strict, so d2 at exactly 256 is culled; the 128-block rule for plain
        // entities culls e1 at 200 and keeps e2 at 100.
        assertEquals(List.of("entity d1 rendered at 200 blocks", "entity d2 culled at 256 blocks",
                "entity e1 culled at 200 blocks", "entity e2 rendered at 100 blocks"),
                only(lines, "entity"));
    }

    @Test
    void job19_javelinNeverLocksOnPlayers() throws Exception {
        // The same seek from p1 runs under each hold: d1 is found both times, and p2 only while
        // the sword is held.
        List<String> lines = play("""
                item sbw:javelin javelin
                item minecraft:iron_sword
                player p1 0 64 0
                player p2 10 64 0
                drone d1 0 70 30 -
                hold p1 sbw:javelin
                seek
                hold p1 minecraft:iron_sword
                seek
                """);
        assertEquals(List.of("seek from p1 found d1", "seek from p1 found p2, d1"), only(lines, "seek"));
    }
}
