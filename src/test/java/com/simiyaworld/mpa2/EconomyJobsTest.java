package com.simiyaworld.mpa2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import R.JointNode;

import app.game.BattleActor;
import app.game.Gameplay;
import app.game.HudRenderer;
import app.game.PlayerProfile;
import app.game.ServerSession;
import app.game.SpriteHolder;

// Home economy, army and shop as a returning player uses them: taps through GameHost, the
// stand-in server (which lets hours pass on its clock) and the billing stand-in ("not paid").
@RunWith(NewProcessRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class EconomyJobsTest {
    private static final long HOUR = 3_600_000L;
    private GameHost host;

    private static PlayerProfile me() {
        return Gameplay.profile;
    }

    /** A player who has played before (GameHost.returningPlayer), back after some hours. */
    private void start(int hours, boolean purchasePending) throws Exception {
        host = new GameHost(1280, 720, server -> {
            GameHost.returningPlayer(server, 3, purchasePending);
            server.clockOffset = hours * HOUR;
        });
        assertTrue(host.framesUntilMode(6, 30_000));
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(9) != null));
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    private void tap(int tag) throws Exception {
        assertTrue("no button " + tag, host.tapTag(tag));
        host.frames(300);
    }

    private static boolean popupShown() {
        for (Object item : HudRenderer.activeItems) {
            if ((((JointNode) item).animationIndex & 0x200) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeCollectsIncomesAndPaysUpgradesWhenAffordable() throws Exception {
        start(5, false);
        // Five hours: the coin storage (2,000 an hour) is full at 10,000, the gems (2 an hour) at 8.
        int coins = me().coins;
        int income = me().collectCoinIncome();
        assertEquals(PlayerProfile.getCoinStorage(1), income);
        tap(7);
        assertEquals(coins + income, me().coins);
        assertTrue(popupShown());

        int gems = me().collectGemIncome(false);
        assertEquals(PlayerProfile.getGemStorage(1), gems);
        tap(8);
        assertEquals(gems, me().gems);
        assertNull(HudRenderer.findUnitByTag(8));

        // 8 gems do not buy the next storage (10): the "not enough" card, whose 214 opens the shop.
        tap(6);
        assertNotNull(HudRenderer.findUnitByTag(214));
        tap(214);
        assertEquals(4096, HudRenderer.hudMode);
        tap(11);
        assertEquals(256, HudRenderer.hudMode);

        // Five more hours (the exit card's report brings the server's time): 8 more gems, and
        // now the storage sells, the coins waiting in it collected first.
        host.server.clockOffset += 5 * HOUR;
        host.back();
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(8) != null));
        tap(206);
        tap(8);
        assertEquals(2 * gems, me().gems);
        tap(6);
        assertEquals(4, HudRenderer.openMenuId);
        coins = me().coins + me().collectCoinIncome();
        tap(105);
        assertEquals(2 * gems - 10, me().gems);
        assertEquals(2, me().coinIncomeLevel);
        assertEquals(coins, me().coins);

        // The castle (HP/level) upgrade on the army screen: paid in coins.
        tap(9);
        tap(18);
        assertEquals(7, HudRenderer.openMenuId);
        tap(106);
        assertEquals(coins - PlayerProfile.getBaseUpgradeCost(1), me().coins);
        assertEquals(2, me().baseLevel);
    }

    @Test
    public void armyBuysUnlocksUpgradesAndSellsAndTheReportKeepsIt() throws Exception {
        // Gems collected twice, five hours apart: 16.
        start(5, false);
        tap(8);
        host.server.clockOffset += 5 * HOUR;
        host.back();
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(8) != null));
        tap(206);
        tap(8);
        tap(9);
        assertEquals(4, HudRenderer.hudMode);
        // Held, the price label buys again and again, each unit at the price it shows.
        int price = BattleActor.getPrice(2, 1);
        host.hold(2001, 30);
        host.frames(300);
        int bought = ((SpriteHolder) Gameplay.unitCards.get(0)).count;
        assertTrue(bought > 2);
        assertEquals(3000 - bought * price, me().coins);

        // Unlocking kind 3 (5 gems), upgrading kind 2 (10); its next level (13) is then too dear.
        tap(2002);
        tap(102);
        assertEquals(16 - BattleActor.getUnlockCost(3), me().gems);
        assertEquals(1, me().unitLevels.kind3);
        assertNotNull(HudRenderer.findUnitByTag(3002));
        tap(3001);
        tap(101);
        assertEquals(16 - BattleActor.getUnlockCost(3) - BattleActor.getUpgradeCost(2, 1), me().gems);
        assertEquals(2, me().unitLevels.kind2);
        tap(3001);
        tap(101);
        assertNotNull(HudRenderer.findUnitByTag(214));
        tap(206);
        tap(100);

        // Selling one of the level-1 units refunds their price.
        tap(1000);
        assertEquals(bought - 1, ((SpriteHolder) Gameplay.unitCards.get(0)).count);
        int coins = me().coins;
        assertEquals(3000 - (bought - 1) * price, coins);

        // The card row scrolls with a drag.
        float x = HudRenderer.rowFirst.position.x;
        host.drag(640, 300, 540, 300);
        assertTrue(HudRenderer.rowFirst.position.x < x);

        // The exit card sends the report; the stand-in's answer carries the same figures.
        tap(11);
        int gems = me().gems;
        host.back();
        host.frames(300);
        assertTrue(host.until(() -> !ServerSession.requesting && ServerSession.reportText.isEmpty()));
        assertTrue(ServerSession.outbox.isEmpty());
        assertEquals(coins, me().coins);
        assertEquals(gems, me().gems);
        assertEquals(2, me().unitLevels.kind2);
        assertEquals(1, me().unitLevels.kind3);
    }

    @Test
    public void shopRunsTheStoreFlowToItsNotBoughtEnd() throws Exception {
        // A purchase left pending is looked up at the start: the store owns nothing for it.
        start(0, true);
        assertFalse(me().purchasePending);
        tap(25);
        assertEquals(4096, HudRenderer.hudMode);
        for (int tag = 31; tag <= 37; tag++) {
            assertNotNull(HudRenderer.findUnitByTag(tag));
        }
        tap(31);
        // The purchase is marked pending (and saved) before the store answers "not bought";
        // nothing is credited.
        assertTrue(me().purchasePending);
        assertTrue(savedRecordMarksAPurchasePending());
        assertEquals(0, me().gems);
        assertEquals(3000, me().coins);
        tap(11);
        assertEquals(256, HudRenderer.hudMode);

        // The speed purchase: menu 14, its buy button 121, and no speed level bought.
        tap(4);
        assertEquals(14, HudRenderer.openMenuId);
        tap(121);
        assertEquals(1, me().gemIncomeLevel);
        assertEquals(0, me().gems);
    }

    private static boolean savedRecordMarksAPurchasePending() throws IOException {
        try (DataInputStream in =
                new DataInputStream(RuntimeEnvironment.getApplication().openFileInput("mpa2_profile.pro"))) {
            byte[] record = new byte[64];
            in.readFully(record);
            PlayerProfile saved = new PlayerProfile();
            saved.fromBytes(record);
            return saved.purchasePending;
        }
    }

    @Test
    public void nothingIsPaidBeyondWhatThePlayerHas() throws Exception {
        start(0, false);
        tap(9);
        // Held long enough for over 40 buys, the label stops at the 30 units 3,000 coins pay for.
        host.hold(2001, 150);
        host.frames(300);
        assertEquals(30, ((SpriteHolder) Gameplay.unitCards.get(0)).count);
        assertEquals(0, me().coins);
        // No coins for the castle: 106 pays nothing and leaves its menu open.
        tap(18);
        tap(106);
        assertEquals(1, me().baseLevel);
        assertEquals(7, HudRenderer.openMenuId);
        tap(100);
        // No gems to unlock a kind: the "not enough" card.
        tap(2002);
        tap(102);
        assertNotNull(HudRenderer.findUnitByTag(214));
        assertEquals(0, me().unitLevels.kind3);
    }
}
