package com.simiyaworld.mpa2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import R.AnimationData;
import R.DrawRange;
import R.ModelLoader;
import R.TreeNode;
import R.VertexMesh;
import app.game.BattleActor;
import app.game.Gameplay;
import app.game.Hud;
import app.game.HudRenderer;
import app.game.LevelState;
import app.game.PlayerProfile;
import app.game.ServerSession;
import app.game.SpriteHolder;
import state.GameState;

// The rules the campaign battle rests on: where a dropped card lands, the mine's room, damage to
// units and bases, how a round ends, where the AI sends its units, the level table, the round's
// rewards and how its model and clip files are read. The battle ones run in a battle at level 3
// (ten units of kind 2 and three mines).
@RunWith(NewProcessRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class BattleRulesTest {
    private GameHost host;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    private void battle() throws Exception {
        host = new GameHost(1280, 720, server -> GameHost.returningPlayer(server, 3, false, 11, 10, 1, 14, 3, 1));
        assertTrue(host.framesUntilMode(6, 30_000));
        for (int i = 0; i < 300 && HudRenderer.findUnitByTag(9) == null; i++) {
            host.frames(50);
        }
        host.tapTag(9);
        host.frames(300);
        host.tapTag(10);
        host.frames(300);
        for (int i = 0; i < 100 && Gameplay.phase != 5; i++) {
            host.steps(10);
        }
        assertEquals(5, Gameplay.phase);
    }

    private static int card(int type) {
        for (int i = 0; i < Gameplay.unitCards.size(); i++) {
            if (((SpriteHolder) Gameplay.unitCards.get(i)).kind == type) {
                return i;
            }
        }
        return -1;
    }

    private static int count(int type) {
        return card(type) < 0 ? 0 : ((SpriteHolder) Gameplay.unitCards.get(card(type))).count;
    }

    /** Drags the card of the unit type to the pixel; the player's unit placed there, or null. */
    private BattleActor drop(int type, float x, float y) throws Exception {
        ArrayList<Object> before = new ArrayList<>(Gameplay.entities);
        float[] icon = host.pixelOf(HudRenderer.findUnitByTag(1000 + card(type)));
        host.drag(icon[0], icon[1], x, y);
        for (Object e : Gameplay.entities) {
            if (!before.contains(e) && !((BattleActor) e).facingRight) {
                return (BattleActor) e;
            }
        }
        return null;
    }

    private static BattleActor unit(int type, boolean enemy, int lane, float x) {
        BattleActor a = Gameplay.createEntity(type, 1, enemy);
        a.reset(lane);
        a.position.x = x;
        return a;
    }

    @Test
    public void aCardLandsOnTheLaneUnderTheFingerAndAMineOnlyWithRoom() throws Exception {
        battle();
        int[] laneY = BattleJobsTest.LANE_Y;
        for (int lane = 1; lane <= 5; lane++) {
            BattleActor a = drop(2, 640, laneY[lane - 1]);
            assertEquals(lane, a.lane);
            assertEquals(Hud.laneOffset(lane), a.position.y, 0.001f);
            assertTrue(a.position.x > Hud.rightBaseX - 1);
        }
        // Let go over the card bar, off the field: no unit, the card kept.
        assertNull(drop(2, 640, 690));
        assertEquals(5, count(2));
        // A tap on a card, pressed and let go within one frame, leaves nothing in the finger.
        float[] icon = host.pixelOf(HudRenderer.findUnitByTag(1000 + card(2)));
        host.tap(icon[0], icon[1]);
        host.steps(2);
        assertNull(Gameplay.draggedItem);
        assertEquals(5, count(2));
        // A mine stays where it is let go, at least 7 from either base and 2 from another mine of
        // its side in its lane.
        BattleActor mine = drop(5, 1200, laneY[2]);
        assertEquals(3, mine.lane);
        assertTrue(mine.position.x > Hud.leftBaseX + 7 && mine.position.x < 0);
        assertNull(drop(5, 1150, laneY[2]));
        assertNotNull(drop(5, 1150, laneY[1]));
        assertNull(drop(5, 300, laneY[2]));
        assertEquals(1, count(5));
    }

    @Test
    public void shotsWearDownUnitsAndBasesAndTheRoundEndsByItsRules() throws Exception {
        battle();
        LevelState.queue.clear();
        Gameplay.entities.clear();
        // A unit dies below 0.01 hit points; an enemy's death counts with its value.
        BattleActor enemy = unit(2, true, 1, 0);
        enemy.takeDamage(60, 3);
        assertEquals(40, enemy.stats.hp, 0.0f);
        assertFalse(enemy.dead);
        int kills = GameState.count;
        int value = GameState.baseLimit;
        enemy.takeDamage(40, 3);
        assertTrue(enemy.dead);
        assertEquals(kills + 1, GameState.count);
        assertEquals(value + 100, GameState.baseLimit);
        unit(2, false, 2, 0).takeDamage(100, 4);
        assertEquals(kills + 1, GameState.count);
        // A blast (a row-4 shot, reach 3) hurts the other side in its lane, less with distance.
        Gameplay.entities.clear();
        BattleActor own = unit(2, false, 3, 0);
        BattleActor other = unit(2, true, 3, 1.5f);
        Gameplay.launchProjectile(4, own, null);
        Gameplay.updateProjectiles();
        assertEquals(100, own.stats.hp, 0.0f);
        assertEquals(90, other.stats.hp, 0.0f);
        // Units at the other side's wall shoot its base: 20 a shot at level 1.
        Gameplay.entities.clear();
        float enemyBase = LevelState.enemyBaseHp;
        float ownBase = Gameplay.playerBaseHp;
        unit(2, false, 2, Hud.leftBaseX + 0.5f);
        unit(2, true, 4, Hud.rightBaseX - 0.5f);
        for (int i = 0; i < 50 && (LevelState.enemyBaseHp == enemyBase || Gameplay.playerBaseHp == ownBase); i++) {
            host.steps(5);
        }
        assertEquals(0, (enemyBase - LevelState.enemyBaseHp) % 20, 0.0f);
        assertTrue(LevelState.enemyBaseHp < enemyBase);
        assertEquals(0, (ownBase - Gameplay.playerBaseHp) % 20, 0.0f);
        assertTrue(Gameplay.playerBaseHp < ownBase);
        // How a round ends (no report sent: a request is taken to be on its way).
        ServerSession.requesting = true;
        Gameplay.playerBaseHp = 0;
        LevelState.enemyBaseHp = 0;
        Gameplay.updateLogic();
        assertEquals(7, Gameplay.phase);
        assertEquals(2, GameState.mode);
        Gameplay.phase = 5;
        Gameplay.playerBaseHp = 100;
        Gameplay.updateLogic();
        assertEquals(6, Gameplay.phase);
        assertEquals(1, GameState.mode);
        // Out of cards but for a mine, and no unit of the player's left: lost.
        Gameplay.phase = 5;
        LevelState.enemyBaseHp = 100;
        Gameplay.unitCards.removeIf(s -> ((SpriteHolder) s).kind != 5);
        Gameplay.entities.removeIf(e -> !((BattleActor) e).facingRight);
        Gameplay.updateLogic();
        assertEquals(8, Gameplay.phase);
        assertEquals(2, GameState.mode);
    }

    /** One spawn tick with these flags and queued types (one of each); the enemy sent, or null. */
    private static BattleActor spawn(int flags, int... types) {
        LevelState.queue.clear();
        for (int type : types) {
            LevelState.enqueue(type, 5, 1);
        }
        LevelState.modeFlags = flags;
        LevelState.spawnInterval = 10;
        LevelState.spawnTimer = 10.5f;
        Gameplay.phase = 5;
        ArrayList<Object> before = new ArrayList<>(Gameplay.entities);
        Gameplay.updateLogic();
        for (Object e : Gameplay.entities) {
            if (!before.contains(e) && ((BattleActor) e).facingRight) {
                return (BattleActor) e;
            }
        }
        return null;
    }

    @Test
    public void theAiSendsEachUnitWhereItsStrategySays() throws Exception {
        battle();
        Gameplay.entities.clear();
        // 0x02: the five lanes in turn, then again.
        LevelState.usedLanes = new int[5];
        Set<Integer> lanes = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            lanes.add(spawn(2, 2).lane);
        }
        assertEquals(5, lanes.size());
        assertNotNull(spawn(2, 2));
        // 0x24: the lane where the player's units are past the middle, the next spawn brought forward.
        Gameplay.entities.clear();
        unit(2, false, 4, -3);
        unit(2, false, 4, -4);
        assertEquals(4, spawn(0x24 | 1, 2).lane);
        assertEquals(9.95f, LevelState.spawnTimer, 0.001f);
        // 0x40: a raw-4 unit answered by one of the same kind in its lane.
        Gameplay.entities.clear();
        unit(4, false, 5, 2);
        BattleActor answer = spawn(0x40 | 1, 2, 4);
        assertEquals(4, answer.type);
        assertEquals(5, answer.lane);
        // 0x08: a mine just in front of a cluster of three, if it leaves 7 to either base.
        Gameplay.entities.clear();
        unit(2, false, 2, 0);
        unit(2, false, 2, 0.5f);
        unit(2, false, 2, 1);
        float enemyBase = LevelState.enemyBaseHp;
        BattleActor mine = spawn(8 | 1, 5);
        assertEquals(2, mine.lane);
        assertEquals(-0.5f, mine.position.x, 0.001f);
        // An AI mine brings the next spawn forward and leaves the enemy base as it was.
        assertEquals(9.95f, LevelState.spawnTimer, 0.001f);
        assertEquals(enemyBase, LevelState.enemyBaseHp, 0.0f);
        Gameplay.entities.clear();
        unit(2, false, 2, 9);
        unit(2, false, 2, 9.5f);
        unit(2, false, 2, 10);
        mine = spawn(8 | 1, 5);
        assertTrue(mine.position.x <= Hud.rightBaseX - 7 && mine.position.x >= Hud.leftBaseX + 7);
        // 0x80: none while every lane has more of the AI's units than the player's.
        Gameplay.entities.clear();
        for (int lane = 1; lane <= 5; lane++) {
            unit(2, true, lane, 0);
        }
        assertNull(spawn(0x80 | 1, 2));
    }

    @Test
    public void everyLevelSendsUnitsToALaneAndRoundsPayByTheirResult() {
        for (int level = 1; level <= 370; level++) {
            LevelState.loadLevel(level);
            assertFalse("level " + level, LevelState.queue.isEmpty());
            for (Object o : LevelState.queue) {
                SpriteHolder entry = (SpriteHolder) o;
                assertTrue("level " + level, entry.kind >= 2 && entry.kind <= 13 && entry.count > 0 && entry.level > 0);
            }
            assertTrue("level " + level, (LevelState.modeFlags & 0x13) != 0);
        }
        LevelState.loadLevel(1);
        SpriteHolder first = (SpriteHolder) LevelState.queue.get(0);
        assertEquals(1, LevelState.queue.size());
        assertEquals(2, first.kind);
        assertEquals(5, first.count);
        LevelState.loadLevel(371);
        assertTrue(LevelState.queue.isEmpty());
        // Rewards: a campaign win at level 15 with half the base left and units worth 200 killed.
        PlayerProfile player = Gameplay.profile = new PlayerProfile();
        player.resetToDefaults();
        ServerSession.requesting = true;
        Gameplay.wave = 1;
        player.battleLevel = 15;
        player.tierPoints = 7;
        Gameplay.playerBaseHp = PlayerProfile.getBaseHp(player.baseLevel) / 2;
        GameState.baseLimit = 200;
        Gameplay.endRound(1);
        assertEquals(1, GameState.mode);
        assertEquals(3, GameState.coinGain);
        assertEquals(50, GameState.percent);
        assertEquals(120, GameState.limitHigh);
        assertEquals(60, GameState.limitLow);
        // Ten tier points pass the tier's 9: the next tier, one point over.
        assertTrue(GameState.hasBadges);
        assertEquals(2, player.tier);
        assertEquals(1, player.tierPoints);
        // A loss earns a tier point only for more than seven kills.
        GameState.count = 7;
        Gameplay.endRound(0);
        assertEquals(2, GameState.mode);
        assertEquals(0, GameState.coinGain);
        GameState.count = 8;
        Gameplay.endRound(0);
        assertEquals(1, GameState.coinGain);
        // An online win: one point, the range 0.3 to 0.9 of the kills' value.
        Gameplay.wave = 10;
        Gameplay.endRound(1);
        assertEquals(1, GameState.coinGain);
        assertEquals(180, GameState.limitHigh);
        assertEquals(60, GameState.limitLow);
    }

    private static int[] join(int[]... parts) {
        int[] all = new int[0];
        for (int[] p : parts) {
            all = Arrays.copyOf(all, all.length + p.length);
            System.arraycopy(p, 0, all, all.length - p.length, p.length);
        }
        return all;
    }

    /** A chunk of a model or clip file: id, size in bytes, payload (floats as their bits). */
    private static int[] chunk(int id, int... payload) {
        return join(new int[] {id, payload.length * 4}, payload);
    }

    private static ByteArrayInputStream file(int magic, double version, int last, int[] body) {
        ByteBuffer b = ByteBuffer.allocate(24 + body.length * 4).order(ByteOrder.nativeOrder());
        b.putInt(magic).putInt(0).putDouble(version).putInt(body.length * 4).putInt(last);
        b.asIntBuffer().put(body);
        return new ByteArrayInputStream(b.array());
    }

    // A node with a mesh: vertices at x, x, x and x4, UV layers all 0 then all 1, triangles 0 1 2
    // and 2 1 3 of materials m0 and m1.
    private static int[] node(float x, float x4, int m0, int m1) {
        int a = Float.floatToIntBits(x), b = Float.floatToIntBits(x4);
        int[] ones = new int[8];
        Arrays.fill(ones, Float.floatToIntBits(1f));
        return chunk(0x10AC0004, chunk(0x10AC0001, join(chunk(0x10AC0002, 4, a, 0, 0, a, 0, 0, a, 0, 0, b, 0, 0),
                chunk(0x10AC0006, join(new int[] {4, 2}, new int[8], ones)), chunk(0x10AC0003, 2, 3, 0, 1, 2, 3, 2, 1, 3),
                chunk(0x10AC0008, join(new int[] {2, 2, m0, m1}, new int[19], new int[19])))));
    }

    @Test
    public void aModelKeepsEachTrianglesMaterialBothUvLayersAndItsFarthestVertex() {
        ModelLoader model = new ModelLoader();
        model.load(file(0x10AC0000, 1.2, 0, join(new int[1], node(1, 1, 1, 0), node(0, 4, 0, 1))));
        VertexMesh mesh = ((TreeNode) model.nodeList.get(0)).mesh;
        // Material 0 draws triangle 1 (2 1 3) first, then material 1 triangle 0.
        assertEquals(2, mesh.indexBuffer.get(0));
        assertEquals(1, ((DrawRange) mesh.drawRanges.get(1)).start);
        // Vertex 0: the position, then layer 0's UV pair, then layer 1's.
        assertEquals(0f, mesh.vertexBuffer.get(3), 0);
        assertEquals(1f, mesh.vertexBuffer.get(5), 0);
        // From the centre (2, 0, 0) the second mesh's vertex (0, 0, 0) lies farthest.
        assertEquals(0f, model.farthestPoint.x, 0);
    }

    @Test
    public void aClipSkipsAChunkThatIsNoTrack() {
        AnimationData clip = new AnimationData();
        int[] track = chunk(0x10AC0011, join(new int[1], chunk(0x10AC0012, 0, 1, Float.floatToIntBits(2f), 0)));
        clip.read(file(0x10AC0010, 1.0, 1, join(chunk(0x10AC0013, 1, 2, 3), track)));
        assertEquals(1, clip.tracks.size());
        assertEquals(2f, clip.endTime, 0);
    }
}
