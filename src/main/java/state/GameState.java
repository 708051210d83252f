package state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import app.billing.BillingHelper;
import app.game.GameRenderer;
import app.game.Gameplay;
import app.game.HudRenderer;
import app.game.InventoryRefresher;
import app.game.ServerSession;
import app.game.TaskRunner;
import billing2.BillingOperation;
import billing2.PurchaseInfo;
import R.EngineUtil;
import R.Material;
import R.ImageUtil;
import R.JointNode;
import R.Vec3;

/**
 * The game's globals: sounds and music with their options, the tutorial pointer, the HUD sprites
 * of the battle minimap, and the results of the last round. Never instantiated.
 */
public abstract class GameState {

    public static SoundPool soundPool;
    public static int sfxStart;
    public static int sfxTick;
    public static int sfxHit;
    public static int sfxFall;
    public static int sfxMerge;
    public static int sfxDrop;
    public static int sfxSwap;
    public static int sfxCombo;
    public static int sfxWin;
    public static int sfxLose;
    public static int sfxBonus;
    public static int sfxCoin;
    public static int sfxBoost;
    public static int sfxAlarm;
    public static int sfxClick;
    public static int sfxPower;
    public static int sfxPause;
    public static int sfxResume;
    public static int sfxMenu;
    public static int sfxBack;
    public static int sfxError;
    public static int sfxInfo;

    /** Sound and music options, saved in the profile. */
    public static boolean soundOn = true;
    public static boolean animationOn = true;

    public static MediaPlayer music;
    public static int trackIndex;
    public static long lastMusicTime;

    /** The billing helper, made at the first surface creation; billingStarted once its setup ran. */
    public static BillingHelper billing;
    public static boolean billingStarted;
    /** Whether the billing setup succeeded. */
    public static boolean inventoryReady;
    /** The purchase the server accepted, until it is consumed. */
    public static PurchaseInfo purchase;

    /**
     * A buy button: starts the store's purchase flow for the sku, once the billing setup has
     * succeeded. The pending flag is saved first, so a purchase the server never heard of is
     * restored at the next start.
     */
    public static void purchase(String sku) {
        if (!inventoryReady) {
            return;
        }
        Gameplay.profile.purchasePending = true;
        Gameplay.profile.saveToFile();
        BillingHelper helper = billing;
        helper.checkNotDisposed();
        helper.checkSetupDone("launchPurchaseFlow");
        ((BillingOperation) helper.service).launchPurchaseFlow((Context) helper.context, EngineUtil.activity, sku, new InventoryRefresher());
    }

    /** Sends a purchase the store confirmed to the server's check, on its own thread. */
    public static void handlePurchase(PurchaseInfo purchase) {
        new Thread(new TaskRunner(0, purchase)).start();
    }

    /** Whether the battle runs (phase 5); when it ends the battle music stops. */
    public static boolean active;

    /** Minimap of the battle HUD: frame, hovered-lane strip, view box and the unit markers. */
    public static JointNode minimap;
    public static JointNode minimapLane;
    public static JointNode minimapView;
    public static JointNode unitMarker;
    public static JointNode directedMarker;
    public static JointNode largeMarker;

    /** Tutorial pointer: bobs over its target (modes 1, 2) or taps it (modes 3, 4). */
    public static boolean pointerActive;
    public static int pointerMode;
    public static float pointerOffset;
    public static float pointerVelocity;
    public static boolean pointerPressed;
    public static JointNode pointerSprite;
    public static Material pointerIdleFrame;
    public static Material pointerPressFrame;
    public static Vec3 pointerTarget;
    /** Set for a new player's first placement, which releases the first enemy. */
    public static boolean sfxPending = true;
    public static final JointNode selectedNode = new JointNode();

    /** Result of the last round: mode 1 won, 2 lost; its screens reveal one row per step. */
    public static int mode;
    public static int revealStep;
    public static float revealTimer;
    public static boolean bonusShown;
    /** Share of the own base's HP lost, in percent. */
    public static int percent;
    /** Enemy units killed this round. */
    public static int count;
    /** Value of the enemy units killed this round: the base of the reward range. */
    public static int baseLimit;
    public static int limitLow;
    public static int limitHigh;
    /** Tier points won, and whether the tier went up. */
    public static int coinGain;
    public static boolean hasBadges;
    /** Experience before the round's report and the amount shown as gained. */
    public static int totalExp;
    public static int gainedExp;
    /**
     * False from a round's end until its report has come back: the result screen shows the sending
     * line until then, and its next button waits for it.
     */
    public static boolean idle;

