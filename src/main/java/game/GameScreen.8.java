package game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.simiyaworld.mpa2.MainActivity;
import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import R.Vec3;
import java.text.DecimalFormat;
import java.util.ArrayList;
import emoji.widget.DrawingHolder;
import state.GameState;

// Builds item cards and number icons, lays out and animates the HUD sprites, starts a new game and checks touch hits.
public abstract class GameScreen {
    public static int counter;
    public static float offsetY;
    public static int currentTarget;
    public static int frameCount;
    public static int flags;
    public static JointNode arrowSprite;
    /**
     * Groups digits in threes, so 1234567 becomes "1,234,567". DecimalFormat is not synchronized,
     * so this shared instance must be used from one thread at a time.
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    public static Frame bubbleSprite = null;
    public static DrawingHolder coinIconSmall;
    public static float offsetX;
    public static JointNode buttonA;
    public static JointNode buttonB;
    public static JointNode buttonL;
    public static JointNode bonusSprite;
    public static JointNode baseSprite;
    public static JointNode buttonH;
    public static JointNode bottomSprite2;
    public static JointNode bannerBox;
    public static JointNode buttonSprite;
    public static DrawingHolder canvasX = null;
    public static DrawingHolder canvas;
    public static Frame cachedButton;
    public static DrawingHolder canvasY = null;
    public static Frame bannerTexture;
    public static Frame backgroundTexture;
    public static Frame overlayTexture;
    public static Frame bestLabel = null;
    public static Frame itemPanel = null;
    public static Frame fastIconOff = null;
    public static Frame cachedBanner = null;
    public static DrawingHolder backgroundSprite;
    public static DrawingHolder canvasZ = null;
    public static DrawingHolder playerSurface;
    public static DrawingHolder baseCanvas;
    public static int lastIndex;
    public static int tickCounter;
    public static DrawingHolder bannerBottom;
    public static DrawingHolder cheerIcon;
    public static DrawingHolder extraCanvas = null;
    public static DrawingHolder bannerSurface;
    public static DrawingHolder emblemSprite;
    public static long lastTime;
    public static float accumulator;
    public static float accel;

    /**
     * The digit is stretched into the band from 56 to 200 at full height, which centres it: (256 -
     * 144) / 2 = 56.
     */
    public static Frame buildIcon(int i) {
        DrawingHolder dh = loadNumberSprite(i, Config.scale);
        int w = 256, h = 256;
        Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = mBitmap == null ? null : new Canvas(mBitmap);
        mBitmap.eraseColor(0);
        Rect rect = new Rect();
        rect.left = 56;
        rect.right = 200;
        rect.top = 0;
        rect.bottom = 256;
        canvas.drawBitmap((Bitmap) dh.holder, null, rect, DrawingHolder.paint);
        // The source bitmap is recycled only after it has been drawn.
        dh.recycleBitmap();
        return Config.createFrame(ImageUtil.fromBitmap(mBitmap));
    }

    /**
     * Highlights tag 3001 when stage and payout call for it. Otherwise, with sound off, it
     * highlights 2001 when there are no slots or the first slot's x is 9 or less, and 10 when that
     * x is above 9. A missing unit is skipped.
     */
    public static void playSoundEffect(boolean z) {
        JointNode unit;
        if (Config.profile.progress.stage == 1 && Config.profile.lastPayout >= Battle.getThreshold(2, 1) && Config.profile.multiplierLevel < 6) {
            unit = findUnitByTag(3001);
            if (unit != null) GameState.highlightTarget(unit.position, 1, z);
        } else if (Config.profile.soundEnabled || Config.slots.size() <= 0 || ((SpriteHolder) Config.slots.get(0)).x <= 9) {
            // With sound on, nothing is highlighted.
            if (Config.profile.soundEnabled) return;
            unit = findUnitByTag(2001);
            if (unit != null) GameState.highlightTarget(unit.position, 2, z);
        } else {
            unit = findUnitByTag(10);
            if (unit != null) GameState.highlightTarget(unit.position, 1, z);
        }
    }

