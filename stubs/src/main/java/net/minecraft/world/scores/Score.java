package net.minecraft.world.scores;

/** Stand-in for one score: an owner and a value. */
public final class Score {
    private final String owner;
    private int value;

    public Score(String owner) {
        this.owner = owner;
    }

    public int m_83400_() {
        return value;
    }

    public String m_83405_() {
        return owner;
    }

    public void setScore(int value) {
        this.value = value;
    }
}
