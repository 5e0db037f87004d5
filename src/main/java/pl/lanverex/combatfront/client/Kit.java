/*
 * Turns one semicolon-separated key=value line into an immutable snapshot of loadout data: classes
 * from "c", weapons from "w", attachments from "a", weapon fitment from "f", option groups from
 * "g" and the saved loadout from "cur", plus level, selection, mode and signature. parse splits
 * the line into fields and builds each table with small helpers: items splits on "|", keys splits
 * on "/", text decodes Base64 and num parses ints with 0 as fallback. The private constructor then
 * freezes the top-level collections. Attachments must be built before fitment, because "f" names
 * attachments by position.
 */
package pl.lanverex.combatfront.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parsed kit state line (client-side only). Text fields travel as URL-safe Base64. */
final class Kit {
    // Class availability outcomes.
    static final int OPEN = 0, NO_SLOTS = 1;
    // Modes: back to the map, or equip in place.
    static final int MODE_BACK_TO_MAP = 0, MODE_EQUIP_HERE = 1;

    /**
     * level is compared with the kit level by unlocked(Weapon); name and give arrive
     * Base64-encoded and are decoded, while key and type are kept as sent.
     */
    record Weapon(String key, String name, String type, int level, String give) {}
    /** {@code marksmanOnly}: only offered to the marksman class. */
    record Attachment(String key, String name, String slot, int level, boolean marksmanOnly, String give) {}
    /** {@code locked} == 1 means the option is full. */
    record Option(String key, String name, int level, int locked, String give) {
        /**
         * Any locked value other than 1 counts as not full, including the 0 that num gives for a
         * missing or non-numeric field.
         */
        boolean full() { return locked == 1; }
    }
    /** A loadout option group of a class, keyed by "class~group". */
    record Group(String classKey, String groupKey, String name, boolean optional, List<Option> options) {
        /**
         * Linear scan; the first option with a matching key wins, and an unknown or null key
         * yields null.
         */
        Option option(String key) {
            for (Option o : options) if (o.key().equals(key)) return o;
            return null;
        }
    }
    /** The player's saved loadout (the "cur" top-level field). */
    record Saved(String primary, String secondary, Map<String, String> options,
                 Map<String, List<String>> attachments) {}
    /** taken/total slots where total < 0 means uncapped; locked == 1 if the class is full. */
    record Role(String key, String name, String icon, int taken, int total, int locked,
                List<String> primaries, List<String> secondaries,
                List<String> description, List<String> groups) {
        /**
         * total goes through num, so a missing or malformed total becomes 0, which reads as capped
         * with no slots, not uncapped.
         */
        boolean uncapped() { return total < 0; }
        boolean full() { return locked == 1; }
        /** taken/total, or "" when uncapped. */
        String slots() { return uncapped() ? "" : taken + "/" + total; }
    }

    /**
     * The player level from "lvl" (0 if absent), used as the threshold in both unlocked overloads.
     */
    final int level;
    /**
     * Raw "sel" value, "" when absent; firstSelectable treats an unmatched key as no selection.
     */
    final String selected;
    /**
     * Only MODE_EQUIP_HERE makes equipsHere true; any other value, including an unknown one,
     * behaves as back-to-map.
     */
    final int mode;
    final List<Role> roles;
    final Saved saved;
    /**
     * Keyed by weapon key in wire order; a repeated key replaces the earlier value but keeps its
     * first position.
     */
    final Map<String, Weapon> weapons;
    final Map<String, Attachment> attachments;
    /**
     * Weapon key to resolved attachment keys; a weapon with no entry here takes every attachment
     * in attachmentsFor.
     */
    final Map<String, List<String>> fitment;
    /**
     * Keyed by the raw "class~group" string, which group() rebuilds from its two arguments.
     */
    final Map<String, Group> groups;
    /** Attachment keys in wire order; the "f" field refers to them by index. */
    final List<String> attachmentOrder;
    /** Attachment build signature sent with the kit. */
    final int attachmentSig;

    /**
     * Called only from parse, after fitment indices have been resolved against the same attachment
     * order.
     */
    private Kit(int level, String selected, int mode, Saved saved, List<Role> roles,
                Map<String, Weapon> weapons, Map<String, Attachment> attachments,
                Map<String, List<String>> fitment, Map<String, Group> groups, int attachmentSig) {
        // Built from the same key order that parse used to resolve "f" indices, so attachmentIndex
        // gives back the wire index.
        this.attachmentOrder = List.copyOf(attachments.keySet());
        this.attachmentSig = attachmentSig;
        this.level = level;
        this.selected = selected;
        this.mode = mode;
        this.saved = saved;
        this.roles = List.copyOf(roles);
        // Copies into LinkedHashMap before wrapping, so wire order survives and later changes to
        // the parser's maps do not show through.
        this.weapons = Collections.unmodifiableMap(new LinkedHashMap<>(weapons));
        this.attachments = Collections.unmodifiableMap(new LinkedHashMap<>(attachments));
        this.fitment = Collections.unmodifiableMap(new LinkedHashMap<>(fitment));
        this.groups = Collections.unmodifiableMap(new LinkedHashMap<>(groups));
    }

