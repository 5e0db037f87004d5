package net.minecraft.world.scores;

/** Stand-in for a scoreboard objective: its name. */
public record Objective(String name) {
}
