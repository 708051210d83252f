/*
 * Holds one level's spawn queue and the counters that go with it, and turns queue entries into
 * live pieces. loadLevel clears the queue, appends entries of type, count and level for one level
 * number, and sets modeFlags. indexOfType and pickWeightedIndex return queue indexes of the kind
 * dispatch takes. dispatch creates one piece per call, places type 5 pieces on x, logs the spawn
 * and removes an entry once its count is spent. The lane queries scan Gameplay.entities and skip
 * the dragged item, and hasCluster leaves clusterX behind for a later type 5 dispatch. Every
 * member is static, so all callers share one queue and one set of counters.
 */
package app.game;

import java.util.ArrayList;
import R.Vec3;

/**
 * The class is abstract and has only static members, so it cannot be instantiated directly and its
 * members are reached through the class name. Every method reads or writes the shared static
 * fields below, so two callers working on the queue at once see each other's changes.
 */
public abstract class LevelState {
    /**
     * Spawn queue filled by loadLevel. Each SpriteHolder's count is the number of pieces still to
     * spawn and y is the level handed to Gameplay.createEntity. Order matters: pickWeightedIndex
     * walks it front to back, and indexOfType returns the first match.
     */
    public static final ArrayList queue = new ArrayList();
    /**
     * Parity bit flipped by every dispatch, starting from false. loadLevel does not reset it, so
     * the alternation between logging and not logging the unit total carries over from one level
     * into the next instead of restarting with each new queue.
     */
    public static boolean oddDispatch;
    /**
     * When set, the next type 5 piece is placed at clusterX instead of at a random x. dispatch
     * clears it on use, so it affects one piece only.
     */
    public static boolean placeAtClusterX;
    /**
     * Holds exactly five lane values, with zero meaning free. pickUnusedLane reads indexes 0 to 4,
     * so the array must hold at least five elements before it is called.
     */
    public static int[] usedLanes;
    public static float pendingY;
    /**
     * Read in this class only by dispatch, which copies spawnInterval minus 0.05 into spawnTimer
     * after a type 5 spawn when the mode allows it. With an interval of 2.0 the timer becomes
     * 1.95, and with an interval of 0.05 it becomes 0.
     */
    public static float spawnInterval;
    /**
     * Raised by one at the end of every dispatch, whatever the type, and never lowered anywhere in
     * this class. Once it passes 40, each further dispatch also redraws the enemy card, so the
     * drawing cost is added to every spawn from then on.
     */
    public static int spawnCount;
    /**
     * Time since the last spawn: a type 5 dispatch sets it to spawnInterval - 0.05, so the next spawn
     * comes at once, when modeFlags has neither 0x02 nor 0x10 set.
     */
    public static float spawnTimer;
    public static float enemyBaseHp;
    /** The enemy base's maximum HP; enemyBaseHp is its HP now. */
    public static float enemyBaseMaxHp;
    /**
     * Written by hasCluster as the x of the last matching piece it examined, minus 0.5. dispatch
     * reads it for a type 5 piece when placeAtClusterX is set.
     */
    public static float clusterX;
    /**
     * Bit set chosen by loadLevel for each level. Within this class only bits 0x02 and 0x10 are
     * tested, by dispatch and only for type 5 pieces; the other bits that appear in the values,
     * 0x01, 0x04, 0x08, 0x20 and 0x40, are not read here. A level number with no case leaves the
     * previous value in place.
     */
    public static int modeFlags;

    /**
     * Appends one entry at the end of queue, so the order of calls in loadLevel becomes the order
     * pickWeightedIndex and indexOfType walk. Entries are never merged: two calls with the same
     * type give two separate entries, and indexOfType finds only the first. The count is stored as
     * given, so a count of 0 would enter the queue, drop to -1 after one dispatch and not be
     * removed by dispatch.
     */
    public static void enqueue(int type, int count, int level) {
        final SpriteHolder entry = new SpriteHolder(type);
        entry.level = level;
        entry.count = count;
        queue.add(entry);
    }

    /**
     * Spawns one piece from the queue entry at index, at lane, then uses up one unit of that
     * entry's count. index must be within the queue, or ArrayList.get throws
     * IndexOutOfBoundsException before any state changes. Only type 5 pieces are repositioned
     * here; other types keep the position they had after createEntity and reset.
     */
    public static void dispatch(int index, int lane) {
        // Local alias of the static queue. The same list is read for the entry, shrunk when the
        // entry runs out, and then handed to countUnits, so all three steps see one list.
        final ArrayList list = queue;
        final SpriteHolder entry = (SpriteHolder) list.get(index);
        // The entry's kind and level go to createEntity with true as the third argument. Each
        // dispatch makes exactly one piece, however large the entry's count is, so spawning a
        // whole entry takes count calls.
        final BattleActor piece = Gameplay.createEntity(entry.kind, entry.level, true);
        // The lane goes to reset before any x is chosen. For type 5 pieces the x written below
        // replaces whatever reset left in position.x.
        piece.reset(lane);
        // The kind is kept in a local because it is needed twice: for the type 5 test here and,
        // for every type, to build the slot value recorded below.
        final int type = entry.kind;
        if (type == 5) {
            if (placeAtClusterX) {
                // Cleared before use so the stored clusterX places just this one piece. The next
                // type 5 piece goes back to random placement unless something sets the flag again.
                placeAtClusterX = false;
                // clusterX was stored by hasCluster as a matching piece's x minus 0.5, so a
                // cluster found at x 3.0 puts this piece at 2.5. No canPlace check is made on this
                // path, so the piece keeps that x even where canPlace would refuse it.
                piece.position.x = clusterX;
            } else {
                // Place randomly, retrying a limited number of times until the piece fits
                int attempts = 0;
                // The first x is drawn before any check. Because ++attempts runs before canPlace,
                // draws one to eight are each tested, but after the ninth draw attempts is 9, the
                // left side of && is already false and canPlace is skipped. The ninth x is
                // therefore kept without a fit test, so the loop always ends.
                do {
                    // Casting to int truncates the Hud bounds before the 8-unit inset. For
                    // example, a leftBaseX of 2.7 gives a lower bound of 2 + 8 = 10.
                    piece.position.x = Gameplay.randomInRange((int) Hud.leftBaseX + 8, (int) Hud.rightBaseX - 8);
                } while (++attempts <= 8 && !Gameplay.canPlace(piece));
            }
            // 0x12 is 18, bits 2 and 16. Levels whose flags carry either bit (2, 6, 10, 16, 24,
            // 38, 46, 52, 60, 66, 70, 74) leave the timer alone. Flags 1, 37, 45 and 65 reset it.
            if ((modeFlags & 0x12) == 0) {
                spawnTimer = spawnInterval - 0.05f;
            }
        }
        // Logged for every type with the entry's level and the new piece's id. The slot from
        // toSlot is ORed with 32, so bit 0x20 is always set in the second argument: a slot of 3 is
        // sent as 35, and a slot that already holds bit 0x20 is sent unchanged.
        ServerSession.recordAction(5, BattleActor.toSlot(type) | 32, entry.level, piece.id);
        // Flipped before the test below, so starting from false the first, third, fifth and every
        // later odd dispatch log the unit total, and the even ones do not.
        oddDispatch = !oddDispatch;
        // Decremented only after the piece exists, so count always means pieces not yet spawned.
        // An entry at count 1 reaches 0 here and is removed on the next line.
        --entry.count;
        if (entry.count == 0) {
            // Removing shifts every later entry down by one, so an index obtained before this call
            // may name a different entry afterwards; indexOfType or pickWeightedIndex has to be
            // asked again. An entry that started with a positive count is removed on the dispatch
            // that takes it to 0.
            list.remove(index);
        }
        // Runs after the removal, so countUnits sees the queue as it stands after this dispatch,
        // including an entry that has just been emptied.
        if (oddDispatch) {
            ServerSession.recordAction(7, 0, 0, Gameplay.countUnits(list, Gameplay.wave));
        }
        spawnCount++;
        // Strictly greater than 40, so the first call happens on the 41st dispatch since spawnCount
        // was last zero, and then on every dispatch after it.
        if (spawnCount > 40) {
            // Uses HudRenderer.enemyCard.skin and HudRenderer.enemyIcon as they stand at the
            // moment of this dispatch, after the queue has been updated.
            HudRenderer.drawEnemyCard(HudRenderer.enemyCard.skin, HudRenderer.enemyIcon);
        }
    }

    /**
     * Linear scan from the front of the queue. In a queue filled only by loadLevel, every entry
     * still present has a count above 0, because each starts at 1 or more and dispatch removes it
     * at 0. Returns -1 on an empty queue or when no entry has that kind, and -1 passed to dispatch
     * would throw, so callers must test for it first.
     */
    public static int indexOfType(int type) {
        final ArrayList list = queue;
        // Size is read once; the loop only reads the list and does not change its length.
        final int count = list.size();
        for (int i = 0; i < count; ++i) {
            // The first match wins. With two entries of one kind, the later one is reachable
            // through this method only after the earlier one has been used up and removed.
            if (type == ((SpriteHolder) list.get(i)).kind) return i;
        }
        return -1;
    }

