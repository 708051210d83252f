package app.game;

import java.util.ArrayList;

/**
 * Plain holder with no checks; units starts null until assigned.
 */
public final class Session {
    public ArrayList units;
    public int experience;
    public int tier;
    public int rankPoints;
    public int baseLevel;
    public String name;
}
