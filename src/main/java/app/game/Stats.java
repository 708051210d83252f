package app.game;

public final class Stats {
    public int level;
    public String title;
    public long endTime;
    public int playerCount;
    public long startTime;
    public boolean exists;

    /**
     * Sets the same values Java defaults give; title starts null.
     */
    public Stats() {
        exists = false;
        endTime = 0;
        startTime = 0;
    }
}
