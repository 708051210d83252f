package tournament;

/**
 * The tournament status the server sends with requests 2, 5 and 7 (ServerSession.parseServerStatus):
 * the battle type of the tournament, its stage, the player's place in it and its name.
 */
public abstract class TournamentStatus
{
	public static int mode, stage, slot;
	public static String label;
}
