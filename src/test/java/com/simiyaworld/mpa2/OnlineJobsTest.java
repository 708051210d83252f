package com.simiyaworld.mpa2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import R.JointNode;

import app.game.GameRenderer;
import app.game.Gameplay;
import app.game.HudRenderer;
import app.game.LevelState;
import app.game.ResultData;
import app.game.ServerSession;
import app.game.SpriteHolder;
import server.GameServerStub;
import state.GameState;

// Issue 14's jobs as a player does them: the online battle, the tournament, the leaderboards and
// the invite and intro codes, each against the stand-in server with a player who has played before.
@RunWith(NewProcessRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class OnlineJobsTest {
    /** 15 units of each of four kinds: 15 usable in every online battle type (11-24). */
    static final int[] ARMY = {12, 15, 1, 13, 15, 1, 17, 15, 1, 19, 15, 1};

    /** The device of a player who has played before (GameHost.returningPlayer), in the tournament's ranks. */
    static void returning(GameServerStub server, int level, int experience, int rank, int battles) {
        GameHost.deviceOf(server.addPlayer("Tester", level, experience, rank, battles, ARMY), false);
    }

    static GameHost start(Consumer<GameServerStub> players) throws Exception {
        GameHost host = new GameHost(1280, 720, players);
        assertTrue(host.framesUntilMode(6, 30_000));
        host.frames(300);
        return host;
    }

    static ResultData row(ArrayList<?> board, int index) {
        return (ResultData) board.get(index);
    }

    /** The row (0-9) of a leaderboard page with a name in the own row's green, -1 if none. */
    static int greenRow(JointNode page) {
        Bitmap rows = page.skin.getTexture().getBitmap();
        int[] pixels = new int[rows.getWidth() * rows.getHeight()];
        rows.getPixels(pixels, 0, rows.getWidth(), 0, 0, rows.getWidth(), rows.getHeight());
        int found = -1;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == 0xff00aa00) {
                int row = (i / rows.getWidth() + 62 / Gameplay.textureDivisor) / (94 / Gameplay.textureDivisor) - 1;
                assertTrue("green in rows " + found + " and " + row, found == -1 || found == row);
                found = row;
            }
        }
        return found;
    }

    static void tap(GameHost host, int tag) throws Exception {
        assertTrue("no button " + tag, host.tapTag(tag));
        host.frames(100);
    }

    @Test
    public void onlineBattle() throws Exception {
        GameHost host = start(server -> returning(server, 8, 5000, 120, 0));
        tap(host, 12);
        tap(host, 120);
        assertEquals(4, HudRenderer.hudMode);
        assertTrue(Gameplay.wave > 9);
        // Short of the fee, the search does not start.
        Gameplay.profile.coins = 49;
        tap(host, 13);
        assertEquals(49, Gameplay.profile.coins);
        assertEquals(4, HudRenderer.hudMode);
        Gameplay.profile.coins = 3000;
        // Alone on the server: the fee is paid, the search finds nobody and its card leads home.
        tap(host, 13);
        assertTrue(host.until(() -> HudRenderer.openMenuId == -1));
        assertEquals(3000 - 50, Gameplay.profile.coins);
        tap(host, 205);
        assertEquals(256, HudRenderer.hudMode);
        // A rival has come; the search (fee again) finds him, a re-roll pays once more.
        host.server.addPlayer("Rival", 8, 9000, 150, 0, 11, 30, 1);
        tap(host, 12);
        tap(host, 120);
        tap(host, 13);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 51));
        assertEquals("Rival", ServerSession.opponent.name);
        tap(host, 14);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 51 && !ServerSession.requesting));
        assertEquals(3000 - 150, Gameplay.profile.coins);
        // The battle against his army (his 30 units of kind 2 queued for the enemy); untouched, the
        // own base falls, and the report brings the loss the result showed: -4 + (150 - 120) / 30.
        tap(host, 15);
        assertEquals(5, GameRenderer.mode);
        SpriteHolder enemies = (SpriteHolder) LevelState.queue.get(0);
        assertEquals(2, enemies.kind);
        assertEquals(30, enemies.count);
        for (int i = 0; i < 200 && GameRenderer.mode == 5; i++) {
            host.steps(50);
        }
        assertEquals(8, GameRenderer.mode);
        assertTrue(host.until(() -> GameState.idle && HudRenderer.findUnitByTag(107) != null));
        assertEquals(2, GameState.mode);
        assertEquals(117, Gameplay.profile.rankPoints);
        tap(host, 107);
        assertEquals(8, HudRenderer.openMenuId);
        tap(host, 104);
        assertEquals(6, GameRenderer.mode);
        assertEquals(256, HudRenderer.hudMode);
        host.stop();
    }

    @Test
    public void tournament() throws Exception {
        GameHost host = start(server -> {
            server.addPlayer("Rival", 8, 9000, 150, 3, 11, 30, 1);
            returning(server, 8, 5000, 120, 1);
        });
        // Joined the running tournament with one battle: the panel has the entry fee (tag 5) and
        // the rank points' stamp (16); two players are in.
        assertEquals(1, ServerSession.flags & 1);
        assertNotNull(HudRenderer.findUnitByTag(5));
        assertNotNull(HudRenderer.findUnitByTag(16));
        assertEquals(2, ServerSession.currentTournament.playerCount);
        // A third joins; the poll, once a minute on the home screen, brings the new count.
        host.server.addPlayer("Third", 8, 100, 60, 1);
        HudRenderer.lastRefreshTime -= 60_000;
        assertTrue(host.until(() -> ServerSession.currentTournament.playerCount == 3 && !ServerSession.requesting));
        // The fee leads to the army screen for the tournament's battle type, and back.
        tap(host, 5);
        assertEquals(4, HudRenderer.hudMode);
        assertEquals(tournament.TournamentStatus.mode, Gameplay.wave);
        tap(host, 11);
        assertEquals(256, HudRenderer.hudMode);
        // The day ends: the next poll brings second place of three, its prize of 3 x 200 gems is
        // paid, the experience result (menu 8) opens, and the home screen shows the result (menu 6).
        int gems = Gameplay.profile.gems;
        host.server.clockOffset += GameServerStub.tournamentLength;
        HudRenderer.lastRefreshTime -= 60_000;
        assertTrue(host.until(() -> HudRenderer.openMenuId == 8));
        assertEquals(2, ServerSession.tournamentPrize[0]);
        assertEquals(600, ServerSession.tournamentPrize[1]);
        assertTrue(Gameplay.profile.gems >= gems + 600);
        // The panel is the new tournament's, not yet joined: join (12), no fee (5) or stamp (16).
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(12) != null && HudRenderer.findUnitByTag(5) == null));
        assertNull(HudRenderer.findUnitByTag(16));
        // Paid once: the next poll's results come marked as paid and add nothing.
        gems = Gameplay.profile.gems;
        HudRenderer.lastRefreshTime -= 60_000;
        assertTrue(host.until(() -> (ServerSession.flags & 4) > 0 && !ServerSession.requesting));
        assertEquals(gems, Gameplay.profile.gems);
        tap(host, 100);
        tap(host, 9);
        tap(host, 11);
        assertEquals(6, HudRenderer.openMenuId);
        tap(host, 100);
        assertEquals(0, HudRenderer.openMenuId);
        host.stop();
    }

    @Test
    public void leaderboards() throws Exception {
        GameHost host = start(server -> {
            for (int i = 1; i <= 30; i++) {
                server.addPlayer("Player" + i, 8, 1000 * i, 5 * i, 1);
            }
            returning(server, 8, 5500, 52, 1);
        });
        // The stamp by the rank points (16): the board by experience, at the page around the
        // player's own row, 26th of 31: rows 10-19 above the view, 20-29 in it.
        tap(host, 16);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 16 && !ServerSession.requesting && HudRenderer.rankPage != null));
        assertEquals(Gameplay.profile.accountId, row(ServerSession.leaderboardExtra, 25).accountId);
        assertEquals(10, HudRenderer.firstRowIndex);
        assertEquals(5, greenRow(HudRenderer.nextRankPage));
        // Scrolling on brings rows 30-31 in: the pages swap, the upper one is refilled below.
        host.drag(640, 500, 640, 250);
        host.frames(300);
        assertEquals(20, HudRenderer.firstRowIndex);
        // Scrolling back up swaps them the other way.
        host.drag(640, 120, 640, 640);
        host.frames(300);
        assertEquals(10, HudRenderer.firstRowIndex);
        // A newcomer tops the board, but within the minute the top list (122) and a second opening
        // show the board as fetched; once the minute is over it is fetched again.
        host.server.addPlayer("Newcomer", 8, 900_000, 1, 0);
        tap(host, 122);
        assertEquals(15, HudRenderer.openMenuId);
        assertEquals("Player30", row(ServerSession.leaderboard, 0).name);
        tap(host, 100);
        tap(host, 16);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 16 && !ServerSession.requesting));
        assertEquals("Player30", row(ServerSession.leaderboard, 0).name);
        tap(host, 100);
        ServerSession.lastLeaderboardTime -= 60_000;
        tap(host, 16);
        assertTrue(host.until(() -> "Newcomer".equals(row(ServerSession.leaderboard, 0).name)));
        tap(host, 100);
        // The level icon (21): the board by rank points, the player's row in it; 125 and 124
        // switch between the top list and the own page.
        tap(host, 21);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 18 && !ServerSession.requesting && HudRenderer.rankPage != null));
        assertEquals(Gameplay.profile.accountId, row(ServerSession.rankBoardExtra, 20).accountId);
        tap(host, 125);
        assertEquals(17, HudRenderer.openMenuId);
        assertEquals(0, HudRenderer.firstRowIndex);
        tap(host, 124);
        assertEquals(18, HudRenderer.openMenuId);
        tap(host, 100);
        assertEquals(0, HudRenderer.openMenuId);
        // Each board keeps its own minute: with the experience board's over, the rank board still
        // shows what it fetched, without a new leader.
        host.server.addPlayer("Climber", 8, 1, 900_000, 0);
        ServerSession.lastLeaderboardTime -= 60_000;
        tap(host, 21);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 18 && !ServerSession.requesting));
        assertEquals("Player30", row(ServerSession.rankBoard, 0).name);
        host.stop();
    }

    @Test
    public void inviteAndIntroCodes() throws Exception {
        String[] friendCode = new String[1];
        GameHost host = start(server -> {
            String[] friend = server.addPlayer("Friend", 20, 50000, 300, 0);
            friendCode[0] = server.answer("req_type=12&version=12&id=" + friend[0] + "&uid=" + friend[1]).split("#")[0];
            returning(server, 9, 5000, 120, 0);
        });
        // Settings (24), then the invite code (113, request 11): none yet, so "get code" (131,
        // request 12) makes one, shown on the same screen with "share" (133).
        tap(host, 24);
        tap(host, 113);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 21));
        assertEquals("0", ServerSession.icode);
        tap(host, 131);
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(133) != null));
        String code = ServerSession.icode;
        assertTrue(code.length() > 4);
        tap(host, 133);
        Intent chooser = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(host, 100);
        // Known now, the code is shown again without asking the server.
        tap(host, 24);
        tap(host, 113);
        assertEquals(21, HudRenderer.openMenuId);
        assertNotNull(HudRenderer.findUnitByTag(133));
        tap(host, 100);
        // At campaign level 9 the army screen once offers to enter a friend's code (menu 22, 132):
        // a code the protocol cannot carry is refused in the dialog, the friend's brings the gift.
        int gems = Gameplay.profile.gems;
        tap(host, 9);
        assertEquals(22, HudRenderer.openMenuId);
        tap(host, 132);
        assertTrue(host.enter("A#B"));
        assertTrue(host.enter(friendCode[0]));
        assertTrue(host.until(() -> HudRenderer.openMenuId == -1));
        assertEquals(gems + 20, Gameplay.profile.gems);
        assertEquals(2, Gameplay.profile.inviteStage);
        tap(host, 206);
        host.stop();
    }
}
