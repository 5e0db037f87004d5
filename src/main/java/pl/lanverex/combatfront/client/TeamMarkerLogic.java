/*
 * Holds the stateless rules for team markers: who gets one, its colour, its alpha from a cached
 * occlusion flag, when that flag may be resampled, and its size. TeamMarkerRenderer calls these
 * for each marker every frame and keeps all state itself.
 */
package pl.lanverex.combatfront.client;

final class TeamMarkerLogic {
    static final double MAX_DISTANCE = 256.0D;
    static final double MAX_DISTANCE_SQ = MAX_DISTANCE * MAX_DISTANCE;
    static final float VISIBLE_ALPHA = 1.0F;
    static final float OCCLUDED_ALPHA = 0.35F;
    static final int FRIENDLY_COLOR = 0x66E36B;
    static final int DOWNED_COLOR = 0xFF9800;
    private static final double NEAR_CLAMP = 6.0D;
    private static final double FAR_CLAMP = MAX_DISTANCE;
    private static final double SIZE_PER_BLOCK = 0.013D;
    static final double DRONE_SIZE_SCALE = 0.55D;
    static final long OCCLUSION_TTL_MS = 150L;
    static final int OCCLUSION_RAY_BUDGET = 6;
    // Roughly cos(101.5deg): below this view cosine a marker counts as behind
    // the camera and keeps its cached occlusion flag instead of being resampled.
    static final double BEHIND_CAMERA_COS = -0.2D;

    private TeamMarkerLogic() {
    }

    /**
     * The local player is rejected first, then any pair CombatFrontClientState does not treat as
     * teammates, then targets beyond 256 blocks; exactly 256 still draws.
     */
    static boolean shouldDrawMarker(
            int localTeam,
            int targetTeam,
            boolean targetIsLocalPlayer,
            double distanceSq) {
        if (targetIsLocalPlayer) {
            return false;
        }
        if (!CombatFrontClientState.shouldExtendTeammateNametag(localTeam, targetTeam)) {
            return false;
        }
        return distanceSq <= MAX_DISTANCE_SQ;
    }

    static float markerAlpha(boolean occluded) {
        return occluded ? OCCLUDED_ALPHA : VISIBLE_ALPHA;
    }

    static int markerColor(boolean downed) {
        return downed ? DOWNED_COLOR : FRIENDLY_COLOR;
    }

    static boolean isBehindCamera(double viewCos) {
        return viewCos < BEHIND_CAMERA_COS;
    }

    /**
     * A new cache entry has sampledAt 0, so it passes the 150 ms age test at once if a ray is left
     * and it is in front.
     */
    static boolean shouldResampleOcclusion(long nowMs, long sampledAtMs, int raysLeft, boolean behindCamera) {
        return raysLeft > 0 && !behindCamera && nowMs - sampledAtMs >= OCCLUSION_TTL_MS;
    }

    /**
     * Distance is clamped to 6..256, then scaled: 3 blocks gives 0.078, 100 gives 1.3, 300 gives
     * 3.328.
     */
    static double markerHalfSize(double distance) {
        double clamped = Math.max(NEAR_CLAMP, Math.min(FAR_CLAMP, distance));
        return clamped * SIZE_PER_BLOCK;
    }

    static double droneMarkerHalfSize(double distance) {
        return markerHalfSize(distance) * DRONE_SIZE_SCALE;
    }
}