    /** Position of {@code key} in {@link #attachmentOrder}, or -1 if unknown. */
    int attachmentIndex(String key) { return attachmentOrder.indexOf(key); }

    Weapon weapon(String key) { return key == null ? null : weapons.get(key); }

    Attachment attachment(String key) { return key == null ? null : attachments.get(key); }

    /**
     * Example: group("rifleman", "optics") looks up "rifleman~optics"; an unknown pair yields
     * null.
     */
    Group group(String classKey, String groupKey) { return groups.get(classKey + "~" + groupKey); }

    boolean equipsHere() { return mode == MODE_EQUIP_HERE; }

    String selectedKey() { return selected; }

    Role role(String key) {
        for (Role r : roles) if (r.key().equals(key)) return r;
        return null;
    }

    /** The selected class if still listed, else the first non-full one, else the first. */
    Role firstSelectable() {
        // A selected class still listed wins even when it is full.
        Role chosen = role(selected);
        if (chosen != null) return chosen;
        for (Role r : roles) if (!r.full()) return r;
        // If every class is full, the first class is returned anyway; null only when no classes
        // were parsed.
        return roles.isEmpty() ? null : roles.get(0);
    }

    /**
     * Example: at level 5 a level-5 weapon is unlocked and a level-6 one is not; a null weapon
     * counts as locked.
     */
    boolean unlocked(Weapon weapon) { return weapon != null && level >= weapon.level(); }

    boolean unlocked(Option option) { return option != null && level >= option.level(); }

    /** The attachments that may be picked on this weapon, in data order. A weapon without a
     *  fitment entry takes every attachment; marksman-only ones are offered to the marksman
     *  class alone. */
    List<Attachment> attachmentsFor(String weaponKey, String classKey) {
        // null means the weapon has no fitment entry and is unfiltered, while an entry whose
        // indices all fell out of range is an empty list and blocks every attachment.
        List<String> keys = fitment.get(weaponKey);
        List<Attachment> out = new ArrayList<>();
        for (Attachment a : attachments.values()) {
            // Exact string match, so a null or differently cased class key never sees
            // marksman-only attachments.
            if (a.marksmanOnly() && !"marksman".equals(classKey)) continue; // the class gate
            if (keys != null && !keys.contains(a.key())) continue; // the fitment gate
            out.add(a);
        }
        return out;
    }

    /** Attachments grouped by slot, in data order. */
    Map<String, List<Attachment>> attachmentsBySlot(String weaponKey, String classKey) {
        // Slots appear in the order of their first attachment.
        Map<String, List<Attachment>> bySlot = new LinkedHashMap<>();
        for (Attachment a : attachmentsFor(weaponKey, classKey)) {
            bySlot.computeIfAbsent(a.slot(), slot -> new ArrayList<>()).add(a);
        }
        return bySlot;
    }

    // ── Parsing ─────────────────────────────────────────────────────────────────────────────

    /** "primary,secondary,group:option/...,key:attachment:attachment/..." (positional).
     *  null = no saved loadout. */
    private static Saved parseSaved(String value) {
        if (value == null || value.isBlank()) return null;
        // Limit -1 keeps trailing empty fields, so a value like "m4,,," still yields four
        // positional fields.
        String[] f = value.split(",", -1);
        Map<String, String> options = new LinkedHashMap<>();
        if (f.length > 2) {
            for (String entry : f[2].split("/")) {
                // Limit 2 keeps any further colons inside the option value.
                String[] kvPair = entry.split(":", 2);
                if (kvPair.length == 2 && !kvPair[0].isBlank()) options.put(kvPair[0], kvPair[1]);
            }
        }
        Map<String, List<String>> attachments = new LinkedHashMap<>();
        if (f.length > 3) {
            for (String entry : f[3].split("/")) {
                // Every part after the key is an attachment: "m4:scope:grip" maps m4 to [scope,
                // grip], while "m4:" splits to one part and is skipped.
                String[] parts = entry.split(":");
                if (parts.length >= 2 && !parts[0].isBlank()) {
                    attachments.put(parts[0], List.of(Arrays.copyOfRange(parts, 1, parts.length)));
                }
            }
        }
        String primary = f.length > 0 && !f[0].isBlank() ? f[0] : null;
        String secondary = f.length > 1 && !f[1].isBlank() ? f[1] : null;
        // A line that carries nothing usable gives the same null as a missing field.
        if (primary == null && secondary == null && options.isEmpty() && attachments.isEmpty()) return null;
        return new Saved(primary, secondary, options, attachments);
    }