    /**
     * Each texture loads once and is kept in its static field. z picks the layout, and ids 111 and
     * 112 tag the two buttons.
     */
    public static void addToggleButtons(boolean z) {
        Frame frame;
        if (GameState.leftEnabled) {
            if (bestLabel == null) bestLabel = Config.createFrame(ImageUtil.loadBitmap(2131558596, Config.scale, null));
            frame = bestLabel;
        } else {
            if (itemPanel == null) itemPanel = Config.createFrame(ImageUtil.loadBitmap(2131558595, Config.scale, null));
            frame = itemPanel;
        }
        if (z) addSprite(0.14f, 0.14f, 0.19f, -0.15f, 1.5f, 32, 111, frame);
        else addSprite(0.15f, 0.15f, -0.1f, 0.2f, 1.5f, 32, 111, frame);

        Frame frame2;
        if (GameState.rightEnabled) {
            if (fastIconOff == null) fastIconOff = Config.createFrame(ImageUtil.loadBitmap(2131558567, Config.scale, null));
            frame2 = fastIconOff;
        } else {
            if (cachedBanner == null) cachedBanner = Config.createFrame(ImageUtil.loadBitmap(2131558566, Config.scale, null));
            frame2 = cachedBanner;
        }
        if (z) addSprite(0.14f, 0.14f, 0.19f, 0.02f, 1.5f, 32, 112, frame2);
        else addSprite(0.15f, 0.15f, 0.1f, 0.2f, 1.5f, 32, 112, frame2);
    }

    /**
     * Returns true once there is nothing left to move. With recycle set, the node slides down at
     * 0.3 units per second until it stops at 0.4; otherwise it slides up and is removed past 0.6.
     */
    public static boolean advanceDrag(boolean recycle) {
        if (buttonL == null) return true;
        if (recycle) {
            buttonL.dirty = true;
            buttonL.position.y -= EngineUtil.deltaTime * 0.3f;
            if (buttonL.position.y < 0.4f) {
                buttonL.position.y = 0.4f;
                return true;
            }
        } else {
            buttonL.position.y += EngineUtil.deltaTime * 0.3f;
            if (buttonL.position.y > 0.6f) {
                // The field is nulled after removal, so later calls return true at once.
                removeItem(buttonL);
                buttonL = null;
                return true;
            }
        }

        buttonL.updateWorldMatrix();
        return false;
    }

    public static void addHintLabel(int tag, float x) {
        DrawingHolder dh = loadSprite(2131558436);
        String msg = EngineUtil.activity.getString(2131624183);
        addPersistentSprite(0.3f, 0.075f, x, -0.35f, 1.5f, 32, tag, createTextMesh(dh, msg, 42));
        // The holder is recycled only after createTextMesh has drawn from it.
        dh.recycleBitmap();
    }

    public static void drawScore(DrawingHolder canvas, JointNode parent) {
        DrawingHolder.setTextStyle(100 / Config.scale, false, 0.0f, Paint.Align.LEFT);
        DrawingHolder.paint.setColor(-2842813);
        canvas.drawTextFill(String.valueOf(Config.profile.rankLevel), 240 / Config.scale, 700 / Config.scale);
        JointNode stamp = findUnitByTag(16);
        // The stamp with tag 16 is created only once and placed relative to the parent's position.
        if (stamp == null) {
            Frame tex = Config.createFrame(ImageUtil.fromBitmap((Bitmap) loadSprite(2131558442).holder));
            Vec3 p = parent.position;
            stamp = addPersistentSprite(0.08f, 0.1f, p.x - 0.25f, p.y - 0.11f, p.z - 0.5f, parent.animationIndex, 16, tex);
        }
    }

