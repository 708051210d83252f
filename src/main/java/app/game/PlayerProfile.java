/*
 * Holds the player's state alongside static tables and formulas for income, level thresholds and
 * upgrade costs. Both income collectors measure elapsed time against ServerSession's clock and use
 * the rate and storage tables for the current level. toBytes and fromBytes share one field order,
 * and saveToFile writes toBytes' output to private app storage. fromBytes also writes sound,
 * animation and texture settings into GameState and Gameplay, so loading a record changes global
 * state as well as this object.
 */
package app.game;

import android.content.Context;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import state.GameState;
import R.EngineUtil;

// Player profile and progression formulas. The saved part of the profile is
// written as a fixed 64-byte record.
public final class PlayerProfile {
    /**
     * Saved as at most 16 UTF-8 bytes, so a longer key is cut when written and read back shorter.
     */
    public String accountKey;
    public String displayName;
    public boolean vibrationEnabled;
    public boolean rated;
    public boolean registered;
    public boolean purchasePending;
    /**
     * Reset to 1; stored only from record format 2 onward.
     */
    public int inviteStage;
    public int tier;
    public int experience;
    public int battleLevel;
    public int baseLevel;
    public int gems;
    /**
     * Levels 1–10 have rates and storage; any other value makes both tables return 0.
     */
    public int coinIncomeLevel;
    public boolean promoAccepted;
    /**
     * Server time in milliseconds; the collectors divide the elapsed difference by 3,600,000 to
     * get hours.
     */
    public long gemIncomeStart;
    /**
     * The gem tables cover levels 1–5, and upgrade prices cover 1–4.
     */
    public int gemIncomeLevel;
    public ItemStats unitLevels;
    /**
     * Same units as gemIncomeStart, but collectCoinIncome never advances it.
     */
    public long coinIncomeStart;
    public int coins;
    public int rankPoints;
    public int tierPoints;
    /**
     * Stored as the second int of the record, right after the format number.
     */
    public int accountId;
    public boolean termsAccepted;
    /** Cleared when the own tournament slot is replaced by a newer one. */
    public int rewardState;
    /** Amount shown against the shop's spending limits. */
    public int total;

    /**
     * Gem cap per level 1–5; any other index gives 0.
     */
    public static int getGemStorage(int levelIndex) {
        switch (levelIndex) {
            case 1:
                return 8;
            case 2:
                return 18;
            case 3:
                return 30;
            case 4:
                return 56;
            case 5:
                return 90;
        }
        return 0;
    }

