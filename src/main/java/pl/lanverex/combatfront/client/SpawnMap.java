/*
 * Holds one parsed deploy-map record: team, match numbers, map geometry, both bases, objectives
 * and FOBs. parse splits the string into a key map, reads the objective and FOB lists from
 * "|"-separated items, then builds the instance and sets spawnCost afterwards. Malformed fields
 * fall back to 0 or to defaults instead of failing, so parse always returns a map. canSpawnAt
 * combines a FOB's state with the FOB spawn cost.
 */
package pl.lanverex.combatfront.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Parsed deploy-map snapshot, built from a semicolon-separated key=value string.
 *  Coordinates are world blocks. */
final class SpawnMap {
    static final int NEUTRAL = 0;
    static final int BLUE = 1;
    static final int RED = 2;
    static final int FOB_BUILDING = 0;
    static final int FOB_ACTIVE = 1;
    static final int FOB_OVERRUN = 2;

    final int team;                 // 1 = blue, 2 = red, 0 = neutral
    final String className;
    final int centerX;
    final int centerZ;
    final int coreSize;             // square edge, blocks
    final int protectionRadius;     // base protection beyond the claim
    final int blueTickets;
    final int redTickets;
    final int timeLeft;
    /**
     * Not final because parse assigns it after construction; the constructor has no parameter for
     * it.
     */
    int spawnCost;                   // FOB spawn price; 0 or less = free
    final String selected;          // currently remembered spawn, "main" by default
    final String imageKey;
    final Base blueBase;
    final Base redBase;
    final List<Objective> objectives;
    final List<Fob> fobs;

    /** {@code attackMask} is a team bitmask (BLUE=1, RED=2). */
    record Objective(int index, int x, int z, int radius, int owner, int attackMask,
                     int capturePercent, boolean contested) {
        String letter() {
            // Index 0 gives "A" and 2 gives "C"; the index is the objective's position among the
            // parsed objectives.
            return String.valueOf((char) ('A' + index));
        }

        /** Whether the given team may attack this objective; never for the neutral team. */
        boolean attackableBy(int team) {
            // Example: mask 3 is attackable by both teams; mask 2 with team BLUE gives 2 & 1 = 0,
            // so false.
            return team != NEUTRAL && (attackMask & team) != 0;
        }
    }

    /** A FOB is spawnable only while it is active. */
    record Fob(int id, int x, int z, int state, String letter, int build, int resources) {
        boolean spawnable() {
            return state == FOB_ACTIVE;
        }
    }

    record Base(int x, int z, int radius) {
    }

    private SpawnMap(int team, String className, int centerX, int centerZ, int coreSize,
                     int protectionRadius, int blueTickets, int redTickets, int timeLeft,
                     String selected, String imageKey, Base blueBase, Base redBase,
                     List<Objective> objectives, List<Fob> fobs) {
        this.team = team;
        this.className = className;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.coreSize = coreSize;
        this.protectionRadius = protectionRadius;
        this.blueTickets = blueTickets;
        this.redTickets = redTickets;
        this.timeLeft = timeLeft;
        this.selected = selected;
        // A null image key is stored as ""; the lists are copied with List.copyOf into
        // unmodifiable lists.
        this.imageKey = imageKey == null ? "" : imageKey;
        this.blueBase = blueBase;
        this.redBase = redBase;
        this.objectives = List.copyOf(objectives);
        this.fobs = List.copyOf(fobs);
    }

    Base ownBase() {
        return team == RED ? redBase : blueBase;
    }

    Base enemyBase() {
        return team == RED ? blueBase : redBase;
    }

    Fob fob(int id) {
        for (Fob f : fobs) {
            // Returns the first FOB with a matching id, or null when there is none.
            if (f.id() == id) {
                return f;
            }
        }
        return null;
    }

    /** Parses the key=value record; missing or malformed numbers read as 0. */
    static SpawnMap parse(String line) {
        Map<String, String> kv = new HashMap<>();
        if (line != null) {
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                // Parts without '=' or starting with it are skipped; keys and values are trimmed,
                // and a repeated key keeps its last value.
                if (eq > 0) {
                    kv.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }

        List<Objective> objectives = new ArrayList<>();
        String o = kv.getOrDefault("o", "");
        if (!o.isEmpty()) {
            for (String item : o.split("\\|")) {
                // x,z,radius,owner,attackMask,capturePercent,contested
                String[] f = item.split(",");
                // Items with fewer than seven fields are dropped; since the index is
                // objectives.size(), a dropped item uses up no letter. Any nonzero contested value
                // reads as true.
                if (f.length >= 7) {
                    objectives.add(new Objective(objectives.size(), num(f[0]), num(f[1]), num(f[2]),
                            num(f[3]), num(f[4]), num(f[5]), num(f[6]) != 0));
                }
            }
        }

        List<Fob> fobs = new ArrayList<>();
        String fl = kv.getOrDefault("f", "");
        if (!fl.isEmpty()) {
            for (String item : fl.split("\\|")) {
                // id,x,z,state,letter[,build[,resources]]
                String[] f = item.split(",");
                // Five fields are required; build and resources are optional and default to 0.
                if (f.length >= 5) {
                    fobs.add(new Fob(num(f[0]), num(f[1]), num(f[2]), num(f[3]), f[4],
                            f.length > 5 ? num(f[5]) : 0, f.length > 6 ? num(f[6]) : 0));
                }
            }
        }

        // The core size is clamped to at least 1 so it is never zero; class defaults to "-", sel
        // to "main" and img to "".
        SpawnMap map = new SpawnMap(
                num(kv.get("team")), kv.getOrDefault("class", "-"),
                num(kv.get("cx")), num(kv.get("cz")), Math.max(1, num(kv.get("core"))),
                num(kv.get("prot")), num(kv.get("tb")), num(kv.get("tr")), num(kv.get("time")),
                kv.getOrDefault("sel", "main"), kv.getOrDefault("img", ""),
                base(kv.get("bs")), base(kv.get("rs")), objectives, fobs);
        map.spawnCost = num(kv.get("sc"));
        return map;
    }

    boolean canSpawnAt(Fob fob) {
        // Example: cost 50 with an active FOB holding 40 resources gives false; with a cost of 0
        // or less, any active FOB qualifies.
        return fob != null && fob.spawnable() && (spawnCost <= 0 || fob.resources() >= spawnCost);
    }

    private static Base base(String spec) {
        if (spec == null) {
            // A missing or short spec gives a base at the origin with radius 0 rather than null,
            // so parse never leaves either base null.
            return new Base(0, 0, 0);
        }
        String[] f = spec.split(",");
        if (f.length < 3) {
            return new Base(0, 0, 0);
        }
        return new Base(num(f[0]), num(f[1]), num(f[2]));
    }

    private static int num(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed; "12a" or a value outside the int range throws and
            // reads as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
