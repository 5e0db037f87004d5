/*
 * Checks how a role choice is packed into a '#sig=' string. Weapons are written as positions in
 * the role's primary and secondary lists, group picks as cN=option position, where N is the
 * group's position in the role, and attachments as indices in the kit's a list. Picks the kit or
 * role cannot place are left out.
 */
package pl.lanverex.combatfront.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SelectionCodecTest {
    /**
     * The rifle role lists primaries m4/ak, secondaries glock/p226 and groups
     * optics/nades/ammo/perk. The kit defines rifle groups optics, nades, ammo and ghost, plus
     * at~perk.
     */
    private static final Kit KIT = Kit.parse("sig=9"
            + ";c=rifle,,,0,-1,0,m4/ak,glock/p226,,optics/nades/ammo/perk"
            + ";a=scope,,optic,0,0|bipod,,under,0,0|grip,,under,0,0"
            + ";g=rifle~optics,,0,holo::0:0:/red::0:0:|rifle~nades,,0,frag::0:0:/smoke::0:0:"
            + "|rifle~ammo,,0,ball::0:0:|rifle~ghost,,0,x::0:0:|at~perk,,0,x::0:0:");

    @Test
    void encodesPositionalIndicesAndGlobalAttachmentIndices() {
        Map<String, String> picks = new LinkedHashMap<>();
        picks.put("nades", "smoke");
        picks.put("optics", "red");
        picks.put("ammo", "zzz");  // unknown option
        picks.put("perk", "x");    // in the role, but the kit has no rifle~perk
        picks.put("ghost", "x");   // kit group, but not in the role
        Map<String, List<String>> attachments = Map.of(
                "ak", List.of("grip", "laser", "scope"),
                "p226", List.of("laser"),
                "m4", List.of("bipod"));
        // smoke is option 1 of nades, the role's group 1, giving c1=1. red is option 1 of optics,
        // group 0, giving c0=1. zzz, perk and ghost add nothing. ap=2/0 is grip then scope from
        // ak's list, with laser dropped; only the chosen primary's list is written.
        assertEquals("#sig=9;p=1;s=1;c1=1;c0=1;ap=2/0",
                SelectionCodec.encode(KIT, KIT.role("rifle"), "ak", "p226", picks, attachments));
    }

    @Test
    void noWeaponWritesOnlyTheSignature() {
        // A null primary writes only the signature, so the null-keyed attachment list is not used.
        Map<String, List<String>> attachments = new HashMap<>();
        attachments.put(null, List.of("scope"));
        assertEquals("#sig=9", SelectionCodec.encode(KIT, KIT.role("rifle"), null, null, Map.of(), attachments));
    }
}
