/*
 * Drives the deploy map, the kit picker and the FOB wheel with scripted payload, click, scroll,
 * key and chat lines, then checks the commands sent, the screen open and close events, and pixels
 * in saved screenshots. Each test builds a payload in the wire format of ';'-separated key=value
 * fields, with '|' between records and ',' between record fields. It re-sends that payload before
 * each attempt, so every attempt starts on a newly opened screen. Results are read from the
 * script's output lines by prefix, and from screenshots by glyph counts or single pixel colours.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static pl.lanverex.combatfront.client.Run.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 13-15: the deploy screen, the kit screen and the FOB wheel, at 854x480. */
class ScreensIT {
    /**
     * ARGB colours the screenshot checks match: LOCKED is used to count glyphs on the disabled
     * bottom-right action button and TEXT on an enabled one, while ICON is where a registered
     * item's icon is drawn.
     */
    static final int LOCKED = 0xFF4A4F5A, TEXT = 0xFFF2F4F7, ICON = 0xFFC8C8C8;

    /**
     * JUnit gives each test its own directory, and the screenshot paths in the scripts are
     * formatted from it.
     */
    @TempDir
    Path dir;

    /**
     * Six rounds, each re-sending open; four of them send a command, because DEPLOY on FOB B is
     * inert and Close sends nothing. FOB B's last field, 10, is its stock, which is below sc=20,
     * the spawn cost (the same rule WireParsersTest checks).
     */
    @Test
    void job13_deployScreen() throws Exception {
        // Rows: MAIN BASE, FOB A (active, at the map centre 227,253), FOB B (active, short of the spawn cost),
        // FOB C (building), FOBs 4..20.
        String open = "payload 0 team=1;cx=0;cz=0;core=512;sc=20;bs=-200,0,16;rs=200,0,16;f=1,0,0,1,A,50,80|2,100,100,1,B,0,10|"
                + "3,100,-100,0,C,0,0|"
                + IntStream.rangeClosed(4, 20).mapToObj(i -> i + ",-200,200,1,F,50,80").collect(Collectors.joining("|"))
                + "\ntick\n";
        // FOB A is picked through its map marker rather than its list row, and the scroll of -5
        // moves the list five rows down so the row at y=85 is FOB 5, which appears as fob 5 in the
        // third command.
        List<String> lines = play("player p1 0 64 0\n"
                + open + "click 500 125\nclick 540 434\n" // FOB B selected, DEPLOY inert
                + open + "click 500 145\nclick 540 434\n" // FOB C refused, DEPLOY goes to main
                + open + "click 227 253\nclick 540 434\n" // FOB A's marker
                + open + "scroll 540 200 -5\nclick 500 85\nclick 540 434\n" // 5 rows down: FOB 5
                + open + "click 540 410\n" // CHANGE KIT
                + open + "click 540 458\n"); // Close
        // The order follows the rounds: refusing FOB C leaves the main base chosen, so main comes
        // before fob 1.
        assertEquals(List.of("command /cfdeploy main", "command /cfdeploy fob 1", "command /cfdeploy fob 5",
                "command /cfdeploy kit"), only(lines, "command"));
        // The final line is a close, so Close in the last round leaves no screen open.
        assertEquals("screen closed SpawnMapScreen", lines.get(lines.size() - 1));
        // Six closes against six payloads, counted across all rounds, including those that sent no
        // command.
        assertEquals(6, count(lines, "screen closed SpawnMapScreen"));
    }

