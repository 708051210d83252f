/*
 * Collects player actions into a '#'-joined outbox, sends numbered requests to the game server
 * over HTTPS, and parses the '#'-delimited replies into static fields and Gameplay.profile.
 * recordAction merges repeated buys and sells and holds back a coin collection before appending
 * them. promotePending moves the outbox into reportText, which request types 1, 3 and 4 send as
 * m_report. sendRequest applies the throttles and cached answers, then starts a thread that runs
 * handleRequest. handleRequest builds the form body, calls postRequest, checks for a '%' error
 * code and chains parsers that each read a prefix of the reply and return the rest. Results reach
 * the game as events added to GameRenderer.eventQueue.
 */
package app.game;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static client state for the server protocol. Player actions are batched into a '#'-separated
 * outbox, requests are posted over HTTPS, and replies are parsed field by field into static
 * fields. Outcomes are reported as events on GameRenderer.eventQueue.
 */
public abstract class ServerSession
{
	/**
	 * sendRequest sets this to true just before it starts the request thread.
	 */
	public static boolean requesting;
	
	/**
	 * failedRequest holds the request type behind the last connection error, %maintenance or
	 * %db_connect. flags comes from parseFlags: its 2 bit makes parseTournaments read a prize
	 * triple, and its 0x20 bit makes a command block follow the tournaments.
	 */
	public static int failedRequest, flags;
	public static int[] tournamentPrize;
	/**
	 * icode is set from the replies to types 11, 12 and 13; introCode is sent as the icode
	 * parameter of type 13.
	 */
	public static String icode = "0", introCode;
	
	/**
	 * Set by applyErrorCode from the reply's '%' code; no branch in this class sets it back to 1.
	 */
	public static int resultCode = 1;
		
	/**
	 * currentServerTime adds the local time elapsed since localTimeBase to serverTimeBase;
	 * parseServerTime sets both bases together, and localClock is not written in this class.
	 */
	public static long serverTimeBase, localTimeBase, localClock;
	/**
	 * parseTournaments always rewrites exists but only rewrites the other fields when exists is
	 * true, so an absent tournament keeps its old values.
	 */
	public static final Stats currentTournament = new Stats(), nextTournament = new Stats();
	
	/**
	 * parseCommand always sets type; arg1 and arg2 keep their previous values when the reply does
	 * not carry them.
	 */
	public static final R.CommandResult command = new R.CommandResult(0,0);
	
	/**
	 * pendingBuy is {unit, count} and pendingSell is {i2, i3, count}; null means no action of that
	 * type is held.
	 */
	public static int[] pendingBuy = null, pendingSell = null;
	/**
	 * outbox gathers actions not yet sent; reportText is the batch promoted for sending, and
	 * handleRequest clears it as soon as the post for type 1, 3 or 4 returns.
	 */
	public static String outbox = "", reportText = "";
	/**
	 * Set after any reply to types 11, 12 or 13; from then on sendRequest answers type 11 from
	 * icode without a request.
	 */
	public static boolean codeReady = false;
	
	/**
	 * pendingCoinCollectTime holds a server timestamp captured by action 8, and 0 means none is pending.
	 * The two last*Time fields are server-time milliseconds used by the one-minute throttle in
	 * sendRequest.
	 */
	public static long pendingCoinCollectTime = 0, lastLeaderboardTime = 0, lastRankTime = 0;
	
	/**
	 * Filled with {slot, count, level} int arrays from the reply tail of types 1, 2 and 7 and of a
	 * generic purchase reply.
	 */
	public static final ArrayList resultList = new ArrayList();
	public static final Session opponent = new Session();
	/**
	 * leaderboard is filled by type 9 and rankBoard by type 10; each Extra list takes the entries
	 * that follow the counted ones.
	 */
	public static final ArrayList leaderboard = new ArrayList(), leaderboardExtra = new ArrayList(),
								   rankBoard = new ArrayList(), rankBoardExtra = new ArrayList();
	
