package pl.lanverex.combatfront.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The radial wheel for a forward base: a pure data model, parsed from the
 * server's options line, with no Minecraft types.
 */
final class FobRadial {
    /** Centre deadzone: a cursor this close chooses nothing (and a click there cancels). */
    static final int INNER_RADIUS = 34;
    /** Outer edge of the wedges. */
    static final int OUTER_RADIUS = 108;

    record Option(String key, String label, String sub, boolean enabled) {
    }

    /**
     * Shared result for any line with no usable option; it has fobId 0 and letter "?".
     */
    static final FobRadial EMPTY = new FobRadial(0, "?", "", List.of());

    final int fobId;
    final String letter;
    final String stock;
    final List<Option> options;

    private FobRadial(int fobId, String letter, String stock, List<Option> options) {
        this.fobId = fobId;
        this.letter = letter;
        this.stock = stock;
        this.options = List.copyOf(options);
    }

    boolean empty() {
        return options.isEmpty();
    }

    /**
     * Format: `;`-separated k=v fields, options packed `key,label,sub,enabled`
     * joined by `|`. Unknown keys are ignored.
     */
    static FobRadial parse(String line) {
        Map<String, String> kv = new HashMap<>();
        if (line != null) {
            // Parts without '=' or with an empty key are dropped, and a later duplicate key
            // overwrites an earlier one.
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    kv.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        List<Option> options = new ArrayList<>();
        String list = kv.getOrDefault("s", "");
        if (!list.isEmpty()) {
            for (String item : list.split("\\|")) {
                // Limit -1 keeps trailing empty fields, so "k,l,," still has four. An option is
                // enabled only when its fourth field trims to exactly "1".
                String[] f = item.split(",", -1);
                if (f.length >= 4 && !f[0].isEmpty()) {
                    options.add(new Option(f[0], f[1], f[2], "1".equals(f[3].trim())));
                }
            }
        }
        // With no usable option, the fob, letter and stock fields are discarded.
        if (options.isEmpty()) {
            return EMPTY;
        }
        return new FobRadial(intOr(kv.get("fob"), 0), kv.getOrDefault("letter", "?"),
                kv.getOrDefault("stock", ""), options);
    }

    private static int intOr(String raw, int fallback) {
        try {
            // A missing or non-numeric fob id becomes the fallback.
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException | NullPointerException ignored) {
            return fallback;
        }
    }

    double sweep() {
        // For example, 4 options give 90° wedges.
        return options.isEmpty() ? 360 : 360.0 / options.size();
    }

    /** Slot i is centred straight up at i*sweep, clockwise. */
    double centreAngle(int index) {
        return index * sweep();
    }

    /**
     * Which wedge (dx,dy from the wheel centre, screen coords with +y DOWN) the
     * cursor sits in, or -1 inside the deadzone or beyond the outer edge.
     */
    int sectorAt(double dx, double dy) {
        if (options.isEmpty()) {
            return -1;
        }
        double radius = Math.sqrt(dx * dx + dy * dy);
        if (radius < INNER_RADIUS || radius > OUTER_RADIUS) {
            return -1;
        }
        double sweep = sweep();
        // atan2 measures from +x with +y down; adding 90 gives degrees clockwise from straight up,
        // matching centreAngle. Straight up, (0,-50), gives 0.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        // Adding half a sweep centres slot 0 on straight up, and the double modulo folds negatives
        // into 0..360. With 4 options the cursor straight right gives (90+45)/90, which is slot 1.
        angle = ((angle + sweep / 2) % 360 + 360) % 360;
        // Keeps a rounding result of exactly 360 in the last slot.
        return Math.min(options.size() - 1, (int) (angle / sweep));
    }

    Option option(int index) {
        return index >= 0 && index < options.size() ? options.get(index) : null;
    }
}