    /**
     * The card is 256 by 512 divided by Config.scale, and every coordinate is divided the same
     * way, so the layout keeps its proportions at any scale.
     */
    public static Frame renderItemCard(DrawingHolder bg, DrawingHolder barImg, int type) {
        DrawingHolder dh = new DrawingHolder(2);
        dh.createBitmap(256 / Config.scale, 512 / Config.scale);
        dh.clearBitmap();
        dh.drawBitmapRect((Bitmap) bg.holder, 0, 0, 256 / Config.scale, 512 / Config.scale);

        DrawingHolder bmp;
        switch (type) {
            case 871:
                bmp = loadSprite(2131558447);
                dh.drawBitmapRect((Bitmap) bmp.holder, 30 / Config.scale, 100 / Config.scale, 206 / Config.scale, 108 / Config.scale);
                break;
            case 872:
                bmp = loadSprite(2131558444);
                dh.drawBitmapRect((Bitmap) bmp.holder, 60 / Config.scale, 60 / Config.scale, 156 / Config.scale, 180 / Config.scale);
                break;
            case 873:
                bmp = loadSprite(2131558446);
                dh.drawBitmapRect((Bitmap) bmp.holder, 36 / Config.scale, 30 / Config.scale, 196 / Config.scale, 210 / Config.scale);
                break;
            case 874:
                bmp = loadSprite(2131558448);
                dh.drawBitmapRect((Bitmap) bmp.holder, 30 / Config.scale, 50 / Config.scale, 210 / Config.scale, 210 / Config.scale);
                break;
            case 875:
                bmp = loadSprite(2131558445);
                dh.drawBitmapRect((Bitmap) bmp.holder, 14 / Config.scale, 24 / Config.scale, 230 / Config.scale, 230 / Config.scale);
                break;
            case 880:
                bmp = loadSprite(2131558441);
                dh.drawBitmapRect((Bitmap) bmp.holder, 14 / Config.scale, 24 / Config.scale, 230 / Config.scale, 230 / Config.scale);
                break;
            case 883:
                bmp = loadSprite(2131558489);
                dh.drawBitmapRect((Bitmap) bmp.holder, 40 / Config.scale, 50 / Config.scale, 160 / Config.scale, 160 / Config.scale);
                break;
            default:
                bmp = null;
                break;
        }

        if (bmp != null) DrawingHolder.setPaintYellow();
        DrawingHolder.setTextStyle(44 / Config.scale, false, 0.0f, Paint.Align.CENTER);
        DrawingHolder.setPaintBrightGreen();
        String title = null;
        String desc = null;

        switch (type) {
            case 871:
                title = EngineUtil.activity.getString(2131624029);
                break;
            case 872:
                title = EngineUtil.activity.getString(2131624026);
                desc = EngineUtil.activity.getString(2131624093);
                break;
            case 873:
                title = EngineUtil.activity.getString(2131624028);
                desc = EngineUtil.activity.getString(2131624094);
                break;
            case 874:
                title = EngineUtil.activity.getString(2131624030);
                desc = EngineUtil.activity.getString(2131624095);
                break;
            case 875:
                title = EngineUtil.activity.getString(2131624027);
                desc = EngineUtil.activity.getString(2131624096);
                break;
            case 880:
                title = EngineUtil.activity.getString(2131623993);
                break;
            case 883:
                DrawingHolder.setPaintGray();
                DrawingHolder.setTextStyle(40 / Config.scale, false, 0.0f, Paint.Align.CENTER);
                dh.drawTextFill(EngineUtil.activity.getString(2131624226), 128 / Config.scale, 306 / Config.scale);
                dh.drawTextFill(EngineUtil.activity.getString(2131624227), 128 / Config.scale, 350 / Config.scale);
                break;
            default:
                // Any other type returns null before any text or price is drawn.
                return null;
        }

        if (type != 883) {
            dh.drawTextFill(title, 128 / Config.scale, 310 / Config.scale);
            if (desc != null) {
                DrawingHolder.setPaintYellow();
                DrawingHolder.setTextStyle(28 / Config.scale, false, 0.0f, Paint.Align.CENTER);
                dh.drawTextFill(desc, 128 / Config.scale, 346 / Config.scale);
            }
        }

        // The price is income times 1, 2, 4, 10, 20 or 2 by type, and 883 is a fixed 300; income
        // 1500 with type 874 gives "15,000" followed by the unit string.
        String price = null;
        switch (type) {
            case 871:
                price = numberFormat.format(GameState.income) + " " + EngineUtil.activity.getString(2131624198);
                break;
            case 872:
                price = numberFormat.format(GameState.income * 2) + " " + EngineUtil.activity.getString(2131624198);
                break;
            case 873:
                price = numberFormat.format(GameState.income * 4) + " " + EngineUtil.activity.getString(2131624198);
                break;
            case 874:
                price = numberFormat.format(GameState.income * 10) + " " + EngineUtil.activity.getString(2131624198);
                break;
            case 875:
                price = numberFormat.format(GameState.income * 20) + " " + EngineUtil.activity.getString(2131624198);
                break;
            case 880:
                price = numberFormat.format(GameState.income * 2) + " " + EngineUtil.activity.getString(2131624198);
                break;
            case 883:
                price = numberFormat.format(300L) + " " + EngineUtil.activity.getString(2131624198);
                break;
        }

        DrawingHolder.setTextStyle(36 / Config.scale, false, 0.0f, Paint.Align.CENTER);
        DrawingHolder.setPaintColor(Color.WHITE);
        dh.drawTextFill(price, 128 / Config.scale, 400 / Config.scale);

        // When income differs from baseIncome, the bar image is drawn over the first price line
        // and the price is repeated in green below it.
        if (GameState.income != GameState.baseIncome) {
            dh.drawBitmapRect((Bitmap) barImg.holder, 50 / Config.scale, 384 / Config.scale, 156 / Config.scale, 16 / Config.scale);
            DrawingHolder.setPaintColor(Color.GREEN);
            dh.drawTextFill(price, 128 / Config.scale, 430 / Config.scale);
        }

        return Config.createFrame(ImageUtil.fromBitmap((Bitmap) dh.holder));
    }