	/**
	 * parseOpponent clears opponent.units through parseIntTriples, so the list must exist before
	 * the first reply.
	 */
	static
	{
		opponent.units = new ArrayList();
	}
	
	// Repeated actions of type 1 and 2 are counted up and flushed to the outbox when another action arrives.
	public static void recordAction(int type, int i2, int i3, int i4)
	{
		// Types 5, 6 and 7 are dropped unless Gameplay.phase is 5.
		if((type == 5 || type == 6 || type == 7) && Gameplay.phase != 5)
			return;
		
		// Any type other than the held one flushes it, so at most one of pendingBuy, pendingSell
		// and pendingCoinCollectTime is set at a time. That is why one else-if chain is enough
		// here.
		if(type != 1 && pendingBuy != null)
		{
			appendOutbox(formatPendingBuy());
			pendingBuy = null;
		}
		else if(type != 2 && pendingSell != null)
		{
			appendOutbox(formatPendingSell());
			pendingSell = null;
		}
		else if(type != 8 && pendingCoinCollectTime > 0)
		{
			appendOutbox("8#" + pendingCoinCollectTime);
			pendingCoinCollectTime = 0;
		}
		
		switch(type)
		{
		case 1:
			// For example, actions 1(4), 1(4), 1(7) append "1#4#2" and leave pendingBuy as {7,
			// 1}.
			if(pendingBuy == null)
			{
				pendingBuy = new int[2];
				pendingBuy[0] = i2;
				pendingBuy[1] = 1;
			}
			else if(pendingBuy[0] == i2)
				pendingBuy[1]++;
			else
			{
				// A different unit flushes the old count and reuses the same array for the new
				// unit.
				appendOutbox(formatPendingBuy());
				pendingBuy[0] = i2;
				pendingBuy[1] = 1;
			}
			break;
		// Sells merge only when both i2 and i3 match the held sell; a match on one of them flushes
		// it.
		case 2:
			if(pendingSell == null)
			{
				pendingSell = new int[3];
				pendingSell[0] = i2;
				pendingSell[1] = i3;
				pendingSell[2] = 1;
			}
			else if(pendingSell[0] == i2 && pendingSell[1] == i3)
				pendingSell[2]++;
			else
			{
				appendOutbox(formatPendingSell());
				pendingSell[0] = i2;
				pendingSell[1] = i3;
				pendingSell[2] = 1;
			}
			break;
		case 3:
			appendOutbox("3#" + i2);
			break;
		case 4:
			// Types 4 and 7 send only i4; i2 and i3 are ignored.
			appendOutbox("4#" + i4);
			break;
		case 5:
			appendOutbox("5#" + i2 + "#" + i3 + "#" + i4);
			break;
		case 6:
			appendOutbox("6#" + i2 + "#" + i3 + "#" + i4);
			break;
		case 7:
			appendOutbox("7#" + i4);
			break;
		// The collection is not sent yet. A repeated type 8 only replaces the held timestamp, so a
		// run of collections sends one "8#time" with the latest time.
		case 8:
			pendingCoinCollectTime = currentServerTime();
			break;
		case 9:
			// Types 9 and 10 carry the server time at which the action was recorded.
			appendOutbox("9#" + currentServerTime());
			break;
		case 10:
			appendOutbox("10#" + currentServerTime());
			break;
		case 11:
			appendOutbox("11");
			break;
		case 12:
			appendOutbox("12#" + i2 + "#" + i4);
			break;
		case 13:
			appendOutbox("13");
			break;
		}
	}
	
	/**
	 * The outbox stays one flat '#'-separated sequence: "3#5" plus "1#4#2" gives "3#5#1#4#2".
	 */
	public static void appendOutbox(String s)
	{
		if(outbox.length() > 0)
			outbox += "#" + s;
		else
			outbox = s;
	}
	
