package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's scoreboard: objectives, their scores, and the sidebar objective. */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<String, Score>> scores = new LinkedHashMap<>();
    public Objective sidebar;

    public Objective addObjective(String name) {
        return objectives.computeIfAbsent(name, Objective::new);
    }

    /** getObjective; null when absent */
    public Objective m_83477_(String name) {
        return objectives.get(name);
    }

    /** getOrCreatePlayerScore: a missing score is created at 0 */
    public Score m_83471_(String owner, Objective objective) {
        return scores.computeIfAbsent(objective, o -> new LinkedHashMap<>()).computeIfAbsent(owner, Score::new);
    }

    /** getPlayerScores */
    public Collection<Score> m_83498_(Objective objective) {
        List<Score> all = new ArrayList<>(scores.getOrDefault(objective, Map.of()).values());
        return all;
    }
}