    /**
     * Hourly gem rate per level; outside 1–5 the rate is 0.
     */
    public static int getGemsPerHour(int levelIndex) {
        switch (levelIndex) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 7;
            case 5:
                return 10;
        }
        return 0;
    }

    /**
     * Coin cap per level 1–10; any other level gives 0.
     */
    public static int getCoinStorage(int level) {
        switch (level) {
            case 1:
                return 10000;
            case 2:
                return 18000;
            case 3:
                return 30000;
            case 4:
                return 50000;
            case 5:
                return 70000;
            case 6:
                return 100000;
            case 7:
                return 140000;
            case 8:
                return 190000;
            case 9:
                return 250000;
            case 10:
                return 350000;
        }
        return 0;
    }

    /**
     * Hourly coin rate per level; outside 1–10 the rate is 0.
     */
    public static int getCoinsPerHour(int level) {
        switch (level) {
            case 1:
                return 2_000;
            case 2:
                return 3_000;
            case 3:
                return 4_500;
            case 4:
                return 6_000;
            case 5:
                return 8_000;
            case 6:
                return 10_000;
            case 7:
                return 13_000;
            case 8:
                return 16_000;
            case 9:
                return 20_000;
            case 10:
                return 25_000;
        }
        return 0;
    }

    /**
     * Multiplies base by numerator/100 once per level above 1, truncating at each step, with long
     * intermediates. With base 1,000 and numerator 110, level 3 goes 1,000 → 1,100 → 1,210. A
     * level of 1 or less returns base unchanged.
     */
    private static int scaleCost(int level, int base, int numerator) {
        long cost = base;
        for (int step = 1; step < level; step ++) {
            cost = cost * numerator / 100;
        }
        return (int) cost;
    }

    public static int getBaseHp(int level) {
        // Level 3 gives 1,000 → 1,090 → 1,188.
        return scaleCost(level, 1_000, 109);
    }

    public static int getBaseUpgradeCost(int level) {
        return scaleCost(level, 1_000, 110);
    }

    /**
     * Each band's lower bound equals getLevelThreshold for that level, so
     * getLevelFor(getLevelThreshold(n)) is n for n from 2 to 21. Any score below 10, including a
     * negative one, is level 1, and 40,000,000 or more is level 21.
     */
    public static int getLevelFor(int score) {
        return (score < 10) ? 1
                : (score < 30) ? 2
                        : (score < 80) ? 3
                                : (score < 200) ? 4
                                        : (score < 400) ? 5
                                                : (score < 900) ? 6
                                                        : (score < 2_000) ? 7
                                                                : (score < 4_000) ? 8
                                                                        : (score < 9_000) ? 9
                                                                                : (score < 20_000) ? 10
                                                                                        : (score < 40_000) ? 11
                                                                                                : (score < 90_000) ? 12
                                                                                                        : (score < 200_000) ? 13
                                                                                                                : (score < 400_000) ? 14
                                                                                                                        : (score < 900_000) ? 15
                                                                                                                                : (score < 2_000_000) ? 16
                                                                                                                                        : (score < 4_000_000) ? 17
                                                                                                                                                : (score < 9_000_000) ? 18
                                                                                                                                                        : (score < 20_000_000) ? 19
                                                                                                                                                                : (score < 40_000_000) ? 20
                                                                                                                                                                        : 21;
    }

    /**
     * Minimum score for each level. Level 1, and any level outside 2–21, gives 0.
     */
    public static int getLevelThreshold(int level) {
        return (level == 2) ? 10
                : (level == 3) ? 30
                        : (level == 4) ? 80
                                : (level == 5) ? 200
                                        : (level == 6) ? 400
                                                : (level == 7) ? 900
                                                        : (level == 8) ? 2_000
                                                                : (level == 9) ? 4_000
                                                                        : (level == 10) ? 9_000
                                                                                : (level == 11) ? 20_000
                                                                                        : (level == 12) ? 40_000
                                                                                                : (level == 13) ? 90_000
                                                                                                        : (level == 14) ? 200_000
                                                                                                                : (level == 15) ? 400_000
                                                                                                                        : (level == 16) ? 900_000
                                                                                                                                : (level == 17) ? 2_000_000
                                                                                                                                        : (level == 18) ? 4_000_000
                                                                                                                                                : (level == 19) ? 9_000_000
                                                                                                                                                        : (level == 20) ? 20_000_000
                                                                                                                                                                : (level == 21) ? 40_000_000
                                                                                                                                                                        : 0;
    }

    /**
     * The first argument is used as a score. Example: 25 is level 2; with amount 5 the total of 30
     * reaches level 3's threshold, so the result is true. Level 21, the last, has no next level.
     */
    public static boolean canLevelUp(int experience, int amount) {
        // The below-21 test runs first, so the threshold is never looked up for level 22. That
        // lookup would give 0 and make every call true.
        return getLevelFor(experience) < 21 && getLevelThreshold(getLevelFor(experience) + 1) <= experience + amount;
    }

    /**
     * Keyed by the current gemIncomeLevel; level 5 or any value outside 1–4 gives 0.
     */
    public int getGemIncomeUpgradePrice() {
        switch (this.gemIncomeLevel) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 10;
        }
        return 0;
    }

    /**
     * Keyed by the current coinIncomeLevel; level 10 or any value outside 1–9 gives 0.
     */
    public int getCoinIncomeUpgradeCost() {
        switch (this.coinIncomeLevel) {
            case 1:
                return 10;
            case 2:
                return 20;
            case 3:
                return 50;
            case 4:
                return 100;
            case 5:
                return 150;
            case 6:
                return 200;
            case 7:
                return 300;
            case 8:
                return 400;
            case 9:
                return 600;
        }
        return 0;
    }

    /**
     * Returns the gems available now, never more than the storage for the level. Passing true also
     * moves gemIncomeStart so the returned units are not counted again.
     */
    public int collectGemIncome(boolean collect) {
        // Whole units earned since gemIncomeStart: rate per hour times elapsed hours, truncated. Level
        // 3 after 90 minutes: 5 × 1.5 = 7.
        int amount =
                (int) (getGemsPerHour(this.gemIncomeLevel)
                        * ((ServerSession.currentServerTime() - this.gemIncomeStart) / 3_600_000.0f));
        // At the cap, collect restarts the clock at now, dropping any time beyond the cap.
        if (amount > getGemStorage(this.gemIncomeLevel)) {
            // The cap itself comes from the same level table, so a level outside 1–5 caps at 0.
            amount = getGemStorage(this.gemIncomeLevel);
            if (!collect) {
                return amount;
            }
            this.gemIncomeStart = ServerSession.currentServerTime();
            return amount;
        }
        // Without collect this only reads; gemIncomeStart is untouched.
        if (!collect) {
            return amount;
        }
        // Advances the start by exactly the time paid for, so partial progress is kept. 7 units at
        // rate 5 is 7 × 720,000 ms, leaving 360,000 ms of the 90 minutes. gemIncomeLevel must be 1–5
        // here, because a rate of 0 makes the integer division throw.
        this.gemIncomeStart +=
                amount * (3_600_000 / getGemsPerHour(this.gemIncomeLevel));
        return amount;
    }

    /**
     * Nothing here moves the clock, so two calls at the same server time return the same amount.
     */
    public int collectCoinIncome() {
        // Price per hour times elapsed hours, capped at the storage; coinIncomeStart is never moved
        // here. Level 2 after 2.5 hours: 3,000 × 2.5 = 7,500, below the 18,000 cap.
        int amount =
                (int)
                        (getCoinsPerHour(this.coinIncomeLevel)
                                * ((ServerSession.currentServerTime() - this.coinIncomeStart)
                                        / 3_600_000.0f));
        // A level outside 1–10 gives 0 for both the rate and the cap.
        if (amount > getCoinStorage(this.coinIncomeLevel)) {
            return getCoinStorage(this.coinIncomeLevel);
        }
        return amount;
    }

    /**
     * Layout is format 4, accountId, the account key in 16 bytes, then nine ints, zero-padded to 64. The
     * order must match fromBytes. Two flags and the lane come from GameState and Gameplay, not
     * from this object.
     */
    public byte[] toBytes() {
        // The written fields take 4 + 4 + 16 + 9 × 4 = 60 bytes, so the last 4 bytes stay zero.
        byte[] buffer = new byte[64];
        // ByteBuffer's default big-endian order is used both here and in fromBytes, so the two
        // stay compatible.
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        bb.position(0);
        // Writing format 4 makes fromBytes read every optional field back.
        bb.putInt(4);
        bb.putInt(this.accountId);
        // An unsupported charset name or a null accountKey throws inside this try and makes the
        // method return null.
        try {
            // The key takes exactly the 16 bytes fromBytes reads: its UTF-8 bytes, cut or
            // zero-padded to that length.
            bb.put(Arrays.copyOf(this.accountKey.getBytes("UTF-8"), 16));
            bb.putInt(this.vibrationEnabled ? 1 : 0);
            bb.putInt(GameState.soundOn ? 1 : 0);
            bb.putInt(GameState.animationOn ? 1 : 0);
            bb.putInt(this.rated ? 1 : 0);
            // Stored as a raw int, not as a 0/1 flag like its neighbors.
            bb.putInt(Gameplay.textureDivisor);
            bb.putInt(this.purchasePending ? 1 : 0);
            bb.putInt(this.inviteStage);
            bb.putInt(this.promoAccepted ? 1 : 0);
            bb.putInt(this.termsAccepted ? 1 : 0);
            return buffer;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The leading format number decides how many trailing fields exist. Format 1 holds the five
     * settings, 2 adds purchasePending and inviteStage, 3 adds promoAccepted and 4 adds
     * termsAccepted. Fields absent from an older record keep their current values.
     */
    public void fromBytes(byte[] buffer) {
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        int version;
        bb.position(0);
        version = bb.getInt();
        // Read outside the try, so a buffer shorter than 8 bytes makes this method throw instead
        // of clearing the key.
        this.accountId = bb.getInt();
        try {
            byte[] data = new byte[16];
            bb.get(data, 0, 16);
            // The zero padding of a shorter key is trimmed off.
            this.accountKey = new String(data, "UTF-8").trim();
            this.vibrationEnabled = bb.getInt() == 1;
            GameState.soundOn = bb.getInt() == 1;
            GameState.animationOn = bb.getInt() == 1;
            this.rated = bb.getInt() == 1;
            Gameplay.textureDivisor = bb.getInt();
            // A format 4 record passes all three checks and reads all 60 written bytes.
            if (version > 1) {
                this.purchasePending = bb.getInt() == 1;
                this.inviteStage = bb.getInt();
            }
            if (version > 2) {
                this.promoAccepted = bb.getInt() == 1;
            }
            if (version > 3) {
                this.termsAccepted = bb.getInt() == 1;
            }
        } catch (Exception e) {
            // Fields read before the failure stay set; only the key is cleared.
            this.accountKey = "";
        }
    }

    /**
     * Only the listed fields are reset. Key, name, rated, the gem and coin income fields, and
     * the GameState and Gameplay values are left as they are.
     */
    public void resetToDefaults() {
        this.accountId = 0;
        this.registered = false;
        this.promoAccepted = false;
        this.termsAccepted = false;
        this.vibrationEnabled = true;
        this.purchasePending = false;
        this.inviteStage = 1;
        this.tier = 1;
        this.experience = 0;
        this.battleLevel = 1;
        this.baseLevel = 1;
        // A new profile starts with 3,000 coins and no gems.
        this.coins = 3_000;
        this.gems = 0;
        // Only kind3 through kind13 are zeroed explicitly. kind2 is set to 1 after the object is
        // assigned, so it alone starts at level 1.
        ItemStats stats = new ItemStats();
        stats.kind3 = 0;
        stats.kind4 = 0;
        stats.kind5 = 0;
        stats.kind6 = 0;
        stats.kind7 = 0;
        stats.kind8 = 0;
        stats.kind9 = 0;
        stats.kind10 = 0;
        stats.kind11 = 0;
        stats.kind12 = 0;
        stats.kind13 = 0;
        this.unitLevels = stats;
        this.unitLevels.kind2 = 1;
    }

    /**
     * Writes the 64-byte record to the app's private file, replacing its previous content. Any
     * exception is swallowed, so a failed save is silent.
     */
    public void saveToFile() {
        try {
            byte[] data = this.toBytes();
            try (FileOutputStream fout = EngineUtil.activity.openFileOutput("mpa2_profile.pro", Context.MODE_PRIVATE)) {
                // A null record from toBytes throws here and lands in the empty catch below.
                fout.write(data, 0, 64);
            }
        } catch (Exception ex) {
        }
    }
}