	public static String formatPendingSell()
	{
		return "2#" + pendingSell[0] + "#" + pendingSell[1] + "#" + pendingSell[2];
	}
	
	/**
	 * Any reply that contains '%' counts as an error and returns true, even when the whole reply
	 * matches no case; then resultCode keeps its old value. Only %maintenance and %db_connect also
	 * record the request type in failedRequest.
	 */
	public static boolean applyErrorCode(int type, String s)
	{
		if(s.indexOf('%') == -1)
			return false;
		
		switch(s)
		{
		case "%invalid":
			resultCode = 6;
			break;
		case "%t_time":
			resultCode = 9;
			break;
		case "%registered":
			resultCode = 11;
			break;
		case "%maintenance":
			failedRequest = type;
			resultCode = 3;
			break;
		case "%update":
			resultCode = 2;
			break;
		case "%banned":
			resultCode = 10;
			break;
		case "%not_found":
			resultCode = 5;
			break;
		case "%no_opponent":
			resultCode = 8;
			break;
		case "%invalid_code":
			resultCode = 12;
			break;
		case "%fatal_invalid":
			resultCode = 7;
			break;
		case "%db_connect":
			failedRequest = type;
			resultCode = 4;
			break;
		}
		return true;
	}
	
	/**
	 * Sends request type 100 with the URL-encoded purchase fields. A '%' reply returns false.
	 * "consume#" returns true after the consume event. "ok#" also raises gemIncomeLevel by one and
	 * adds the mine event. Any other reply is read as profile stats followed by triples.
	 */
	public static boolean consumePurchase(String sku, String token, String signature, String data)
	{
		try
		{
			final boolean oldHintState = Gameplay.initialized;
			String response = postRequest("mpa2_code=YOUR_API_CODE&req_type=100&id="+Gameplay.profile.accountId
				+"&uid="+Gameplay.profile.accountKey
				+"&signature="+URLEncoder.encode(signature, "UTF-8")
				+"&data="+URLEncoder.encode(data, "UTF-8")
				+"&sku="+URLEncoder.encode(sku, "UTF-8")
				+"&token="+URLEncoder.encode(token, "UTF-8")+"&store=myket");
			PlayerProfile profile = Gameplay.profile;
			// The pending purchase is cleared and saved as soon as the request returns, before the
			// reply is checked. This is skipped only if the request throws.
			profile.purchasePending = false;
			profile.saveToFile();
			if(response.indexOf('%') == -1)
			{
				ArrayList events = GameRenderer.eventQueue;
				// This event is queued for every non-error reply, before the event of the specific
				// reply.
				events.add(GameEvent.EVENT_CONSUME_PURCHASE);
				if(response.equals("consume#"))
					return true;
				else if(response.equals("ok#"))
				{
					Gameplay.profile.gemIncomeLevel++;
					events.add(GameEvent.EVENT_MINE_PURCHASE);
					return true;
				}
				response = parseProfileStats(response, Gameplay.profile);
				parseIntTriples(response, resultList);
				events.add(GameEvent.EVENT_PURCHASE);
				return true;
			}
		}
		catch(EOFException e)
		{
			// An EOFException repeats the whole call with the same arguments, so the request is
			// posted again.
			return consumePurchase(sku, token, signature, data);
		}
		catch(Exception e) {}
		return false;
	}
	
	/**
	 * Example: serverTimeBase 1,000,000, localTimeBase 500 and localClock 2,500 give 1,002,000.
	 */
	public static long currentServerTime()
	{
		return localClock-localTimeBase+serverTimeBase;
	}
	
