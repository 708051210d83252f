package com.simiyaworld.mpa2;

import static com.simiyaworld.mpa2.OnlineJobsTest.returning;
import static com.simiyaworld.mpa2.OnlineJobsTest.start;
import static com.simiyaworld.mpa2.OnlineJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import R.JointNode;

import app.game.Gameplay;
import app.game.HudRenderer;
import app.game.PlayerProfile;
import app.game.ServerSession;

// The rules the online jobs rest on: the search's unit count and fee, the fee bands and rank-point
// steps, the leaderboards' pages and caches, and a refused intro code.
@RunWith(NewProcessRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class OnlineRulesTest {
    @Test
    public void searchNeedsFifteenUnitsAndTheFee() throws Exception {
        GameHost host = start(server -> {
            server.addPlayer("Rival", 8, 9000, 2400, 0, 11, 30, 1);
            returning(server, 8, 5000, 2500, 0);
        });
        tap(host, 12);
        tap(host, 120);
        // Rank points above 2000: a search costs 2000 of the 3000 coins.
        tap(host, 13);
        assertTrue(host.until(() -> HudRenderer.openMenuId == 51 && !ServerSession.requesting));
        assertEquals(1000, Gameplay.profile.coins);
        // Too few coins for a re-roll: nothing is paid or asked.
        tap(host, 14);
        assertFalse(ServerSession.requesting);
        assertEquals(51, HudRenderer.openMenuId);
        assertEquals(1000, Gameplay.profile.coins);
        // Back on the army screen with one usable unit sold short of 15: the search is refused
        // with a card, before any fee or request.
        tap(host, 11);
        assertEquals(4, HudRenderer.hudMode);
        while (Gameplay.countUnits(Gameplay.unitCards, Gameplay.wave) > 14) {
            tap(host, firstUnitIcon());
        }
        int coins = Gameplay.profile.coins;
        tap(host, 13);
        assertEquals(-1, HudRenderer.openMenuId);
        assertFalse(ServerSession.requesting);
        assertEquals(coins, Gameplay.profile.coins);
        host.stop();
    }

    static int firstUnitIcon() {
        for (Object item : HudRenderer.activeItems) {
            JointNode node = (JointNode) item;
            if (node.dirty && node.stateId >= 1000 && node.stateId < 2000) {
                return node.stateId;
            }
        }
        return -1;
    }

    @Test
    public void feeBandsAndRankPointSteps() {
        Gameplay.profile = new PlayerProfile();
        int[][] fees = {{50, 5}, {51, 20}, {100, 20}, {101, 50}, {200, 50}, {201, 200}, {500, 200},
            {501, 500}, {1000, 500}, {1001, 1000}, {2000, 1000}, {2001, 2000}};
        for (int[] band : fees) {
            Gameplay.profile.rankPoints = band[0];
            assertEquals("fee at " + band[0], band[1], Gameplay.getEntryFee());
        }
        // {own rank, opponent's rank, step on a win, step on a loss}: 4 either way at equal rank,
        // moved by a thirtieth of the difference, a win 1..20, a loss -1..-20, and no loss below
        // 50 points.
        int[][] steps = {{300, 300, 4, -4}, {300, 390, 7, -1}, {300, 1000, 20, -1}, {300, 150, 1, -9},
            {900, 100, 1, -20}, {49, 49, 4, 0}, {50, 50, 4, -4}};
        for (int[] step : steps) {
            Gameplay.profile.rankPoints = step[0];
            ServerSession.opponent.rankPoints = step[1];
            assertEquals("win " + step[0] + " v " + step[1], step[2], Gameplay.getBonusStep(true));
            assertEquals("loss " + step[0] + " v " + step[1], step[3], Gameplay.getBonusStep(false));
        }
    }

    @Test
    public void introCodeOfferedOnceAndRefused() throws Exception {
        GameHost host = start(server -> returning(server, 10, 5000, 120, 0));
        int gems = Gameplay.profile.gems;
        // At level 10 the army screen asks for a rating first; the offer waits for a visit
        // without it (here after rating, 115).
        tap(host, 9);
        assertEquals(12, HudRenderer.openMenuId);
        assertNull(HudRenderer.findUnitByTag(132));
        tap(host, 115);
        tap(host, 11);
        tap(host, 9);
        assertEquals(22, HudRenderer.openMenuId);
        tap(host, 132);
        // Only spaces are refused in the dialog, which stays open.
        assertTrue(host.enter("   "));
        // No player has this code: the server's refusal shows its card, and nothing is paid.
        assertTrue(host.enter("ZZZZ9"));
        assertTrue(host.until(() -> HudRenderer.openMenuId == -1));
        assertNotNull(HudRenderer.findUnitByTag(206));
        assertEquals(gems, Gameplay.profile.gems);
        // The offer was made once: the army screen does not make it again.
        tap(host, 206);
        tap(host, 100);
        tap(host, 11);
        tap(host, 9);
        assertEquals(0, HudRenderer.openMenuId);
        host.stop();
    }
}