    public static void openUrl(String url, boolean browser) {
        if (browser) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Both branches start a VIEW intent; startActivity throws ActivityNotFoundException
            // when no app can handle the URI.
            EngineUtil.activity.startActivity(intent);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            EngineUtil.activity.startActivity(intent);
        }
    }

    public static JointNode addPersistentSprite(float w, float h, float x, float y, float z, int type, int id, Frame tex) {
        JointNode node = addSprite(w, h, x, y, z, type, id, tex);
        node.isVisible = true;
        return node;
    }

    public static void startNewGame() {
        GameState.active = false;
        disposeSpritesByFlag(1);
        Screen.state = 5;
        GameState.selection = 0;
        GameState.currentLevel = Config.profile.carryOver;
        GameState.hitCount = 0;
        GameState.missCount = 0;
        GameState.pendingCount = 0;
        GameState.elapsed = 0;
        GameState.flashing = false;
        GameState.paused = false;
        GameState.finished = false;
        // The snapshot is cleared first so it holds only this game's slots, one {slotOf, x, y}
        // triple each.
        ArrayList arr = Config.savedSlots;
        arr.clear();
        ArrayList src = Config.slots;
        for (int i = 0, n = src.size(); i < n; i++) {
            SpriteHolder h = (SpriteHolder) src.get(i);
            arr.add(new int[]{Battle.slotOf(h.slot), h.x, h.y});
        }
        Config.streak = 0;
        if (Config.mode == 1) {
            // Sent only when no request is in flight and the level is above 1.
            if (!ServerSession.requesting && Config.profile.multiplierLevel > 1) ServerSession.sendRequest(3);
            Meter.setLevel(Config.profile.multiplierLevel);
            // Stage cycles through 1 to 6 and changes every ten levels: levels 1 to 10 give 1, 11
            // to 20 give 2, and level 61 wraps back to 1.
            Meter.setStage(1 + (Config.profile.multiplierLevel - 1) / 10 % 6);
            int level = Config.profile.multiplierLevel;
            ScaleFactors.configureLevel(level);
            ScaleFactors.speedStart = ScaleFactors.speedCurrent = PlayerProfile.scaleCost(level / 3);
            // Level 1 takes 10000; levels 2 to 5 take 2.0, and each later band of five lowers the
            // rate by 0.2 down to 1.2 for levels 21 to 45; level 46 and above jumps to 2.2.
            if (level == 1) ScaleFactors.spawnRate = 10000.0f;
            else if (level < 6) ScaleFactors.spawnRate = 2.0f;
            else if (level < 11) ScaleFactors.spawnRate = 1.8f;
            else if (level < 16) ScaleFactors.spawnRate = 1.6f;
            else if (level < 21) ScaleFactors.spawnRate = 1.4f;
            else if (level < 46) ScaleFactors.spawnRate = 1.2f;
            else ScaleFactors.spawnRate = 2.2f;
            // Mask 18 tests bits 2 and 16; when either is set, the five counters start again from
            // zero.
            if ((ScaleFactors.modeFlags & 18) > 0) ScaleFactors.counts = new int[]{0, 0, 0, 0, 0};
        } else {
            releaseCanvases();
            releaseSlots();
            Meter.setLevel(0);
            Meter.setStage(Config.randomInRange(1, 6));
            float old = ScaleFactors.speedStart;
            // Outside mode 1, activeSession must be non-null, because its limit and items are read
            // directly.
            Session ss = ServerSession.activeSession;
            ScaleFactors.speedStart = ScaleFactors.speedCurrent = PlayerProfile.scaleCost(ss.limit);
            ScaleFactors.pending.clear();
            int pc = ss.items.size();
            for (int i = 0; i < pc; i++) {
                int[] d = (int[]) ServerSession.activeSession.items.get(i);
                ScaleFactors.enqueueItem(Battle.typeOf(d[0]), d[1], d[2]);
            }
            if (Config.randomInRange(1, 4) == 1) ScaleFactors.modeFlags = 1;
            else ScaleFactors.modeFlags = 2;
            // Bits 4 and 32 are always added and bit 16 never is, so the counts reset below only
            // happens when the base value 2 was picked, never with 1.
            ScaleFactors.modeFlags |= 36;
            if (Config.randomInRange(1, 3) > 1) ScaleFactors.modeFlags |= 8;
            if (Config.randomInRange(1, 7) > 1) ScaleFactors.modeFlags |= 128;
            // Dividing by 100 maps the bounds 100 and 120 to 1.0 and 1.2; the offset below maps 0
            // and 20 to 0 and -2.0 in steps of 0.1.
            ScaleFactors.spawnRate = Config.randomInRange(100, 120) / 100.0f;
            ScaleFactors.offset = -(float) Config.randomInRange(0, 20) / 10.0f;
            if ((ScaleFactors.modeFlags & 18) > 0) ScaleFactors.counts = new int[]{0, 0, 0, 0, 0};
            ScaleFactors.tick = 0;
        }
        ServerSession.recordAction(4, 0, 0, Config.mode);
        // energyMax and energyCap start equal.
        Config.energyMax = Config.energyCap = PlayerProfile.scaleCost(Config.profile.upgradeLevel);
        Config.phase = 1;
        Config.camera.offsetX = Meter.baseOffset + 1.0f - Config.pad;
        // cardH is half of cardW, so it also serves as the half-width in the x positions below;
        // with aspect 1.6, cardW is 0.496 and cardH is 0.248.
        float cardW = Screen.aspect * 0.31f;
        float cardH = cardW * 0.5f;
        playerSurface = loadNumberSprite(PlayerProfile.getLevelFor(Config.profile.carryOver), Config.scale);
        if (Config.mode > 9) coinIconSmall = loadNumberSprite(PlayerProfile.getLevelFor(ServerSession.activeSession.used), Config.scale); else coinIconSmall = loadSprite(2131558479);
        bannerBottom = loadSprite(2131558450);
        cheerIcon = loadSprite(2131558451);
        // Integer division: with scale 2 the banner bitmap is 512 by 128.
        int surfW = 1024 / Config.scale;
        int surfH = 256 / Config.scale;
        Bitmap bmp = Bitmap.createBitmap(surfW, surfH, Bitmap.Config.ARGB_8888);
        Canvas canvas = bmp == null ? null : new Canvas(bmp);
        bmp.eraseColor(0);
        // Outside mode 1, ServerSession.ownSlot must be non-null, because its label is drawn.
        if (Config.mode != 1) {
            DrawingHolder.setPaintColor(-352249);
            DrawingHolder.setTextStyle(80 / Config.scale, false, -0.3f, Paint.Align.CENTER);
            String heading = EngineUtil.activity.getString(2131624204);
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(heading, 512 / Config.scale, 100 / Config.scale, DrawingHolder.paint);
            DrawingHolder.setTextStyle(120 / Config.scale, false, 0.0f, Paint.Align.CENTER);
            DrawingHolder.setPaintGreen();
            String label = ServerSession.ownSlot.label;
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(label, 512 / Config.scale, 220 / Config.scale, DrawingHolder.paint);
        } else {
            DrawingHolder.setPaintColor(-352249);
            DrawingHolder.setTextStyle(160 / Config.scale, false, -0.3f, Paint.Align.CENTER);
            String heading = new StringBuilder().append(EngineUtil.activity.getString(2131623978)).append(" ").append(Config.profile.multiplierLevel).toString();
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(heading, 512 / Config.scale, 160 / Config.scale, DrawingHolder.paint);
        }
        JointNode textNode = addPersistentSprite(0.8f, 0.2f, 0.0f, 0.6f, 4.0f, 2, 0,
                Config.createFrame(ImageUtil.fromBitmap(bmp)));
        // This node starts at y 0.6, advanceDrag's upper bound, and is the node advanceDrag
        // slides.
        buttonL = textNode;
        bottomSprite2 = addSprite(0.0f, 0.045f, 0.0f, 0.44f, 5.0f, 2, 0, backgroundTexture);
        Frame tex = drawStatus(null, playerSurface);
        float cardY = 0.49f - cardH * 0.5f;
        // The centre sits half a card plus 0.01 in from the left edge, and cardY keeps the top
        // edge at 0.49.
        bannerBox = addPersistentSprite(cardW, cardH, -Screen.aspect * 0.5f + cardH + 0.01f, cardY, 4.0f, 2, 0, tex);
        layoutBars(true);
        buttonSprite = addSprite(0.0f, 0.045f, 0.0f, 0.44f, 5.0f, 2, 0, cachedButton);
        Frame img = drawShareImage(null, coinIconSmall);
        // This mirrors bannerBox against the right edge.
        baseSprite = addPersistentSprite(cardW, cardH, Screen.aspect * 0.5f - cardH - 0.01f, cardY, 4.0f, 2, 0, img);
        layoutBars(false);
        if (Config.profile.multiplierLevel > 1) addImageSprite(2131558539, 0.09f, 0.09f, -Screen.aspect * 0.5f + 0.065f, 0.23f, 2.5f, 2, 511);
        JointNode sel = GameState.selectedNode;
        sel.position.y = 0.56f;
        sel.updateWorldMatrix();
        ArrayList slots = Config.slots;
        for (int i = 0, n = slots.size(); i < n; i++) {
            SpriteHolder sh = (SpriteHolder) slots.get(i);
            Battle.spawnUnit(sh.slot);
        }
        ArrayList extra = ScaleFactors.pending;
        for (int i = 0, n = extra.size(); i < n; i++) {
            SpriteHolder sh = (SpriteHolder) extra.get(i);
            Battle.spawnUnit(sh.slot);
        }
    }

    public static JointNode addImageSprite(int resId, float w, float h, float x, float y, float z, int type, int id) {
        Frame tex = Config.createFrame(ImageUtil.loadBitmap(resId, Config.scale, null));
        JointNode node = addSprite(w, h, x, y, z, type, id, tex);
        node.isVisible = true;
        return node;
    }

    public static void beginLevel() {
        if ((ServerSession.flags & 8) == 0) {
            MainActivity act = EngineUtil.activity;
            String msg = act.getString(2131624013);
            // Posted to the UI thread, because Android shows toasts only from there.
            act.runOnUiThread(new ToastTask(act, 20, msg, 1));
        } else {
            // The mode is set before arrangeEntries, which filters entries by Config.mode.
            Config.mode = ServerSession.ownSlot.mode;
            disposeSpritesByFlag(0x100);
            drawHud(4);
            arrangeEntries();
        }
    }

    public static void arrangeEntries() {
        // The row starts 0.135 in from the left edge.
        float startX = -Screen.aspect * 0.5f + 0.08f + 0.055f;
        float x = startX;
        int size = Config.slots.size();
        // Shift the row right when the first placed entry sits left of the start position.
        for (int i = 0; i < size; i++) {
            SpriteHolder entry = (SpriteHolder) Config.slots.get(i);
            if (Battle.matchesMode(entry.slot, Config.mode) && entry.params != null && entry.params.position.x < startX) {
                // This makes x equal to the entry's current x, so the row continues from where
                // that entry already sits.
                x += entry.params.position.x - startX;
                break;
            }
        }
        for (int i = 0; i < size; i++) {
            SpriteHolder entry = (SpriteHolder) Config.slots.get(i);
            if (Battle.matchesMode(entry.slot, Config.mode)) {
                if (entry.params == null) entry.params = addSprite(0.16f, 0.16f, x, -0.41f, 4.0f, 8, i + 1000, entry.loader);
                else {
                    entry.params.position.x = x;
                    entry.params.updateWorldMatrix();
                    // stateId i + 1000 ties the node to its slot index, the same id new nodes get
                    // above.
                    entry.params.stateId = i + 1000;
                }
                // A step of 0.17 leaves a 0.01 gap between sprites 0.16 wide.
                x += 0.17f;
                // buttonA and buttonB change only when the first or last slot matches the mode.
                if (i == 0) buttonA = entry.params;
                else if (i == size - 1) buttonB = entry.params;
            }
        }
    }

    public static boolean containsPoint(JointNode node, float x, float y) {
        float width = node.offsetX;
        // offsetX can be negative, so its absolute value is used as the width.
        if (width < 0) width = -width;
        float height = node.offsetY;

        Vec3 pos = node.position;
        float originX = pos.x;
        float originY = pos.y;
        // Touch x is scaled by aspect into world units; y is used as it is.
        x *= Screen.aspect;

        boolean inside = false;
        // The comparisons are strict, so edge points miss. A node at x 0.2 with width 0.16 hits
        // for world x between 0.12 and 0.28.
        if (x > originX - width * 0.5f && x < originX + width * 0.5f && y > originY - height * 0.5f && y < originY + height * 0.5f) inside = true;
        return inside;
    }
}