	/**
	 * Command type 0 has no arguments, type 3 has two, and every other type has one. Example:
	 * "3#a#b#rest" sets type 3, arg1 "a" and arg2 "b" and returns "rest".
	 */
	public static String parseCommand(String s)
	{
		int previous = 0;
		int next = s.indexOf('#');
		
		command.type = Integer.parseInt(s.substring(previous, next));
		if(command.type == 0)
			return s.substring(next+1);
		
		previous = next+1;
		next = s.indexOf('#', previous);
		command.arg1 = s.substring(previous, next);
		
		if(command.type != 3)
			return s.substring(next+1);
		
		previous = next+1;
		next = s.indexOf('#', previous);
		command.arg2 = s.substring(previous, next);
		return s.substring(next+1);
	}
	
	/**
	 * Reads four fields in order, mode, stage, slot and a text label, into
	 * tournament.TournamentStatus, and returns the text after the label's '#'.
	 */
	public static String parseServerStatus(String s)
	{
		int previous = 0;
		int next = s.indexOf('#');
		// Written with its full package name because GameState is not a class of this package.
		tournament.TournamentStatus.mode = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		tournament.TournamentStatus.stage = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		tournament.TournamentStatus.slot = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		tournament.TournamentStatus.label = s.substring(previous, next);
		return s.substring(next+1);
	}
	
	/**
	 * The account id always comes first; the account key follows only when hasName is set.
	 * Example: "42#k#rest" returns "rest" with hasName and "k#rest" without it.
	 */
	public static String parseProfileHeader(String s, PlayerProfile profile, boolean hasName)
	{
		int previous = 0;
		int next = s.indexOf('#');
		profile.accountId = Integer.parseInt(s.substring(previous, next));
		if(hasName)
		{
			previous = next+1;
			next = s.indexOf('#', previous);
			profile.accountKey = s.substring(previous, next);
			return s.substring(next+1);
		}
		return s.substring(next+1);
	}
	
	/**
	 * Reads gems, then the code; the code must be followed by '#', or the substring call throws.
	 */
	public static void parseIntroCode(String s)
	{
		int previous = 0;
		int next = s.indexOf('#');
		Gameplay.profile.gems = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		icode = s.substring(previous, next);
	}
	
	/**
	 * Reads six '#'-terminated fields starting at start and returns the index just past the sixth
	 * '#'. Every entry, the last one included, must therefore end with '#'.
	 */
	public static int parseRankEntry(String s, int start, ResultData item)
	{
		int previous = start;
		int next = s.indexOf('#', previous);
		item.experience = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		item.accountId = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		item.name = s.substring(previous, next);
		previous = next+1;
		next = s.indexOf('#', previous);
		item.score = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		item.rank = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		item.rankPoints = Integer.parseInt(s.substring(previous, next));
		return next+1;
	}
	
	/**
	 * The first number counts the main entries; every entry after them goes to leaderboardExtra. A
	 * count of 0 leaves both lists empty whatever follows. Example: "2#" plus three entries puts
	 * two in leaderboard and one in leaderboardExtra.
	 */
	public static void parseLeaderboard(String s)
	{
		leaderboard.clear();
		leaderboardExtra.clear();
		ResultData item;
		int previous = 0, count = Integer.parseInt(s.substring(previous, s.indexOf('#')));
		if(count != 0)
		{
			previous = s.indexOf('#')+1;
			for(int i = 0; i < count; i++)
			{
				item = new ResultData();
				previous = parseRankEntry(s, previous, item);
				leaderboard.add(item);
			}
			if(previous < s.length())
				do
				{
					item = new ResultData();
					previous = parseRankEntry(s, previous, item);
					leaderboardExtra.add(item);
				}
				while(previous < s.length());
		}
	}
	
	/**
	 * Without a '#' the whole string becomes the name and nothing is left to parse.
	 */
	public static String parseName(String s, PlayerProfile profile)
	{
		int next = s.indexOf('#');
		if(next == -1)
		{
			profile.displayName = s.substring(0, s.length());
			return "";
		}
		profile.displayName = s.substring(0, next);
		return s.substring(next+1);
	}
	
