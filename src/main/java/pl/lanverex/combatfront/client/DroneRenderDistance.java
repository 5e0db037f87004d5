/*
 * Culls drone rendering by comparing a squared distance with 256 squared, avoiding a square root.
 */
package pl.lanverex.combatfront.client;

public final class DroneRenderDistance {
    public static final double MAX_DISTANCE = 256.0;
    private static final double MAX_DISTANCE_SQUARED = MAX_DISTANCE * MAX_DISTANCE;

    private DroneRenderDistance() {
    }

    public static boolean shouldRender(double distanceSquared) {
        // Strict: exactly 65536 is not rendered.
        return distanceSquared < MAX_DISTANCE_SQUARED;
    }
}
