package app.game;

/**
 * The player's level of each of the twelve unit kinds, raw types 2 to 13 (itemCountN is kind N).
 */
public final class ItemStats {
    public int itemCount2;
    public int itemCount3;
    public int itemCount4;
    public int itemCount5;
    public int itemCount6;
    public int itemCount7;
    public int itemCount8;
    public int itemCount9;
    public int itemCount10;
    public int itemCount11;
    public int itemCount12;
    public int itemCount13;
}
