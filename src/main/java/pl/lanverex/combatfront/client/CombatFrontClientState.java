/*
 * Turns the scoreboard objective cf_zone into an immutable Snapshot of match, objective, vote and
 * local-player data. Nothing is read unless the "#protocol" entry equals PROTOCOL_VERSION. Global
 * facts use "#" entries, and per-player facts use "@<name>.<field>" entries. read serves one
 * Snapshot per CACHE_TTL_MS through static fields, keyed on the f_91073_ reference, and clear
 * resets those fields. Pure helpers decide nametag, voice icon and radar visibility from team
 * numbers and parse map-vote entries.
 */
package pl.lanverex.combatfront.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

/**
 * Reads the match state the server publishes on the cf_zone scoreboard objective.
 */
final class CombatFrontClientState {
    static final String OBJECTIVE = "cf_zone";
    /**
     * Any other "#protocol" value makes isPublished false, readFresh null and teamForPlayer
     * NEUTRAL.
     */
    static final int PROTOCOL_VERSION = 7;
    static final int NEUTRAL = 0;
    /**
     * BLUE and RED double as bit masks in attackableBy: an attackMask of 3 opens a point to both
     * teams, 2 opens it only to red.
     */
    static final int BLUE = 1;
    static final int RED = 2;
    static final int CONTESTED = 3;
    /**
     * readFresh always reports MODE_DOMINATION, whatever the server publishes.
     */
    static final int MODE_KOTH = 0;
    static final int MODE_TDM = 1;
    static final int MODE_DOMINATION = 2;
    /**
     * Caps "#obj_n": a published 12 yields points 0..7 only, which keeps letter() within A..H.
     */
    static final int MAX_OBJECTIVES = 8;
    /**
     * Bits of the local player's bare-name score: 1 marks active, 2 the reward flash, and 3 sets
     * both.
     */
    private static final int PLAYER_ACTIVE = 1;
    private static final int PLAYER_REWARD_FLASH = 2;
    static final long CACHE_TTL_MS = 50;
    /**
     * Cache fields shared only by read and clear; cachedLevel is compared by reference, not by
     * equality.
     */
    private static Snapshot cached;
    private static boolean cacheValid;
    private static long cachedAt;
    private static Object cachedLevel;

    private CombatFrontClientState() {}

    /** The cached snapshot is stale once invalidated, the level changed, or the TTL passed. */
    static boolean cacheExpired(boolean valid, boolean levelUnchanged, long currentTime, long cachedTime) {
        // Example: valid, same level, cachedAt 1000, now 1049 gives 49 < 50, so still fresh; at
        // 1050 it expires.
        return !valid || !levelUnchanged || currentTime - cachedTime >= CACHE_TTL_MS;
    }