    /**
     * Two payloads: kit (mode=0), whose roles show locked, blocked and full states, and equip
     * (mode=1), whose one role key is long enough to hit the length cap.
     */
    @Test
    void job14_kitScreen() throws Exception {
        // Shared weapons, attachments and fitment. f lists indices into the a order, so m4:0/1/2
        // admits reddot, suppressor and scope, and the twelve grips at indices 3 to 14 are fitted
        // to nothing. sniper needs level 9 against lvl=5, which is why r2 is locked.
        String gear = ";w=m4," + b64("M4") + ",rifle,1," + b64("minecraft:iron_sword") + "|ak," + b64("AK")
                + ",rifle,1,|glock," + b64("Glock") + ",pistol,1,|sniper," + b64("Sniper") + ",rifle,9,;a=reddot,"
                + b64("Red Dot") + ",optic,1,0|suppressor," + b64("Suppressor") + ",muzzle,2,0|scope," + b64("Scope")
                + ",optic,3,0|" + IntStream.range(0, 12).mapToObj(i -> "g" + i + ",,grip,1,0").collect(Collectors.joining("|"))
                + ";f=m4:0/1/2|ak:0/1/2";
        // Roles top to bottom: r2 (locked gun), r3 (required group full), f2..f15, r0 (full), r1 (last).
        String kit = "payload 3 lvl=5;sel=r0;mode=0;sig=7;c=r2,,"
                + b64("minecraft:stick") + ",0,-1,0,sniper,,|r3,,,0,-1,0,m4,,,ammo|"
                + IntStream.rangeClosed(2, 15).mapToObj(i -> "f" + i + ",,,0,-1,0,m4,,").collect(Collectors.joining("|"))
                + "|r0,,,4,4,1,m4,glock,|r1,," + b64("minecraft:iron_sword") + ",1,4,0,m4/ak,glock,,med" + gear
                + ";g=r1~med," + b64("Medical") + ",1,bandages:" + b64("Bandages") + ":1:0:/medkit:" + b64("Medkit")
                + ":3:0:|r3~ammo," + b64("Ammunition") + ",0,box:" + b64("Box") + ":1:1:\n";
        // Kept under the 256-character cap only by dropping its saved attachment.
        String key = "k".repeat(228);
        // sel and the only role share the 228-character key, and cur saves m4 with reddot, which
        // the expected command leaves out.
        String equip = "payload 3 lvl=5;sel=" + key + ";mode=1;sig=7;cur=m4,,,m4:reddot;c=" + key + ",,,0,-1,0,m4,,"
                + gear + "\n";
        // Clicks on the ROLES label (80,46) and on the glock's name line (700,80) land on rows scrolled out of view.
        List<String> lines = play("player p1 0 64 0\nitem minecraft:iron_sword\n" + kit + """
                tick
                screenshot %1$s/full.png
                click 770 455
                click 80 69
                screenshot %1$s/nogun.png
                click 80 93
                screenshot %1$s/pick.png
                scroll 80 300 -3
                screenshot %1$s/scrolled.png
                click 80 421
                frame
                click 80 397
                frame
                click 80 46
                frame
                click 395 83
                frame
                click 240 183
                frame
                click 700 110
                frame
                click 700 135
                frame
                click 700 170
                frame
                click 770 66
                scroll 700 300 -2
                click 700 80
                frame
                click 770 455
                chat
                """.formatted(dir) + equip + "tick\nkey escape\n" + equip + "tick\nscreenshot " + dir
                + "/equip.png\nclick 770 455\n");
        // Both commands end with the payload's mode value, 0 then 1. In the first, p=1 and s=0 are
        // positions in r1's primaries m4/ak and secondaries glock, and ap holds indices in the a
        // order: 2 is scope and 1 is suppressor.
        assertEquals(List.of("command /cfdeploy pick r1 #sig=7;p=1;s=0;ap=2/1 0",
                "command /cfdeploy pick " + key + " #sig=7;p=0 1"), only(lines, "command"));
        // The equip payload sent while chat is open does not open a screen; only the one sent
        // after escape does, which makes two.
        assertEquals(2, count(lines, "screen opened KitScreen \"Select role\""), "not over the chat line");
        BufferedImage img = shot(dir.resolve("full.png"));
        // The glyph count equals the label's length with spaces: "NO SLOTS" is 8. It shows for the
        // starting selection r0, whose full flag is set.
        assertEquals(8, glyphs(img, 702, 444, 842, 470, LOCKED), "NO SLOTS");
        // Row y=69 is r2, whose icon item minecraft:stick was never registered by an item line.
        assertNotEquals(ICON, img.getRGB(25, 69), "no icon for an unregistered item");
        // After clicking r2, its only gun, sniper, is above the kit level.
        assertEquals(9, glyphs(shot(dir.resolve("nogun.png")), 702, 444, 842, 470, LOCKED), "NO WEAPON");
        // r3 requires the ammo group, whose only option, box, is marked full.
        assertEquals(15, glyphs(shot(dir.resolve("pick.png")), 702, 444, 842, 470, LOCKED), "PICK AMMUNITION");
        // Three rows down, r1 sits at y=421 with the registered iron_sword as its icon.
        assertEquals(ICON, shot(dir.resolve("scrolled.png")).getRGB(25, 421), "r1's item icon");
        // On the equip screen the button reads EQUIP in the enabled text colour.
        assertEquals(5, glyphs(shot(dir.resolve("equip.png")), 702, 444, 842, 470, TEXT), "EQUIP");
    }

    /**
     * The wheel is sent five times. The disabled wedge, right click, centre and a far point are
     * tried in turn, and the last payload arrives while chat is open.
     */
    @Test
    void job15_fobWheel() throws Exception {
        // Each s record is key, label, cost text and an enabled flag; dismantle's trailing 0
        // disables it.
        String wheel = "payload 4 fob=3;letter=C;stock=Supplies 80;s=ammo,AMMO,-10,1|repair,REPAIR,-20,1|"
                + "dismantle,DISMANTLE,locked,0\ntick\n";
        // 427,170 is straight above the screen centre 427,240, in the top wedge (AMMO). 366,275 is
        // left of and below the centre, in the third wedge clockwise (DISMANTLE).
        List<String> lines = play("player p1 0 64 0\n" + wheel + "mouse 427 170\nscreenshot " + dir + "/hover.png\n"
                + "click 366 275\nclick 427 170\n" // the disabled wedge swallows the click; then AMMO
                + wheel + "click 427 170 1\n" + wheel + "click 427 240\n" + wheel + "click 427 20\n"
                + "chat\n" + wheel);
        // AMMO is the only command, because the disabled wedge sends nothing.
        assertEquals(List.of("command /cfdeploy fobmenu ammo 3"), only(lines, "command"));
        // The click sound comes directly before the command it belongs to.
        assertEquals("sound minecraft:ui.button.click pitch 1.0",
                lines.get(lines.indexOf("command /cfdeploy fobmenu ammo 3") - 1));
        // Five payloads give four opens, because the one sent while chat is open opens nothing.
        assertEquals(4, count(lines, "screen opened FobRadialScreen \"FOB C\""), "closed each time, never over chat");
        // Closes come from the AMMO click, the right click, the centre click and the click outside
        // the ring.
        assertEquals(4, count(lines, "screen closed FobRadialScreen"), "right click, centre and outside close");
        // A pixel of the top wedge takes the lit colour while the mouse rests on it.
        assertEquals(0xFFFFC64B, shot(dir.resolve("hover.png")).getRGB(427, 127), "hovered wedge lit");
    }
}
