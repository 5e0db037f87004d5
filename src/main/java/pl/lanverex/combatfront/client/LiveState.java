/*
 * Holds the most recently received live state (team, FOB list and class name) as an immutable
 * value, parsed from a semicolon-separated key=value line. The "f" field carries "|"-separated FOB
 * records of comma fields, and "cls" carries Base64 text. One volatile static holds the current
 * snapshot: set replaces it, turning null into EMPTY, and clear resets it, so current() never
 * returns null. Parsing follows the same rules as Kit: numbers default to 0 and undecodable text
 * becomes "".
 */
package pl.lanverex.combatfront.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The last received live state (team, FOBs, class name). A pure value read, like {@link Kit}. */
final class LiveState {
    /**
     * The parsed team is kept as sent; MapView's base lookup treats only RED specially, so any
     * other value picks the blue base.
     */
    static final int NEUTRAL = 0, BLUE = 1, RED = 2;
    static final int FOB_BUILDING = 0, FOB_ACTIVE = 1, FOB_OVERRUN = 2;

    /**
     * Placeholder before any state arrives, after clear, or when set gets null.
     */
    static final LiveState EMPTY = new LiveState(NEUTRAL, List.of(), "");

    record Fob(int id, int x, int y, int z, int state, String letter,
               int build, int buildMax, int resources, int resourceMax, int buildSeconds) {
        boolean active() { return state == FOB_ACTIVE; }
        boolean overrun() { return state == FOB_OVERRUN; }
        /** 0..1 build progress; 0 when no max is known. */
        float buildFraction() { return fraction(build, buildMax); }
        /** 0..1 resource stock. */
        float resourceFraction() { return fraction(resources, resourceMax); }
        /**
         * Example: build 30 of 40 gives 0.75, 50 of 40 clamps to 1, and a max of 0 gives 0 rather
         * than dividing by zero.
         */
        private static float fraction(int value, int max) {
            if (max <= 0) return 0f;
            return Math.min(1f, Math.max(0f, (float) value / max));
        }
    }

    /**
     * volatile so a snapshot published by set on one thread is seen whole by readers on another.
     */
    private static volatile LiveState current = EMPTY;

    final int team;
    final List<Fob> fobs;
    /** The player's class name; "" when unknown. */
    final String className;

    private LiveState(int team, List<Fob> fobs, String className) {
        this.team = team;
        this.fobs = List.copyOf(fobs);
        // A null class name is stored as "" so callers never need a null check.
        this.className = className == null ? "" : className;
    }

    static LiveState current() { return current; }

    static void set(LiveState state) { current = state == null ? EMPTY : state; }

    static void clear() { current = EMPTY; }

    /** Pure wire parse — no Minecraft types. */
    static LiveState parse(String line) {
        Map<String, String> kv = new HashMap<>();
        for (String part : line == null ? new String[0] : line.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) kv.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        List<Fob> fobs = new ArrayList<>();
        String list = kv.getOrDefault("f", "");
        if (!list.isEmpty()) {
            for (String item : list.split("\\|")) {
                // No limit, so trailing empty fields are dropped and a short or empty item falls
                // under six fields and is skipped; the letter in field 5 is kept raw, not decoded.
                String[] f = item.split(",");
                if (f.length < 6) continue;
                fobs.add(new Fob(num(f[0]), num(f[1]), num(f[2]), num(f[3]),
                        num(f[4]), f[5],
                        f.length > 6 ? num(f[6]) : 0,
                        f.length > 7 ? num(f[7]) : 0,
                        f.length > 8 ? num(f[8]) : 0,
                        f.length > 9 ? num(f[9]) : 0,
                        // optional trailing fields read as 0 when absent
                        f.length > 10 ? num(f[10]) : 0));
            }
        }
        return new LiveState(num(kv.get("team")), fobs, text(kv.get("cls")));
    }

    private static String text(String encoded) {
        if (encoded == null || encoded.isEmpty()) return "";
        try {
            return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException malformed) {
            return "";
        }
    }

    private static int num(String s) {
        if (s == null) return 0;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException nonNumeric) {
            return 0;
        }
    }
}
