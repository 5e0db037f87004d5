/*
 * Turns a chosen loadout into a string such as "#sig=S;p=0;s=2;c1=3;ap=4/7", with pool positions
 * in place of keys. The marker and signature always come first; the primary, secondary, each group
 * pick and each weapon's attachments follow as optional segments. Any choice that is null or not
 * found in its pool is left out instead of failing the encode.
 */
package pl.lanverex.combatfront.client;

import java.util.List;
import java.util.Map;

/** Encodes the chosen loadout into a compact, position-based selection string.
 *
 *  A choice is written as its index in the kit's pools. An attachment pick is
 *  recorded by its index in the whole attachment pool ({@link Kit#attachmentIndex}),
 *  not its position in the currently-bought subset. */
final class SelectionCodec {
    static final char MARKER = '#';
    static final int MAX_SELECTION_CHARS = 180;

    private SelectionCodec() {
    }

    static String encode(Kit kit, Kit.Role role, String primary, String secondary,
                         Map<String, String> picks, Map<String, List<String>> attachments) {
        // These come first even when nothing else resolves, so the result is never empty.
        StringBuilder sb = new StringBuilder(96).append(MARKER).append("sig=").append(kit.attachmentSig);

        int primaryIndex = indexOf(role.primaries(), primary);
        if (primaryIndex >= 0) {
            sb.append(";p=").append(primaryIndex);
        }

        int secondaryIndex = indexOf(role.secondaries(), secondary);
        if (secondaryIndex >= 0) {
            sb.append(";s=").append(secondaryIndex);
        }

        // Pick segments follow the map's iteration order; a pick is written only when its group is
        // in the role's list, the kit knows the group, and the option is found.
        for (Map.Entry<String, String> pick : picks.entrySet()) {
            int groupIndex = indexOf(role.groups(), pick.getKey());
            Kit.Group group = kit.group(role.key(), pick.getKey());
            if (groupIndex >= 0 && group != null) {
                int optionIndex = indexOfOption(group, pick.getValue());
                if (optionIndex >= 0) {
                    sb.append(";c").append(groupIndex).append('=').append(optionIndex);
                }
            }
        }

        // A null primary or secondary skips the attachment lookup, so its segment is left out.
        appendAttachments(sb, "ap", kit, attachmentsOf(attachments, primary));
        appendAttachments(sb, "as", kit, attachmentsOf(attachments, secondary));

        return sb.toString();
    }

    private static int indexOf(List<String> pool, String key) {
        return key == null ? -1 : pool.indexOf(key);
    }

    private static List<String> attachmentsOf(Map<String, List<String>> attachments, String key) {
        return key == null ? null : attachments.get(key);
    }

    private static void appendAttachments(StringBuilder sb, String key,
                                          Kit kit, List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        StringBuilder indices = new StringBuilder();
        for (String attachment : keys) {
            int index = kit.attachmentIndex(attachment); // global pool index
            if (index < 0) {
                continue;
            }
            // Slashes go only between written indices; unresolved attachments are dropped, and the
            // segment is left out if none resolve.
            if (indices.length() > 0) {
                indices.append('/');
            }
            indices.append(index);
        }
        if (indices.length() > 0) {
            sb.append(';').append(key).append('=').append(indices);
        }
    }

    private static int indexOfOption(Kit.Group group, String optionKey) {
        for (int i = 0; i < group.options().size(); i++) {
            // The first option whose key matches wins; a null option key never matches and gives
            // -1.
            if (group.options().get(i).key().equals(optionKey)) {
                return i;
            }
        }
        return -1;
    }
}
