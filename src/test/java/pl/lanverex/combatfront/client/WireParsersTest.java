/*
 * Feeds hand-written wire lines to the spawn map, live state, kit and FOB wheel parsers. It checks
 * both the fields read and how each parser copes with junk: keyless or valueless entries,
 * malformed numbers, short records, repeated keys, undecodable base64 and null input. Text fields
 * are base64, and one value is chosen so that it only decodes with the URL alphabet.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.*;
import static pl.lanverex.combatfront.client.Run.b64;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WireParsersTest {
    /** Encodes with '_', so only the URL alphabet decodes it. */
    private static final String URL_TEXT = "Zwiad ???";

    @Test
    void spawnMapReadsFieldsObjectivesAndFobs() {
        // junk and =9 are not key=value pairs, team repeats, the class value has spaces to trim,
        // prot=abc is not a number, rs has two of three parts, and the second objective and second
        // FOB are short records.
        SpawnMap map = SpawnMap.parse("team=1;junk;=9;team=2; class = Medic ;cx=100;cz=-50;core=0;prot=abc"
                + ";tb=300;tr=250;time=90;sc=40;img=m1;bs=10,20,30;rs=1,2"
                + ";o=5,6,7,1,3,40,1|9,9|11,12,13,0,2,-20,0;f=4,10,20,1,A,100,35|5,1,2,0|6,3,4,2,C");
        assertEquals(2, map.team); // the last repeated key wins
        assertEquals("Medic", map.className);
        assertEquals(100, map.centerX);
        assertEquals(-50, map.centerZ);
        assertEquals(1, map.coreSize); // never below 1
        assertEquals(0, map.protectionRadius); // malformed number
        assertEquals(300, map.blueTickets);
        assertEquals(250, map.redTickets);
        assertEquals(90, map.timeLeft);
        assertEquals(40, map.spawnCost);
        // The line carries no selection, so main is the default.
        assertEquals("main", map.selected);
        assertEquals("m1", map.imageKey);
        assertEquals(new SpawnMap.Base(10, 20, 30), map.blueBase);
        assertEquals(new SpawnMap.Base(0, 0, 0), map.redBase); // short spec
        // The short objective uses up no letter.
        assertEquals(List.of(new SpawnMap.Objective(0, 5, 6, 7, 1, 3, 40, true),
                new SpawnMap.Objective(1, 11, 12, 13, 0, 2, -20, false)), map.objectives);
        assertEquals("B", map.objectives.get(1).letter());
        // The four-field FOB 5 is dropped, while FOB 6 has five fields and gets zeros for the last
        // two.
        assertEquals(List.of(new SpawnMap.Fob(4, 10, 20, 1, "A", 100, 35),
                new SpawnMap.Fob(6, 3, 4, 2, "C", 0, 0)), map.fobs);

        // Null input gives class "-", core 1, zeroed bases and empty lists.
        SpawnMap empty = SpawnMap.parse(null);
        assertEquals("-", empty.className);
        assertEquals(1, empty.coreSize);
        assertEquals(new SpawnMap.Base(0, 0, 0), empty.blueBase);
        assertTrue(empty.objectives.isEmpty() && empty.fobs.isEmpty());
    }

    @Test
    void spawnMapSpawnAndAttackRules() {
        // Spawn cost 50; the last FOB field is the stock checked against it, and the fourth is the
        // state (1 active, 0 building, 2 overrun).
        SpawnMap map = SpawnMap.parse("sc=50;f=1,0,0,1,A,0,50|2,0,0,1,B,0,49|3,0,0,0,C,0,99|4,0,0,2,D,0,99");
        assertTrue(map.canSpawnAt(map.fob(1))); // stock exactly the price
        assertFalse(map.canSpawnAt(map.fob(2)));
        assertFalse(map.canSpawnAt(map.fob(3))); // building
        assertFalse(map.canSpawnAt(map.fob(4))); // overrun
        // An id that no FOB has is refused.
        assertFalse(map.canSpawnAt(map.fob(9)));
        // With a cost of zero, B's stock of 49 is enough.
        map.spawnCost = 0;
        assertTrue(map.canSpawnAt(map.fob(2)));

        // The sixth field decides who can attack: 3 admits BLUE and RED, 1 only BLUE, and NEUTRAL
        // is never admitted.
        SpawnMap.Objective both = new SpawnMap.Objective(0, 0, 0, 0, 0, 3, 0, false);
        SpawnMap.Objective blueOnly = new SpawnMap.Objective(0, 0, 0, 0, 0, 1, 0, false);
        assertTrue(both.attackableBy(SpawnMap.BLUE) && both.attackableBy(SpawnMap.RED));
        assertFalse(both.attackableBy(SpawnMap.NEUTRAL));
        assertFalse(blueOnly.attackableBy(SpawnMap.RED));
    }

    @Test
    void liveStateReadsTeamClassAndFobs() {
        // Guards the premise that this text needs the URL alphabet at all.
        assertTrue(b64(URL_TEXT).contains("_"));
        // The first FOB has eleven fields, the second six (the rest default to zero) and the third
        // five, so the third is dropped.
        LiveState s = LiveState.parse("team=2;cls=" + b64(URL_TEXT)
                + ";f=3,10,64,-20,1,B,50,100,20,200,15|4,1,2,3,0,C|5,1,2,3,0");
        assertEquals(2, s.team);
        assertEquals(URL_TEXT, s.className);
        assertEquals(List.of(new LiveState.Fob(3, 10, 64, -20, 1, "B", 50, 100, 20, 200, 15),
                new LiveState.Fob(4, 1, 2, 3, 0, "C", 0, 0, 0, 0, 0)), s.fobs);
        // 50 of 100 gives 0.5.
        assertEquals(0.5f, s.fobs.get(0).buildFraction());
        assertEquals(0f, s.fobs.get(1).buildFraction()); // no max known

        // With no team key the team is NEUTRAL, and an undecodable class becomes empty.
        LiveState bad = LiveState.parse("cls=@@@");
        assertEquals(LiveState.NEUTRAL, bad.team);
        assertEquals("", bad.className);
        assertTrue(LiveState.parse(null).fobs.isEmpty());
    }

    @Test
    void kitReadsRolesWeaponsAttachmentsFitmentGroupsAndSaved() {
        // Mixes good and broken records: bad,x and short,x are too short, m4 repeats, f has a
        // keyless entry and an empty ak list, and g has a malformed option bad:x, a group ~x with
        // no role and nogroup with no '~'.
        String line = "lvl=5;sel=rifle;mode=1;sig=77"
                + ";c=rifle," + b64("Rifleman") + "," + b64("ico") + ",2,4,0,m4/ak,glock,"
                + b64("Line one\nLine two") + ",optics/nades|at," + b64("AT") + ",,1,-1,1,rpg,,|bad,x"
                + ";w=m4," + b64("M4A1") + ",rifle,3," + b64("give m4") + "|m4,,rifle,9,|short,x"
                + ";a=scope," + b64("Scope") + ",optic,2,0," + b64("give s") + "|bipod,,under,0,1|grip,,under,1,0"
                + ";f=m4:2/0/7|:1|ak:"
                + ";g=rifle~optics," + b64(URL_TEXT) + ",1,red:" + b64("Red dot") + ":2:0:" + b64("g")
                + "/bad:x/holo::0:1:|~x,,0,a::0:0:|nogroup,,0,x::0:0:"
                + ";cur=m4,,optics:red:dot/ :x/noColon,m4:scope:grip/glock:";
        Kit kit = Kit.parse(line);
        assertEquals(5, kit.level);
        assertEquals("rifle", kit.selectedKey());
        // mode=1 means the kit equips here.
        assertTrue(kit.equipsHere());
        assertEquals(77, kit.attachmentSig);

        assertEquals(2, kit.roles.size());
        Kit.Role rifle = kit.role("rifle");
        // The description decodes to text that is split at the newline into two lines.
        assertEquals(new Kit.Role("rifle", "Rifleman", "ico", 2, 4, 0, List.of("m4", "ak"), List.of("glock"),
                List.of("Line one", "Line two"), List.of("optics", "nades")), rifle);
        assertEquals("2/4", rifle.slots());
        Kit.Role at = kit.role("at");
        // at has max -1, so it is uncapped, and its full flag is 1; slots is empty for it, while
        // rifle shows count/max as 2/4.
        assertTrue(at.uncapped() && at.full());
        assertEquals("", at.slots());
        assertEquals(List.of(), at.description());
        assertEquals(List.of(), at.groups());

        // A repeated weapon key overwrites the row but keeps its place.
        assertEquals(List.of("m4"), List.copyOf(kit.weapons.keySet()));
        // The second m4 row's level 9 replaced 3.
        assertEquals(9, kit.weapon("m4").level());
        assertEquals(new Kit.Attachment("scope", "Scope", "optic", 2, false, "give s"), kit.attachment("scope"));
        // Empty name and give text stay empty, and bipod's 1 in the fifth field sets the boolean.
        assertEquals(new Kit.Attachment("bipod", "", "under", 0, true, ""), kit.attachment("bipod"));
        // grip is third in the a list; an unknown key gives -1.
        assertEquals(2, kit.attachmentIndex("grip"));
        assertEquals(-1, kit.attachmentIndex("laser"));

        // "f" holds indices into the "a" order; out-of-range ones and keyless items drop.
        assertEquals(Map.of("m4", List.of("grip", "scope"), "ak", List.of()), kit.fitment);
        // The a order wins, so scope comes before grip though f listed 2 before 0, and index 7 was
        // dropped as out of range.
        assertEquals(List.of(kit.attachment("scope"), kit.attachment("grip")), kit.attachmentsFor("m4", "rifle"));
        assertEquals(List.of(), kit.attachmentsFor("ak", "marksman")); // entry that admits none
        assertEquals(3, kit.attachmentsFor("glock", "marksman").size()); // no entry admits all
        // Of scope, bipod and grip, only bipod carries the flag, which leaves two for rifle.
        assertEquals(2, kit.attachmentsFor("glock", "rifle").size()); // marksman-only gated
        // Slots are keyed in first-seen order: optic from scope, under from bipod and grip.
        assertEquals(List.of("optic", "under"), List.copyOf(kit.attachmentsBySlot("glock", "marksman").keySet()));

        // Only rifle~optics survives: ~x has an empty role and nogroup has no '~'.
        assertEquals(1, kit.groups.size());
        Kit.Group optics = kit.group("rifle", "optics");
        assertEquals(URL_TEXT, optics.name());
        assertTrue(optics.optional());
        // bad:x is dropped; holo keeps an empty name and its full flag of 1.
        assertEquals(List.of(new Kit.Option("red", "Red dot", 2, 0, "g"), new Kit.Option("holo", "", 0, 1, "")),
                optics.options());
        assertTrue(optics.option("holo").full());

        // cur: the empty secondary becomes null and a group pick splits at its first colon, so
        // red:dot stays whole. The blank-key and colon-less picks are dropped, and glock's empty
        // attachment list is left out.
        assertEquals(new Kit.Saved("m4", null, Map.of("optics", "red:dot"), Map.of("m4", List.of("scope", "grip"))),
                kit.saved);
        // An all-empty cur means nothing is saved.
        assertNull(Kit.parse("cur=,,,").saved);
    }

    @Test
    void kitDefaultsAndFirstSelectable() {
        Kit empty = Kit.parse(null);
        assertEquals(Kit.MODE_BACK_TO_MAP, empty.mode);
        assertEquals("", empty.selectedKey());
        assertNull(empty.firstSelectable());

        // Selected class gone: the first non-full one; all full: the first.
        Kit kit = Kit.parse("sel=gone;c=a,,,0,1,1,,,|b,,,0,1,0,,,|c,,,0,1,0,,,");
        assertEquals("b", kit.firstSelectable().key());
        assertEquals("a", Kit.parse("sel=gone;c=a,,,0,1,1,,,|b,,,0,1,1,,,").firstSelectable().key());
    }

    @Test
    void fobRadialParse() {
        // The keyless ",x,y,1" and the three-field "short,a,b" are dropped, " 1 " is trimmed to
        // enabled, and off's 0 disables it.
        FobRadial wheel = FobRadial.parse("fob=12;letter=B;stock=40/100"
                + ";s=build,Build,Cost 10,1|,x,y,1|repair,Repair,, 1 |short,a,b|off,Off,,0");
        assertEquals(12, wheel.fobId);
        assertEquals("B", wheel.letter);
        assertEquals("40/100", wheel.stock);
        assertEquals(List.of(new FobRadial.Option("build", "Build", "Cost 10", true),
                new FobRadial.Option("repair", "Repair", "", true),
                new FobRadial.Option("off", "Off", "", false)), wheel.options);
        // A non-numeric fob id reads as 0.
        assertEquals(0, FobRadial.parse("fob=x;s=a,b,c,1").fobId);
        // When every option is dropped, the shared EMPTY wheel comes back whatever the other
        // fields hold.
        assertSame(FobRadial.EMPTY, FobRadial.parse("fob=3;letter=C;s=a,b"));
    }

    @Test
    void fobRadialSectorAt() {
        // Four options, so each slot spans 90°, with its edges 45° either side of its centre.
        FobRadial wheel = FobRadial.parse("s=n,,,1|e,,,1|s,,,1|w,,,1");
        // Slots run clockwise from straight up; screen +y is down.
        assertEquals(0, wheel.sectorAt(0, -50));
        assertEquals(1, wheel.sectorAt(50, 0));
        assertEquals(2, wheel.sectorAt(0, 50));
        assertEquals(3, wheel.sectorAt(-50, 0));
        // Slot 0 is centred on up, so a little left of up is still slot 0.
        assertEquals(0, wheel.sectorAt(-1, -50));
        // (-50,-49) lies just past 45° toward the left, so it is slot 3; its mirror is slot 1.
        assertEquals(3, wheel.sectorAt(-50, -49));
        assertEquals(1, wheel.sectorAt(50, -49));
        // Deadzone and outer edge; both radii themselves are inside the ring.
        assertEquals(-1, wheel.sectorAt(0, -33.9));
        assertEquals(0, wheel.sectorAt(0, -34));
        assertEquals(0, wheel.sectorAt(0, -108));
        assertEquals(-1, wheel.sectorAt(0, -108.1));
        // The empty wheel has no slots, so every point gives -1.
        assertEquals(-1, FobRadial.EMPTY.sectorAt(0, -50));
    }
}