    /**
     * Gives the same go/no-go as readFresh without building a Snapshot.
     */
    static boolean isPublished(Minecraft minecraft) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return false;
        }
        Scoreboard scoreboard = minecraft.f_91073_.m_6188_();
        Objective objective = scoreboard.m_83477_(OBJECTIVE);
        return objective != null && score(scoreboard, objective, "#protocol") == PROTOCOL_VERSION;
    }

    static void clear() {
        cached = null;
        cacheValid = false;
        cachedAt = 0L;
        cachedLevel = null;
    }

    /** Consumers within the TTL share one cached snapshot instead of re-reading the scoreboard. */
    static Snapshot read(Minecraft minecraft) {
        long now = System.currentTimeMillis();
        // After clear both levels may be null and so compare equal, but cacheValid false still
        // forces a fresh read.
        if (!cacheExpired(cacheValid, minecraft.f_91073_ == cachedLevel, now, cachedAt)) {
            return cached;
        }
        // A null result is cached too, so an unpublished board is not re-read until the TTL
        // passes.
        cached = readFresh(minecraft);
        cachedLevel = minecraft.f_91073_;
        cachedAt = now;
        cacheValid = true;
        return cached;
    }

    private static Snapshot readFresh(Minecraft minecraft) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return null;
        }
        Scoreboard scoreboard = minecraft.f_91073_.m_6188_();
        Objective objective = scoreboard.m_83477_(OBJECTIVE);
        if (objective == null || score(scoreboard, objective, "#protocol") != PROTOCOL_VERSION) {
            return null;
        }
        // "#phase" 0 means intermission: objective points are skipped and map-vote entries are
        // read instead.
        boolean intermission = score(scoreboard, objective, "#phase") == 0;
        // The flags live under the bare name from m_6302_, unlike the "@name.field" facts below.
        int playerFlags = score(scoreboard, objective, minecraft.f_91074_.m_6302_());
        String player = minecraft.f_91074_.m_6302_();
        boolean active = (playerFlags & PLAYER_ACTIVE) != 0;
        List<ObjectivePoint> objectives = intermission ? List.of() : objectivePoints(scoreboard, objective);
        // The first point fills the single-zone x, z and radius fields; all three are 0 when there
        // are no points.
        ObjectivePoint primary = objectives.isEmpty() ? null : objectives.get(0);
        // state, blueInZone and redInZone are fixed at NEUTRAL, 0 and 0 here rather than read from
        // the board.
        return new Snapshot(
                active,
                intermission,
                MODE_DOMINATION,
                objectives,
                (playerFlags & PLAYER_REWARD_FLASH) != 0,
                primary == null ? 0 : primary.x(),
                primary == null ? 0 : primary.z(),
                primary == null ? 0 : primary.radius(),
                NEUTRAL,
                score(scoreboard, objective, "#blue_score"),
                score(scoreboard, objective, "#red_score"),
                Math.max(0, score(scoreboard, objective, "#time")),
                0,
                0,
                score(scoreboard, objective, "#bleed_blue"),
                score(scoreboard, objective, "#bleed_red"),
                score(scoreboard, objective, playerEntry(player, "lv")),
                score(scoreboard, objective, playerEntry(player, "xi")),
                score(scoreboard, objective, playerEntry(player, "xn")),
                score(scoreboard, objective, playerEntry(player, "cl")),
                score(scoreboard, objective, playerEntry(player, "ki")),
                score(scoreboard, objective, playerEntry(player, "de")),
                score(scoreboard, objective, playerEntry(player, "tm")),
                score(scoreboard, objective, playerEntry(player, "mv")),
                intermission ? voteOptions(scoreboard, objective) : List.of(),
                minecraft.f_91073_.m_46472_());
    }

    /** Per-player fact entries are keyed by "@<name>.<field>". */
    static String playerEntry(String name, String field) {
        // Example: playerEntry("pilot", "tm") gives "@pilot.tm".
        return "@" + name + "." + field;
    }

    /** The published team of the named player, or NEUTRAL when no state is published. */
    static int teamForPlayer(Minecraft minecraft, String name) {
        // Unlike readFresh, this needs no f_91074_, so it can look up any name as soon as f_91073_
        // exists.
        if (minecraft.f_91073_ == null) return NEUTRAL;
        Scoreboard scoreboard = minecraft.f_91073_.m_6188_();
        Objective objective = scoreboard.m_83477_(OBJECTIVE);
        if (objective == null || score(scoreboard, objective, "#protocol") != PROTOCOL_VERSION) {
            return NEUTRAL;
        }
        return score(scoreboard, objective, playerEntry(name, "tm"));
    }

    /** A nametag only carries a team colour for a team-mate of the local player. */
    static boolean shouldExtendTeammateNametag(int localTeam, int targetTeam) {
        // Example: local 1 and target 1 give true; local 0 and target 0 give false, because a
        // local player without a team never extends a nametag.
        return (localTeam == BLUE || localTeam == RED) && targetTeam == localTeam;
    }

    /**
     * While active, the speaker icon is hidden over players outside the local
     * player's team. Local players without a team keep every icon.
     */
    static boolean shouldHideVoiceIcon(boolean active, int localTeam, int speakerTeam) {
        if (!active) {
            return false;
        }
        if (localTeam != BLUE && localTeam != RED) {
            return false;
        }
        // Example: active with local BLUE hides a RED speaker and a NEUTRAL (0) speaker alike, and
        // shows a BLUE one.
        return speakerTeam != localTeam;
    }

    /** The radar hides players by the same rule as the speaker icon. */
    static boolean shouldHideRadarPlayer(boolean active, int localTeam, int targetTeam) {
        return shouldHideVoiceIcon(active, localTeam, targetTeam);
    }

    private static List<ObjectivePoint> objectivePoints(Scoreboard scoreboard, Objective objective) {
        // A zero or negative "#obj_n" yields an empty list, with no "#objN" entries read.
        int count = Math.min(MAX_OBJECTIVES, score(scoreboard, objective, "#obj_n"));
        if (count <= 0) {
            return List.of();
        }
        List<ObjectivePoint> points = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            points.add(new ObjectivePoint(
                    index,
                    score(scoreboard, objective, "#obj" + index + "_x"),
                    score(scoreboard, objective, "#obj" + index + "_z"),
                    score(scoreboard, objective, "#obj" + index + "_r"),
                    score(scoreboard, objective, "#obj" + index + "_s"),
                    score(scoreboard, objective, "#obj" + index + "_p"),
                    score(scoreboard, objective, "#obj" + index + "_c") != 0,
                    score(scoreboard, objective, "#obj" + index + "_a")));
        }
        // Returns an unmodifiable copy, so the Snapshot's list cannot be changed through it.
        return List.copyOf(points);
    }

    /** Objective letters: 0 is A, 1 is B, and so on. */
    static String letter(int index) {
        // No bounds check; MAX_OBJECTIVES keeps indices 0..7, so this gives "A".."H".
        return String.valueOf((char) ('A' + index));
    }

    private static List<VoteOption> voteOptions(Scoreboard scoreboard, Objective objective) {
        // Walks every score of the objective, keeps those whose owner parses as a vote, and orders
        // them by digit, whatever order m_83498_ returns.
        return scoreboard.m_83498_(objective).stream()
                .map(entry -> parseVoteEntry(entry.m_83405_(), entry.m_83400_()))
                .flatMap(Optional::stream)
                .sorted((left, right) -> Integer.compare(left.index(), right.index()))
                .toList();
    }

    /**
     * Vote entries look like "#cfv<digit>:<map name>" with the digit 0..4;
     * malformed entries are skipped and negative counts clamp to zero.
     */
    static Optional<VoteOption> parseVoteEntry(String owner, int count) {
        // The "#cfvN:" prefix is 6 characters, so length 7 guarantees a non-empty name and a safe
        // charAt(5). Example: "#cfv2:Dust" parses to index 2, name "Dust".
        if (owner == null || owner.length() < 7 || !owner.startsWith("#cfv") || owner.charAt(5) != ':') {
            return Optional.empty();
        }
        int index = Character.digit(owner.charAt(4), 10);
        // Digits 5..9 are rejected, so at most five options survive.
        if (index < 0 || index > 4) {
            return Optional.empty();
        }
        return Optional.of(new VoteOption(index, owner.substring(6), Math.max(0, count)));
    }

    private static int score(Scoreboard scoreboard, Objective objective, String name) {
        return scoreboard.m_83471_(name, objective).m_83400_();
    }

    record VoteOption(int index, String displayName, int votes) {
    }

    record ObjectivePoint(int index, int x, int z, int radius, int owner, int capturePercent, boolean contested,
                          int attackMask) {
        String letter() { return CombatFrontClientState.letter(index);}

        boolean attackableBy(int team) {
            // Example: attackMask 1 with team BLUE gives true and with RED gives false; team
            // NEUTRAL gives false even with mask 3.
            return (team == BLUE || team == RED) && (attackMask & team) != 0;
        }

        boolean lockedFor(int team) {
            // Example: owner RED with mask BLUE is open to both teams, since RED owns it and BLUE
            // may attack; for NEUTRAL it is locked.
            return owner != team && !attackableBy(team);
        }

        boolean covers(double playerX, double playerZ) {
            double dx = playerX - x;
            double dz = playerZ - z;
            // The radius is cast before squaring so the product cannot overflow int. The edge
            // counts as inside: radius 10 with dx 6 and dz 8 gives 100 <= 100.
            return dx * dx + dz * dz <= (double) radius * radius;
        }
    }

    record Snapshot(
            boolean active,
            boolean intermission,
            int mode,
            List<ObjectivePoint> objectives,
            boolean rewardFlash,
            int x,
            int z,
            int radius,
            int state,
            int blueScore,
            int redScore,
            int remainingSeconds,
            int blueInZone,
            int redInZone,
            int blueBleed,
            int redBleed,
            int level,
            int xpIntoLevel,
            int xpForNextLevel,
            int classIndex,
            int kills,
            int deaths,
            int team,
            int selectedMapVote,
            List<VoteOption> mapVotes,
            ResourceKey<Level> dimension) {
        /**
         * Returns the first point in index order that the team may attack. It is null when there
         * is none, always the case during intermission, when objectives is empty.
         */
        ObjectivePoint frontier(int team) {
            for (ObjectivePoint point : objectives) {
                if (point.attackableBy(team)) {
                    return point;
                }
            }
            return null;
        }

        String className() {
            // classIndex comes from "@name.cl"; 0 or any value outside 1..7 shows "-".
            return switch (classIndex) {
                case 1 -> "RIFLEMAN";
                case 2 -> "ANTI-TANK";
                case 3 -> "FIRE SUPPORT";
                case 4 -> "MARKSMAN";
                case 5 -> "ENGINEER";
                case 6 -> "DRONE OP";
                case 7 -> "COMMANDER";
                default -> "-";
            };
        }
    }
}
