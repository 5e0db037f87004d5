/*
 * Checks how CombatFrontClientState turns the cf_zone scoreboard objective into a Snapshot, and
 * checks its static rule helpers. setUp puts a fresh ClientLevel and a LocalPlayer named p1 on the
 * shared Minecraft object. publish creates cf_zone with a #protocol score, and set writes further
 * owner scores. read clears the cache before calling CombatFrontClientState.read, so each read
 * sees the latest scores. Owners starting with # hold round-wide values, @name.key owners hold
 * per-player values, and the bare name p1 holds the local player's flag bits; tearDown removes the
 * level and player and clears the state.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientStateTest {
    /**
     * Every test writes the f_91073_ and f_91074_ fields of this object, which is why setUp and
     * tearDown reset both.
     */
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Taken from the level built in setUp, so each test starts with a board that has no cf_zone
     * objective.
     */
    private Scoreboard board;
    /**
     * Assigned only by publish, so a test must call publish before its first set.
     */
    private Objective cf;

    @BeforeEach
    void setUp() {
        // s.dimension() is later compared against this level's m_46472_() result.
        mc.f_91073_ = new ClientLevel(new ResourceKey<>(new ResourceLocation("minecraft", "dimension"),
                new ResourceLocation("minecraft", "overworld")));
        // The name p1 must match the bare p1 and @p1.* score owners that the snapshot reads for
        // the local player.
        mc.f_91074_ = new LocalPlayer("p1", new ClientPacketListener());
        board = mc.f_91073_.m_6188_();
        // Drops any snapshot cached by an earlier test.
        CombatFrontClientState.clear();
    }

    @AfterEach
    void tearDown() {
        // Nulling both fields keeps a later test from reading this test's level or player.
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        CombatFrontClientState.clear();
    }

    /**
     * Tests pass 6 to show the protocol gate rejecting the board and 7 to show it accepting.
     */
    private void publish(int protocol) {
        cf = board.addObjective("cf_zone");
        set("#protocol", protocol);
    }

    private void set(String owner, int value) {
        board.m_83471_(owner, cf).setScore(value);
    }

    /**
     * Clearing first stops the cache from returning a snapshot taken before the latest set calls.
     */
    private CombatFrontClientState.Snapshot read() {
        CombatFrontClientState.clear();
        return CombatFrontClientState.read(mc);
    }

    @Test
    void protocolGatesReadAndTeamLookup() {
        // With no cf_zone objective there is nothing to read, so the team lookup also falls back
        // to NEUTRAL.
        assertNull(read()); // no cf_zone objective
        assertEquals(CombatFrontClientState.NEUTRAL, CombatFrontClientState.teamForPlayer(mc, "p2"));
        publish(6);
        set("@p2.tm", 2);
        // Protocol 6 blocks everything: there is no snapshot, the board is not published, and
        // @p2.tm=2 is ignored.
        assertNull(read());
        assertFalse(CombatFrontClientState.isPublished(mc));
        assertEquals(CombatFrontClientState.NEUTRAL, CombatFrontClientState.teamForPlayer(mc, "p2"));
        set("#protocol", 7);
        // Only once #protocol is 7 do the snapshot, the published flag and team 2 for p2 appear.
        assertNotNull(read());
        assertTrue(CombatFrontClientState.isPublished(mc));
        assertEquals(2, CombatFrontClientState.teamForPlayer(mc, "p2"));
        // The team lookup needs no local player; the snapshot does.
        mc.f_91074_ = null;
        // Without the local player the snapshot is null, yet p2's team still comes from the board;
        // only removing the level turns it back to NEUTRAL.
        assertNull(read());
        assertEquals(2, CombatFrontClientState.teamForPlayer(mc, "p2"));
        mc.f_91073_ = null;
        assertEquals(CombatFrontClientState.NEUTRAL, CombatFrontClientState.teamForPlayer(mc, "p2"));
    }

    /**
     * Phase 1 is a live round, so objectives are read and votes are ignored. p1's score of 3 sets
     * both bit 1 (active) and bit 2 (reward flash).
     */
    @Test
    void liveRoundReadsObjectivesScoresAndPlayerFacts() {
        publish(7);
        set("#phase", 1);
        set("#obj_n", 12);
        set("#obj0_x", 100);
        set("#obj0_z", -40);
        set("#obj0_r", 15);
        set("#obj0_s", 1);
        set("#obj0_p", -30);
        set("#obj0_c", 5);
        set("#obj0_a", 2);
        set("#obj7_x", 7);
        set("#blue_score", 300);
        set("#red_score", 250);
        set("#time", -3);
        set("#bleed_blue", 5);
        set("#bleed_red", 2);
        set("p1", 3);
        set("@p1.lv", 12);
        set("@p1.xi", 40);
        set("@p1.xn", 100);
        set("@p1.cl", 6);
        set("@p1.ki", 5);
        set("@p1.de", 2);
        set("@p1.tm", 2);
        set("@p1.mv", 4);
        set("@p2.tm", 1);
        set("#cfv1:Dunes", 3);

        CombatFrontClientState.Snapshot s = read();
        assertFalse(s.intermission());
        assertTrue(s.active());
        assertTrue(s.rewardFlash());
        assertEquals(CombatFrontClientState.MODE_DOMINATION, s.mode());
        // #obj_n says 12, but the list stops at 8 points, A to H. #obj0_c of 5 reads as the true
        // flag and #obj0_a of 2 as the attack mask.
        assertEquals(8, s.objectives().size()); // capped
        assertEquals(new CombatFrontClientState.ObjectivePoint(0, 100, -40, 15, 1, -30, true, 2),
                s.objectives().get(0));
        // Point 7 has only x set, so its other fields stay 0; index 7 gets the letter H.
        assertEquals(7, s.objectives().get(7).x());
        assertEquals("H", s.objectives().get(7).letter());
        // The first point fills the single x/z/radius.
        assertEquals(100, s.x());
        assertEquals(-40, s.z());
        assertEquals(15, s.radius());
        assertEquals(300, s.blueScore());
        assertEquals(250, s.redScore());
        // A #time of -3 is clamped to 0 remaining seconds.
        assertEquals(0, s.remainingSeconds());
        assertEquals(5, s.blueBleed());
        assertEquals(2, s.redBleed());
        assertEquals(12, s.level());
        assertEquals(40, s.xpIntoLevel());
        assertEquals(100, s.xpForNextLevel());
        assertEquals(6, s.classIndex());
        // Class index 6 maps to the name DRONE OP.
        assertEquals("DRONE OP", s.className());
        assertEquals(5, s.kills());
        assertEquals(2, s.deaths());
        assertEquals(2, s.team());
        assertEquals(4, s.selectedMapVote());
        assertEquals(List.of(), s.mapVotes()); // votes only in intermission
        assertEquals(mc.f_91073_.m_46472_(), s.dimension());

        // Bit 1 alone is the active flag.
        set("p1", 2);
        s = read();
        // With p1 at 2, only the reward flash bit remains.
        assertFalse(s.active());
        assertTrue(s.rewardFlash());
        set("#obj_n", -1);
        s = read();
        // A negative #obj_n gives an empty list, and with no first point x falls back to 0.
        assertEquals(List.of(), s.objectives());
        assertEquals(0, s.x());
    }

    /**
     * With #phase at 0 the round is in intermission, so #obj_n 2 and #obj0_x 50 are not read.
     * Worked case: #cfv0:Dunes -4 becomes 0 votes, #cfv9 is out of range and #cfv2-Hills has no
     * colon. That leaves Dunes (0) before Canyon (3) in index order.
     */
    @Test
    void intermissionReadsVotesSortedByIndexAndSkipsObjectives() {
        publish(7); // "#phase" left at 0
        set("#obj_n", 2);
        set("#obj0_x", 50);
        set("#cfv3:Canyon", 2);
        set("#cfv0:Dunes", -4);
        set("#cfv9:Bad", 1);
        set("#cfv2-Hills", 1);
        CombatFrontClientState.Snapshot s = read();
        assertTrue(s.intermission());
        assertEquals(List.of(), s.objectives());
        assertEquals(0, s.x());
        assertEquals(List.of(new CombatFrontClientState.VoteOption(0, "Dunes", 0),
                new CombatFrontClientState.VoteOption(3, "Canyon", 2)), s.mapVotes());
    }

    @Test
    void parseVoteEntry() {
        // The name is everything after the first colon, so a second colon stays in it; the score
        // passes straight through as the vote count.
        assertEquals(Optional.of(new CombatFrontClientState.VoteOption(4, "Old Town:2", 7)),
                CombatFrontClientState.parseVoteEntry("#cfv4:Old Town:2", 7));
        assertEquals("A", CombatFrontClientState.parseVoteEntry("#cfv1:A", 0).orElseThrow().displayName());
        // Index 5 is rejected while 4 is accepted. A non-digit index, an empty name, another
        // prefix and null also give empty.
        assertTrue(CombatFrontClientState.parseVoteEntry("#cfv5:Map", 1).isEmpty());
        assertTrue(CombatFrontClientState.parseVoteEntry("#cfvx:Map", 1).isEmpty());
        assertTrue(CombatFrontClientState.parseVoteEntry("#cfv1:", 1).isEmpty());
        assertTrue(CombatFrontClientState.parseVoteEntry("#cfw1:Map", 1).isEmpty());
        assertTrue(CombatFrontClientState.parseVoteEntry(null, 1).isEmpty());
    }

    /**
     * Attack masks are 0 for point 0, 2 (red only) for point 1 and 3 (both) for point 2. So BLUE's
     * first attackable point is index 2, RED's is index 1, and NEUTRAL has none.
     */
    @Test
    void frontierIsFirstAttackablePoint() {
        publish(7);
        set("#phase", 1);
        set("#obj_n", 3);
        set("#obj1_a", 2);
        set("#obj2_a", 3);
        CombatFrontClientState.Snapshot s = read();
        assertEquals(2, s.frontier(CombatFrontClientState.BLUE).index());
        assertEquals(1, s.frontier(CombatFrontClientState.RED).index());
        assertNull(s.frontier(CombatFrontClientState.NEUTRAL));
    }

    @Test
    void cacheExpiry() {
        // Expiry comes once the third argument is 50 or more past the fourth: 1049 is fresh and
        // 1050 is not. A time earlier than the stored one counts as fresh, and either flag false
        // forces expiry.
        assertFalse(CombatFrontClientState.cacheExpired(true, true, 1049, 1000));
        assertTrue(CombatFrontClientState.cacheExpired(true, true, 1050, 1000));
        assertFalse(CombatFrontClientState.cacheExpired(true, true, 900, 1000));
        assertTrue(CombatFrontClientState.cacheExpired(false, true, 1000, 1000));
        assertTrue(CombatFrontClientState.cacheExpired(true, false, 1000, 1000));
    }

    @Test
    void teamRules() {
        // Nametags extend only when both teams are equal and are 1 or 2; 0 and 3 never qualify.
        assertTrue(CombatFrontClientState.shouldExtendTeammateNametag(1, 1));
        assertTrue(CombatFrontClientState.shouldExtendTeammateNametag(2, 2));
        assertFalse(CombatFrontClientState.shouldExtendTeammateNametag(1, 2));
        assertFalse(CombatFrontClientState.shouldExtendTeammateNametag(0, 0));
        assertFalse(CombatFrontClientState.shouldExtendTeammateNametag(3, 3));

        // The icon hides only when the option is on, the viewer is on team 1 or 2, and the other
        // team differs, including an other of team 0.
        assertFalse(CombatFrontClientState.shouldHideVoiceIcon(false, 1, 2));
        assertFalse(CombatFrontClientState.shouldHideVoiceIcon(true, 0, 2));
        assertFalse(CombatFrontClientState.shouldHideVoiceIcon(true, 3, 2));
        assertFalse(CombatFrontClientState.shouldHideVoiceIcon(true, 1, 1));
        assertTrue(CombatFrontClientState.shouldHideVoiceIcon(true, 1, 2));
        assertTrue(CombatFrontClientState.shouldHideVoiceIcon(true, 2, 0));

        // The radar hides a player of another team only when the option is on.
        assertTrue(CombatFrontClientState.shouldHideRadarPlayer(true, 2, 1));
        assertFalse(CombatFrontClientState.shouldHideRadarPlayer(true, 2, 2));
        assertFalse(CombatFrontClientState.shouldHideRadarPlayer(false, 2, 1));
    }

    @Test
    void objectivePointRules() {
        // Mask 3 lets both teams attack, while mask 1 admits only team 1; CONTESTED and team 0 can
        // attack nothing.
        CombatFrontClientState.ObjectivePoint both = point(0, 3);
        CombatFrontClientState.ObjectivePoint blueOnly = point(2, 1);
        assertTrue(both.attackableBy(1) && both.attackableBy(2));
        assertFalse(both.attackableBy(CombatFrontClientState.CONTESTED));
        assertFalse(both.attackableBy(0));
        assertFalse(blueOnly.attackableBy(2));

        // A point is locked for a team that neither owns it nor may attack it. point(0,2) is
        // locked for team 1, but point(1,0) is not, since team 1 owns it.
        assertFalse(blueOnly.lockedFor(2)); // owner
        assertFalse(blueOnly.lockedFor(1)); // may attack
        assertTrue(point(0, 2).lockedFor(1));
        assertFalse(point(1, 0).lockedFor(1));

        CombatFrontClientState.ObjectivePoint p = new CombatFrontClientState.ObjectivePoint(0, 10, 20, 10, 0, 0, false, 0);
        // Centre 10,20 with radius 10. The point 16,28 is 6 and 8 away, and 36+64=100 equals the
        // radius squared, so the edge counts. For 20,21 the sum is 100+1=101, which is outside.
        assertTrue(p.covers(16, 28)); // exactly on the edge
        assertFalse(p.covers(20, 21));
        CombatFrontClientState.ObjectivePoint wide =
                new CombatFrontClientState.ObjectivePoint(0, 0, 0, 50_000, 0, 0, false, 0);
        // 50,000 squared is 2,500,000,000 and 49,999 squared is 2,499,900,001, both beyond
        // Integer.MAX_VALUE.
        assertTrue(wide.covers(49_999, 0)); // radius squared exceeds int
    }

    /**
     * Radius 5 at the origin with progress 0; only the owner and the attack mask vary.
     */
    private static CombatFrontClientState.ObjectivePoint point(int owner, int mask) {
        return new CombatFrontClientState.ObjectivePoint(0, 0, 0, 5, owner, 0, false, mask);
    }
}