	/**
	 * Five header fields, then the rest of the string as unit triples, which replace
	 * opponent.units.
	 */
	public static void parseOpponent(String s)
	{
		int previous = 0;
		int next = s.indexOf('#');
		opponent.name = s.substring(previous, next);
		previous = next+1;
		next = s.indexOf('#', previous);
		opponent.tier = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		opponent.experience = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		opponent.rankPoints = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		opponent.baseLevel = Integer.parseInt(s.substring(previous, next));
		s = s.substring(next+1);
		parseIntTriples(s, opponent.units);
	}
	
	/**
	 * Reads thirteen fields in order. The eighth must be an integer but is not stored. rankPoints,
	 * the last, may end the string, in which case "" is returned.
	 */
	public static String parseProfileStats(String s, PlayerProfile profile)
	{
		int previous = 0;
		int next = s.indexOf('#');
		profile.tier = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.experience = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.gems = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.coins = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.baseLevel = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.battleLevel = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.tierPoints = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.coinIncomeStart = Long.parseLong(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.gemIncomeStart = Long.parseLong(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.coinIncomeLevel = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		profile.gemIncomeLevel = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		if(next == -1)
		{
			profile.rankPoints = Integer.parseInt(s.substring(previous));
			return "";
		}
		profile.rankPoints = Integer.parseInt(s.substring(previous, next));
		return s.substring(next+1);
	}
	
	/**
	 * Same layout as parseLeaderboard: a count, the counted entries into rankBoard, and the
	 * remainder into rankBoardExtra.
	 */
	public static void parseRankLeaderboard(String s)
	{
		rankBoard.clear();
		rankBoardExtra.clear();
		ResultData item;
		int previous = 0, count = Integer.parseInt(s.substring(previous, s.indexOf('#')));
		if(count != 0)
		{
			previous = s.indexOf('#')+1;
			for(int i = 0; i < count; i++)
			{
				item = new ResultData();
				previous = parseRankEntry(s, previous, item);
				rankBoard.add(item);
			}
			if(previous < s.length())
				do
				{
					item = new ResultData();
					previous = parseRankEntry(s, previous, item);
					rankBoardExtra.add(item);
				}
				while(previous < s.length());
		}
	}
	
	public static String parseFlags(String s)
	{
		int next = s.indexOf('#');
		flags = Integer.parseInt(s.substring(0, next));
		return s.substring(next+1);
	}
	
	/**
	 * Pairs the server's timestamp with the local wall clock at the moment of parsing;
	 * currentServerTime measures from this pair.
	 */
	public static String parseServerTime(String s)
	{
		int next = s.indexOf('#');
		serverTimeBase = Long.parseLong(s.substring(0, next));
		localTimeBase = System.currentTimeMillis();
		return s.substring(next+1);
	}
	
	// Each slot starts with a 1/0 flag; its fields follow only when the flag is 1.
	public static String parseTournaments(String s)
	{
		int previous = 0;
		int next = s.indexOf('#');
		// For "0#1#..." the current slot is absent, so the next slot's flag is read from the field
		// right after it.
		currentTournament.exists = Integer.parseInt(s.substring(previous, next)) == 1;
		previous = next+1;
		next = s.indexOf('#', previous);
		if(currentTournament.exists)
		{
			currentTournament.level = Integer.parseInt(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			currentTournament.title = s.substring(previous, next);
			previous = next+1;
			next = s.indexOf('#', previous);
			currentTournament.startTime = Long.parseLong(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			currentTournament.endTime = Long.parseLong(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			currentTournament.playerCount = Integer.parseInt(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
		}
		// next already points at the '#' after this flag, whichever branch was taken above.
		nextTournament.exists = Integer.parseInt(s.substring(previous, next)) == 1;
		if(nextTournament.exists)
		{
			previous = next+1;
			next = s.indexOf('#', previous);
			nextTournament.level = Integer.parseInt(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			nextTournament.title = s.substring(previous, next);
			previous = next+1;
			next = s.indexOf('#', previous);
			nextTournament.startTime = Long.parseLong(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			nextTournament.endTime = Long.parseLong(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			nextTournament.playerCount = Integer.parseInt(s.substring(previous, next));
		}
		// tournamentPrize is only replaced when bit 2 is set, so otherwise it keeps its previous array
		// or null.
		if((flags & 2) > 0)
		{
			tournamentPrize = new int[3];
			previous = next+1;
			next = s.indexOf('#', previous);
			tournamentPrize[0] = Integer.parseInt(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			tournamentPrize[1] = Integer.parseInt(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			tournamentPrize[2] = Integer.parseInt(s.substring(previous, next));
		}
		// Returns the text after the last field read: the prize, the next tournament or the next
		// flag.
		return s.substring(next+1);
	}
	
	// Reads '#'-separated groups of three numbers up to the end of the string.
	public static void parseIntTriples(String s, ArrayList outList)
	{
		// The list is cleared first, so a string with no '#' leaves it empty. The final level runs
		// to the end of the string when no '#' follows it. Example: "1#2#3#4#5#6" gives {1,2,3}
		// and {4,5,6}.
		outList.clear();
		int previous = 0, next = s.indexOf('#'),
			slot, count, level, last;
		
		if(next == -1)
			return;
		
		while(true)
		{
			slot = Integer.parseInt(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			count = Integer.parseInt(s.substring(previous, next));
			previous = next+1;
			next = s.indexOf('#', previous);
			if(next == -1)
			{
				last = 1;
				next = s.length();
			}
			else
				last = 0;
			level = Integer.parseInt(s.substring(previous, next));
			outList.add(new int[] {slot, count, level});
			if(last != 0)
				break;
			previous = next+1;
			next = s.indexOf('#', previous);
		}
	}
	
	/**
	 * Reads the twelve levels kind2 to kind13 in order; the last may end the string, in which case
	 * "" is returned.
	 */
	public static String parseItemStats(String s, ItemStats stats)
	{
		int previous = 0;
		int next = s.indexOf('#');
		stats.kind2 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind3 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind4 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind5 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind6 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind7 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind8 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind9 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind10 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind11 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		stats.kind12 = Integer.parseInt(s.substring(previous, next));
		previous = next+1;
		next = s.indexOf('#', previous);
		if(next == -1)
		{
			stats.kind13 = Integer.parseInt(s.substring(previous));
			return "";
		}
		stats.kind13 = Integer.parseInt(s.substring(previous, next));
		return s.substring(next+1);
	}
	
	/**
	 * A batch that is already promoted and not yet cleared is kept and the method returns true, so
	 * new actions wait in the outbox. Otherwise it flushes the held action and moves the outbox.
	 * Example: outbox "3#5" with pendingBuy {4,2} gives reportText "3#5#1#4#2". It returns false
	 * only when nothing is waiting.
	 */
	public static boolean promotePending()
	{
		if(!reportText.isEmpty())
			return true;
		
		if(pendingBuy != null)
		{
			appendOutbox(formatPendingBuy());
			pendingBuy = null;
		}
		else if(pendingSell != null)
		{
			appendOutbox(formatPendingSell());
			pendingSell = null;
		}
		else if(pendingCoinCollectTime > 0)
		{
			appendOutbox("8#" + pendingCoinCollectTime);
			pendingCoinCollectTime = 0;
		}
		else if(outbox.isEmpty())
			return false;
		
		reportText = outbox;
		outbox = "";
		return true;
	}
	
	public static String formatPendingBuy()
	{
		return "1#" + pendingBuy[0] + "#" + pendingBuy[1];
	}
	
	/**
	 * The server URL comes from the mpa2.server system property, or the built-in default. Reply
	 * lines are joined with no separator, so the parsers see one line.
	 */
	public static String postRequest(String body) throws IOException
	{
		HttpsURLConnection connection = (HttpsURLConnection)(new URL(System.getProperty("mpa2.server", "https://www.game-server.example/mpa2_main.php")).openConnection());
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// The fixed length is the body's char count, which equals the byte count only while the
		// body is all single-byte characters.
		connection.setFixedLengthStreamingMode(body.length());
		PrintWriter writer = new PrintWriter(connection.getOutputStream());
		writer.print(body);
		writer.close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		StringBuilder response = new StringBuilder();
		String line;
		while((line = reader.readLine()) != null)
		{
			response.append(line);
		}
		reader.close();
		String responseText = response.toString();
		connection.disconnect();
		return responseText;
	}
	
	public static void handleRequest(final int type)
	{
		try
		{
			String payload = "mpa2_code=YOUR_API_CODE&req_type="+type+"&version=12";
			// Types 9 and 10 send only the account id; types above 1 other than 8 also send the
			// key; types 1 and 8 send neither.
			if(type == 9 || type == 10)
				payload += "&id="+Gameplay.profile.accountId;
			else if(type > 1 && type != 8)
				payload += "&id="+Gameplay.profile.accountId+"&uid="+Gameplay.profile.accountKey;
			if(type == 4)
				payload += "&battle_type="+Gameplay.wave;
			if((type == 1 || type == 3 || type == 4) && reportText.length() > 0)
				payload += "&m_report="+reportText;
			if(type == 6)
				payload += "&new_name="+URLEncoder.encode(Gameplay.profile.displayName, "UTF-8");
			else if(type == 12 || type == 13)
				payload += "&dev_id=null";
			if(type == 13)
				payload += "&icode="+introCode;
			
			String response = postRequest(payload);
			
			// The batch is cleared once the post returns, before the reply is checked, so an error
			// reply does not resend it.
			if(type == 1 || type == 3 || type == 4)
				reportText = "";
			
			if(applyErrorCode(type, response))
			{
				GameRenderer.eventQueue.add(GameEvent.EVENT_SITUATION);
				return;
			}
			
			// A reply with no '%' must contain at least one '#'; the index is also reused to cut
			// the code for types 11 and 12.
			int hashIndex = response.indexOf('#');
			if(hashIndex == -1)
			{
				GameRenderer.eventQueue.add(GameEvent.EVENT_INVALID_DATA);
				return;
			}
			
			switch(type)
			{
			case 1:
				// The parsers run in the order the fields arrive. parseFlags must come before
				// parseTournaments, which reads flags.
				response = parseItemStats(
					parseProfileStats(
						parseServerTime(
							parseFlags(
								parseProfileHeader(response, Gameplay.profile, true))), 
						Gameplay.profile),
					Gameplay.profile.unitLevels);
				parseIntTriples(response, resultList);
				GameRenderer.eventQueue.add(GameEvent.EVENT_SAVE_PROFILE);
				GameRenderer.eventQueue.add(GameEvent.EVENT_REPORTED);
				break;
			case 2:
			case 7:
				// Kept so the account id after parsing can be compared with the one before.
				int oldAccountId = Gameplay.profile.accountId;
				response = parseTournaments(
					parseServerTime(
						parseFlags(
							parseName(
								parseProfileHeader(response, Gameplay.profile, false), Gameplay.profile))));
				// The command block is present only when flags has the 0x20 bit.
				if((flags & 0x20) > 0)
					response = parseCommand(response);
				response = parseServerStatus(response);
				response = parseProfileStats(response, Gameplay.profile);
				response = parseItemStats(response, Gameplay.profile.unitLevels);
				parseIntTriples(response, resultList);
				// The profile is saved only when the server changed its account id, and ahead of
				// the data, which then draws a registered player's home screen.
				if(oldAccountId != Gameplay.profile.accountId)
					GameRenderer.eventQueue.add(GameEvent.EVENT_SAVE_PROFILE);
				GameRenderer.eventQueue.add(GameEvent.EVENT_DATA_RECEIVED);
				break;
			case 3:
				response = parseFlags(response);
				response = parseServerTime(response);
				response = parseProfileStats(response, Gameplay.profile);
				response = parseItemStats(response, Gameplay.profile.unitLevels);
				GameRenderer.eventQueue.add(GameEvent.EVENT_REPORTED);
				break;
			case 4:
				// The flags field comes first; the rest of the reply is the opponent header and
				// its units.
				parseOpponent(parseFlags(response));
				GameRenderer.eventQueue.add(GameEvent.EVENT_OPPONENT_RECEIVED);
				break;
			case 5:
				response = parseServerTime(parseFlags(response));
				response = parseTournaments(response);
				if((flags & 0x20) > 0)
					response = parseCommand(response);
				parseServerStatus(response);
				GameRenderer.eventQueue.add(GameEvent.EVENT_TOURNAMENT_INFO_RECEIVED);
				break;
			case 6:
				response = parseFlags(response);
				response = parseName(response, Gameplay.profile);
				GameRenderer.eventQueue.add(GameEvent.EVENT_NAME_CHANGED);
				break;
			case 8:
				// Type 8 replies are not parsed; any reply with '#' just raises the data event.
				GameRenderer.eventQueue.add(GameEvent.EVENT_DATA_RECEIVED);
				break;
			case 9:
				parseLeaderboard(response);
				// The stamp feeds sendRequest's one-minute throttle for type 9.
				lastLeaderboardTime = currentServerTime();
				GameRenderer.eventQueue.add(GameEvent.EVENT_LEADERBOARD_RECEIVED);
				break;
			case 10:
				parseRankLeaderboard(response);
				lastRankTime = currentServerTime();
				GameRenderer.eventQueue.add(GameEvent.EVENT_RANK_LEADERBOARD_RECEIVED);
				break;
			case 11:
				codeReady = true;
				// The code is the text before the first '#'.
				icode = response.substring(0, hashIndex);
				GameRenderer.eventQueue.add(GameEvent.EVENT_ICODE_RECEIVED);
				break;
			case 12:
				codeReady = true;
				icode = response.substring(0, hashIndex);
				GameRenderer.eventQueue.add(GameEvent.EVENT_ICODE_GENERATED);
				break;
			case 13:
				codeReady = true;
				parseIntroCode(response);
				GameRenderer.eventQueue.add(GameEvent.EVENT_INTRO_PRIZE);
				break;
			}
		}
		catch(EOFException e)
		{
			// An EOFException runs the same request again; reportText was already cleared if the
			// post had returned.
			handleRequest(type);
		}
		catch(Exception e)
		{
			// Any other failure, including a parse error, records the type and raises a connection
			// error event.
			failedRequest = type;
			GameRenderer.eventQueue.add(GameEvent.EVENT_CONNECTION_ERROR);
		}
	}
	
	public static void sendRequest(final int type)
	{
		// Types 1 and 3 are skipped when there is nothing to report.
		if((type == 3 || type == 1) && !promotePending())
			return;
		
		if(type == 4)
		{
			// Type 4 promotes pending actions but is sent even when there are none.
			promotePending();
		}
		else if(((type == 9 && currentServerTime()-lastLeaderboardTime < 60000) || (type == 10 && currentServerTime()-lastRankTime < 60000)))
		{
			GameRenderer.eventQueue.add(type == 9 ? GameEvent.EVENT_LEADERBOARD_RECEIVED : GameEvent.EVENT_RANK_LEADERBOARD_RECEIVED);
			return;
		}
		else if(type == 11 && codeReady)
		{
			GameRenderer.eventQueue.add(GameEvent.EVENT_ICODE_RECEIVED);
			return;
		}
		
		// The request runs on a new thread each time; its results arrive only as queued events.
		requesting = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				handleRequest(type);
			}
		}).start();
	}
}