    /**
     * Shop prices in the store's currency (shown with the word after numbers): rate per speed step
     * (times getGemIncomeUpgradePrice, on a 128-pixel badge), income for the smallest gem pack, the other
     * packs being multiples of it and the x2 offer a fixed 300; an income below baseIncome shows
     * the normal price struck through. The amounts are not in the code: these fit its layouts.
     */
    public static int rate = 1;
    public static int income = 100;
    public static int baseIncome = 100;
    public static int currentMode;
    public static int idleMode;
    public static String statusText;
    public static boolean restorePending;
    public static int missCount;
    public static boolean paused;

    private static long lastCharge;

    /** Experience the last report or payout brought: the total now less the total before it. */
    public static int bonusExp() {
        return Gameplay.profile.experience - totalExp;
    }

    /**
     * Plays sound n if sound is on: 1 a button, 2 an upgrade, 3 a battle start, 4 a card or item,
     * 5 a win, 6 a loss, 7 a base collapsing, 8 a unit placed, 9 a menu, 10 a result row.
     */
    public static void playSound(int n) {
        int[] ids = {sfxClick, sfxPower, sfxStart, sfxCoin, sfxWin, sfxLose, sfxFall, sfxDrop, sfxMenu, sfxTick};
        if (n > 0 && n <= ids.length) {
            playAt(ids[n - 1], 5);
        }
    }

    /** A unit of raw type 2..13 fires at screen column cell; the other twelve sounds, one each. */
    public static void playShot(int type, int cell) {
        int[] ids = {sfxHit, sfxMerge, sfxSwap, sfxCombo, sfxBonus, sfxBoost, sfxAlarm, sfxPause, sfxResume, sfxBack, sfxError, sfxInfo};
        if (type > 1 && type <= ids.length + 1) {
            playAt(ids[type - 2], cell);
        }
    }

    /** A unit dies at screen column cell. */
    public static void playDeath(int cell) {
        playAt(sfxFall, cell);
    }

    /** A burst at screen column cell. */
    public static void playBurst(int cell) {
        playAt(sfxHit, cell);
    }

    /** A skeletal unit on screen walks; its sound starts at most once a second. */
    public static void playWalk() {
        long now = SystemClock.uptimeMillis();
        if (now - lastCharge > 1000) {
            lastCharge = now;
            playAt(sfxBoost, 5);
        }
    }

    /** Screen column 0..10 (left to right) of field x; world +x is on the screen's left. */
    public static int toGridIndex(float x) {
        int cell = Math.round(5.0f - (x - Gameplay.trackPosition.x) / GameRenderer.aspectRatio);
        return Math.max(0, Math.min(10, cell));
    }

    private static void playAt(int soundId, int cell) {
        if (soundOn && soundPool != null) {
            float left = cell <= 5 ? 1.0f : (10 - cell) / 5.0f;
            float right = cell >= 5 ? 1.0f : cell / 5.0f;
            soundPool.play(soundId, left, right, 1, 0, 1.0f);
        }
    }

    public static void setActive(boolean on) {
        active = on;
        if (!on) {
            stopMusic();
        }
    }

    public static float distanceSq(Vec3 a, Vec3 b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        float dz = a.z - b.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Minimap y of lane 1..5: the minimap's height split in five, lane 1 at the bottom. */
    public static float yForLane(int lane) {
        return minimap.position.y + (lane - 3) * minimap.scaleY / 5.0f;
    }

    /**
     * Points the tutorial pointer at target in the given mode; restart starts its motion from the
     * target. The pointer's sprite is made on first use.
     */
    public static void highlightTarget(Vec3 target, int mode, boolean restart) {
        if (pointerSprite == null) {
            pointerIdleFrame = pointerFrame(0xFFFFFFFF);
            pointerPressFrame = pointerFrame(0xFFFFD040);
            pointerSprite = HudRenderer.createSprite(0.06f, 0.08f, 0.0f, 5.0f, pointerIdleFrame);
        }
        pointerTarget = target;
        pointerMode = mode;
        pointerActive = true;
        if (restart) {
            pointerOffset = 0.0f;
            pointerVelocity = -0.5f;
            pointerPressed = false;
            pointerSprite.skin = pointerIdleFrame;
            pointerSprite.angle = 0.0f;
        }
    }

    /** A downward arrow in the given colour. */
    private static Material pointerFrame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Path arrow = new Path();
        arrow.moveTo(32, 64);
        arrow.lineTo(6, 30);
        arrow.lineTo(22, 30);
        arrow.lineTo(22, 0);
        arrow.lineTo(42, 0);
        arrow.lineTo(42, 30);
        arrow.lineTo(58, 30);
        arrow.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawPath(arrow, paint);
        return Gameplay.createMaterial(ImageUtil.fromBitmap(bitmap));
    }

    /** Stops and releases the battle music. */
    public static void stopMusic() {
        if (music != null) {
            music.release();
            music = null;
        }
    }
}
