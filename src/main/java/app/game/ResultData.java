/*
 * Mutable holder for one player's result: name, id, score, rank.
 */
package app.game;

public final class ResultData {
    public int experience;
    public int accountId;
    public int score;
    public int rank;
    public int rankPoints;
    public String name;
}
