package com.simiyaworld.mpa2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.game.BattleActor;
import app.game.GameRenderer;
import app.game.Gameplay;
import app.game.HudRenderer;
import app.game.LevelState;
import app.game.PlayerProfile;
import app.game.ServerSession;
import app.game.SpriteHolder;
import state.GameState;

// The campaign battle and its pause menu as a player plays them: taps and drags through GameHost,
// the stand-in server answering the round's report. The battle runs frame by frame (GameHost.steps).
@RunWith(NewProcessRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class BattleJobsTest {
    /** Surface y of lanes 1..5 (GameRenderer's drop test, HudRenderer.getPointerLane). */
    static final int[] LANE_Y = {560, 470, 380, 290, 200};
    private GameHost host;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    /** A new guest (player null) or a returning player at the campaign level with ten units of kind 2. */
    private void start(Integer level) throws Exception {
        host = level == null ? new GameHost(1280, 720)
                : new GameHost(1280, 720, server -> GameHost.returningPlayer(server, level, false, 11, 10, 1));
        assertTrue(host.framesUntilMode(6, 30_000));
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(9) != null));
    }

    /** Game time: frames of 32 ms, at most about three minutes of it. */
    private void stepUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            host.steps(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void tap(int tag) throws Exception {
        assertTrue("no button " + tag, host.tapTag(tag));
        host.frames(300);
    }

    /** From the home screen: the army screen (9), fight (10), through the intro to the battle. */
    private void fight() throws Exception {
        tap(9);
        tap(10);
        assertEquals(5, GameRenderer.mode);
        stepUntil(() -> Gameplay.phase == 5);
    }

    /** Drags the first card onto the lane. */
    private void place(int lane) throws Exception {
        float[] card = host.pixelOf(HudRenderer.findUnitByTag(1000));
        host.drag(card[0], card[1], 640, LANE_Y[lane - 1]);
    }

    static int cards() {
        return Gameplay.unitCards.isEmpty() ? 0 : ((SpriteHolder) Gameplay.unitCards.get(0)).count;
    }

    @Test
    public void aWonBattleShowsVictoryThenExperienceAndLeadsToTheNextLevel() throws Exception {
        start(null);
        tap(9);
        // Too few units: the card says so and no battle starts.
        tap(10);
        assertNotNull(HudRenderer.findUnitByTag(206));
        assertEquals(6, GameRenderer.mode);
        tap(206);
        for (int i = 0; i < 10; i++) {
            tap(2001);
        }
        tap(10);
        stepUntil(() -> Gameplay.phase == 5);
        int coins = Gameplay.profile.coins;
        // Two units a lane; the first placement releases the tutorial's first enemy.
        for (int i = 0; i < 10; i++) {
            place(1 + i % 5);
        }
        assertEquals(0, cards());
        assertTrue(LevelState.spawnCount > 0);
        stepUntil(() -> GameRenderer.mode == 8);
        assertEquals(6, Gameplay.phase);
        assertEquals(1, GameState.mode);
        assertEquals(3, HudRenderer.openMenuId);
        assertTrue(GameState.count > 0);
        // The report registers the guest (request 1); its reply keeps the round's result: the next
        // level, the tier points and the coins the result screen lists.
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(107) != null));
        assertTrue(Gameplay.profile.registered);
        assertEquals(2, Gameplay.profile.battleLevel);
        assertEquals(3, Gameplay.profile.tierPoints);
        assertEquals(coins + GameState.limitHigh + GameState.limitLow, Gameplay.profile.coins);
        tap(107);
        assertEquals(8, HudRenderer.openMenuId);
        assertTrue(GameState.gainedExp > 0);
        assertTrue(PlayerProfile.canLevelUp(GameState.totalExp, GameState.bonusExp()));
        tap(103);
        assertEquals(6, GameRenderer.mode);
        assertEquals(4, HudRenderer.hudMode);
        assertNotNull(HudRenderer.findUnitByTag(10));
    }

    @Test
    public void aLostBattleShowsDefeatThenExperienceAndIsReported() throws Exception {
        start(30);
        int id = Gameplay.profile.accountId;
        fight();
        place(3);
        stepUntil(() -> GameRenderer.mode == 8);
        assertEquals(7, Gameplay.phase);
        assertTrue(Gameplay.playerBaseHp <= 0);
        assertEquals(2, GameState.mode);
        assertEquals(3, HudRenderer.openMenuId);
        // A registered player's report is request 3: same account, the level kept.
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(107) != null));
        assertEquals(id, Gameplay.profile.accountId);
        assertEquals(30, Gameplay.profile.battleLevel);
        assertEquals("", ServerSession.reportText);
        tap(107);
        assertEquals(8, HudRenderer.openMenuId);
        assertNotNull(HudRenderer.findUnitByTag(104));
        tap(103);
        assertEquals(6, GameRenderer.mode);
        assertEquals(4, HudRenderer.hudMode);
        assertEquals(9, cards());
    }

    @Test
    public void pauseStopsTheBattleTogglesSoundAndMusicAndLeavesOnlyWhenConfirmed() throws Exception {
        start(3);
        fight();
        place(2);
        assertEquals(9, cards());
        tap(511);
        assertEquals(7, GameRenderer.mode);
        assertEquals(9, HudRenderer.openMenuId);
        float timer = LevelState.spawnTimer;
        host.steps(30);
        assertEquals(timer, LevelState.spawnTimer, 0.0f);
        tap(111);
        assertFalse(GameState.soundOn);
        tap(112);
        assertFalse(GameState.animationOn);
        tap(108);
        assertEquals(5, GameRenderer.mode);
        host.steps(30);
        assertTrue(LevelState.spawnTimer != timer);
        // The back key pauses too; quit asks first, and its card's cancel keeps the battle.
        host.back();
        host.frames(300);
        assertEquals(9, HudRenderer.openMenuId);
        tap(109);
        assertNotNull(HudRenderer.findUnitByTag(207));
        tap(206);
        assertNull(HudRenderer.findUnitByTag(207));
        assertEquals(7, GameRenderer.mode);
        // Restart, confirmed: back on the army screen with every unit.
        tap(110);
        tap(208);
        assertEquals(6, GameRenderer.mode);
        assertEquals(4, HudRenderer.hudMode);
        assertEquals(10, cards());
        // The left battle goes with the next fight's report and costs the server no unit either.
        tap(10);
        assertTrue(host.until(() -> host.server.requests.contains("3") && !ServerSession.requesting));
        String login = "req_type=2&version=12&id=" + Gameplay.profile.accountId + "&uid=" + Gameplay.profile.accountKey;
        assertTrue(host.server.answer(login).endsWith("#11#10#1"));
    }
}
