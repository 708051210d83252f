package app.game;

import java.util.ArrayList;

/**
 * Plain holder with no checks; items starts null until assigned.
 */
public final class Session {
    public ArrayList items;
    public int experience;
    public int tier;
    public int rankPoints;
    public int baseLevel;
    public String name;
}
