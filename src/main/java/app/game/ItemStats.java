package app.game;

/**
 * The player's level of each of the twelve unit kinds, raw types 2 to 13 (kindN is the level of kind N).
 */
public final class ItemStats {
    public int kind2;
    public int kind3;
    public int kind4;
    public int kind5;
    public int kind6;
    public int kind7;
    public int kind8;
    public int kind9;
    public int kind10;
    public int kind11;
    public int kind12;
    public int kind13;
}