    /**
     * True when some live piece other than the dragged item has lane equal to lane and
     * facingRight equal to facingRight, and its type field gives an EnumNumbers.ordinal result from 6 through 11.
     * The lane argument is compared with each piece's lane, not its type field.
     */
    public static boolean hasBlockingPiece(int lane, boolean facingRight) {
        // Size is read once before the loop, so the scan expects Gameplay.entities not to grow or
        // shrink while it runs.
        final int count = Gameplay.entities.size();
        for (int i = 0; i < count; ++i) {
            final BattleActor b = (BattleActor) Gameplay.entities.get(i);
            // The dragged item is skipped before any of its other fields are read, so it never
            // counts as blocking, even when it is live and sits in the tested lane.
            if (b == Gameplay.draggedItem) continue;
            // facingRight is compared directly with the piece's facingRight flag, so passing true
            // selects pieces whose facingRight is true.
            if (b.dead || b.lane != lane || facingRight != b.facingRight) continue;
            // Only the value mapped by EnumNumbers.ordinal is tested, never the raw type field.
            // The continue in the default branch continues the for loop, so a piece that maps
            // outside 6 to 11 just moves the scan to the next entity.
            switch (androidx.fragment.app.EnumNumbers.ordinal(b.type)) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    return true;
                default:
                    continue;
            }
        }
        // Reached on an empty entity list or when no piece passes every test.
        return false;
    }

    /**
     * True when a live piece (not the dragged item) with lane equal to lane and facingRight equal
     * to facingRight has at least two other such pieces whose x is less than 1.1 away from its own.
     * Only x is compared, and each outer piece compares against every entity, so the work grows
     * with the square of the entity count. Example: matching pieces at x 3.0, 3.8 and 4.0 give the
     * piece at 3.0 two neighbours (0.8 and 1.0 away), so the method returns true with clusterX =
     * 2.5.
     */
    public static boolean hasCluster(int lane, boolean facingRight) {
        final int count = Gameplay.entities.size();
        for (int i = 0; i < count; ++i) {
            final BattleActor b = (BattleActor) Gameplay.entities.get(i);
            if (b == Gameplay.draggedItem) continue;
            // Reset for each outer piece, so neighbour counts never carry from one piece to the
            // next. A piece that fails the outer tests leaves matches at 0 and cannot trigger the
            // return below.
            int matches = 0;
            if (!b.dead && b.lane == lane && facingRight == b.facingRight) {
                final Vec3 p = b.position;
                // Written before the neighbour count for every matching piece, not only for one
                // that forms a cluster. On a true return clusterX belongs to the clustered piece.
                // On a false return it holds the last matching piece's x minus 0.5, or its earlier
                // value when nothing matched.
                clusterX = p.x - 0.5f;
                // Count other matching pieces standing close to this one
                for (int j = 0; j < count; ++j) {
                    final BattleActor other = (BattleActor) Gameplay.entities.get(j);
                    // other != b keeps a piece from counting itself; without it every matching
                    // piece would score at least one and a plain pair would pass the test below.
                    // The distance test is strict: pieces at 3.0 and 4.5 are 1.5 apart and do not
                    // count as neighbours.
                    if (other != Gameplay.draggedItem && !other.dead && other.lane == lane
                            && facingRight == other.facingRight && other != b
                            && Math.abs(p.x - other.position.x) < 1.1f) {
                        ++matches;
                    }
                }
            }
            // Two neighbours are required. With only two matching pieces, at 3.0 and 3.5, each has
            // one neighbour, the method returns false, and clusterX ends as the x of whichever of
            // the two comes later in the entity list minus 0.5.
            if (matches > 1) {
                // Returns on the first piece in list order that has two neighbours, so clusterX
                // holds that piece's x minus 0.5 even when a later piece has more neighbours.
                return true;
            }
        }
        return false;
    }

    /**
     * True when any live piece other than the dragged item has lane equal to lane, facingRight
     * equal to facingRight, and type field 4. Returns false on an empty entity list.
     */
    public static boolean hasTypeFour(int lane, boolean facingRight) {
        final int count = Gameplay.entities.size();
        for (int i = 0; i < count; ++i) {
            final BattleActor b = (BattleActor) Gameplay.entities.get(i);
            if (b == Gameplay.draggedItem) continue;
            // Compares the raw type field with 4, not the EnumNumbers.ordinal value that
            // hasBlockingPiece tests, so the two methods check different expressions of a piece's
            // type. The && chain stops at the first failed test, and the method returns on the
            // first piece that passes them all.
            if (!b.dead && b.lane == lane && facingRight == b.facingRight && b.type == 4) return true;
        }
        return false;
    }

    /**
     * Counts live pieces, other than the dragged item and pieces whose type field is 5, that have
     * lane equal to lane and facingRight false. wholeField does not change the facing test. It
     * only picks the x limit: below Hud.rightBaseX - 1 when true, below 0 when false. Both limits
     * are strict.
     */
    public static int countLowPieces(int lane, boolean wholeField) {
        final int count = Gameplay.entities.size();
        // Starts at 0, so an empty entity list, or one holding only the dragged item and type 5
        // pieces, returns 0.
        int matches = 0;
        for (int i = 0; i < count; ++i) {
            final BattleActor b = (BattleActor) Gameplay.entities.get(i);
            // The type 5 skip applies before the dead and lane tests, so type 5 pieces are never
            // counted in either branch.
            if (b == Gameplay.draggedItem || b.type == 5) continue;
            final Vec3 p = b.position;
            // Both branches repeat the live, lane and facing tests and differ only in the x limit.
            // Example with Hud.rightBaseX at 20: with wholeField true a piece at 18.9 counts but
            // one at 19.0 does not, while with false only pieces left of 0, such as one at -0.1,
            // count.
            if (wholeField) {
                if (!b.dead && b.lane == lane && !b.facingRight && p.x < Hud.rightBaseX - 1.0f) {
                    ++matches;
                }
            } else if (!b.dead && b.lane == lane && !b.facingRight && p.x < 0.0f) {
                ++matches;
            }
        }
        return matches;
    }

    /**
     * Draws values from randomInRange(1, 5) until one is not already in usedLanes, writes it into
     * the first zero element, and returns it. At least one value that randomInRange(1, 5) can
     * produce must be absent from usedLanes, or the loop never ends. When no element is zero, the
     * value is returned without being stored, so a later call can return it again.
     */
    public static int pickUnusedLane() {
        // Loops until a draw is free. Each pass makes a fresh draw, so the number of passes is
        // random and tends to grow as more of the drawable values are already stored.
        for (; ; ) {
            final int candidate = Gameplay.randomInRange(1, 5);
            boolean used = false;
            // Only indexes 0 to 4 are scanned, here and in the write loop below, so any elements
            // past index 4 are neither checked nor filled.
            for (int i = 0; i < 5; ++i) {
                if (usedLanes[i] == candidate) {
                    used = true;
                    break;
                }
            }
            // A value already stored is thrown away and redrawn, so as long as every write goes
            // through this method the stored lanes stay free of duplicates.
            if (used) continue;
            // Writes into the first zero element, so slots fill from left to right. Example: with
            // usedLanes {2, 0, 4, 0, 0}, draws of 2 or 4 are rejected, and a draw of 5 gives {2,
            // 5, 4, 0, 0} and returns 5.
            for (int i = 0; i < 5; ++i) {
                if (usedLanes[i] == 0) {
                    usedLanes[i] = candidate;
                    break;
                }
            }
            return candidate;
        }
    }

    /**
     * Picks a queue index with chance weighted by each entry's remaining count. A random target
     * from 1 to countUnits(queue, wave) is matched against the running sum of counts in queue
     * order. Example with counts 13 and 3 (level 7): a target of 13 gives index 0, because 0 + 13
     * >= 13, and a target of 14 gives index 1, because 13 + 3 = 16 >= 14.
     */
    public static int pickWeightedIndex() {
        final ArrayList list = queue;
        final int count = list.size();
        final int target = Gameplay.randomInRange(1, Gameplay.countUnits(list, Gameplay.wave));
        int accumulated = 0;
        // Entries claim consecutive bands of targets in queue order, each as wide as its count.
        // With counts 14, 5 and 1, targets 1 to 14 give index 0, 15 to 19 give index 1, and 20
        // gives index 2.
        for (int i = 0; i < count; ++i) {
            final int remaining = ((SpriteHolder) list.get(i)).count;
            // The >= test lets a target equal to a running total pick the entry that closes that
            // total. An entry with count 0 adds nothing, so with a target of at least 1 it can
            // never be the first to meet the test and is never chosen here.
            if (accumulated + remaining >= target) {
                return i;
            }
            accumulated += remaining;
        }
        // Fallback when the running sum never reaches the target: an empty queue, or a target
        // above the sum of the raw counts. On an empty queue 0 is not a valid index, and
        // dispatch(0) would throw.
        return 0;
    }

    // Fills the spawn queue for the given level and sets its mode flags
    public static void loadLevel(int level) {
        // Cleared first, so entries left from the previous level, including part-used counts, are
        // dropped. A level with no case therefore ends with an empty queue.
        queue.clear();
        // Each case appends entries as (type, count, level) and returns as soon as modeFlags is
        // set. The enqueue order is the queue order, which decides both indexOfType's first match
        // and the target bands pickWeightedIndex gives each entry.
        switch (level) {
            case 1:
                enqueue(2, 5, 1);
                // A single entry, so pickWeightedIndex can only return 0 and indexOfType(2)
                // returns 0 until the last of the five pieces is spawned. modeFlags is only tested
                // for type 5 pieces, so its value has no effect in dispatch on this level.
                modeFlags = 1;
                return;
            // Levels 1 to 4 differ only in the count of their single type 2 entry, 5, 8, 12 and
            // then 15, always at level 1 and always with modeFlags 1.
            case 2:
                enqueue(2, 8, 1);
                modeFlags = 1;
                return;
            case 3:
                enqueue(2, 12, 1);
                modeFlags = 1;
                return;
            case 4:
                enqueue(2, 15, 1);
                modeFlags = 1;
                return;
            // Type 2 moves to level 2 with 12 pieces, and modeFlags becomes 2. With no type 5
            // entry, dispatch never reaches the modeFlags test, so this value changes nothing in
            // this class on this level.
            case 5:
                enqueue(2, 12, 2);
                modeFlags = 2;
                return;
            case 6:
                // Same single type 2 entry as level 5 but with 15 pieces, and modeFlags goes back
                // to 1.
                enqueue(2, 15, 2);
                modeFlags = 1;
                return;
            case 7:
                // With two entries, indexOfType(3) returns 1 while the type 2 entry still has
                // pieces and 0 once all 13 of them are spawned and that entry is removed.
                enqueue(2, 13, 2);
                enqueue(3, 3, 1);
                modeFlags = 1;
                return;
            case 8:
                // Counts 15 and 5 sum to 20, so the type 3 entry holds a quarter of the weight
                // pickWeightedIndex works with while both entries are full.
                enqueue(2, 15, 2);
                enqueue(3, 5, 1);
                modeFlags = 1;
                return;
            case 9:
                // Type 2 rises to level 3 but drops to 12 pieces; with type 3 at 5 the counts sum
                // to 17.
                enqueue(2, 12, 3);
                enqueue(3, 5, 1);
                modeFlags = 2;
                return;
            case 10:
                enqueue(2, 15, 3);
                enqueue(3, 5, 1);
                modeFlags = 2;
                return;
            case 11:
                enqueue(2, 15, 3);
                enqueue(3, 3, 2);
                modeFlags = 2;
                return;
            case 12:
                // From here type 3 alternates between levels 2 and 3 as counts grow; this level
                // queues 15 plus 8, 23 pieces in all.
                enqueue(2, 15, 3);
                enqueue(3, 5, 2);
                modeFlags = 2;
                return;
            case 13:
                enqueue(2, 15, 3);
                enqueue(3, 8, 2);
                modeFlags = 2;
                return;
            case 14:
                enqueue(2, 12, 4);
                enqueue(3, 6, 2);
                modeFlags = 2;
                return;
            case 15:
                enqueue(2, 14, 4);
                enqueue(3, 7, 2);
                modeFlags = 2;
                return;
            case 16:
                enqueue(2, 14, 4);
                enqueue(3, 5, 3);
                // First type 4 entry, a single piece at level 1, placed last in the queue. As a
                // worked weighting, counts 14, 5 and 1 leave only target 20 for index 2 while all
                // three are full.
                enqueue(4, 1, 1);
                modeFlags = 2;
                return;
            case 17:
                enqueue(2, 14, 4);
                enqueue(3, 7, 3);
                // Counts 14, 7 and 2 sum to 23, with the type 4 entry doubling to two pieces.
                enqueue(4, 2, 1);
                modeFlags = 2;
                return;
            case 18:
                enqueue(2, 12, 5);
                enqueue(3, 7, 3);
                enqueue(4, 2, 1);
                modeFlags = 2;
                return;
            case 19:
                enqueue(2, 15, 5);
                enqueue(3, 8, 3);
                enqueue(4, 2, 1);
                modeFlags = 2;
                return;
            case 20:
                enqueue(2, 14, 5);
                enqueue(3, 8, 3);
                // Type 4 moves to level 2 with 2 pieces; the counts sum to 14 + 8 + 2 = 24.
                enqueue(4, 2, 2);
                modeFlags = 2;
                return;
            case 21:
                enqueue(2, 14, 5);
                enqueue(3, 8, 3);
                enqueue(4, 5, 2);
                // 66 is 64 + 2, so bit 0x02 is set, but no type 5 entry exists until level 26 and
                // dispatch never reaches the test on these levels.
                modeFlags = 66;
                return;
            case 22:
                enqueue(2, 14, 5);
                enqueue(3, 6, 4);
                enqueue(4, 5, 2);
                modeFlags = 66;
                return;
            case 23:
                enqueue(2, 12, 6);
                enqueue(3, 8, 4);
                enqueue(4, 5, 2);
                modeFlags = 66;
                return;
            case 24:
                enqueue(2, 14, 6);
                enqueue(3, 8, 4);
                // Type 4 reaches 7 pieces at level 2, so the counts sum to 14 + 8 + 7 = 29.
                enqueue(4, 7, 2);
                modeFlags = 66;
                return;
            case 25:
                enqueue(2, 15, 6);
                enqueue(3, 8, 4);
                // Counts 15 + 8 + 5 = 28; type 4 moves to level 3.
                enqueue(4, 5, 3);
                modeFlags = 66;
                return;
            // First type 5 entry: 2 pieces at level 1. modeFlags 6 includes bit 2, so these pieces
            // never reset spawnTimer.
            case 26:
                // The counts sum to 15 + 8 + 5 + 2 = 30. The type 5 entry sits at index 3 and
                // moves to a lower index only as entries before it run out and are removed.
                enqueue(2, 15, 6);
                enqueue(3, 8, 4);
                enqueue(4, 5, 3);
                enqueue(5, 2, 1);
                // 6 is 4 + 2, so the bit that matters here is 0x02.
                modeFlags = 6;
                return;
            case 27:
                enqueue(2, 12, 7);
                enqueue(3, 8, 4);
                enqueue(4, 5, 3);
                enqueue(5, 3, 1);
                // 38 is 32 + 4 + 2; bit 0x02 keeps the 3 type 5 spawns from touching spawnTimer.
                modeFlags = 38;
                return;
            case 28:
                enqueue(2, 14, 7);
                enqueue(3, 6, 5);
                enqueue(4, 5, 3);
                enqueue(5, 5, 1);
                // 70 is 64 + 4 + 2, so the 5 type 5 pieces again leave spawnTimer alone, while
                // type 3 moves to level 5 with 6 pieces.
                modeFlags = 70;
                return;
            case 29:
                enqueue(2, 14, 8);
                enqueue(3, 6, 5);
                enqueue(4, 7, 3);
                enqueue(5, 5, 1);
                modeFlags = 70;
                return;
            case 30:
                enqueue(2, 16, 8);
                enqueue(3, 8, 5);
                enqueue(4, 7, 3);
                enqueue(5, 5, 1);
                // First type 7 entry, one piece at level 1, last of five entries. The counts sum
                // to 16 + 8 + 7 + 5 + 1 = 37.
                enqueue(7, 1, 1);
                modeFlags = 38;
                return;
            case 31:
                // Only two entries and no type 3 or type 5, so indexOfType(3) and indexOfType(5)
                // return -1 for the whole level. The counts sum to 27 + 5 = 32.
                enqueue(2, 27, 10);
                enqueue(4, 5, 3);
                modeFlags = 66;
                return;
            case 32:
                // No type 2 entry, so the queue starts with type 3. modeFlags 52 is 32 + 16 + 4,
                // and bit 0x10 keeps the 10 type 5 spawns from resetting spawnTimer; counts sum to
                // 33.
                enqueue(3, 15, 6);
                enqueue(4, 8, 3);
                enqueue(5, 10, 2);
                modeFlags = 52;
                return;
            case 33:
                // Type 2 jumps to level 11 with 20 pieces and type 3 is absent; counts sum to 20 +
                // 8 + 10 = 38.
                enqueue(2, 20, 11);
                enqueue(4, 8, 4);
                enqueue(5, 10, 2);
                // 10 is 8 + 2; bit 0x02 keeps spawnTimer untouched.
                modeFlags = 10;
                return;
            case 34:
                enqueue(2, 16, 12);
                // 74 is 64 + 8 + 2. The counts sum to 16 + 10 + 8 + 5 = 39.
                enqueue(3, 10, 6);
                enqueue(4, 8, 4);
                enqueue(5, 5, 2);
                modeFlags = 74;
                return;
            case 35:
                enqueue(2, 18, 12);
                enqueue(3, 8, 7);
                enqueue(4, 10, 4);
                enqueue(5, 5, 2);
                modeFlags = 74;
                return;
            case 36:
                enqueue(2, 18, 12);
                enqueue(3, 8, 7);
                enqueue(4, 10, 4);
                // First type 6 entry and no type 5, so none of this level's dispatches reposition
                // a piece or read modeFlags.
                enqueue(6, 3, 1);
                modeFlags = 74;
                return;
            case 37:
                enqueue(2, 16, 13);
                enqueue(3, 8, 7);
                enqueue(4, 10, 4);
                enqueue(5, 5, 2);
                // Both type 5 and type 6 are queued; counts sum to 16 + 8 + 10 + 5 + 4 = 43.
                enqueue(6, 4, 1);
                modeFlags = 74;
                return;
            // First use of modeFlags 24. Its bit 16 falls inside the 0x12 mask, so type 5 spawns
            // here leave spawnTimer alone.
            case 38:
                enqueue(2, 13, 13);
                enqueue(3, 8, 8);
                enqueue(4, 12, 4);
                enqueue(5, 5, 2);
                enqueue(6, 5, 1);
                modeFlags = 24;
                return;
            case 39:
                // Counts sum to 13 + 10 + 10 + 5 + 5 = 43; type 4 moves to level 5.
                enqueue(2, 13, 13);
                enqueue(3, 10, 8);
                enqueue(4, 10, 5);
                enqueue(5, 5, 2);
                enqueue(6, 5, 1);
                modeFlags = 24;
                return;
            case 40:
                // Six entries for the first time, 12 + 12 + 10 + 7 + 5 + 2 = 48 pieces, with type
                // 7 back at level 2.
                enqueue(2, 12, 13);
                enqueue(3, 12, 8);
                enqueue(4, 10, 5);
                enqueue(5, 7, 3);
                enqueue(6, 5, 1);
                enqueue(7, 2, 2);
                modeFlags = 24;
                return;
            case 41:
                enqueue(2, 10, 14);
                enqueue(3, 10, 8);
                enqueue(4, 10, 5);
                enqueue(5, 10, 3);
                enqueue(6, 7, 2);
                // 60 is 32 + 16 + 8 + 4, so only bit 0x10 of the mask is set. Counts 10, 10, 10,
                // 10 and 7 sum to 47, and the first four entries each take ten targets in a row.
                modeFlags = 60;
                return;
            case 42:
                enqueue(2, 10, 14);
                enqueue(3, 8, 9);
                enqueue(4, 13, 5);
                enqueue(5, 10, 3);
                enqueue(6, 8, 2);
                modeFlags = 60;
                return;
            case 43:
                // Five equal counts of 10, so while all are full pickWeightedIndex gives each
                // entry the same chance.
                enqueue(2, 10, 15);
                enqueue(3, 10, 9);
                enqueue(4, 10, 5);
                enqueue(5, 10, 3);
                enqueue(6, 10, 2);
                // 46 is 32 + 8 + 4 + 2, so bit 0x02 keeps the timer unchanged.
                modeFlags = 46;
                return;
            case 44:
                enqueue(2, 10, 15);
                enqueue(3, 8, 10);
                enqueue(4, 13, 5);
                enqueue(5, 13, 3);
                enqueue(6, 8, 2);
                modeFlags = 46;
                return;
            case 45:
                enqueue(2, 10, 15);
                enqueue(3, 10, 10);
                enqueue(4, 10, 6);
                // Type 5 holds 15 of the 50 pieces, the largest entry on this level.
                enqueue(5, 15, 3);
                enqueue(6, 5, 2);
                modeFlags = 46;
                return;
            case 46:
                // Six entries summing to 10 + 10 + 10 + 10 + 6 + 2 = 48.
                enqueue(2, 10, 15);
                enqueue(3, 10, 10);
                enqueue(4, 10, 6);
                enqueue(5, 10, 4);
                enqueue(6, 6, 2);
                enqueue(7, 2, 1);
                modeFlags = 52;
                return;
            case 47:
                enqueue(2, 10, 15);
                enqueue(3, 10, 10);
                enqueue(4, 10, 6);
                enqueue(5, 10, 4);
                enqueue(6, 5, 3);
                enqueue(7, 3, 1);
                modeFlags = 52;
                return;
            // First level where a type 5 spawn resets spawnTimer. modeFlags 37 has neither bit 2 nor
            // bit 16, and the queue holds 12 type 5 pieces at level 4. Levels 26 to 47 all use
            // flags that intersect 0x12.
            case 48:
                // The counts sum to 10 + 11 + 11 + 12 + 7 + 3 = 54.
                enqueue(2, 10, 16);
                enqueue(3, 11, 10);
                enqueue(4, 11, 6);
                enqueue(5, 12, 4);
                enqueue(6, 7, 3);
                enqueue(7, 3, 1);
                modeFlags = 37;
                return;
            case 49:
                // Counts sum to 14 + 14 + 11 + 10 + 5 + 2 = 56; modeFlags 37 again lets each of
                // the 10 type 5 spawns reset spawnTimer.
                enqueue(2, 14, 16);
                enqueue(3, 14, 10);
                enqueue(4, 11, 6);
                enqueue(5, 10, 4);
                enqueue(6, 5, 3);
                enqueue(7, 2, 2);
                modeFlags = 37;
                return;
            case 50:
                enqueue(2, 15, 16);
                enqueue(3, 15, 10);
                enqueue(4, 11, 6);
                enqueue(5, 10, 4);
                enqueue(6, 5, 4);
                // First type 8 entry, 2 pieces at level 1, and no type 7 entry.
                enqueue(8, 2, 1);
                // 38 includes bit 0x02, so this level's type 5 spawns leave spawnTimer alone.
                modeFlags = 38;
                return;
            case 51:
                enqueue(2, 15, 16);
                enqueue(3, 14, 10);
                enqueue(4, 12, 6);
                enqueue(5, 10, 4);
                enqueue(6, 7, 4);
                enqueue(7, 3, 2);
                modeFlags = 37;
                return;
            case 52:
                // No type 2 entry; type 3 leads with 20 pieces at level 11. The counts sum to 58,
                // and with modeFlags 37 the 12 type 5 pieces reset the timer.
                enqueue(3, 20, 11);
                enqueue(4, 12, 6);
                enqueue(5, 12, 4);
                enqueue(6, 10, 4);
                enqueue(7, 4, 2);
                modeFlags = 37;
                return;
            case 53:
                // No type 3 entry; counts sum to 17 + 14 + 12 + 12 + 4 = 59.
                enqueue(2, 17, 17);
                enqueue(4, 14, 6);
                enqueue(5, 12, 4);
                enqueue(6, 12, 4);
                enqueue(7, 4, 2);
                modeFlags = 38;
                return;
            // modeFlags 65 also clears the 0x12 mask, so its 12 type 5 pieces reset spawnTimer on each
            // spawn.
            case 54:
                // The counts sum to 18 + 12 + 14 + 12 + 5 = 61.
                enqueue(2, 18, 17);
                enqueue(3, 12, 11);
                enqueue(4, 14, 7);
                enqueue(5, 12, 4);
                enqueue(7, 5, 2);
                modeFlags = 65;
                return;
            case 55:
                // No type 7 entry, type 6 returns with 12 pieces, and the counts sum to 68.
                enqueue(2, 18, 17);
                enqueue(3, 12, 11);
                enqueue(4, 14, 7);
                enqueue(5, 12, 4);
                enqueue(6, 12, 4);
                modeFlags = 10;
                return;
            // modeFlags 16 sets only bit 16 from the mask. This level's 20 type 5 pieces keep
            // spawnTimer unchanged.
            case 56:
                enqueue(2, 20, 17);
                enqueue(3, 15, 11);
                enqueue(4, 15, 7);
                enqueue(5, 20, 5);
                modeFlags = 16;
                return;
            case 57:
                // No type 5 entry here; type 6 takes its place with 15 pieces at level 5. The
                // counts sum to 20 + 15 + 15 + 15 = 65.
                enqueue(2, 20, 17);
                enqueue(3, 15, 11);
                enqueue(4, 15, 7);
                enqueue(6, 15, 5);
                // 28 is 16 + 8 + 4; with no type 5 entry the 0x10 bit is not reached in dispatch.
                modeFlags = 28;
                return;
            case 58:
                // Only types 2, 3, 4 and 7, summing to 25 + 15 + 15 + 5 = 60; 20 is 16 + 4.
                enqueue(2, 25, 17);
                enqueue(3, 15, 11);
                enqueue(4, 15, 7);
                enqueue(7, 5, 3);
                modeFlags = 20;
                return;
            case 59:
                enqueue(2, 15, 17);
                enqueue(3, 15, 11);
                enqueue(4, 15, 7);
                enqueue(5, 10, 5);
                enqueue(6, 10, 5);
                enqueue(7, 7, 3);
                modeFlags = 28;
                return;
            case 60:
                // Type 8 returns with 3 pieces at level 2; the counts sum to 15 + 15 + 15 + 10 +
                // 10 + 3 = 68.
                enqueue(2, 15, 17);
                enqueue(3, 15, 11);
                enqueue(4, 15, 7);
                enqueue(5, 10, 6);
                enqueue(6, 10, 5);
                enqueue(8, 3, 2);
                modeFlags = 20;
                return;
            case 61:
                enqueue(2, 13, 18);
                enqueue(3, 17, 11);
                enqueue(4, 15, 7);
                enqueue(5, 10, 6);
                enqueue(6, 10, 5);
                enqueue(7, 5, 3);
                modeFlags = 52;
                return;
            case 62:
                enqueue(2, 15, 18);
                enqueue(3, 15, 11);
                enqueue(4, 15, 7);
                enqueue(5, 12, 6);
                enqueue(6, 10, 5);
                enqueue(7, 7, 3);
                // With modeFlags 37 the 12 type 5 pieces at level 6 each reset spawnTimer.
                modeFlags = 37;
                return;
            case 63:
                enqueue(2, 17, 18);
                enqueue(3, 13, 12);
                enqueue(4, 15, 7);
                enqueue(5, 10, 6);
                enqueue(6, 12, 5);
                enqueue(7, 6, 3);
                modeFlags = 38;
                return;
            case 64:
                enqueue(2, 16, 18);
                enqueue(3, 16, 12);
                enqueue(4, 15, 7);
                enqueue(5, 12, 6);
                enqueue(6, 12, 5);
                enqueue(7, 7, 3);
                modeFlags = 52;
                return;
            case 65:
                enqueue(2, 16, 18);
                enqueue(3, 16, 12);
                enqueue(4, 13, 8);
                enqueue(5, 12, 6);
                enqueue(6, 12, 5);
                enqueue(7, 7, 3);
                modeFlags = 52;
                return;
            case 66:
                // Five entries of 13 pieces and one of 8, summing to 73, so the first five share
                // the weight equally while full.
                enqueue(2, 13, 18);
                enqueue(3, 13, 12);
                enqueue(4, 13, 8);
                enqueue(5, 13, 6);
                enqueue(6, 13, 5);
                enqueue(7, 8, 3);
                modeFlags = 38;
                return;
            case 67:
                enqueue(2, 15, 18);
                enqueue(3, 14, 12);
                enqueue(4, 13, 8);
                enqueue(5, 10, 7);
                enqueue(6, 12, 5);
                enqueue(7, 8, 3);
                modeFlags = 52;
                return;
            case 68:
                // Only four entries, 30 + 13 + 20 + 10 = 73; types 3 and 6 are absent, so
                // indexOfType returns -1 for them.
                enqueue(2, 30, 18);
                enqueue(4, 13, 8);
                enqueue(5, 20, 7);
                enqueue(7, 10, 4);
                modeFlags = 52;
                return;
            case 69:
                enqueue(2, 15, 18);
                enqueue(3, 14, 12);
                enqueue(4, 14, 8);
                enqueue(5, 10, 7);
                enqueue(6, 10, 6);
                enqueue(7, 8, 4);
                modeFlags = 38;
                return;
            case 70:
                enqueue(2, 15, 18);
                enqueue(3, 14, 12);
                enqueue(4, 14, 8);
                enqueue(5, 10, 7);
                enqueue(6, 10, 6);
                // Type 8 with 4 pieces at level 3 takes the place of type 7, and modeFlags 37 lets
                // type 5 spawns reset the timer.
                enqueue(8, 4, 3);
                modeFlags = 37;
                return;
            case 71:
                enqueue(2, 14, 19);
                enqueue(3, 15, 12);
                enqueue(4, 14, 8);
                enqueue(5, 10, 7);
                enqueue(6, 10, 6);
                enqueue(7, 8, 4);
                modeFlags = 52;
                return;
            case 72:
                enqueue(2, 16, 19);
                enqueue(3, 15, 12);
                enqueue(4, 13, 8);
                enqueue(5, 10, 7);
                enqueue(6, 12, 6);
                enqueue(7, 9, 4);
                modeFlags = 38;
                return;
            case 73:
                enqueue(2, 18, 19);
                enqueue(3, 15, 12);
                enqueue(4, 13, 8);
                enqueue(5, 10, 7);
                enqueue(6, 12, 6);
                enqueue(7, 7, 5);
                modeFlags = 37;
                return;
            case 74:
                // No type 3 entry; the counts sum to 25 + 13 + 10 + 14 + 10 = 72.
                enqueue(2, 25, 19);
                enqueue(4, 13, 8);
                enqueue(5, 10, 7);
                enqueue(6, 14, 6);
                enqueue(7, 10, 5);
                modeFlags = 38;
                return;
            case 75:
                // No type 2 entry, so type 3 leads; counts sum to 70, and with flags 37 the timer
                // resets on each of the 10 type 5 spawns.
                enqueue(3, 25, 13);
                enqueue(4, 13, 8);
                enqueue(5, 10, 7);
                enqueue(6, 12, 6);
                enqueue(7, 10, 5);
                modeFlags = 37;
                return;
            case 76:
                enqueue(2, 18, 19);
                enqueue(3, 15, 13);
                enqueue(4, 10, 9);
                enqueue(5, 15, 7);
                enqueue(6, 12, 6);
                enqueue(7, 7, 5);
                modeFlags = 52;
                return;
            case 77:
                // Only four entries, 25 + 20 + 15 + 25 = 85, with type 5 at level 8 holding as
                // much weight as type 2.
                enqueue(2, 25, 19);
                enqueue(3, 20, 13);
                enqueue(4, 15, 9);
                enqueue(5, 25, 8);
                modeFlags = 52;
                return;
            case 78:
                enqueue(2, 18, 19);
                enqueue(3, 15, 13);
                enqueue(4, 10, 9);
                enqueue(5, 15, 8);
                enqueue(6, 12, 6);
                enqueue(7, 7, 5);
                modeFlags = 38;
                return;
            case 79:
                enqueue(2, 22, 19);
                enqueue(3, 18, 13);
                enqueue(4, 10, 9);
                enqueue(5, 10, 8);
                enqueue(6, 10, 7);
                enqueue(7, 7, 5);
                modeFlags = 52;
                return;
            case 80:
                enqueue(2, 22, 19);
                enqueue(3, 18, 13);
                enqueue(4, 15, 9);
                enqueue(5, 15, 8);
                enqueue(6, 15, 7);
                // Type 8 with 7 pieces at level 3 ends the queue; the counts sum to 22 + 18 + 15 +
                // 15 + 15 + 7 = 92.
                enqueue(8, 7, 3);
                modeFlags = 37;
                return;
            case 81:
                enqueue(2, 22, 19);
                enqueue(3, 18, 13);
                enqueue(4, 15, 9);
                enqueue(5, 10, 9);
                enqueue(6, 10, 7);
                enqueue(7, 7, 5);
                modeFlags = 52;
                return;
            case 82:
                enqueue(2, 22, 19);
                enqueue(3, 18, 13);
                enqueue(4, 10, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 7);
                enqueue(7, 8, 5);
                modeFlags = 52;
                return;
            case 83:
                enqueue(2, 20, 19);
                enqueue(3, 15, 13);
                enqueue(4, 15, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 10, 5);
                modeFlags = 52;
                return;
            case 84:
                enqueue(2, 15, 20);
                enqueue(3, 15, 13);
                enqueue(4, 15, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 10, 5);
                modeFlags = 37;
                return;
            case 85:
                enqueue(2, 20, 20);
                enqueue(3, 15, 14);
                enqueue(4, 15, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 10, 5);
                modeFlags = 38;
                return;
            case 86:
                enqueue(2, 20, 20);
                enqueue(3, 15, 14);
                enqueue(4, 13, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 7, 5);
                // Seven entries for the first time, types 2 to 8, summing to 20 + 15 + 13 + 15 +
                // 10 + 7 + 4 = 84.
                enqueue(8, 4, 1);
                modeFlags = 38;
                return;
            case 87:
                enqueue(2, 20, 20);
                enqueue(3, 15, 14);
                enqueue(4, 13, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 5, 6);
                enqueue(8, 5, 1);
                modeFlags = 52;
                return;
            case 88:
                enqueue(2, 20, 20);
                enqueue(3, 15, 14);
                enqueue(4, 13, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 6, 6);
                enqueue(8, 3, 2);
                modeFlags = 52;
                return;
            case 89:
                enqueue(2, 20, 20);
                enqueue(3, 15, 15);
                enqueue(4, 15, 10);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 6, 6);
                enqueue(8, 4, 2);
                modeFlags = 60;
                return;
            case 90:
                enqueue(2, 20, 20);
                enqueue(3, 17, 15);
                enqueue(4, 17, 10);
                enqueue(5, 17, 9);
                enqueue(6, 13, 8);
                enqueue(8, 5, 4);
                // 45 is 32 + 8 + 4 + 1, clear of 0x12, so all 17 type 5 pieces reset spawnTimer.
                // The counts sum to 89.
                modeFlags = 45;
                return;
            case 91:
                enqueue(2, 20, 20);
                enqueue(3, 15, 15);
                enqueue(4, 12, 11);
                enqueue(5, 15, 9);
                enqueue(6, 10, 8);
                enqueue(7, 6, 6);
                enqueue(8, 4, 2);
                modeFlags = 60;
                return;
            case 92:
                enqueue(2, 20, 20);
                enqueue(3, 15, 15);
                enqueue(4, 15, 11);
                enqueue(5, 10, 10);
                enqueue(6, 12, 8);
                enqueue(7, 6, 6);
                enqueue(8, 4, 2);
                modeFlags = 60;
                return;
            case 93:
                enqueue(2, 15, 21);
                enqueue(3, 15, 15);
                enqueue(4, 15, 11);
                enqueue(5, 10, 10);
                enqueue(6, 12, 8);
                enqueue(7, 6, 6);
                enqueue(8, 4, 2);
                modeFlags = 46;
                return;
            case 94:
                enqueue(2, 15, 21);
                enqueue(3, 13, 16);
                enqueue(4, 15, 11);
                enqueue(5, 10, 10);
                enqueue(6, 12, 9);
                enqueue(7, 6, 6);
                enqueue(8, 4, 2);
                modeFlags = 46;
                return;
            case 95:
                enqueue(2, 15, 21);
                enqueue(3, 15, 16);
                enqueue(4, 12, 12);
                enqueue(5, 10, 10);
                enqueue(6, 12, 9);
                enqueue(7, 6, 6);
                enqueue(8, 4, 2);
                modeFlags = 46;
                return;
            case 96:
                enqueue(2, 15, 21);
                enqueue(3, 15, 16);
                enqueue(4, 15, 12);
                enqueue(5, 15, 10);
                enqueue(6, 12, 9);
                enqueue(7, 5, 7);
                enqueue(8, 5, 2);
                modeFlags = 60;
                return;
            case 97:
                enqueue(2, 15, 21);
                enqueue(3, 15, 16);
                enqueue(4, 15, 12);
                enqueue(5, 15, 10);
                enqueue(6, 12, 9);
                enqueue(7, 6, 7);
                enqueue(8, 4, 3);
                modeFlags = 60;
                return;
            case 98:
                enqueue(3, 20, 16);
                enqueue(4, 15, 12);
                // 40 type 5 pieces, the largest type 5 count so far, at index 2 behind types 3 and
                // 4; the counts sum to 98 and flags 60 keep the timer.
                enqueue(5, 40, 10);
                enqueue(6, 15, 9);
                enqueue(7, 5, 7);
                enqueue(8, 3, 3);
                modeFlags = 60;
                return;
            case 99:
                enqueue(2, 15, 21);
                enqueue(3, 15, 16);
                enqueue(4, 15, 12);
                enqueue(5, 15, 11);
                enqueue(6, 12, 9);
                enqueue(7, 6, 7);
                enqueue(8, 4, 3);
                modeFlags = 60;
                return;
            // First type 9 entry: 5 pieces at level 1. With flags 37, the 25 type 5 pieces here
            // reset spawnTimer.
            case 100:
                enqueue(3, 20, 16);
                enqueue(4, 20, 12);
                enqueue(5, 25, 11);
                enqueue(6, 15, 9);
                enqueue(7, 6, 7);
                // The type 9 entry is last, so its five pieces take the top five targets of the
                // weighted draw while every entry is full.
                enqueue(9, 5, 1);
                modeFlags = 37;
                return;
            case 101:
                enqueue(2, 25, 22);
                enqueue(3, 25, 16);
                enqueue(4, 15, 12);
                enqueue(5, 20, 11);
                enqueue(6, 12, 9);
                enqueue(7, 6, 7);
                enqueue(8, 4, 3);
                modeFlags = 46;
                return;
            case 102:
                enqueue(2, 25, 22);
                enqueue(3, 25, 17);
                enqueue(4, 15, 12);
                enqueue(5, 20, 11);
                enqueue(6, 12, 9);
                enqueue(7, 6, 7);
                enqueue(8, 4, 3);
                modeFlags = 60;
                return;
            case 103:
                enqueue(2, 25, 22);
                enqueue(3, 25, 17);
                enqueue(4, 15, 13);
                enqueue(5, 20, 11);
                enqueue(6, 12, 9);
                enqueue(7, 6, 7);
                enqueue(8, 4, 3);
                // 45 clears the 0x12 mask, so the 20 type 5 pieces reset spawnTimer; the counts
                // sum to 107.
                modeFlags = 45;
                return;
            case 104:
                enqueue(2, 25, 22);
                enqueue(3, 25, 17);
                enqueue(4, 15, 13);
                enqueue(5, 20, 12);
                enqueue(6, 12, 9);
                enqueue(7, 6, 7);
                enqueue(8, 4, 3);
                modeFlags = 45;
                return;
            case 105:
                enqueue(2, 25, 22);
                enqueue(3, 25, 17);
                enqueue(4, 15, 13);
                enqueue(5, 20, 12);
                enqueue(6, 12, 10);
                enqueue(7, 6, 7);
                enqueue(8, 4, 3);
                modeFlags = 46;
                return;
            case 106:
                enqueue(2, 25, 22);
                enqueue(3, 25, 17);
                enqueue(4, 15, 13);
                enqueue(5, 20, 12);
                enqueue(6, 12, 10);
                enqueue(7, 6, 8);
                enqueue(8, 4, 3);
                modeFlags = 46;
                return;
            case 107:
                enqueue(2, 25, 22);
                enqueue(3, 25, 17);
                enqueue(4, 15, 13);
                enqueue(5, 20, 12);
                enqueue(6, 12, 10);
                enqueue(7, 6, 8);
                enqueue(8, 4, 4);
                modeFlags = 60;
                return;
            case 108:
                enqueue(3, 25, 17);
                enqueue(4, 20, 13);
                // No type 2 entry; 40 of the 116 pieces are type 5, at index 2.
                enqueue(5, 40, 12);
                enqueue(6, 20, 10);
                enqueue(7, 6, 8);
                enqueue(8, 5, 4);
                modeFlags = 46;
                return;
            case 109:
                // 40 type 2 pieces lead the queue and type 3 is absent; the counts sum to 106, 40
                // of them in the first entry.
                enqueue(2, 40, 22);
                enqueue(4, 15, 13);
                enqueue(5, 25, 12);
                enqueue(6, 12, 11);
                enqueue(7, 8, 8);
                enqueue(8, 6, 4);
                modeFlags = 60;
                return;
            case 110:
                enqueue(2, 25, 22);
                enqueue(3, 25, 17);
                enqueue(4, 15, 13);
                enqueue(5, 20, 12);
                enqueue(6, 12, 11);
                enqueue(7, 5, 8);
                enqueue(8, 3, 4);
                // Eight entries for the first time, types 2 to 9, summing to 110; flags 45 let the
                // 20 type 5 spawns reset the timer.
                enqueue(9, 5, 2);
                modeFlags = 45;
                return;
            case 111:
                enqueue(3, 25, 17);
                enqueue(4, 25, 13);
                enqueue(5, 25, 12);
                enqueue(6, 15, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 60;
                return;
            case 112:
                enqueue(2, 25, 23);
                enqueue(4, 25, 13);
                enqueue(5, 25, 12);
                enqueue(6, 15, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 60;
                return;
            case 113:
                enqueue(2, 20, 23);
                enqueue(3, 15, 17);
                enqueue(4, 15, 13);
                enqueue(5, 25, 12);
                enqueue(6, 10, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 60;
                return;
            case 114:
                enqueue(3, 25, 18);
                enqueue(4, 25, 13);
                enqueue(5, 25, 12);
                enqueue(6, 15, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 60;
                return;
            case 115:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 15, 13);
                enqueue(5, 25, 12);
                enqueue(6, 10, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 46;
                return;
            case 116:
                enqueue(3, 25, 18);
                enqueue(4, 25, 14);
                enqueue(5, 25, 12);
                enqueue(6, 15, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 60;
                return;
            case 117:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 15, 14);
                enqueue(5, 25, 12);
                enqueue(6, 10, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 60;
                return;
            case 118:
                enqueue(3, 25, 18);
                enqueue(4, 25, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 11);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 46;
                return;
            case 119:
                enqueue(3, 25, 18);
                enqueue(4, 25, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 60;
                return;
            case 120:
                enqueue(3, 25, 18);
                enqueue(4, 25, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                // Type 9 returns with 8 pieces at level 2 as the seventh entry, and no type 2
                // entry is queued.
                enqueue(9, 8, 2);
                modeFlags = 46;
                return;
            case 121:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 20, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 8);
                enqueue(8, 8, 4);
                modeFlags = 46;
                return;
            case 122:
                enqueue(2, 15, 23);
                enqueue(4, 25, 14);
                enqueue(5, 25, 13);
                enqueue(6, 20, 12);
                enqueue(7, 9, 9);
                enqueue(8, 9, 4);
                modeFlags = 46;
                return;
            case 123:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 20, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 4);
                modeFlags = 46;
                return;
            case 124:
                enqueue(2, 15, 23);
                enqueue(4, 25, 14);
                enqueue(5, 25, 13);
                enqueue(6, 20, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                modeFlags = 60;
                return;
            case 125:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 20, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                modeFlags = 60;
                return;
            case 126:
                enqueue(2, 20, 23);
                enqueue(3, 20, 18);
                enqueue(5, 25, 13);
                enqueue(6, 20, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                // No type 4 entry on this level; type 9 comes back with 4 pieces at level 1.
                enqueue(9, 4, 1);
                modeFlags = 60;
                return;
            case 127:
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 25, 13);
                enqueue(6, 20, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 4, 1);
                modeFlags = 60;
                return;
            case 128:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 5, 1);
                modeFlags = 60;
                return;
            case 129:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 4, 2);
                modeFlags = 60;
                return;
            case 130:
                enqueue(2, 15, 23);
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 6, 3);
                // Flags 45 again clear the mask, so the 25 type 5 spawns reset spawnTimer; the
                // counts sum to 119.
                modeFlags = 45;
                return;
            case 131:
                enqueue(2, 15, 24);
                enqueue(3, 20, 18);
                enqueue(4, 20, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 4, 2);
                modeFlags = 46;
                return;
            case 132:
                enqueue(2, 20, 24);
                enqueue(3, 15, 19);
                enqueue(4, 20, 14);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 4, 2);
                modeFlags = 60;
                return;
            case 133:
                enqueue(2, 15, 24);
                enqueue(3, 20, 19);
                enqueue(4, 15, 15);
                enqueue(5, 25, 13);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 4, 2);
                modeFlags = 46;
                return;
            case 134:
                enqueue(2, 15, 24);
                enqueue(3, 20, 19);
                enqueue(4, 15, 15);
                enqueue(5, 25, 14);
                enqueue(6, 15, 12);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 4, 2);
                modeFlags = 60;
                return;
            case 135:
                enqueue(2, 15, 24);
                enqueue(3, 20, 19);
                enqueue(4, 20, 15);
                enqueue(5, 25, 14);
                enqueue(6, 15, 13);
                enqueue(7, 10, 9);
                enqueue(8, 8, 5);
                enqueue(9, 5, 2);
                modeFlags = 38;
                return;
            case 136:
                // No type 2 or type 3 entry, so the queue starts with type 4; the counts sum to
                // 100.
                enqueue(4, 20, 15);
                enqueue(5, 25, 14);
                enqueue(6, 20, 13);
                enqueue(7, 20, 10);
                enqueue(8, 10, 5);
                enqueue(9, 5, 2);
                modeFlags = 38;
                return;
            case 137:
                // 40 type 2 pieces at level 24 and no type 3 or type 4; the counts sum to 111.
                enqueue(2, 40, 24);
                enqueue(5, 25, 14);
                enqueue(6, 20, 13);
                enqueue(7, 10, 10);
                enqueue(8, 10, 6);
                enqueue(9, 6, 2);
                modeFlags = 52;
                return;
            case 138:
                enqueue(2, 30, 25);
                enqueue(3, 20, 20);
                enqueue(5, 25, 14);
                enqueue(6, 20, 13);
                enqueue(7, 12, 10);
                enqueue(8, 10, 6);
                enqueue(9, 6, 2);
                modeFlags = 52;
                return;
            case 139:
                enqueue(3, 20, 20);
                enqueue(4, 20, 16);
                enqueue(5, 25, 15);
                enqueue(6, 20, 13);
                enqueue(7, 12, 10);
                enqueue(8, 10, 6);
                enqueue(9, 6, 2);
                modeFlags = 52;
                return;
            case 140:
                enqueue(2, 20, 25);
                enqueue(3, 20, 20);
                enqueue(4, 20, 16);
                enqueue(5, 25, 15);
                enqueue(6, 20, 13);
                enqueue(7, 12, 10);
                enqueue(8, 10, 6);
                // Type 9 rises to 10 pieces at level 4; the eight entries sum to 137.
                enqueue(9, 10, 4);
                modeFlags = 38;
                return;
            case 141:
                enqueue(2, 15, 25);
                enqueue(3, 20, 20);
                enqueue(4, 20, 16);
                enqueue(5, 25, 15);
                enqueue(6, 20, 14);
                enqueue(7, 12, 10);
                enqueue(8, 10, 6);
                enqueue(9, 5, 2);
                modeFlags = 52;
                return;
            case 142:
                enqueue(2, 15, 26);
                enqueue(3, 20, 20);
                enqueue(4, 20, 16);
                enqueue(5, 25, 15);
                enqueue(6, 20, 14);
                enqueue(7, 14, 10);
                enqueue(8, 10, 6);
                enqueue(9, 5, 2);
                modeFlags = 52;
                return;
            case 143:
                // No type 2 entry on this level; type 3 leads with 25 pieces at level 21.
                enqueue(3, 25, 21);
                enqueue(4, 25, 17);
                enqueue(5, 25, 15);
                enqueue(6, 20, 14);
                enqueue(7, 14, 10);
                enqueue(8, 10, 6);
                enqueue(9, 5, 2);
                modeFlags = 38;
                return;
            case 144:
                enqueue(2, 15, 26);
                enqueue(3, 20, 21);
                enqueue(4, 20, 17);
                enqueue(5, 25, 16);
                enqueue(6, 20, 14);
                enqueue(7, 14, 10);
                enqueue(8, 10, 6);
                enqueue(9, 5, 2);
                modeFlags = 52;
                return;
            case 145:
                enqueue(2, 25, 26);
                enqueue(4, 20, 17);
                enqueue(5, 25, 16);
                enqueue(6, 20, 15);
                enqueue(7, 14, 10);
                enqueue(8, 10, 6);
                enqueue(9, 5, 2);
                modeFlags = 52;
                return;
            case 146:
                enqueue(2, 15, 26);
                enqueue(4, 20, 17);
                enqueue(5, 25, 16);
                enqueue(6, 20, 15);
                enqueue(7, 15, 11);
                enqueue(8, 10, 6);
                enqueue(9, 5, 2);
                modeFlags = 52;
                return;
            case 147:
                enqueue(2, 15, 26);
                enqueue(3, 20, 21);
                enqueue(4, 15, 17);
                enqueue(5, 25, 16);
                enqueue(6, 20, 15);
                enqueue(7, 12, 11);
                enqueue(8, 10, 7);
                enqueue(9, 5, 2);
                modeFlags = 52;
                return;
            case 148:
                enqueue(2, 15, 26);
                enqueue(3, 20, 21);
                enqueue(4, 15, 17);
                enqueue(5, 25, 16);
                enqueue(6, 20, 15);
                enqueue(7, 14, 11);
                enqueue(8, 10, 7);
                enqueue(9, 5, 3);
                modeFlags = 52;
                return;
            case 149:
                // Four entries only, 50 + 35 + 20 + 10 = 115, with the type 2 entry alone holding
                // 50.
                enqueue(2, 50, 27);
                enqueue(5, 35, 16);
                enqueue(7, 20, 11);
                enqueue(9, 10, 3);
                modeFlags = 52;
                return;
            case 150:
                enqueue(3, 20, 21);
                enqueue(4, 15, 17);
                enqueue(5, 25, 16);
                enqueue(6, 20, 15);
                enqueue(7, 15, 11);
                enqueue(8, 12, 7);
                enqueue(9, 8, 3);
                // First type 11 entry, 5 pieces at level 1, last of eight entries summing to 120;
                // flags 37 let the 25 type 5 spawns reset the timer.
                enqueue(11, 5, 1);
                modeFlags = 37;
                return;
            case 151:
                enqueue(3, 25, 22);
                enqueue(4, 20, 18);
                enqueue(5, 25, 16);
                enqueue(6, 20, 15);
                enqueue(7, 17, 11);
                enqueue(8, 12, 7);
                enqueue(9, 8, 3);
                modeFlags = 38;
                return;
            case 152:
                enqueue(3, 25, 22);
                enqueue(4, 20, 18);
                enqueue(5, 25, 17);
                enqueue(6, 20, 16);
                enqueue(7, 17, 11);
                enqueue(8, 13, 7);
                enqueue(9, 8, 3);
                modeFlags = 52;
                return;
            case 153:
                enqueue(3, 25, 22);
                enqueue(4, 20, 18);
                enqueue(5, 25, 17);
                enqueue(6, 20, 16);
                enqueue(7, 17, 12);
                enqueue(8, 13, 7);
                enqueue(9, 8, 3);
                modeFlags = 52;
                return;
            case 154:
                enqueue(3, 25, 22);
                enqueue(4, 20, 18);
                enqueue(5, 25, 17);
                enqueue(6, 20, 16);
                enqueue(7, 18, 12);
                enqueue(8, 14, 8);
                enqueue(9, 9, 3);
                modeFlags = 38;
                return;
            case 155:
                enqueue(3, 25, 22);
                enqueue(4, 20, 18);
                // Type 5 reaches 30 pieces, and flags 38 keep spawnTimer unchanged on them.
                enqueue(5, 30, 17);
                enqueue(6, 20, 16);
                enqueue(7, 20, 12);
                enqueue(8, 15, 8);
                enqueue(9, 10, 4);
                modeFlags = 38;
                return;
            case 156:
                enqueue(3, 25, 22);
                enqueue(4, 20, 19);
                enqueue(5, 30, 18);
                enqueue(6, 20, 16);
                enqueue(7, 20, 12);
                enqueue(8, 15, 8);
                enqueue(9, 10, 4);
                modeFlags = 52;
                return;
            case 157:
                enqueue(3, 25, 22);
                enqueue(4, 20, 19);
                enqueue(5, 30, 18);
                enqueue(6, 20, 17);
                enqueue(7, 20, 13);
                enqueue(8, 15, 8);
                enqueue(9, 10, 4);
                modeFlags = 52;
                return;
            case 158:
                enqueue(3, 25, 22);
                enqueue(4, 20, 19);
                enqueue(5, 30, 18);
                enqueue(6, 20, 17);
                enqueue(7, 20, 13);
                enqueue(8, 15, 9);
                enqueue(9, 10, 4);
                modeFlags = 52;
                return;
            case 159:
                enqueue(3, 25, 22);
                enqueue(4, 20, 19);
                enqueue(5, 30, 18);
                enqueue(6, 20, 17);
                enqueue(7, 20, 13);
                enqueue(8, 15, 9);
                enqueue(9, 10, 5);
                modeFlags = 38;
                return;
            case 160:
                enqueue(4, 20, 19);
                enqueue(5, 30, 18);
                enqueue(6, 20, 17);
                enqueue(7, 20, 13);
                enqueue(8, 15, 9);
                enqueue(9, 10, 5);
                // No type 3 entry; type 11 doubles to 10 pieces at level 2, and flags 37 let the
                // 30 type 5 spawns reset the timer.
                enqueue(11, 10, 2);
                modeFlags = 37;
                return;
            case 161:
                enqueue(3, 25, 23);
                enqueue(4, 20, 20);
                enqueue(5, 35, 18);
                enqueue(6, 20, 17);
                enqueue(7, 20, 13);
                // No type 8 or type 11 entry; six entries summing to 25 + 20 + 35 + 20 + 20 + 15 =
                // 135.
                enqueue(9, 15, 5);
                modeFlags = 38;
                return;
            case 162:
                enqueue(3, 25, 23);
                enqueue(4, 20, 20);
                enqueue(5, 35, 19);
                enqueue(6, 20, 17);
                enqueue(7, 25, 13);
                enqueue(9, 15, 5);
                modeFlags = 52;
                return;
            case 163:
                enqueue(3, 25, 23);
                enqueue(4, 20, 20);
                enqueue(5, 35, 19);
                enqueue(6, 20, 17);
                enqueue(7, 25, 14);
                enqueue(9, 15, 5);
                modeFlags = 52;
                return;
            case 164:
                enqueue(3, 25, 23);
                enqueue(4, 20, 20);
                enqueue(5, 35, 19);
                enqueue(6, 20, 17);
                // Type 8 with 20 pieces at level 10 takes the place of type 7.
                enqueue(8, 20, 10);
                enqueue(9, 15, 5);
                modeFlags = 52;
                return;
            case 165:
                enqueue(3, 25, 23);
                enqueue(4, 20, 20);
                enqueue(5, 35, 19);
                enqueue(6, 20, 17);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                modeFlags = 38;
                return;
            case 166:
                enqueue(3, 25, 23);
                enqueue(4, 20, 20);
                enqueue(5, 35, 19);
                enqueue(6, 25, 18);
                enqueue(7, 10, 14);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                modeFlags = 52;
                return;
            case 167:
                enqueue(3, 25, 24);
                enqueue(4, 20, 20);
                enqueue(5, 35, 19);
                enqueue(6, 25, 18);
                enqueue(7, 10, 14);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                modeFlags = 52;
                return;
            case 168:
                enqueue(3, 25, 24);
                enqueue(4, 20, 21);
                enqueue(5, 35, 19);
                enqueue(6, 25, 18);
                enqueue(7, 10, 14);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                modeFlags = 52;
                return;
            case 169:
                enqueue(3, 25, 24);
                enqueue(4, 20, 21);
                enqueue(5, 35, 20);
                enqueue(6, 25, 18);
                enqueue(7, 10, 14);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                modeFlags = 52;
                return;
            case 170:
                enqueue(3, 25, 24);
                enqueue(4, 20, 21);
                enqueue(5, 35, 20);
                enqueue(6, 25, 18);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                // No type 7 entry; type 11 has 10 pieces at level 4, and flags 38 keep the timer.
                enqueue(11, 10, 4);
                modeFlags = 38;
                return;
            case 171:
                enqueue(3, 25, 24);
                enqueue(4, 20, 21);
                enqueue(5, 35, 20);
                enqueue(6, 25, 19);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                enqueue(11, 5, 2);
                modeFlags = 38;
                return;
            case 172:
                enqueue(3, 25, 25);
                enqueue(4, 20, 21);
                enqueue(5, 35, 20);
                enqueue(6, 25, 19);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                enqueue(11, 5, 2);
                modeFlags = 38;
                return;
            case 173:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 20);
                enqueue(6, 25, 19);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                enqueue(11, 6, 2);
                modeFlags = 38;
                return;
            case 174:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 19);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                enqueue(11, 6, 2);
                modeFlags = 52;
                return;
            case 175:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                enqueue(8, 20, 10);
                enqueue(9, 15, 6);
                enqueue(11, 7, 2);
                modeFlags = 52;
                return;
            case 176:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                // Type 7 returns at level 15 in place of type 8.
                enqueue(7, 20, 15);
                enqueue(9, 15, 6);
                enqueue(11, 8, 2);
                modeFlags = 52;
                return;
            case 177:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                enqueue(8, 20, 11);
                enqueue(9, 15, 6);
                enqueue(11, 8, 2);
                modeFlags = 38;
                return;
            case 178:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                enqueue(8, 20, 11);
                enqueue(9, 15, 7);
                enqueue(11, 9, 2);
                modeFlags = 52;
                return;
            case 179:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                enqueue(8, 20, 11);
                enqueue(9, 15, 7);
                enqueue(11, 9, 3);
                modeFlags = 52;
                return;
            case 180:
                enqueue(3, 25, 25);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                enqueue(8, 20, 11);
                enqueue(9, 15, 7);
                // Flags 37 let the 35 type 5 spawns reset the timer, and type 11 has 15 pieces.
                enqueue(11, 15, 3);
                modeFlags = 37;
                return;
            case 181:
                enqueue(3, 25, 26);
                enqueue(4, 20, 22);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                enqueue(8, 20, 11);
                enqueue(9, 15, 7);
                enqueue(11, 9, 3);
                modeFlags = 38;
                return;
            case 182:
                enqueue(3, 25, 26);
                enqueue(4, 20, 23);
                enqueue(5, 35, 21);
                enqueue(6, 25, 20);
                enqueue(8, 20, 11);
                enqueue(9, 15, 7);
                enqueue(11, 10, 3);
                modeFlags = 37;
                return;
            case 183:
                enqueue(3, 25, 26);
                enqueue(4, 22, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 20);
                enqueue(8, 20, 11);
                enqueue(9, 15, 7);
                enqueue(11, 10, 3);
                modeFlags = 38;
                return;
            case 184:
                enqueue(3, 25, 26);
                enqueue(4, 25, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                enqueue(8, 20, 11);
                enqueue(9, 15, 7);
                enqueue(11, 10, 3);
                modeFlags = 52;
                return;
            case 185:
                enqueue(3, 25, 26);
                enqueue(4, 25, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                // Type 7 appears again, at level 16, in place of type 8.
                enqueue(7, 20, 16);
                enqueue(9, 15, 7);
                enqueue(11, 10, 3);
                modeFlags = 52;
                return;
            case 186:
                enqueue(3, 25, 26);
                enqueue(4, 25, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                enqueue(8, 20, 12);
                enqueue(9, 15, 7);
                enqueue(11, 10, 3);
                modeFlags = 52;
                return;
            case 187:
                enqueue(3, 25, 26);
                enqueue(4, 25, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                enqueue(8, 20, 12);
                enqueue(9, 15, 8);
                enqueue(11, 10, 3);
                modeFlags = 52;
                return;
            case 188:
                enqueue(3, 25, 26);
                enqueue(4, 25, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                enqueue(8, 20, 12);
                enqueue(9, 15, 8);
                enqueue(11, 10, 4);
                modeFlags = 52;
                return;
            case 189:
                enqueue(3, 25, 27);
                enqueue(4, 25, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                enqueue(8, 20, 12);
                enqueue(9, 15, 8);
                enqueue(11, 10, 4);
                modeFlags = 52;
                return;
            case 190:
                enqueue(3, 20, 27);
                enqueue(4, 20, 23);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                enqueue(8, 20, 12);
                // Flags 37 with 35 type 5 pieces; type 9 has 20 pieces and type 11 has 15.
                enqueue(9, 20, 8);
                enqueue(11, 15, 4);
                modeFlags = 37;
                return;
            case 191:
                enqueue(3, 25, 27);
                enqueue(4, 25, 24);
                enqueue(5, 35, 22);
                enqueue(6, 25, 21);
                enqueue(8, 20, 12);
                enqueue(9, 15, 8);
                enqueue(11, 10, 4);
                modeFlags = 38;
                return;
            case 192:
                enqueue(3, 25, 27);
                enqueue(4, 25, 24);
                enqueue(5, 35, 23);
                enqueue(6, 25, 21);
                enqueue(8, 20, 12);
                enqueue(9, 15, 8);
                enqueue(11, 10, 4);
                modeFlags = 52;
                return;
            case 193:
                enqueue(3, 25, 27);
                enqueue(4, 25, 24);
                enqueue(5, 35, 23);
                enqueue(6, 25, 22);
                enqueue(8, 20, 12);
                enqueue(9, 15, 8);
                enqueue(11, 10, 4);
                modeFlags = 52;
                return;
            case 194:
                enqueue(3, 25, 27);
                enqueue(4, 25, 24);
                enqueue(5, 35, 23);
                enqueue(6, 25, 22);
                enqueue(8, 20, 13);
                enqueue(9, 15, 8);
                enqueue(11, 10, 4);
                modeFlags = 52;
                return;
            case 195:
                enqueue(3, 25, 27);
                enqueue(4, 25, 24);
                enqueue(5, 35, 23);
                enqueue(6, 25, 22);
                enqueue(8, 20, 13);
                enqueue(9, 15, 9);
                enqueue(11, 10, 4);
                modeFlags = 37;
                return;
            case 196:
                enqueue(3, 25, 27);
                enqueue(4, 25, 24);
                enqueue(5, 35, 23);
                enqueue(6, 25, 22);
                enqueue(8, 20, 13);
                enqueue(9, 15, 9);
                enqueue(11, 10, 5);
                modeFlags = 38;
                return;
            case 197:
                enqueue(3, 25, 28);
                enqueue(4, 25, 25);
                enqueue(5, 35, 23);
                enqueue(6, 25, 22);
                enqueue(8, 20, 13);
                enqueue(9, 15, 9);
                enqueue(11, 10, 5);
                modeFlags = 38;
                return;
            case 198:
                enqueue(3, 25, 28);
                enqueue(4, 25, 25);
                enqueue(5, 35, 24);
                enqueue(6, 25, 23);
                enqueue(8, 20, 13);
                enqueue(9, 15, 9);
                enqueue(11, 10, 5);
                modeFlags = 52;
                return;
            case 199:
                enqueue(3, 25, 28);
                enqueue(4, 25, 25);
                enqueue(5, 35, 24);
                enqueue(6, 25, 23);
                enqueue(8, 20, 14);
                enqueue(9, 15, 10);
                enqueue(11, 10, 6);
                modeFlags = 52;
                return;
            case 200:
                enqueue(4, 30, 25);
                enqueue(5, 35, 24);
                enqueue(6, 30, 23);
                enqueue(8, 20, 14);
                enqueue(9, 15, 10);
                enqueue(11, 10, 6);
                // First type 10 entry, appended after type 11, so the queue is not in type order;
                // no type 3 entry, and the counts sum to 145.
                enqueue(10, 5, 2);
                modeFlags = 37;
                return;
            case 201:
                enqueue(3, 25, 29);
                enqueue(4, 25, 25);
                enqueue(5, 35, 24);
                enqueue(6, 25, 23);
                enqueue(8, 20, 14);
                enqueue(9, 15, 10);
                enqueue(11, 10, 6);
                modeFlags = 38;
                return;
            case 202:
                enqueue(3, 25, 29);
                enqueue(4, 25, 26);
                enqueue(5, 35, 24);
                enqueue(6, 25, 23);
                enqueue(8, 20, 14);
                enqueue(9, 15, 10);
                enqueue(11, 10, 6);
                modeFlags = 38;
                return;
            case 203:
                enqueue(3, 25, 29);
                enqueue(4, 25, 26);
                enqueue(5, 35, 25);
                enqueue(6, 25, 23);
                enqueue(8, 20, 14);
                enqueue(9, 15, 10);
                enqueue(11, 10, 6);
                modeFlags = 52;
                return;
            case 204:
                enqueue(3, 25, 29);
                enqueue(4, 25, 26);
                enqueue(5, 35, 25);
                enqueue(6, 25, 24);
                enqueue(8, 20, 14);
                enqueue(9, 15, 10);
                enqueue(11, 10, 6);
                modeFlags = 52;
                return;
            case 205:
                enqueue(3, 25, 29);
                enqueue(4, 25, 26);
                enqueue(5, 35, 25);
                enqueue(6, 25, 24);
                enqueue(8, 20, 15);
                enqueue(9, 15, 10);
                enqueue(11, 10, 6);
                modeFlags = 37;
                return;
            case 206:
                enqueue(3, 25, 29);
                enqueue(4, 25, 26);
                enqueue(5, 35, 25);
                enqueue(6, 25, 24);
                enqueue(8, 20, 15);
                enqueue(9, 15, 11);
                enqueue(11, 10, 6);
                modeFlags = 52;
                return;
            case 207:
                enqueue(3, 25, 29);
                enqueue(4, 25, 26);
                enqueue(5, 35, 25);
                enqueue(6, 25, 24);
                enqueue(8, 20, 15);
                enqueue(9, 15, 11);
                enqueue(11, 10, 7);
                modeFlags = 52;
                return;
            case 208:
                enqueue(3, 25, 30);
                enqueue(4, 25, 27);
                enqueue(5, 35, 25);
                enqueue(6, 25, 24);
                enqueue(8, 20, 15);
                enqueue(9, 15, 11);
                enqueue(11, 10, 7);
                modeFlags = 52;
                return;
            case 209:
                enqueue(3, 25, 30);
                enqueue(4, 25, 27);
                enqueue(5, 35, 26);
                enqueue(6, 25, 25);
                enqueue(8, 20, 15);
                enqueue(9, 15, 11);
                enqueue(11, 10, 7);
                modeFlags = 52;
                return;
            case 210:
                enqueue(4, 25, 27);
                enqueue(5, 35, 26);
                enqueue(6, 25, 25);
                enqueue(8, 20, 15);
                enqueue(9, 15, 11);
                enqueue(11, 10, 7);
                // Type 10 with 8 pieces at level 3, no type 3 entry, and flags 38 keep the timer.
                enqueue(10, 8, 3);
                modeFlags = 38;
                return;
            case 211:
                enqueue(3, 25, 30);
                enqueue(4, 25, 27);
                enqueue(5, 35, 26);
                enqueue(6, 25, 25);
                enqueue(8, 20, 16);
                enqueue(9, 15, 11);
                enqueue(11, 10, 7);
                modeFlags = 52;
                return;
            case 212:
                enqueue(3, 25, 30);
                enqueue(4, 25, 27);
                enqueue(5, 35, 26);
                enqueue(6, 25, 25);
                enqueue(8, 20, 16);
                enqueue(9, 15, 12);
                enqueue(11, 10, 7);
                modeFlags = 52;
                return;
            case 213:
                enqueue(3, 25, 30);
                enqueue(4, 25, 27);
                enqueue(5, 35, 26);
                enqueue(6, 25, 25);
                enqueue(8, 20, 16);
                enqueue(9, 15, 12);
                enqueue(11, 10, 8);
                modeFlags = 52;
                return;
            case 214:
                enqueue(4, 30, 27);
                enqueue(5, 40, 26);
                enqueue(6, 30, 25);
                enqueue(8, 20, 16);
                enqueue(9, 15, 12);
                enqueue(11, 10, 8);
                // The counts sum to 30 + 40 + 30 + 20 + 15 + 10 + 5 = 150.
                enqueue(10, 5, 2);
                modeFlags = 52;
                return;
            case 215:
                enqueue(4, 30, 27);
                enqueue(5, 40, 26);
                enqueue(6, 30, 25);
                enqueue(8, 20, 16);
                enqueue(9, 15, 12);
                enqueue(11, 10, 8);
                enqueue(10, 5, 3);
                modeFlags = 52;
                return;
            case 216:
                enqueue(4, 30, 28);
                enqueue(5, 40, 27);
                enqueue(6, 30, 25);
                enqueue(8, 20, 16);
                enqueue(9, 15, 12);
                enqueue(11, 10, 8);
                enqueue(10, 5, 3);
                modeFlags = 52;
                return;
            case 217:
                enqueue(4, 30, 28);
                enqueue(5, 40, 27);
                enqueue(6, 30, 26);
                enqueue(8, 20, 17);
                enqueue(9, 15, 12);
                enqueue(11, 10, 8);
                enqueue(10, 5, 3);
                modeFlags = 52;
                return;
            case 218:
                enqueue(4, 30, 28);
                enqueue(5, 40, 27);
                enqueue(6, 30, 26);
                enqueue(8, 20, 17);
                enqueue(9, 15, 13);
                enqueue(11, 10, 9);
                enqueue(10, 5, 3);
                modeFlags = 52;
                return;
            case 219:
                enqueue(4, 30, 28);
                enqueue(5, 40, 27);
                enqueue(6, 30, 26);
                enqueue(8, 20, 17);
                enqueue(9, 15, 13);
                enqueue(11, 10, 9);
                enqueue(10, 5, 4);
                modeFlags = 52;
                return;
            case 220:
                enqueue(4, 30, 28);
                enqueue(5, 40, 27);
                enqueue(6, 30, 26);
                enqueue(8, 20, 17);
                enqueue(9, 15, 13);
                enqueue(11, 10, 9);
                // Type 10 reaches 10 pieces at level 5, and flags 37 let the 40 type 5 spawns
                // reset the timer.
                enqueue(10, 10, 5);
                modeFlags = 37;
                return;
            case 221:
                enqueue(4, 30, 29);
                enqueue(5, 40, 27);
                enqueue(6, 30, 26);
                enqueue(8, 20, 17);
                enqueue(9, 15, 13);
                enqueue(11, 10, 9);
                enqueue(10, 5, 4);
                modeFlags = 38;
                return;
            case 222:
                enqueue(4, 30, 29);
                enqueue(5, 40, 28);
                enqueue(6, 30, 26);
                enqueue(8, 20, 17);
                enqueue(9, 15, 13);
                enqueue(11, 10, 9);
                enqueue(10, 5, 4);
                modeFlags = 52;
                return;
            case 223:
                enqueue(4, 30, 29);
                enqueue(5, 40, 28);
                enqueue(6, 30, 27);
                enqueue(8, 20, 17);
                enqueue(9, 15, 13);
                enqueue(11, 10, 9);
                enqueue(10, 5, 4);
                modeFlags = 52;
                return;
            case 224:
                enqueue(4, 30, 29);
                enqueue(5, 40, 28);
                enqueue(6, 30, 27);
                enqueue(8, 20, 18);
                enqueue(9, 15, 13);
                enqueue(11, 10, 9);
                enqueue(10, 5, 4);
                modeFlags = 38;
                return;
            case 225:
                enqueue(4, 30, 29);
                enqueue(5, 40, 28);
                enqueue(6, 30, 27);
                enqueue(8, 20, 18);
                enqueue(9, 15, 14);
                enqueue(11, 10, 9);
                enqueue(10, 5, 4);
                modeFlags = 52;
                return;
            case 226:
                enqueue(4, 30, 29);
                enqueue(5, 40, 28);
                enqueue(6, 30, 27);
                enqueue(8, 20, 18);
                enqueue(9, 15, 14);
                enqueue(11, 10, 10);
                enqueue(10, 5, 4);
                modeFlags = 52;
                return;
            case 227:
                enqueue(4, 30, 29);
                enqueue(5, 40, 28);
                enqueue(6, 30, 27);
                enqueue(8, 20, 18);
                enqueue(9, 15, 14);
                enqueue(11, 10, 10);
                enqueue(10, 5, 5);
                modeFlags = 52;
                return;
            case 228:
                enqueue(4, 30, 30);
                enqueue(5, 40, 28);
                enqueue(6, 30, 27);
                enqueue(8, 20, 18);
                enqueue(9, 15, 14);
                enqueue(11, 10, 10);
                enqueue(10, 5, 5);
                modeFlags = 52;
                return;
            case 229:
                enqueue(4, 30, 30);
                enqueue(5, 40, 29);
                enqueue(6, 30, 27);
                enqueue(8, 20, 18);
                enqueue(9, 15, 14);
                enqueue(11, 10, 10);
                enqueue(10, 5, 5);
                modeFlags = 52;
                return;
            case 230:
                enqueue(4, 30, 30);
                enqueue(5, 40, 29);
                enqueue(6, 30, 27);
                enqueue(8, 20, 18);
                enqueue(9, 15, 14);
                enqueue(11, 10, 10);
                // Type 10 has 10 pieces at level 6; flags 38 keep spawnTimer unchanged.
                enqueue(10, 10, 6);
                modeFlags = 38;
                return;
            case 231:
                enqueue(4, 30, 30);
                enqueue(5, 40, 29);
                enqueue(6, 30, 28);
                enqueue(8, 20, 18);
                enqueue(9, 15, 14);
                enqueue(11, 10, 10);
                enqueue(10, 5, 5);
                modeFlags = 52;
                return;
            case 232:
                enqueue(4, 30, 30);
                enqueue(5, 40, 29);
                enqueue(6, 30, 28);
                enqueue(8, 20, 19);
                enqueue(9, 15, 14);
                enqueue(11, 10, 10);
                enqueue(10, 5, 5);
                modeFlags = 52;
                return;
            case 233:
                enqueue(4, 30, 30);
                enqueue(5, 40, 29);
                enqueue(6, 30, 28);
                enqueue(8, 20, 19);
                enqueue(9, 15, 15);
                enqueue(11, 10, 10);
                enqueue(10, 5, 5);
                modeFlags = 52;
                return;
            case 234:
                enqueue(4, 30, 30);
                enqueue(5, 40, 29);
                enqueue(6, 30, 28);
                enqueue(8, 20, 19);
                enqueue(9, 15, 15);
                enqueue(11, 10, 11);
                enqueue(10, 5, 5);
                modeFlags = 52;
                return;
            case 235:
                enqueue(4, 30, 30);
                enqueue(5, 40, 29);
                enqueue(6, 30, 28);
                enqueue(8, 20, 19);
                enqueue(9, 15, 15);
                enqueue(11, 10, 11);
                enqueue(10, 5, 6);
                modeFlags = 52;
                return;
            case 236:
                // Five entries only, 40 + 20 + 15 + 10 + 5 = 90; types 4 and 6 are gone, so
                // indexOfType returns -1 for them.
                enqueue(5, 40, 29);
                enqueue(8, 20, 19);
                enqueue(9, 15, 15);
                enqueue(11, 10, 11);
                enqueue(10, 5, 6);
                modeFlags = 52;
                return;
            case 237:
                enqueue(5, 40, 29);
                enqueue(8, 25, 19);
                enqueue(9, 20, 15);
                enqueue(11, 10, 11);
                enqueue(10, 5, 6);
                modeFlags = 52;
                return;
            case 238:
                enqueue(5, 40, 29);
                enqueue(8, 25, 19);
                enqueue(9, 20, 15);
                enqueue(11, 15, 11);
                enqueue(10, 5, 6);
                modeFlags = 52;
                return;
            case 239:
                enqueue(5, 40, 29);
                enqueue(8, 25, 19);
                enqueue(9, 20, 15);
                enqueue(11, 15, 11);
                enqueue(10, 10, 6);
                modeFlags = 52;
                return;
            case 240:
                enqueue(5, 40, 29);
                enqueue(8, 25, 19);
                enqueue(9, 20, 15);
                enqueue(11, 20, 11);
                // Flags 37 and type 10 with 15 pieces at level 7; the 40 type 5 spawns reset the
                // timer.
                enqueue(10, 15, 7);
                modeFlags = 37;
                return;
            case 241:
                enqueue(5, 40, 30);
                enqueue(8, 25, 19);
                enqueue(9, 20, 15);
                enqueue(11, 15, 11);
                enqueue(10, 10, 6);
                modeFlags = 52;
                return;
            case 242:
                enqueue(5, 40, 30);
                enqueue(8, 25, 19);
                enqueue(9, 25, 15);
                enqueue(11, 15, 11);
                enqueue(10, 10, 6);
                modeFlags = 52;
                return;
            case 243:
                enqueue(5, 40, 30);
                enqueue(8, 25, 20);
                enqueue(9, 25, 15);
                enqueue(11, 15, 11);
                enqueue(10, 10, 6);
                modeFlags = 52;
                return;
            case 244:
                enqueue(5, 40, 30);
                enqueue(8, 25, 20);
                enqueue(9, 25, 15);
                enqueue(11, 20, 11);
                enqueue(10, 10, 6);
                modeFlags = 52;
                return;
            case 245:
                enqueue(5, 40, 30);
                enqueue(8, 25, 20);
                enqueue(9, 25, 16);
                enqueue(11, 20, 11);
                enqueue(10, 10, 6);
                modeFlags = 52;
                return;
            case 246:
                enqueue(5, 40, 30);
                enqueue(8, 25, 20);
                enqueue(9, 25, 16);
                enqueue(11, 20, 11);
                enqueue(10, 15, 6);
                modeFlags = 52;
                return;
            case 247:
                enqueue(5, 40, 30);
                enqueue(8, 25, 20);
                enqueue(9, 25, 16);
                enqueue(11, 20, 12);
                enqueue(10, 15, 6);
                modeFlags = 52;
                return;
            case 248:
                enqueue(5, 40, 30);
                enqueue(8, 20, 20);
                enqueue(9, 25, 16);
                enqueue(11, 25, 12);
                enqueue(10, 15, 6);
                modeFlags = 52;
                return;
            case 249:
                enqueue(5, 40, 30);
                enqueue(8, 20, 20);
                enqueue(9, 25, 16);
                enqueue(11, 25, 12);
                enqueue(10, 15, 7);
                modeFlags = 52;
                return;
            // First type 12 entry, and no type 8 entry. With flags 37, the 40 type 5 pieces here
            // reset spawnTimer.
            case 250:
                enqueue(5, 40, 30);
                enqueue(9, 25, 16);
                enqueue(11, 25, 12);
                enqueue(10, 15, 7);
                enqueue(12, 10, 1);
                modeFlags = 37;
                return;
            case 251:
                // Levels 251 to 261 all set modeFlags 38, and type 5 sits at index 0, so the first
                // 40 targets of the weighted draw go to it while it is full.
                enqueue(5, 40, 31);
                enqueue(9, 25, 16);
                enqueue(11, 25, 12);
                enqueue(10, 15, 7);
                enqueue(12, 10, 1);
                modeFlags = 38;
                return;
            case 252:
                enqueue(5, 40, 31);
                enqueue(9, 25, 17);
                enqueue(11, 25, 12);
                enqueue(10, 15, 7);
                enqueue(12, 10, 1);
                modeFlags = 38;
                return;
            case 253:
                enqueue(5, 40, 31);
                enqueue(9, 25, 17);
                enqueue(11, 25, 13);
                enqueue(10, 15, 7);
                enqueue(12, 10, 1);
                modeFlags = 38;
                return;
            case 254:
                enqueue(5, 40, 31);
                enqueue(9, 25, 17);
                enqueue(11, 25, 13);
                enqueue(10, 20, 8);
                enqueue(12, 10, 1);
                modeFlags = 38;
                return;
            case 255:
                enqueue(5, 40, 31);
                enqueue(9, 25, 17);
                enqueue(11, 25, 13);
                enqueue(10, 20, 8);
                // Type 12 rises to level 2; the other entries match level 254.
                enqueue(12, 10, 2);
                modeFlags = 38;
                return;
            case 256:
                enqueue(5, 40, 32);
                enqueue(9, 25, 17);
                enqueue(11, 25, 13);
                enqueue(10, 20, 8);
                enqueue(12, 10, 2);
                modeFlags = 38;
                return;
            case 257:
                enqueue(5, 40, 32);
                enqueue(9, 25, 18);
                enqueue(11, 25, 13);
                enqueue(10, 20, 8);
                enqueue(12, 10, 2);
                modeFlags = 38;
                return;
            case 258:
                enqueue(5, 40, 32);
                enqueue(9, 25, 18);
                enqueue(11, 25, 14);
                enqueue(10, 20, 8);
                enqueue(12, 10, 2);
                modeFlags = 38;
                return;
            case 259:
                enqueue(5, 40, 32);
                enqueue(9, 25, 18);
                enqueue(11, 25, 14);
                enqueue(10, 20, 9);
                enqueue(12, 10, 2);
                modeFlags = 38;
                return;
            case 260:
                enqueue(5, 40, 32);
                enqueue(9, 25, 18);
                enqueue(11, 25, 14);
                enqueue(10, 20, 9);
                // Type 12 reaches 15 pieces at level 3.
                enqueue(12, 15, 3);
                modeFlags = 38;
                return;
            case 261:
                enqueue(5, 40, 33);
                enqueue(9, 25, 18);
                enqueue(11, 25, 14);
                enqueue(10, 20, 9);
                enqueue(12, 15, 3);
                modeFlags = 38;
                return;
            case 262:
                // From this level through 370 every case sets modeFlags 52, so type 5 spawns never
                // reset spawnTimer again.
                enqueue(5, 40, 33);
                enqueue(9, 25, 19);
                enqueue(11, 25, 14);
                enqueue(10, 20, 9);
                enqueue(12, 15, 3);
                modeFlags = 52;
                return;
            case 263:
                enqueue(5, 40, 33);
                enqueue(9, 25, 19);
                enqueue(11, 25, 15);
                enqueue(10, 20, 9);
                enqueue(12, 15, 3);
                modeFlags = 52;
                return;
            case 264:
                enqueue(5, 40, 33);
                enqueue(9, 25, 19);
                enqueue(11, 25, 15);
                enqueue(10, 20, 10);
                enqueue(12, 15, 3);
                modeFlags = 52;
                return;
            case 265:
                enqueue(5, 40, 33);
                enqueue(9, 25, 19);
                enqueue(11, 25, 15);
                enqueue(10, 20, 10);
                enqueue(12, 15, 4);
                modeFlags = 52;
                return;
            case 266:
                enqueue(5, 40, 34);
                enqueue(9, 25, 19);
                enqueue(11, 25, 15);
                enqueue(10, 20, 10);
                enqueue(12, 15, 4);
                modeFlags = 52;
                return;
            case 267:
                enqueue(5, 40, 34);
                enqueue(9, 25, 20);
                enqueue(11, 25, 15);
                enqueue(10, 20, 10);
                enqueue(12, 15, 4);
                modeFlags = 52;
                return;
            case 268:
                enqueue(5, 40, 34);
                enqueue(9, 25, 20);
                enqueue(11, 25, 16);
                enqueue(10, 20, 10);
                enqueue(12, 15, 4);
                modeFlags = 52;
                return;
            case 269:
                enqueue(5, 40, 34);
                enqueue(9, 25, 20);
                enqueue(11, 25, 16);
                enqueue(10, 20, 11);
                enqueue(12, 15, 4);
                modeFlags = 52;
                return;
            case 270:
                // The counts sum to 40 + 25 + 25 + 20 + 15 = 125.
                enqueue(5, 40, 34);
                enqueue(9, 25, 20);
                enqueue(11, 25, 16);
                enqueue(10, 20, 11);
                enqueue(12, 15, 5);
                modeFlags = 52;
                return;
            case 271:
                enqueue(5, 40, 35);
                enqueue(9, 25, 20);
                enqueue(11, 25, 16);
                enqueue(10, 20, 11);
                enqueue(12, 15, 5);
                modeFlags = 52;
                return;
            case 272:
                enqueue(5, 40, 35);
                enqueue(9, 25, 21);
                enqueue(11, 25, 16);
                enqueue(10, 20, 11);
                enqueue(12, 15, 5);
                modeFlags = 52;
                return;
            case 273:
                enqueue(5, 40, 35);
                enqueue(9, 25, 21);
                enqueue(11, 25, 17);
                enqueue(10, 20, 11);
                enqueue(12, 15, 5);
                modeFlags = 52;
                return;
            case 274:
                enqueue(5, 40, 35);
                enqueue(9, 25, 21);
                enqueue(11, 25, 17);
                enqueue(10, 20, 12);
                enqueue(12, 15, 5);
                modeFlags = 52;
                return;
            case 275:
                enqueue(5, 40, 35);
                enqueue(9, 25, 21);
                enqueue(11, 25, 17);
                enqueue(10, 20, 12);
                enqueue(12, 15, 6);
                modeFlags = 52;
                return;
            case 276:
                enqueue(5, 40, 35);
                enqueue(9, 25, 21);
                enqueue(11, 25, 17);
                enqueue(10, 20, 12);
                // Type 12 reaches 20 pieces for the first time, at level 6.
                enqueue(12, 20, 6);
                modeFlags = 52;
                return;
            case 277:
                enqueue(5, 40, 35);
                enqueue(9, 25, 22);
                enqueue(11, 25, 17);
                enqueue(10, 20, 12);
                enqueue(12, 20, 6);
                modeFlags = 52;
                return;
            case 278:
                enqueue(5, 40, 35);
                enqueue(9, 25, 22);
                enqueue(11, 25, 18);
                enqueue(10, 20, 12);
                enqueue(12, 20, 6);
                modeFlags = 52;
                return;
            case 279:
                enqueue(5, 40, 35);
                enqueue(9, 25, 22);
                enqueue(11, 25, 18);
                enqueue(10, 20, 13);
                enqueue(12, 20, 6);
                modeFlags = 52;
                return;
            case 280:
                enqueue(5, 40, 35);
                enqueue(9, 25, 22);
                enqueue(11, 25, 18);
                enqueue(10, 20, 13);
                enqueue(12, 20, 7);
                modeFlags = 52;
                return;
            case 281:
                // Type 5 moves to level 36 and type 9 to level 23.
                enqueue(5, 40, 36);
                enqueue(9, 25, 23);
                enqueue(11, 25, 18);
                enqueue(10, 20, 13);
                enqueue(12, 20, 7);
                modeFlags = 52;
                return;
            case 282:
                enqueue(5, 40, 36);
                enqueue(9, 25, 23);
                enqueue(11, 25, 19);
                enqueue(10, 20, 14);
                enqueue(12, 20, 7);
                modeFlags = 52;
                return;
            case 283:
                enqueue(5, 40, 36);
                enqueue(9, 25, 23);
                enqueue(11, 25, 19);
                enqueue(10, 20, 14);
                enqueue(12, 20, 8);
                modeFlags = 52;
                return;
            case 284:
                enqueue(5, 40, 37);
                enqueue(9, 25, 24);
                enqueue(11, 25, 20);
                enqueue(10, 20, 14);
                enqueue(12, 20, 8);
                modeFlags = 52;
                return;
            case 285:
                enqueue(5, 40, 37);
                enqueue(9, 25, 24);
                enqueue(11, 25, 20);
                enqueue(10, 20, 15);
                enqueue(12, 20, 9);
                modeFlags = 52;
                return;
            case 286:
                enqueue(5, 40, 38);
                enqueue(9, 25, 25);
                enqueue(11, 25, 20);
                enqueue(10, 20, 15);
                enqueue(12, 20, 9);
                modeFlags = 52;
                return;
            case 287:
                enqueue(5, 40, 38);
                enqueue(9, 25, 25);
                enqueue(11, 25, 21);
                enqueue(10, 20, 16);
                enqueue(12, 20, 9);
                modeFlags = 52;
                return;
            case 288:
                enqueue(5, 40, 38);
                enqueue(9, 25, 25);
                enqueue(11, 25, 21);
                enqueue(10, 20, 16);
                enqueue(12, 20, 10);
                modeFlags = 52;
                return;
            case 289:
                enqueue(5, 40, 39);
                enqueue(9, 25, 26);
                enqueue(11, 25, 22);
                enqueue(10, 20, 16);
                enqueue(12, 20, 10);
                modeFlags = 52;
                return;
            case 290:
                enqueue(5, 40, 39);
                enqueue(9, 25, 26);
                enqueue(11, 25, 22);
                enqueue(10, 20, 17);
                enqueue(12, 20, 11);
                modeFlags = 52;
                return;
            case 291:
                // Type 5 reaches level 40, type 9 drops to 20 pieces and type 10 rises to 25.
                enqueue(5, 40, 40);
                enqueue(9, 20, 26);
                enqueue(11, 25, 22);
                enqueue(10, 25, 17);
                enqueue(12, 20, 11);
                modeFlags = 52;
                return;
            case 292:
                enqueue(5, 40, 40);
                enqueue(9, 20, 27);
                enqueue(11, 25, 22);
                enqueue(10, 25, 17);
                enqueue(12, 20, 11);
                modeFlags = 52;
                return;
            case 293:
                enqueue(5, 40, 40);
                enqueue(9, 20, 27);
                enqueue(11, 20, 23);
                enqueue(10, 25, 17);
                enqueue(12, 25, 11);
                modeFlags = 52;
                return;
            case 294:
                enqueue(5, 40, 40);
                enqueue(9, 20, 27);
                enqueue(11, 20, 23);
                enqueue(10, 25, 18);
                enqueue(12, 25, 11);
                modeFlags = 52;
                return;
            case 295:
                enqueue(5, 40, 40);
                enqueue(9, 20, 27);
                enqueue(11, 20, 23);
                enqueue(10, 25, 18);
                enqueue(12, 25, 12);
                modeFlags = 52;
                return;
            case 296:
                // Type 5 falls to 35 pieces at level 41.
                enqueue(5, 35, 41);
                enqueue(9, 20, 28);
                enqueue(11, 20, 23);
                enqueue(10, 25, 18);
                enqueue(12, 25, 12);
                modeFlags = 52;
                return;
            case 297:
                enqueue(5, 35, 41);
                enqueue(9, 20, 28);
                enqueue(11, 20, 24);
                enqueue(10, 25, 19);
                enqueue(12, 25, 12);
                modeFlags = 52;
                return;
            case 298:
                enqueue(5, 35, 41);
                enqueue(9, 20, 28);
                enqueue(11, 20, 24);
                enqueue(10, 25, 19);
                enqueue(12, 25, 13);
                modeFlags = 52;
                return;
            case 299:
                enqueue(5, 35, 42);
                enqueue(9, 20, 29);
                enqueue(11, 20, 25);
                enqueue(10, 25, 19);
                enqueue(12, 25, 13);
                modeFlags = 52;
                return;
            case 300:
                enqueue(5, 35, 42);
                enqueue(9, 20, 29);
                enqueue(11, 20, 25);
                enqueue(10, 25, 20);
                enqueue(12, 25, 14);
                modeFlags = 52;
                return;
            case 301:
                // Type 5 falls to 30 pieces at level 43.
                enqueue(5, 30, 43);
                enqueue(9, 20, 30);
                enqueue(11, 20, 25);
                enqueue(10, 25, 20);
                enqueue(12, 25, 14);
                modeFlags = 52;
                return;
            case 302:
                enqueue(5, 30, 43);
                enqueue(9, 20, 30);
                enqueue(11, 20, 26);
                enqueue(10, 25, 21);
                enqueue(12, 25, 14);
                modeFlags = 52;
                return;
            case 303:
                enqueue(5, 30, 43);
                enqueue(9, 20, 30);
                enqueue(11, 20, 26);
                enqueue(10, 25, 21);
                enqueue(12, 25, 15);
                modeFlags = 52;
                return;
            case 304:
                // Type 5 falls to 25 pieces at level 44.
                enqueue(5, 25, 44);
                enqueue(9, 20, 31);
                enqueue(11, 20, 27);
                enqueue(10, 25, 21);
                enqueue(12, 25, 15);
                modeFlags = 52;
                return;
            case 305:
                enqueue(5, 25, 44);
                enqueue(9, 20, 31);
                enqueue(11, 20, 27);
                enqueue(10, 25, 22);
                enqueue(12, 25, 16);
                modeFlags = 52;
                return;
            case 306:
                enqueue(5, 25, 45);
                enqueue(9, 20, 32);
                enqueue(11, 20, 27);
                enqueue(10, 25, 22);
                enqueue(12, 25, 16);
                modeFlags = 52;
                return;
            case 307:
                enqueue(5, 25, 45);
                enqueue(9, 20, 32);
                enqueue(11, 20, 28);
                enqueue(10, 25, 23);
                enqueue(12, 25, 16);
                modeFlags = 52;
                return;
            case 308:
                enqueue(5, 25, 45);
                enqueue(9, 20, 32);
                enqueue(11, 20, 28);
                enqueue(10, 25, 23);
                enqueue(12, 25, 17);
                modeFlags = 52;
                return;
            case 309:
                enqueue(5, 25, 46);
                enqueue(9, 20, 33);
                enqueue(11, 20, 29);
                enqueue(10, 25, 23);
                enqueue(12, 25, 17);
                modeFlags = 52;
                return;
            case 310:
                enqueue(5, 25, 46);
                enqueue(9, 20, 33);
                enqueue(11, 20, 29);
                enqueue(10, 25, 24);
                enqueue(12, 25, 18);
                modeFlags = 52;
                return;
            case 311:
                enqueue(5, 25, 47);
                enqueue(9, 20, 34);
                enqueue(11, 20, 29);
                enqueue(10, 25, 24);
                enqueue(12, 25, 18);
                modeFlags = 52;
                return;
            case 312:
                enqueue(5, 25, 47);
                enqueue(9, 20, 34);
                enqueue(11, 20, 30);
                enqueue(10, 25, 25);
                enqueue(12, 25, 18);
                modeFlags = 52;
                return;
            case 313:
                enqueue(5, 25, 47);
                enqueue(9, 20, 34);
                enqueue(11, 20, 30);
                enqueue(10, 25, 25);
                enqueue(12, 25, 19);
                modeFlags = 52;
                return;
            case 314:
                enqueue(5, 25, 48);
                enqueue(9, 20, 35);
                enqueue(11, 20, 31);
                enqueue(10, 25, 25);
                enqueue(12, 25, 19);
                modeFlags = 52;
                return;
            case 315:
                enqueue(5, 25, 48);
                enqueue(9, 20, 35);
                enqueue(11, 20, 31);
                enqueue(10, 25, 26);
                enqueue(12, 25, 20);
                modeFlags = 52;
                return;
            case 316:
                enqueue(5, 25, 49);
                enqueue(9, 20, 36);
                enqueue(11, 20, 31);
                enqueue(10, 25, 26);
                enqueue(12, 25, 20);
                modeFlags = 52;
                return;
            case 317:
                enqueue(5, 25, 49);
                enqueue(9, 20, 36);
                enqueue(11, 20, 32);
                enqueue(10, 25, 27);
                enqueue(12, 25, 20);
                modeFlags = 52;
                return;
            case 318:
                enqueue(5, 25, 49);
                enqueue(9, 20, 36);
                enqueue(11, 20, 32);
                enqueue(10, 25, 27);
                enqueue(12, 25, 21);
                modeFlags = 52;
                return;
            case 319:
                enqueue(5, 25, 50);
                enqueue(9, 20, 37);
                enqueue(11, 20, 33);
                enqueue(10, 25, 27);
                enqueue(12, 25, 21);
                modeFlags = 52;
                return;
            case 320:
                enqueue(5, 25, 50);
                enqueue(9, 20, 37);
                enqueue(11, 20, 33);
                enqueue(10, 25, 28);
                enqueue(12, 25, 22);
                modeFlags = 52;
                return;
            case 321:
                // Type 5 falls to 20 pieces at level 51.
                enqueue(5, 20, 51);
                enqueue(9, 20, 38);
                enqueue(11, 20, 33);
                enqueue(10, 25, 28);
                enqueue(12, 25, 22);
                modeFlags = 52;
                return;
            case 322:
                enqueue(5, 20, 51);
                enqueue(9, 15, 38);
                enqueue(11, 20, 34);
                enqueue(10, 30, 29);
                enqueue(12, 25, 22);
                modeFlags = 52;
                return;
            case 323:
                // Type 5 falls to 15 pieces at level 51.
                enqueue(5, 15, 51);
                enqueue(9, 15, 38);
                enqueue(11, 20, 34);
                enqueue(10, 30, 29);
                enqueue(12, 30, 23);
                modeFlags = 52;
                return;
            case 324:
                enqueue(5, 15, 52);
                enqueue(9, 15, 39);
                enqueue(11, 20, 35);
                enqueue(10, 30, 29);
                enqueue(12, 30, 23);
                modeFlags = 52;
                return;
            case 325:
                enqueue(5, 15, 52);
                enqueue(9, 15, 39);
                enqueue(11, 20, 35);
                enqueue(10, 30, 30);
                enqueue(12, 30, 24);
                modeFlags = 52;
                return;
            case 326:
                enqueue(5, 15, 53);
                enqueue(9, 15, 40);
                enqueue(11, 20, 35);
                enqueue(10, 30, 30);
                enqueue(12, 30, 24);
                modeFlags = 52;
                return;
            case 327:
                enqueue(5, 15, 53);
                enqueue(9, 15, 40);
                enqueue(11, 20, 36);
                enqueue(10, 30, 31);
                enqueue(12, 30, 24);
                modeFlags = 52;
                return;
            case 328:
                enqueue(5, 15, 53);
                enqueue(9, 15, 40);
                enqueue(11, 20, 36);
                enqueue(10, 30, 31);
                enqueue(12, 30, 25);
                modeFlags = 52;
                return;
            case 329:
                enqueue(5, 15, 54);
                enqueue(9, 15, 41);
                enqueue(11, 20, 37);
                enqueue(10, 30, 31);
                enqueue(12, 30, 25);
                modeFlags = 52;
                return;
            case 330:
                enqueue(5, 15, 54);
                enqueue(9, 15, 41);
                enqueue(11, 20, 37);
                enqueue(10, 30, 32);
                enqueue(12, 30, 26);
                modeFlags = 52;
                return;
            case 331:
                // Type 5 goes back up to 20 pieces at level 55.
                enqueue(5, 20, 55);
                enqueue(9, 15, 42);
                enqueue(11, 20, 38);
                enqueue(10, 30, 32);
                enqueue(12, 30, 26);
                modeFlags = 52;
                return;
            case 332:
                enqueue(5, 20, 55);
                enqueue(9, 15, 42);
                enqueue(11, 20, 38);
                enqueue(10, 30, 33);
                enqueue(12, 30, 27);
                modeFlags = 52;
                return;
            case 333:
                enqueue(5, 20, 56);
                enqueue(9, 15, 43);
                enqueue(11, 20, 39);
                enqueue(10, 30, 33);
                enqueue(12, 30, 27);
                modeFlags = 52;
                return;
            case 334:
                enqueue(5, 20, 56);
                enqueue(9, 15, 43);
                enqueue(11, 20, 39);
                enqueue(10, 30, 34);
                enqueue(12, 30, 28);
                modeFlags = 52;
                return;
            case 335:
                enqueue(5, 20, 57);
                enqueue(9, 15, 44);
                enqueue(11, 20, 40);
                enqueue(10, 30, 34);
                enqueue(12, 30, 28);
                modeFlags = 52;
                return;
            case 336:
                enqueue(5, 20, 57);
                enqueue(9, 15, 44);
                enqueue(11, 20, 40);
                enqueue(10, 30, 35);
                enqueue(12, 30, 29);
                modeFlags = 52;
                return;
            case 337:
                enqueue(5, 20, 58);
                enqueue(9, 15, 45);
                enqueue(11, 20, 41);
                enqueue(10, 30, 35);
                enqueue(12, 30, 29);
                modeFlags = 52;
                return;
            case 338:
                enqueue(5, 20, 58);
                enqueue(9, 15, 45);
                enqueue(11, 20, 41);
                enqueue(10, 30, 36);
                enqueue(12, 30, 30);
                modeFlags = 52;
                return;
            case 339:
                enqueue(5, 20, 59);
                enqueue(9, 15, 46);
                enqueue(11, 20, 42);
                enqueue(10, 30, 36);
                enqueue(12, 30, 30);
                modeFlags = 52;
                return;
            case 340:
                enqueue(5, 20, 59);
                enqueue(9, 15, 46);
                enqueue(11, 20, 42);
                enqueue(10, 30, 37);
                enqueue(12, 30, 31);
                modeFlags = 52;
                return;
            case 341:
                // Type 9 drops out, leaving four entries of 25 + 20 + 35 + 35 = 115.
                enqueue(5, 25, 60);
                enqueue(11, 20, 42);
                enqueue(10, 35, 37);
                enqueue(12, 35, 31);
                modeFlags = 52;
                return;
            case 342:
                enqueue(5, 25, 60);
                enqueue(11, 20, 43);
                enqueue(10, 35, 37);
                enqueue(12, 35, 31);
                modeFlags = 52;
                return;
            case 343:
                enqueue(5, 25, 60);
                enqueue(11, 20, 43);
                enqueue(10, 35, 38);
                enqueue(12, 35, 31);
                modeFlags = 52;
                return;
            case 344:
                enqueue(5, 25, 60);
                enqueue(11, 20, 43);
                enqueue(10, 35, 38);
                enqueue(12, 35, 32);
                modeFlags = 52;
                return;
            case 345:
                enqueue(5, 25, 61);
                enqueue(11, 20, 43);
                enqueue(10, 35, 38);
                enqueue(12, 35, 32);
                modeFlags = 52;
                return;
            case 346:
                enqueue(5, 25, 61);
                enqueue(11, 20, 44);
                enqueue(10, 35, 38);
                enqueue(12, 35, 32);
                modeFlags = 52;
                return;
            case 347:
                enqueue(5, 25, 61);
                enqueue(11, 20, 44);
                enqueue(10, 35, 39);
                enqueue(12, 35, 32);
                modeFlags = 52;
                return;
            case 348:
                enqueue(5, 25, 61);
                enqueue(11, 20, 44);
                enqueue(10, 35, 39);
                enqueue(12, 35, 33);
                modeFlags = 52;
                return;
            case 349:
                enqueue(5, 25, 62);
                enqueue(11, 20, 44);
                enqueue(10, 35, 39);
                enqueue(12, 35, 33);
                modeFlags = 52;
                return;
            case 350:
                enqueue(5, 25, 62);
                enqueue(11, 20, 45);
                enqueue(10, 35, 39);
                enqueue(12, 35, 33);
                modeFlags = 52;
                return;
            case 351:
                enqueue(5, 25, 62);
                enqueue(11, 20, 45);
                enqueue(10, 35, 40);
                enqueue(12, 35, 34);
                modeFlags = 52;
                return;
            case 352:
                enqueue(5, 25, 63);
                enqueue(11, 20, 46);
                enqueue(10, 35, 40);
                enqueue(12, 35, 34);
                modeFlags = 52;
                return;
            case 353:
                // Type 11 falls to 15 pieces and type 10 rises to 40.
                enqueue(5, 25, 63);
                enqueue(11, 15, 46);
                enqueue(10, 40, 41);
                enqueue(12, 35, 35);
                modeFlags = 52;
                return;
            case 354:
                enqueue(5, 25, 64);
                enqueue(11, 15, 47);
                enqueue(10, 40, 41);
                enqueue(12, 35, 35);
                modeFlags = 52;
                return;
            case 355:
                enqueue(5, 25, 64);
                enqueue(11, 15, 47);
                enqueue(10, 40, 42);
                enqueue(12, 35, 36);
                modeFlags = 52;
                return;
            case 356:
                enqueue(5, 25, 65);
                // Type 11 falls to 10 pieces and type 12 rises to 40.
                enqueue(11, 10, 48);
                enqueue(10, 40, 42);
                enqueue(12, 40, 36);
                modeFlags = 52;
                return;
            case 357:
                enqueue(5, 25, 65);
                enqueue(11, 10, 48);
                enqueue(10, 40, 43);
                enqueue(12, 40, 37);
                modeFlags = 52;
                return;
            case 358:
                enqueue(5, 25, 66);
                enqueue(11, 10, 49);
                enqueue(10, 40, 43);
                enqueue(12, 40, 37);
                modeFlags = 52;
                return;
            case 359:
                enqueue(5, 25, 66);
                enqueue(11, 10, 49);
                enqueue(10, 40, 44);
                enqueue(12, 40, 38);
                modeFlags = 52;
                return;
            case 360:
                // The last level with a type 5 entry; the counts sum to 25 + 10 + 40 + 40 = 115.
                enqueue(5, 25, 67);
                enqueue(11, 10, 50);
                enqueue(10, 40, 45);
                enqueue(12, 40, 39);
                modeFlags = 52;
                return;
            // Type 13 appears and types 5 and 11 are gone. From here no type 5 entry is queued, so
            // dispatch no longer repositions pieces or touches spawnTimer.
            case 361:
                enqueue(13, 25, 40);
                enqueue(10, 40, 45);
                enqueue(12, 40, 39);
                modeFlags = 52;
                return;
            case 362:
                enqueue(13, 25, 40);
                enqueue(10, 40, 46);
                enqueue(12, 40, 39);
                modeFlags = 52;
                return;
            case 363:
                enqueue(13, 25, 41);
                enqueue(10, 40, 46);
                enqueue(12, 40, 40);
                modeFlags = 52;
                return;
            case 364:
                enqueue(13, 25, 41);
                enqueue(10, 40, 47);
                enqueue(12, 40, 41);
                modeFlags = 52;
                return;
            case 365:
                // Three entries summing to 30 + 40 + 40 = 110.
                enqueue(13, 30, 42);
                enqueue(10, 40, 48);
                enqueue(12, 40, 42);
                modeFlags = 52;
                return;
            case 366:
                enqueue(13, 30, 42);
                enqueue(10, 40, 49);
                enqueue(12, 40, 43);
                modeFlags = 52;
                return;
            case 367:
                enqueue(13, 30, 43);
                enqueue(10, 40, 50);
                enqueue(12, 40, 44);
                modeFlags = 52;
                return;
            case 368:
                enqueue(13, 35, 43);
                enqueue(10, 40, 51);
                enqueue(12, 40, 45);
                modeFlags = 52;
                return;
            case 369:
                enqueue(13, 35, 44);
                enqueue(10, 40, 52);
                enqueue(12, 40, 46);
                modeFlags = 52;
                return;
            case 370:
                // The highest level with a case: 50 + 40 + 40 = 130 pieces, with type 13 at level
                // 45.
                enqueue(13, 50, 45);
                enqueue(10, 40, 53);
                enqueue(12, 40, 47);
                modeFlags = 52;
                return;
            // Any other level number, including 0, negatives and numbers above 370, lands here
            // with the queue already empty and modeFlags unchanged. pickWeightedIndex then has no
            // entry to choose from.
            default:
                return;
        }
    }
}
