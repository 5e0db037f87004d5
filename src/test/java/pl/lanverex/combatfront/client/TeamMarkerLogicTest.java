/*
 * Pins the numbers in the marker and render rules: the inclusive 256-block squared bound for
 * markers against the strict one for drones, the occlusion resample timing, the behind-camera
 * cutoff, the size clamps, and the marker colours and alpha.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Team markers, and the other distance/target rules fed by the mixins. */
class TeamMarkerLogicTest {
    /**
     * 256 blocks, squared, because callers pass squared distances.
     */
    private static final double LIMIT_SQ = 256.0 * 256.0;

    @Test
    void drawRule() {
        // Examples read as two team numbers, a self flag and a squared distance: different teams,
        // the player itself and team 0 never draw.
        assertTrue(TeamMarkerLogic.shouldDrawMarker(1, 1, false, 100));
        assertTrue(TeamMarkerLogic.shouldDrawMarker(2, 2, false, LIMIT_SQ)); // inclusive bound
        assertFalse(TeamMarkerLogic.shouldDrawMarker(2, 2, false, Math.nextUp(LIMIT_SQ)));
        assertFalse(TeamMarkerLogic.shouldDrawMarker(1, 1, true, 100)); // self
        assertFalse(TeamMarkerLogic.shouldDrawMarker(1, 2, false, 100));
        assertFalse(TeamMarkerLogic.shouldDrawMarker(0, 0, false, 100));
    }

    @Test
    void alphaAndColour() {
        // 0.35 × 255 = 89.25, the alpha 89 that WorldIT expects on the teammate behind a block.
        assertEquals(0.35F, TeamMarkerLogic.markerAlpha(true));
        assertEquals(1.0F, TeamMarkerLogic.markerAlpha(false));
        assertEquals(0xFF9800, TeamMarkerLogic.markerColor(true));
        assertEquals(0x66E36B, TeamMarkerLogic.markerColor(false));
    }

    @Test
    void resampleRule() {
        // A resample needs at least 150 elapsed (1150 against 1000 passes, 1149 fails), a nonzero
        // ray count and a false fourth argument.
        assertTrue(TeamMarkerLogic.shouldResampleOcclusion(1150, 1000, 1, false)); // TTL reached
        assertFalse(TeamMarkerLogic.shouldResampleOcclusion(1149, 1000, 1, false));
        assertFalse(TeamMarkerLogic.shouldResampleOcclusion(5000, 1000, 0, false)); // no rays left
        assertFalse(TeamMarkerLogic.shouldResampleOcclusion(5000, 1000, 1, true));
        assertTrue(TeamMarkerLogic.shouldResampleOcclusion(5000, 0, 6, false)); // new entry
        // The cutoff is -0.2 itself: -0.2 counts as in front and -0.21 as behind.
        assertFalse(TeamMarkerLogic.isBehindCamera(-0.2));
        assertTrue(TeamMarkerLogic.isBehindCamera(-0.21));
    }

    @Test
    void markerSizeClampsToNearAndFar() {
        // The values fit 0.013 per block clamped to 6..256 blocks: 3 gives 6 × 0.013 = 0.078 and
        // 400 gives 256 × 0.013 = 3.328. The drone marker is 0.55 of the player one.
        assertEquals(0.078, TeamMarkerLogic.markerHalfSize(3), 1e-9);
        assertEquals(1.3, TeamMarkerLogic.markerHalfSize(100), 1e-9);
        assertEquals(3.328, TeamMarkerLogic.markerHalfSize(400), 1e-9);
        assertEquals(1.3 * 0.55, TeamMarkerLogic.droneMarkerHalfSize(100), 1e-9);
    }

    @Test
    void droneRenderDistanceIsStrict() {
        // Drone culling is strict: just under 256² renders and exactly 256² is culled, unlike the
        // marker bound.
        assertTrue(DroneRenderDistance.shouldRender(Math.nextDown(LIMIT_SQ)));
        assertFalse(DroneRenderDistance.shouldRender(LIMIT_SQ));
    }

    @Test
    void javelinExcludesPlayersOnlyWhileHeld() {
        // WorldIT job19 shows the same rule, with players found only while the javelin is not
        // held.
        assertTrue(JavelinTargetPolicy.shouldExcludePlayers(true));
        assertFalse(JavelinTargetPolicy.shouldExcludePlayers(false));
    }
}
