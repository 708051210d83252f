package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's server (outside the game; it is not rebuilt here). A plain HTTPS server
 * on loopback (com.sun.net.httpserver.HttpsServer with the self-signed certificate in
 * stubs/server/game-server.p12, made once with keytool, SAN localhost and 127.0.0.1) that speaks
 * the protocol app.game.ServerSession speaks: form POSTs to /mpa2_main.php, replies of
 * '#'-separated fields, errors as '%' words. Players are kept in memory and every reply is computed
 * from the request and the stored players:
 * 1 registers a player (new id, 16-character uid) and applies its report; 2 and 7 (by uid) log in;
 * 3 applies a report; 4 takes the search fee and answers with the army of the other player nearest
 * in rank points (%no_opponent if no other player has one); 5 answers the tournament status;
 * 6 stores the name; 8 checks the version; 9 and 10 rank the players by experience and by rank
 * points; 11 and 12 show and issue invite codes; 13 redeems another player's code once; 100, the
 * purchase check, is always refused, as nothing is paid. An unknown player gets %not_found.
 * Reported actions change the stored player as the game changes its local profile when the player
 * does them (prices and incomes by the game's own tables). A reported battle that the game ended is
 * judged by the hits on the bases and rewarded as the game's result screens show it (endBattle);
 * one left from the pause menu gives its placed units back (settleBattle). Tournaments
 * are consecutive windows of tournamentLength ms; playing
 * a battle of a tournament's battle type joins it, and the places by battles played pay the prize
 * table the game shows (count x gems / experience) once the window is over.
 * start() points the game at it (system property mpa2.server) and makes the JVM trust its
 * certificate (javax.net.ssl.trustStore...), so it must run before the game's first request.
 */
public final class GameServerStub {

    public static final String KEY_STORE = "stubs/server/game-server.p12";
    public static final String PASSWORD = "stubpass";
    public static long tournamentLength = 24 * 3_600_000L;

    static final int INTRO_PRIZE = 20;
    static final int[] SELL_BASE = {100, 250, 450, 450, 500, 850, 1700, 3500, 13500, 7000, 30000, 40000};
    static final int[] STAT_BASE = {10, 16, 20, 22, 26, 40, 58, 80, 130, 100, 160, 180};
    static final int[] STAT_STEP = {3, 5, 6, 6, 6, 7, 8, 9, 10, 9, 12, 13};
    static final int[] UNLOCK_LEVEL = {1, 2, 5, 8, 10, 15, 22, 30, 50, 40, 60, 70};
    static final int[] SLOT_OF_KIND = {11, 12, 20, 14, 13, 15, 16, 17, 18, 19, 21, 22};
    static final int[] TIER_PRICE = {2000, 3000, 4500, 6000, 8000, 10000, 13000, 16000, 20000, 25000};
    static final int[] TIER_LIMIT = {10000, 18000, 30000, 50000, 70000, 100000, 140000, 190000, 250000, 350000};
    static final int[] SPEED_RATE = {2, 3, 5, 7, 10};
    static final int[] SPEED_LIMIT = {8, 18, 30, 56, 90};
    static final int[] BOOST_PRICE = {10, 20, 50, 100, 150, 200, 300, 400, 600};
    static final int[] LEVEL_BOUND = {10, 30, 80, 200, 400, 900, 2000, 4000, 9000, 20000, 40000, 90000,
            200000, 400000, 900000, 2000000, 4000000, 9000000, 20000000, 40000000};
    static final int[] PRIZE_GEMS = {280, 200, 140, 100, 60, 30, 10, 2};
    static final int[] PRIZE_EXPERIENCE = {60000, 30000, 12000, 5000, 2000, 1000, 400, 200};
    static final int[] PRIZE_PLACE = {1, 2, 3, 10, 25, 50, 100};
    // Hit points of unit kinds 2..13 at level 1 (9% more a level); 0: a mine or an arrow, never hit.
    static final int[] HP_BASE = {100, 150, 150, 0, 125, 2000, 3000, 7500, 8000, 3000, 10000, 0};

    /** One stored player: what the replies carry of it. */
    static final class Player {
        int id;
        String uid, name = "", code, command;
        int ticks = 1, carryOver, lastPayout, gapLimit = 3000, upgradeLevel = 1, multiplierLevel = 1,
                bonusLevel, capacityLevel = 1, speedLevel = 1, rankLevel;
        long incomeStart, speedStart, paidTournament = -1;
        boolean introUsed, gift;
        // Levels of unit kinds 2..13; a new player has kind 2 only. Army entries are {slot, count, level}.
        final int[] kinds = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        final ArrayList<int[]> army = new ArrayList<>();
        // The battle being reported (null: none) and the upgrade level of the last opponent found.
        Battle battle;
        int opponentUpgrade = 1;
        int opponentRank;
    }

    /**
     * A battle as its report tells it: battle type, damage taken by the player's base (target 1)
     * and the enemy's (target 2), the player's units placed (id -> {slot, level}), the enemy units
     * sent (id -> {kind, level}) and the damage each took.
     */
    static final class Battle {
        int wave;
        long ownBase, enemyBase;
        final Map<Integer, int[]> own = new HashMap<>();
        final Map<Integer, int[]> enemies = new HashMap<>();
        final Map<Integer, Long> damage = new HashMap<>();
    }

    final Map<Integer, Player> players = new LinkedHashMap<>();
    // Tournament index -> player id -> battles played in it.
    final Map<Long, Map<Integer, Integer>> tournaments = new HashMap<>();
    // Seeded: the same steps give the same keys and codes, so a key that one run's player step
    // prints can be entered in the next run.
    final Random random = new Random(12);
    /** The req_type of every request, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * The server's own trouble, outside the game: while set, every request is answered with this
     * text instead (an error word such as "%maintenance", or a broken reply), and "" drops the
     * connection without an answer.
     */
    public volatile String trouble;
    HttpsServer server;
    public String url;
    /** Added to the stand-in's clock: a test lets hours pass on the server by raising it. */
    public volatile long clockOffset;

    /**
     * Starts a stand-in on a free loopback port and points the game at it.
     */
    public static GameServerStub start() throws Exception {
        GameServerStub stub = new GameServerStub();
        String keyStore = new File(KEY_STORE).getAbsolutePath();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        stub.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stub.server.setHttpsConfigurator(new HttpsConfigurator(context));
        stub.server.createContext("/mpa2_main.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = stub.answer(body).getBytes(StandardCharsets.UTF_8);
            if (reply.length == 0) {
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        stub.server.start();
        stub.url = "https://127.0.0.1:" + stub.server.getAddress().getPort() + "/mpa2_main.php";
        System.setProperty("javax.net.ssl.trustStore", keyStore);
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("mpa2.server", stub.url);
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Queues a server command for the player's next login or tournament poll: type 1 or 2 with a
     * text, or type 3 with a text and a web address.
     */
    public synchronized void postCommand(int playerId, int type, String text, String address) {
        players.get(playerId).command = type + "#" + text + "#" + (type == 3 ? address + "#" : "");
    }

    /**
     * Stores a player who has played before, as registration and his play left him: name, campaign
     * level, experience, rank points, battles played in the running tournament and army triples
     * {slot, count, level}. Returns his id and uid, which his device keeps in its profile file.
     */
    public synchronized String[] addPlayer(String name, int level, int experience, int rankPoints, int battles, int... army) {
        long now = System.currentTimeMillis() + clockOffset;
        reply(Map.of("req_type", "1", "version", "12"), now);
        Player p = players.get(players.size());
        p.name = name;
        p.multiplierLevel = level;
        p.carryOver = experience;
        p.rankLevel = rankPoints;
        if (battles > 0)
            tournaments.computeIfAbsent(now / tournamentLength, n -> new HashMap<>()).put(p.id, battles);
        for (int i = 0; i + 2 < army.length; i += 3) {
            addArmy(p, army[i], army[i + 1], army[i + 2]);
            p.kinds[kindOf(army[i]) - 2] = Math.max(p.kinds[kindOf(army[i]) - 2], army[i + 2]);
        }
        return new String[] {Integer.toString(p.id), p.uid};
    }

    /** The reply to a request's form body, as sent over HTTPS; tests send other devices' requests. */
    public synchronized String answer(String body) {
        Map<String, String> q = new HashMap<>();
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            q.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        requests.add(q.get("req_type"));
        if (trouble != null)
            return trouble;
        try {
            return reply(q, System.currentTimeMillis() + clockOffset);
        } catch (RuntimeException e) {
            return "%invalid";
        }
    }

    String reply(Map<String, String> q, long now) {
        int type = Integer.parseInt(q.get("req_type"));
        if (type != 100 && !"12".equals(q.get("version")))
            return "%update";
        if (type == 8)
            return "ok#";
        if (type == 9 || type == 10)
            return board(type == 9, Integer.parseInt(q.get("id")));
        Player p;
        if (type == 1) {
            p = new Player();
            p.id = players.size() + 1;
            p.uid = "m1" + String.format("%012d", (long) (random.nextDouble() * 1e12))
                    + (char) ('a' + random.nextInt(26)) + (char) ('a' + random.nextInt(26));
            p.incomeStart = p.speedStart = now;
            players.put(p.id, p);
        } else if (type == 7) {
            p = null;
            for (Player c : players.values())
                if (c.uid.equals(q.get("uid")))
                    p = c;
        } else {
            p = players.get(Integer.parseInt(q.get("id")));
            if (p != null && !p.uid.equals(q.get("uid")))
                p = null;
        }
        if (p == null)
            return "%not_found";
        if (q.containsKey("m_report"))
            applyReport(p, q.get("m_report"), now);
        if (type == 6)
            p.name = q.get("new_name");
        long k = now / tournamentLength;
        boolean full = type == 2 || type == 5 || type == 7;
        int flags = flags(p, k, full);
        if (type <= 7)
            p.gift = false;
        switch (type) {
        case 1:
            return p.id + "#" + p.uid + "#" + flags + "#" + now + "#" + stats(p) + triples(p.army, "#");
        case 2:
        case 7:
            return p.id + "#" + p.name + "#" + flags + "#" + now + "#" + status(p, k, flags) + stats(p)
                    + triples(p.army, "#");
        case 3:
            return flags + "#" + now + "#" + stats(p);
        case 4:
            p.gapLimit -= searchFee(p.rankLevel);
            Player o = null;
            for (Player c : players.values())
                if (c != p && !c.army.isEmpty()
                        && (o == null || Math.abs(c.rankLevel - p.rankLevel) < Math.abs(o.rankLevel - p.rankLevel)))
                    o = c;
            if (o == null)
                return "%no_opponent";
            p.opponentUpgrade = o.upgradeLevel;
            p.opponentRank = o.rankLevel;
            return flags + "#" + o.name + "#" + o.ticks + "#" + o.carryOver + "#" + o.rankLevel + "#"
                    + o.upgradeLevel + "#" + triples(o.army, "");
        case 5:
            return flags + "#" + now + "#" + status(p, k, flags);
        case 6:
            return flags + "#" + p.name;
        case 11:
            return (p.code == null ? "0" : p.code) + "#";
        case 12:
            while (p.code == null || owner(p.code) != p)
                p.code = Long.toString(10_000_000 + random.nextInt(89_999_999), 36).toUpperCase();
            return p.code + "#";
        case 13:
            Player inviter = owner(q.get("icode"));
            if (p.introUsed)
                return "%registered";
            if (inviter == null || inviter == p)
                return "%invalid_code";
            p.introUsed = true;
            p.lastPayout += INTRO_PRIZE;
            inviter.lastPayout += INTRO_PRIZE;
            inviter.gift = true;
            return p.lastPayout + "#" + (p.code == null ? "0" : p.code) + "#";
        default:
            return "%invalid";
        }
    }

    Player owner(String code) {
        for (Player c : players.values())
            if (code != null && code.equalsIgnoreCase(c.code))
                return c;
        return null;
    }

    /**
     * Replays the '#'-joined actions of a report on the stored player, as the game applied them.
     * A battle's actions (5, 6, 7, 13) follow its start (4) and end at the next action of another
     * kind, the next start or the report's end; the game sends the report as soon as a battle ends.
     */
    void applyReport(Player p, String report, long now) {
        String[] f = report.split("#");
        for (int i = 0; i < f.length; ) {
            int action = Integer.parseInt(f[i++]);
            if (action < 5 || action > 7 && action != 13)
                settleBattle(p);
            int fields = action == 1 || action == 12 ? 2 : action == 2 || action == 5 || action == 6 ? 3
                    : action == 11 || action == 13 ? 0 : 1;
            long t = fields > 0 ? Long.parseLong(f[i++]) : 0;
            int a = (int) t;
            int b = fields > 1 ? Integer.parseInt(f[i++]) : 0;
            int c = fields > 2 ? Integer.parseInt(f[i++]) : 0;
            int kind = kindOf(a);
            switch (action) {
            case 1: // bought b units of slot a at the kind's level
                p.gapLimit -= sellPrice(kind, p.kinds[kind - 2]) * b;
                addArmy(p, a, b, p.kinds[kind - 2]);
                break;
            case 2: // sold c units of slot a, level b
                p.gapLimit = (int) Math.min(2_000_000_000L, p.gapLimit + (long) sellPrice(kind, b) * c);
                addArmy(p, a, -c, b);
                break;
            case 3: // unlocked or upgraded the kind of slot a
                int level = p.kinds[kind - 2];
                p.lastPayout -= level == 0 ? unlockPrice(kind, p.ticks) : upgradePrice(kind, level);
                p.kinds[kind - 2]++;
                break;
            case 4: // started a battle of type a
                p.battle = new Battle();
                p.battle.wave = a;
                if (a == battleType(now / tournamentLength))
                    tournaments.computeIfAbsent(now / tournamentLength, n -> new HashMap<>()).merge(p.id, 1, Integer::sum);
                break;
            case 5: // placed unit c of slot a, level b (32 set: the other side's)
                if (a < 32) {
                    addArmy(p, a, -1, b);
                    if (p.battle != null)
                        p.battle.own.put(c, new int[] {a, b});
                } else if (p.battle != null)
                    p.battle.enemies.put(c, new int[] {kindOf(a - 32), b});
                break;
            case 6: // src a hit target b (1 the player's base, 2 the enemy's, else a unit id) for c
                if (p.battle != null && b == 1)
                    p.battle.ownBase += c;
                else if (p.battle != null && b == 2)
                    p.battle.enemyBase += c;
                else if (p.battle != null)
                    p.battle.damage.merge(b, (long) c, Long::sum);
                break;
            case 8: // collected the coins income at server time t
                collectCoins(p, t);
                break;
            case 9: { // collected the gems income at server time t
                int rate = at(SPEED_RATE, p.speedLevel);
                int amount = (int) (rate * ((t - p.speedStart) / 3_600_000.0f));
                if (amount > at(SPEED_LIMIT, p.speedLevel)) {
                    amount = at(SPEED_LIMIT, p.speedLevel);
                    p.speedStart = t;
                } else if (rate > 0) {
                    p.speedStart += amount * (3_600_000 / rate);
                }
                p.lastPayout += amount;
                break;
            }
            case 10: // collected the coins income, then bought the next income tier
                collectCoins(p, t);
                p.lastPayout -= at(BOOST_PRICE, p.capacityLevel);
                p.capacityLevel++;
                break;
            case 11: // raised the castle level
                p.gapLimit -= scaleCost(p.upgradeLevel, 110);
                p.upgradeLevel++;
                break;
            }
        }
        settleBattle(p);
    }

    /**
     * Closes the reported battle. One the game ended (Gameplay's round end: a base fell, or the
     * player had no card left but mines and no unit alive on the field) is judged; one it left from
     * the pause menu (quit, restart) gives its placed units back, as the game does, and no result.
     */
    void settleBattle(Player p) {
        Battle f = p.battle;
        if (f == null)
            return;
        p.battle = null;
        boolean outOfUnits = p.army.isEmpty() || p.army.size() == 1 && p.army.get(0)[0] == 14;
        for (Map.Entry<Integer, int[]> e : f.own.entrySet())
            outOfUnits &= f.damage.getOrDefault(e.getKey(), 0L) >= hitPoints(kindOf(e.getValue()[0]), e.getValue()[1]);
        if (won(p, f) || f.ownBase >= scaleCost(p.upgradeLevel, 109) || outOfUnits)
            endBattle(p, f);
        else
            for (int[] unit : f.own.values())
                addArmy(p, unit[0], 1, unit[1]);
    }

    /** Whether the enemy's base took its hit points. */
    boolean won(Player p, Battle f) {
        return f.enemyBase >= scaleCost(f.wave > 9 ? p.opponentUpgrade : p.multiplierLevel / 3, 109);
    }

    /** Hit points of a unit kind at a level (0: a mine or an arrow, spent once placed). */
    static long hitPoints(int kind, int level) {
        long hp = HP_BASE[kind - 2];
        for (int i = 1; i < level; i++)
            hp = hp * 109 / 100;
        return hp;
    }

    /**
     * Judges the reported battle, won when the enemy's base took its hit points, and gives the
     * stored player what the game's round end and result screens give: tier points (a tier up past
     * 3 + 3 x (tier + 1)), the campaign's next level, experience worth the enemy units destroyed (with
     * 3 gems a level at a level-up), the coins and the gems the result screen lists.
     */
    void endBattle(Player p, Battle f) {
        boolean online = f.wave > 9;
        boolean won = won(p, f);
        // Rank points move by the step the game's result screen shows (Gameplay.getBonusStep).
        if (online)
            p.rankLevel += won ? Math.min(20, Math.max(1, 4 + (p.opponentRank - p.rankLevel) / 30))
                    : p.rankLevel < 50 ? 0 : Math.max(-20, Math.min(-1, -4 + (p.opponentRank - p.rankLevel) / 30));
        int kills = 0;
        long value = 0;
        for (Map.Entry<Integer, int[]> e : f.enemies.entrySet()) {
            long hp = hitPoints(e.getValue()[0], e.getValue()[1]);
            long taken = f.damage.getOrDefault(e.getKey(), 0L);
            if (taken > 0 && taken >= hp) {
                kills++;
                value += sellPrice(e.getValue()[0], e.getValue()[1]);
            }
        }
        p.bonusLevel += won ? (online ? 1 : 3) : !online && kills > 7 ? 1 : 0;
        if (p.bonusLevel >= 3 + 3 * (p.ticks + 1)) {
            p.bonusLevel -= 3 + 3 * (p.ticks + 1);
            p.ticks++;
            p.lastPayout += ((p.ticks - 1) / 5 + 1) * 2;
        }
        int before = p.carryOver;
        p.carryOver += (int) value;
        if (levelFor(p.carryOver) > levelFor(before))
            p.lastPayout += levelFor(p.carryOver) * 3;
        int level = p.multiplierLevel;
        int baseHp = scaleCost(p.upgradeLevel, 109);
        float share = Math.max(0, baseHp - f.ownBase) / (float) baseHp;
        int high = (int) (online ? 0.9f * value : 0.5f * value * (level < 11 ? 1.3f : level < 21 ? 1.2f
                : level < 51 ? 1.1f : level < 121 ? 1.0f : level < 201 ? 0.9f : 0.8f));
        int low = online ? (int) (value * 0.3f) : (int) (high * share);
        p.gapLimit += high + (won ? low : 0);
        if (won && !online) {
            p.lastPayout += ((p.carryOver - 1) / 20 + 1) * 2;
            p.multiplierLevel++;
        }
    }

    static void collectCoins(Player p, long t) {
        int amount = (int) (at(TIER_PRICE, p.capacityLevel) * ((t - p.incomeStart) / 3_600_000.0f));
        amount = Math.min(amount, at(TIER_LIMIT, p.capacityLevel));
        if (amount > 0) {
            p.gapLimit += amount;
            p.incomeStart = t;
        }
    }

    static void addArmy(Player p, int slot, int count, int level) {
        for (int[] entry : p.army)
            if (entry[0] == slot && entry[2] == level) {
                entry[1] += count;
                if (entry[1] <= 0)
                    p.army.remove(entry);
                return;
            }
        if (count > 0)
            p.army.add(new int[] {slot, count, level});
    }

    /**
     * Flags: 1 joined the running tournament, 2 results of the last one, 4 paid out, 8 has a name,
     * 0x20 a command follows (login and poll replies only), 0x100 a gift from a redeemed code.
     */
    int flags(Player p, long k, boolean full) {
        int flags = played(p, k) > 0 ? 1 : 0;
        if (played(p, k - 1) > 0)
            flags |= p.paidTournament == k - 1 ? 6 : 2;
        if (!p.name.isEmpty())
            flags |= 8;
        if (full && p.command != null)
            flags |= 0x20;
        return p.gift ? flags | 0x100 : flags;
    }

    /**
     * The running and the next tournament, the last one's results (paid out on first delivery,
     * as the game adds them), a queued command, then the running tournament's status.
     */
    String status(Player p, long k, int flags) {
        String s = slot(k) + slot(k + 1);
        if ((flags & 2) > 0) {
            int row = 0, place = place(p, k - 1);
            while (row < PRIZE_PLACE.length && place > PRIZE_PLACE[row])
                row++;
            int count = Math.max(1, tournaments.get(k - 1).size());
            int gems = count * PRIZE_GEMS[row], experience = count * PRIZE_EXPERIENCE[row];
            if ((flags & 4) == 0) {
                p.lastPayout += gems;
                int before = p.carryOver;
                p.carryOver += experience;
                if (threshold(levelFor(before) + 1) <= before + experience)
                    p.lastPayout += levelFor(p.carryOver) * 3;
                p.paidTournament = k - 1;
            }
            s += place + "#" + gems + "#" + experience + "#";
        }
        if ((flags & 0x20) > 0) {
            s += p.command;
            p.command = null;
        }
        return s + battleType(k) + "#" + played(p, k) + "#" + place(p, k) + "#Cup " + k + "#";
    }

    String slot(long k) {
        Map<Integer, Integer> entrants = tournaments.get(k);
        return "1#" + battleType(k) + "#Cup " + k + "#" + k * tournamentLength + "#" + (k + 1) * tournamentLength
                + "#" + Math.max(1, entrants == null ? 0 : entrants.size()) + "#";
    }

    static int battleType(long k) {
        return 11 + (int) (k % 14);
    }

    int played(Player p, long k) {
        Map<Integer, Integer> entrants = tournaments.get(k);
        return entrants == null ? 0 : entrants.getOrDefault(p.id, 0);
    }

    int place(Player p, long k) {
        int mine = played(p, k), place = 1;
        if (mine == 0)
            return 0;
        for (int other : tournaments.get(k).values())
            if (other > mine)
                place++;
        return place;
    }

    /**
     * N#, the first N entries, then every entry, each level#id#name#score#place#rank points#.
     */
    String board(boolean byExperience, int id) {
        ArrayList<Player> list = new ArrayList<>(players.values());
        list.sort((x, y) -> byExperience ? y.carryOver - x.carryOver : y.rankLevel - x.rankLevel);
        StringBuilder entries = new StringBuilder();
        int top = 0;
        for (int i = 0; i < list.size(); i++) {
            Player c = list.get(i);
            entries.append(c.carryOver).append('#').append(c.id).append('#').append(c.name).append('#')
                    .append(byExperience ? c.carryOver : c.rankLevel).append('#').append(i + 1).append('#')
                    .append(c.rankLevel).append('#');
            if (i == Math.min(19, list.size() - 1))
                top = entries.length();
        }
        String all = players.containsKey(id) ? entries.toString() : "";
        return Math.min(20, list.size()) + "#" + entries.substring(0, top) + all;
    }

    static String stats(Player p) {
        StringBuilder s = new StringBuilder();
        for (long v : new long[] {p.ticks, p.carryOver, p.lastPayout, p.gapLimit, p.upgradeLevel,
                p.multiplierLevel, p.bonusLevel, 0, p.incomeStart, p.speedStart, p.capacityLevel,
                p.speedLevel, p.rankLevel})
            s.append(v).append('#');
        for (int i = 0; i < 12; i++)
            s.append(p.kinds[i]).append(i < 11 ? "#" : "");
        return s.toString();
    }

    static String triples(ArrayList<int[]> list, String lead) {
        StringBuilder s = new StringBuilder();
        for (int[] entry : list)
            s.append(s.length() == 0 ? lead : "#").append(entry[0]).append('#').append(entry[1]).append('#').append(entry[2]);
        return s.toString();
    }

    static int kindOf(int slot) {
        for (int i = 0; i < 12; i++)
            if (SLOT_OF_KIND[i] == slot)
                return i + 2;
        return 2;
    }

    static int at(int[] table, int level) {
        return level > 0 && level <= table.length ? table[level - 1] : 0;
    }

    static int sellPrice(int kind, int level) {
        long price = SELL_BASE[kind - 2];
        for (int i = 1; i < level; i++)
            price = price * 110 / 100;
        return (int) price;
    }

    static int upgradePrice(int kind, int level) {
        long price = STAT_BASE[kind - 2];
        for (int i = 1; i < level; i++)
            price = (price + STAT_STEP[kind - 2]) * 106 / 100;
        return (int) price;
    }

    static int unlockPrice(int kind, int level) {
        int early = UNLOCK_LEVEL[kind - 2] - level;
        return early <= 0 ? 0 : (early + 1) * early / 2 * 5;
    }

    static int scaleCost(int level, int percent) {
        long cost = 1000;
        for (int i = 1; i < level; i++)
            cost = cost * percent / 100;
        return (int) cost;
    }

    static int searchFee(int rank) {
        return rank < 51 ? 5 : rank < 101 ? 20 : rank < 201 ? 50 : rank < 501 ? 200 : rank < 1001 ? 500 : rank < 2001 ? 1000 : 2000;
    }

    static int levelFor(int experience) {
        int level = 1;
        for (int bound : LEVEL_BOUND)
            if (experience >= bound)
                level++;
        return level;
    }

    static int threshold(int level) {
        return level >= 2 && level <= 21 ? LEVEL_BOUND[level - 2] : 0;
    }
}