    static Kit parse(String line) {
        Map<String, String> kv = new HashMap<>();
        // A null line parses as empty, so every field takes its default.
        for (String part : line == null ? new String[0] : line.split(";")) {
            int eq = part.indexOf('=');
            // eq > 0 skips parts with no '=' or an empty key; a repeated key keeps its last value.
            if (eq > 0) kv.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        Saved saved = parseSaved(kv.get("cur"));
        List<Role> roles = new ArrayList<>();
        for (String item : items(kv.get("c"))) {
            // Limit -1 keeps empty trailing fields so positions 0..9 stay aligned.
            String[] f = item.split(",", -1);
            if (f.length < 9) continue;
            // Field order is key, name, icon, taken, total, locked, primaries, secondaries,
            // description and an optional tenth field with group keys.
            roles.add(new Role(f[0], text(f[1]), text(f[2]), num(f[3]), num(f[4]), num(f[5]),
                keys(f[6]), keys(f[7]), lines(text(f[8])), f.length > 9 ? keys(f[9]) : List.of()));
        }
        Map<String, Weapon> weapons = new LinkedHashMap<>();
        for (String item : items(kv.get("w"))) {
            String[] f = item.split(",", -1);
            if (f.length < 5) continue;
            weapons.put(f[0], new Weapon(f[0], text(f[1]), f[2], num(f[3]), text(f[4])));
        }
        Map<String, Attachment> attachments = new LinkedHashMap<>();
        for (String item : items(kv.get("a"))) {
            String[] f = item.split(",", -1);
            if (f.length < 5) continue;
            // The fifth field is the marksman-only flag; the optional sixth is the give text.
            attachments.put(f[0], new Attachment(f[0], text(f[1]), f[2], num(f[3]),
                num(f[4]) != 0, f.length > 5 ? text(f[5]) : ""));
        }
        // "f" lists indices into the "a" order, not keys.
        List<String> order = new ArrayList<>(attachments.keySet());
        Map<String, List<String>> fitment = new LinkedHashMap<>();
        for (String item : items(kv.get("f"))) {
            int colon = item.indexOf(':');
            // Skips entries with no colon or an empty weapon key.
            if (colon <= 0) continue;
            List<String> resolved = new ArrayList<>();
            for (String index : keys(item.substring(colon + 1))) {
                int at = num(index);
                // Example: with attachments [scope, grip, laser], "m4:0/2/7" resolves to [scope,
                // laser] and drops 7. A non-numeric index parses to 0 and so resolves to the first
                // attachment.
                if (at >= 0 && at < order.size()) resolved.add(order.get(at));
            }
            fitment.put(item.substring(0, colon), resolved);
        }
        Map<String, Group> groups = new LinkedHashMap<>();
        for (String item : items(kv.get("g"))) {
            String[] f = item.split(",", -1);
            if (f.length < 4) continue;
            int tilde = f[0].indexOf('~');
            // The key needs at least one character before the first '~'; the group key is
            // everything after it.
            if (tilde <= 0) continue;
            String classKey = f[0].substring(0, tilde);
            String groupKey = f[0].substring(tilde + 1);
            List<Option> options = new ArrayList<>();
            for (String spec : keys(f[3])) {
                String[] o = spec.split(":", -1);
                // Each option spec is key:name:level:locked:give; specs with fewer than five parts
                // are dropped.
                if (o.length < 5) continue;
                options.add(new Option(o[0], text(o[1]), num(o[2]), num(o[3]), text(o[4])));
            }
            groups.put(f[0], new Group(classKey, groupKey, text(f[1]), num(f[2]) != 0, options));
        }
        // Missing lvl, mode and sig default to 0 through num.
        return new Kit(num(kv.get("lvl")), kv.getOrDefault("sel", ""), num(kv.get("mode")),
            saved, roles, weapons, attachments, fitment, groups, num(kv.get("sig")));
    }

    // ── Wire helpers ────────────────────────────────────────────────────────────────────────

    private static List<String> items(String field) {
        if (field == null || field.isEmpty()) return List.of();
        List<String> out = new ArrayList<>();
        // split takes a regex, so the pipe is escaped; empty items from "||" or a trailing pipe
        // are dropped.
        for (String item : field.split("\\|")) if (!item.isEmpty()) out.add(item);
        return out;
    }

    private static List<String> keys(String field) {
        if (field == null || field.isEmpty()) return List.of();
        List<String> out = new ArrayList<>();
        for (String key : field.split("/")) if (!key.isEmpty()) out.add(key);
        return out;
    }

    /** Description lines travel joined by \n. */
    private static List<String> lines(String raw) {
        // raw always comes from text, so it is never null; split drops trailing empty lines.
        if (raw.isEmpty()) return List.of();
        return List.of(raw.split("\n"));
    }

    /** URL-safe Base64 → UTF-8 text; "" for an absent or malformed field. */
    private static String text(String encoded) {
        if (encoded == null || encoded.isEmpty()) return "";
        try {
            // A malformed Base64 string raises IllegalArgumentException, which becomes "" below.
            return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException malformed) {
            return "";
        }
    }

    private static int num(String s) {
        if (s == null) return 0;
        try {
            // Values beyond int range also throw NumberFormatException, so they read as 0 as well.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException nonNumeric) {
            return 0;
        }
    }
}
