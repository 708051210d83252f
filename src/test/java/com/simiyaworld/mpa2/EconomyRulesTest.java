package com.simiyaworld.mpa2;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import app.game.PlayerProfile;
import app.game.ServerSession;

// The home incomes' rules over server time: per hour, up to the storage, and what a collection
// keeps or drops of the hour it has not paid yet.
public class EconomyRulesTest {
    private static final long HOUR = 3_600_000L;
    private static final long NOW = 1_000 * HOUR;
    private final PlayerProfile profile = new PlayerProfile();

    @Before
    public void serverTimeIsNow() {
        ServerSession.serverTimeBase = NOW;
        ServerSession.localTimeBase = ServerSession.localClock = 0;
    }

    @Test
    public void incomesAccrueByTheHourUpToTheirStorage() {
        // Coins, storage tier 2: 3,000 an hour, at most 18,000.
        profile.coinIncomeLevel = 2;
        profile.coinIncomeStart = NOW - 5 * HOUR / 2;
        assertEquals(7_500, profile.collectCoinIncome());
        profile.coinIncomeStart = NOW - 10 * HOUR;
        assertEquals(18_000, profile.collectCoinIncome());
        // Gems, speed level 3: 5 an hour in whole gems, at most 30; reading takes nothing.
        profile.gemIncomeLevel = 3;
        profile.gemIncomeStart = NOW - 3 * HOUR / 2;
        assertEquals(7, profile.collectGemIncome(false));
        assertEquals(7, profile.collectGemIncome(false));
        profile.gemIncomeStart = NOW - 10 * HOUR;
        assertEquals(30, profile.collectGemIncome(false));
    }

    @Test
    public void collectingGemsKeepsTheUnpaidPartButDropsTimeBeyondTheStorage() {
        profile.gemIncomeLevel = 3;
        profile.gemIncomeStart = NOW - 3 * HOUR / 2;
        assertEquals(7, profile.collectGemIncome(true));
        // 7 gems paid 84 of the 90 minutes: the next gem comes 6 minutes later, not 12.
        assertEquals(0, profile.collectGemIncome(false));
        ServerSession.localClock = HOUR / 10;
        assertEquals(1, profile.collectGemIncome(false));
        // A full storage restarts the clock at the collection.
        profile.gemIncomeStart = NOW - 10 * HOUR;
        assertEquals(30, profile.collectGemIncome(true));
        assertEquals(ServerSession.currentServerTime(), profile.gemIncomeStart);
    }
}
