/*
 * Players are excluded exactly when holdingJavelin is true.
 */
package pl.lanverex.combatfront.client;

public final class JavelinTargetPolicy {
    private JavelinTargetPolicy() {
    }

    public static boolean shouldExcludePlayers(boolean holdingJavelin) {
        return holdingJavelin;
    }
}
