package game;

import com.simiyaworld.mpa2.MainActivity;
import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import R.ShapeDrawer;
import emoji.widget.DrawingHolder;
import state.GameState;
import text.StringUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class GameScreen
{
    public static boolean doubleOfferRequested;
    public static boolean paused;
    public static ShapeDrawer batch;
    public static DrawingHolder canvas;
    public static DrawingHolder extraCanvas;
    public static DrawingHolder backCanvas;
    public static DrawingHolder playerSurface;
    public static DrawingHolder bannerCanvas;
    public static DrawingHolder emblemSprite;
    public static DrawingHolder bufferCanvas;
    public static DrawingHolder badgeCanvas;
    public static DrawingHolder backgroundSprite;
    public static DrawingHolder baseCanvas;
    public static DrawingHolder backgroundCanvas;
    public static DrawingHolder bannerTop;
    public static DrawingHolder borderCanvas;
    public static DrawingHolder barCanvas;
    public static int baseCost;
    public static Frame glowSprite;
    public static Frame accentSprite;
    public static Frame bubbleSprite;
    public static Frame footerFrame;
    public static Frame centerPanel;
    public static float offsetX;
    public static Frame badgePanel;
    public static float offsetY;
    public static Frame cardPanel;
    public static JointNode bannerBox;
    public static Frame itemPanel;
    public static JointNode buttonSprite;
    public static JointNode bonusSprite;
    public static Frame bonusFrame;
    public static JointNode bottomSprite;
    public static Frame backgroundTexture;
    public static JointNode footerSprite;
    public static Frame dialogPanel;
    public static JointNode badgeSprite;
    public static Frame backdrop;
    public static JointNode baseSprite;
    public static Frame headerPanel;
    public static JointNode altSprite;
    public static Frame headerFrame;
    public static JointNode arrowSprite;
    public static Frame bannerTexture;
    public static JointNode orbSprite;
    public static Frame cachedFrame;
    public static JointNode backgroundNode;
    public static Frame levelIcon;
    public static JointNode itemButton;
    public static Frame frameSprite;
    public static JointNode headerSprite;
    public static Frame bestLabel;
    public static JointNode titleSprite;
    public static Frame bestLabelFrame;
    public static JointNode cursorSprite;
    public static Frame itemPanelFrame;
    public static int frameCount;
    public static Frame fastIconOffFrame;
    public static int flags;
    public static int counter;
    public static int lastIndex;
    public static int currentTarget;
    public static int tickCounter;
    public static DrawingHolder bannerBottom;
    public static long lastTime;
    public static float accumulator;
    public static float accel;
    /**
     * Formats with grouping and no decimals, so 1234567 becomes "1,234,567", using the default
     * locale's separator. The instance is shared, and DecimalFormat is not synchronized, so use it
     * from one thread only.
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    public static DrawingHolder bannerSurface = null;
    public static DrawingHolder badgeIcon = null;
    public static DrawingHolder coinIconSmall = null;
    public static DrawingHolder cheerIcon = null;
    public static DrawingHolder[] canvasArray = null;
    public static Frame coinLabel = null;
    public static Frame backdropLayer = null;
    public static Frame cachedBannerFrame = null;
    public static Frame cachedButton = null;
    public static Frame bottomPanel = null;
    public static Frame scorePanel = null;
    public static Frame timerLabel = null;
    public static DrawingHolder starIcon = null;
    public static DrawingHolder lockIcon = null;
    public static DrawingHolder arrowIcon = null;
    public static DrawingHolder frameCanvas = null;
    public static DrawingHolder panelCanvas = null;
    public static DrawingHolder shadowCanvas = null;
    public static DrawingHolder overlayCanvas = null;
    public static DrawingHolder glowCanvas = null;
    public static DrawingHolder titleCanvas = null;
    public static DrawingHolder labelCanvas = null;
    public static DrawingHolder buttonCanvas = null;
    public static DrawingHolder iconCanvas = null;
    public static final ArrayList activeItems = new ArrayList<>();
    public static final ArrayList pooledSlots = new ArrayList<>();

    /**
     * Draws a 256x512 card in design units; every coordinate is divided by Gameplay.scaleFactor
     * with integer division, so a factor of 2 gives a 128x256 bitmap. With no existing frame it
     * returns a new material. Otherwise it redraws into that frame's bitmap, releases its surface
     * and returns the same instance.
     */
    public static Frame renderPanel(Frame existing, DrawingHolder source, int skillId, int tier)
    {
        DrawingHolder holder = new DrawingHolder(2);
        if (existing == null)
            holder.createBitmap(256 / Gameplay.scaleFactor, 512 / Gameplay.scaleFactor);
        else
            holder.setBitmap(existing.getSurface().getBitmap());

        // Clears first so a reused bitmap shows none of its previous drawing.
        holder.clearBitmap();
        holder.drawBitmapRect((android.graphics.Bitmap) source.holder, 0, 0,
                256 / Gameplay.scaleFactor, 512 / Gameplay.scaleFactor);

        // With no icon texture, the card still gets its background and text.
        DrawingHolder icon = getIconTexture(skillId);
        if (icon != null)
        {
            // Each case draws the icon with its own fixed coordinates in the same design units,
            // each divided by scaleFactor. Ids that reach default draw no icon. Cases 6 and 7 use
            // identical values.
            switch (androidx.fragment.app.v_2.b(skillId))
            {
            default:
                break;

            case 1:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        256 / Gameplay.scaleFactor, 256 / Gameplay.scaleFactor,
                        20 / Gameplay.scaleFactor, 40 / Gameplay.scaleFactor,
                        210 / Gameplay.scaleFactor, 210 / Gameplay.scaleFactor);
                break;

            case 2:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        256 / Gameplay.scaleFactor, 194 / Gameplay.scaleFactor,
                        0, 50 / Gameplay.scaleFactor,
                        256 / Gameplay.scaleFactor, 200 / Gameplay.scaleFactor);
                break;

            case 3:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        226 / Gameplay.scaleFactor, 226 / Gameplay.scaleFactor,
                        26 / Gameplay.scaleFactor, 24 / Gameplay.scaleFactor,
                        226 / Gameplay.scaleFactor, 226 / Gameplay.scaleFactor);
                break;

            case 4:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.scaleFactor, 274 / Gameplay.scaleFactor,
                        20 / Gameplay.scaleFactor, 66 / Gameplay.scaleFactor,
                        212 / Gameplay.scaleFactor, 146 / Gameplay.scaleFactor);
                break;

            case 5:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 20 / Gameplay.scaleFactor, 0,
                        258 / Gameplay.scaleFactor, 194 / Gameplay.scaleFactor,
                        0, 50 / Gameplay.scaleFactor,
                        252 / Gameplay.scaleFactor, 200 / Gameplay.scaleFactor);
                break;

            case 6:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        300 / Gameplay.scaleFactor, 230 / Gameplay.scaleFactor,
                        6 / Gameplay.scaleFactor, 40 / Gameplay.scaleFactor,
                        242 / Gameplay.scaleFactor, 206 / Gameplay.scaleFactor);
                break;

            case 7:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        300 / Gameplay.scaleFactor, 230 / Gameplay.scaleFactor,
                        6 / Gameplay.scaleFactor, 40 / Gameplay.scaleFactor,
                        242 / Gameplay.scaleFactor, 206 / Gameplay.scaleFactor);
                break;

            case 8:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        320 / Gameplay.scaleFactor, 210 / Gameplay.scaleFactor,
                        6 / Gameplay.scaleFactor, 40 / Gameplay.scaleFactor,
                        242 / Gameplay.scaleFactor, 206 / Gameplay.scaleFactor);
                break;

            case 9:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.scaleFactor, 266 / Gameplay.scaleFactor,
                        6 / Gameplay.scaleFactor, 40 / Gameplay.scaleFactor,
                        242 / Gameplay.scaleFactor, 206 / Gameplay.scaleFactor);
                break;

            case 10:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 20 / Gameplay.scaleFactor, 0,
                        260 / Gameplay.scaleFactor, 210 / Gameplay.scaleFactor,
                        10 / Gameplay.scaleFactor, 20 / Gameplay.scaleFactor,
                        244 / Gameplay.scaleFactor, 230 / Gameplay.scaleFactor);
                break;

            case 11:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        308 / Gameplay.scaleFactor, 230 / Gameplay.scaleFactor,
                        10 / Gameplay.scaleFactor, 30 / Gameplay.scaleFactor,
                        224 / Gameplay.scaleFactor, 220 / Gameplay.scaleFactor);
                break;

            case 12:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.scaleFactor, 130 / Gameplay.scaleFactor,
                        24 / Gameplay.scaleFactor, 80 / Gameplay.scaleFactor,
                        208 / Gameplay.scaleFactor, 94 / Gameplay.scaleFactor);
                break;
            }
        }

        // A positive tier shows the stats table; zero or below shows the cost line and the footer.
        if (tier > 0)
        {
            // Labels are right-aligned at x 234 and values left-aligned at x 18. Rows start at y
            // 290 and step by 34, giving 290, 324, 358, 392 and 426. With a factor of 3 the step
            // truncates to 11.
            int labelX = 234 / Gameplay.scaleFactor;
            int valueX = 18 / Gameplay.scaleFactor;
            int startY = 290 / Gameplay.scaleFactor;
            int stepY = 34 / Gameplay.scaleFactor;

            // params must be filled by applyTuning before any of its fields are read below.
            PhysicsParams params = new PhysicsParams();
            PhysicsParams.applyTuning(skillId, tier, params);

            DrawingHolder.setTextStyle(32 / Gameplay.scaleFactor, false, 0.0F,
                    android.graphics.Paint.Align.RIGHT);
            DrawingHolder.paint.setColor(-66816);

            // The five labels here and the five values below must stay in the same order and
            // count, or rows mismatch.
            int row = startY;
            holder.drawTextFill(StringUtil.resolve(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.resolve(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.resolve(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.resolve(EngineUtil.activity, 2131624138, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.resolve(EngineUtil.activity, 2131624186, new StringBuilder(), " :"), labelX, row);

            // Resets row so each value lands on the same y as its label.
            row = startY;
            DrawingHolder.setTextStyle(32 / Gameplay.scaleFactor, true, 0.0F,
                    android.graphics.Paint.Align.LEFT);
            DrawingHolder.setPaintGreen();

            holder.drawTextFill(String.valueOf(params.level), valueX, row);
            row += stepY;
            // delay is truncated, then grouped, so 12345.7 prints as "12,345".
            holder.drawTextFill(numberFormat.format((int) params.delay), valueX, row);
            row += stepY;
            float val = params.maxRange;
            // Below 0.5 a dash is shown; from 0.5 to under 1 truncation still prints "0".
            if (val < 0.5F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(numberFormat.format((int) val), valueX, row);
            row += stepY;
            float val3 = params.speed;
            // speed is shown times 5 and truncated, so 1.3 prints "6"; below 0.1 a dash is shown.
            if (val3 < 0.1F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(String.valueOf((int)(val3 * 5.0F)), valueX, row);
            row += stepY;
            float val4 = params.drag;
            // drag uses a 0.5 threshold and the same times 5, so 0.5 prints "2".
            if (val4 < 0.5F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(String.valueOf((int)(val4 * 5.0F)), valueX, row);
        }
        else
        {
            DrawingHolder.setTextStyle(30 / Gameplay.scaleFactor, false, 0.0F,
                    android.graphics.Paint.Align.CENTER);
            DrawingHolder.paint.setColor(-66816);
            String costText = EngineUtil.activity.getString(2131624079) + " "
                    + Battle.getCost(skillId) + " "
                    + EngineUtil.activity.getString(2131624076);
            // 256 / (scaleFactor * 2) is the horizontal centre of the card; with a factor of 2
            // that is 64 of 128.
            holder.drawTextFill(costText, 256 / (Gameplay.scaleFactor * 2), 330 / Gameplay.scaleFactor);

            DrawingHolder.setTextStyle(36 / Gameplay.scaleFactor, true, 0.0F,
                    android.graphics.Paint.Align.CENTER);
            DrawingHolder.setPaintGreen();
            String footer = EngineUtil.activity.getString(2131623979);
            holder.drawTextFill(footer, 256 / (Gameplay.scaleFactor * 2), 410 / Gameplay.scaleFactor);
        }

        if (existing == null)
            return Gameplay.createMaterial(ImageUtil.toTexture((android.graphics.Bitmap) holder.holder));

        // The surface is released only after all drawing into its bitmap is done.
        existing.getSurface().release();
        return existing;
    }

    /**
     * Dispatches a UI action id. It returns true for every recognised id, even when a guard leaves
     * state unchanged, and false only for unknown ids.
     */
    public static boolean handleAction(int actionId)
    {
        // Ids 1000 to 1998 refer to entries of statusEffects
        if (actionId > 999 && actionId < 1999)
        {
            // Status actions take effect only while flags is 4. In any other state the id is still
            // consumed and true is returned.
            if (flags == 4)
            {
                // Ids are offset by 1000, so 1003 selects entry 3. The index must be within
                // statusEffects, or get throws IndexOutOfBoundsException.
                SpriteHolder status = (SpriteHolder) Gameplay.statusEffects.get(actionId - 1000);
                Gameplay.scrollOffset.gapLimit += Battle.getDuration(status.slot, status.y);
                // Caps the total at 2,000,000,000.
                if (Gameplay.scrollOffset.gapLimit > 2000000000)
                    Gameplay.scrollOffset.gapLimit = 2000000000;
                drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.gapLimit, false, true);
                // The duration and the status fields are read before removeStatus, and the
                // recorded action reuses the fields of the same captured entry.
                Gameplay.removeStatus(status.slot, status.y);
                ServerSession.recordAction(2, Battle.toSlot(status.slot), status.y, 0);
                GameState.setState(4);
                return true;
            }
            return true;
        }

        // The outer switch covers ids 4 to 25. The inner switch in its default covers ids 31 to
        // 37, 2001 to 2012 and 3001 to 3012, and returns false for anything else. Every inner
        // branch returns, so control never falls through into case 4.
        switch (actionId)
        {
        default:
            switch (actionId)
            {
            default:
                return false;

            case 31:
                GameState.purchase("mpa2_50");
                return true;

            case 32:
                GameState.purchase("mpa2_120");
                return true;

            case 33:
                GameState.purchase("mpa2_250");
                return true;

            case 34:
                GameState.purchase("mpa2_650");
                return true;

            case 35:
                GameState.purchase("mpa2_1400");
                return true;

            case 36:
                GameState.purchase("mpa2_x2");
                // The flag is set as soon as the purchase is started.
                doubleOfferRequested = true;
                return true;

            case 37:
                GameState.purchase("mpa2_coins_2");
                return true;

            // This branch always buys item 2 with its count, even when the count is zero, and
            // plays a sound; the others branch on the count.
            case 2001:
                buyItem(2, Gameplay.scrollOffset.progress.itemCount2);
                playSoundEffect(false);
                return true;

            // Ids 2002 to 2012 share a rule: with a positive count the item is bought with that
            // count. At zero the item number goes into baseCost and menu 2 opens. The mapping is
            // not sequential: 2008 goes to 11, 2009 to 10 and 2010 to 5.
            case 2002:
                int count3 = Gameplay.scrollOffset.progress.itemCount3;
                if (count3 > 0)
                {
                    buyItem(3, count3);
                    return true;
                }
                baseCost = 3;
                buildMenu(2);
                return true;

            case 2003:
                int count4 = Gameplay.scrollOffset.progress.itemCount4;
                if (count4 > 0)
                {
                    buyItem(4, count4);
                    return true;
                }
                baseCost = 4;
                buildMenu(2);
                return true;

            case 2004:
                int count6 = Gameplay.scrollOffset.progress.itemCount6;
                if (count6 > 0)
                {
                    buyItem(6, count6);
                    return true;
                }
                baseCost = 6;
                buildMenu(2);
                return true;

            case 2005:
                int count7 = Gameplay.scrollOffset.progress.itemCount7;
                if (count7 > 0)
                {
                    buyItem(7, count7);
                    return true;
                }
                baseCost = 7;
                buildMenu(2);
                return true;

            case 2006:
                int count8 = Gameplay.scrollOffset.progress.itemCount8;
                if (count8 > 0)
                {
                    buyItem(8, count8);
                    return true;
                }
                baseCost = 8;
                buildMenu(2);
                return true;

            case 2007:
                int count9 = Gameplay.scrollOffset.progress.itemCount9;
                if (count9 > 0)
                {
                    buyItem(9, count9);
                    return true;
                }
                baseCost = 9;
                buildMenu(2);
                return true;

            case 2008:
                int count11 = Gameplay.scrollOffset.progress.itemCount11;
                if (count11 > 0)
                {
                    buyItem(11, count11);
                    return true;
                }
                baseCost = 11;
                buildMenu(2);
                return true;

            case 2009:
                int count10 = Gameplay.scrollOffset.progress.itemCount10;
                if (count10 > 0)
                {
                    buyItem(10, count10);
                    return true;
                }
                baseCost = 10;
                buildMenu(2);
                return true;

            case 2010:
                int count5 = Gameplay.scrollOffset.progress.itemCount5;
                if (count5 > 0)
                {
                    buyItem(5, count5);
                    return true;
                }
                baseCost = 5;
                buildMenu(2);
                return true;

            case 2011:
                int count12 = Gameplay.scrollOffset.progress.itemCount12;
                if (count12 > 0)
                {
                    buyItem(12, count12);
                    return true;
                }
                baseCost = 12;
                buildMenu(2);
                return true;

            case 2012:
                int count13 = Gameplay.scrollOffset.progress.itemCount13;
                if (count13 > 0)
                {
                    buyItem(13, count13);
                    return true;
                }
                baseCost = 13;
                buildMenu(2);
                return true;

            // Ids 3001 to 3012 use the same item mapping as 2001 to 2012. frameCount is set before
            // buildMenu(1) so the menu sees the current count.
            case 3001:
                baseCost = 2;
                frameCount = Gameplay.scrollOffset.progress.itemCount2;
                buildMenu(1);
                return true;

            case 3002:
                baseCost = 3;
                frameCount = Gameplay.scrollOffset.progress.itemCount3;
                buildMenu(1);
                return true;

            case 3003:
                baseCost = 4;
                frameCount = Gameplay.scrollOffset.progress.itemCount4;
                buildMenu(1);
                return true;

            case 3004:
                baseCost = 6;
                frameCount = Gameplay.scrollOffset.progress.itemCount6;
                buildMenu(1);
                return true;

            case 3005:
                baseCost = 7;
                frameCount = Gameplay.scrollOffset.progress.itemCount7;
                buildMenu(1);
                return true;

            case 3006:
                baseCost = 8;
                frameCount = Gameplay.scrollOffset.progress.itemCount8;
                buildMenu(1);
                return true;

            case 3007:
                baseCost = 9;
                frameCount = Gameplay.scrollOffset.progress.itemCount9;
                buildMenu(1);
                return true;

            case 3008:
                baseCost = 11;
                frameCount = Gameplay.scrollOffset.progress.itemCount11;
                buildMenu(1);
                return true;

            case 3009:
                baseCost = 10;
                frameCount = Gameplay.scrollOffset.progress.itemCount10;
                buildMenu(1);
                return true;

            case 3010:
                baseCost = 5;
                frameCount = Gameplay.scrollOffset.progress.itemCount5;
                buildMenu(1);
                return true;

            case 3011:
                baseCost = 12;
                frameCount = Gameplay.scrollOffset.progress.itemCount12;
                buildMenu(1);
                return true;

            case 3012:
                baseCost = 13;
                frameCount = Gameplay.scrollOffset.progress.itemCount13;
                buildMenu(1);
                return true;
            }

        case 4:
            buildMenu(14);
            return true;

        case 5:
            // Nothing happens while a request is pending or while gapLimit is below the spawn
            // interval.
            if (ServerSession.requesting || Gameplay.scrollOffset.gapLimit < Gameplay.getSpawnInterval())
                return true;
            beginLevel();
            return true;

        case 6:
            // Menu 4 opens only once lastPayout reaches the boost amount; otherwise a message card
            // is shown.
            if (Gameplay.scrollOffset.lastPayout >= Gameplay.scrollOffset.getBoostAmount())
                buildMenu(4);
            else
                drawCard(EngineUtil.activity.getString(2131624016),
                        EngineUtil.activity.getString(2131624114),
                        EngineUtil.activity.getString(2131624115),
                        null, 214, 206);
            return true;

        case 7:
            int reward = Gameplay.scrollOffset.collectCapacityIncome();
            // A zero or negative collection shows nothing.
            if (reward > 0)
                showCollectedReward(reward, true);
            return true;

        case 8:
            // With no unit tagged 8, nothing is collected and the action is still consumed.
            JointNode worker = findUnitByTag(8);
            if (worker == null)
                return true;
            int payout = Gameplay.scrollOffset.collectSpeedIncome(true);
            // The payout is added to lastPayout before the counter is redrawn, so the display
            // shows the new total.
            Gameplay.scrollOffset.lastPayout += payout;
            drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.lastPayout, true, true);
            ServerSession.recordAction(9, 0, 0, 0);
            Frame numberTex = createNumberSprite(payout, 80, 2);
            // The worker's position and flags are read here, before releaseUnitByTag(8) below. The
            // popup keeps the worker's flags with bit 0x200 added.
            JointNode popup = addPersistentSprite(0.3F, 0.075F, worker.position.x, worker.position.y, worker.position.z - 0.5F, worker.flags | 0x200, -1, numberTex);
            popup.elapsed = popup.position.y + 0.1F;
            releaseUnitByTag(8);
            return true;

        case 9:
            Gameplay.wave = 1;
            disposeSpritesByFlag(256);
            drawHud(4);
            arrangeEntries();
            return true;

        case 10:
            // At least 10 status entries for the current wave are required; with fewer, a card
            // explains it.
            if (Gameplay.countStatus(Gameplay.statusEffects, Gameplay.wave) < 10)
            {
                drawCard(EngineUtil.activity.getString(2131624016),
                        EngineUtil.activity.getString(2131624088),
                        EngineUtil.activity.getString(2131624089),
                        EngineUtil.activity.getString(2131624091), 206, 0);
                return true;
            }
            startNewGame();
            return true;

        case 11:
            // Only flags values 4, 1024 and 4096 act; any other value consumes the id with no
            // effect.
            switch (flags)
            {
            default:
                return true;

            case 4:
                disposeSpritesByFlag(4);
                clearSlotOwners();
                drawHud(256);
                return true;

            case 1024:
                if (ServerSession.requesting)
                    return true;
                drawFrame(false);
                return true;

            case 4096: 
                disposeSpritesByFlag(4096);
                drawHud(256);
                return true;
            }

        case 12:
            if (ServerSession.requesting)
                return true;
            buildMenu(13);
            return true;

        case 13:
            // This path needs 15 entries, and the count check runs before the pending-request
            // check, so the card appears even during a request.
            if (Gameplay.countStatus(Gameplay.statusEffects, Gameplay.wave) < 15)
            {
                drawCard(EngineUtil.activity.getString(2131624016),
                        EngineUtil.activity.getString(2131624088),
                        EngineUtil.activity.getString(2131624090),
                        EngineUtil.activity.getString(2131624091), 206, 0);
                return true;
            }
            if (ServerSession.requesting)
                return true;

            // The cost is deducted and the counter redrawn before the request is sent.
            Gameplay.scrollOffset.gapLimit -= Gameplay.getSpawnInterval();
            drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.gapLimit, false, true);
            disposeSpritesByFlag(4);
            clearSlotOwners();
            drawHud(1024);
            arrangeEntries();
            buildMenu(50);
            ServerSession.sendRequest(4);
            return true;

        case 14:
            // Together with the guard above, this deduction cannot take gapLimit below zero.
            if (ServerSession.requesting || Gameplay.scrollOffset.gapLimit < Gameplay.getSpawnInterval())
                return true;

            Gameplay.scrollOffset.gapLimit -= Gameplay.getSpawnInterval();
            drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.gapLimit, false, true);
            releaseCanvases();
            releaseSlots();
            arrowSprite = addImageSprite(2131558556, 0.1F, 0.1F, 0.0F, 0.0F, 3.0F, 1025, -1);
            buildMenu(50);
            ServerSession.sendRequest(4);

            // The request is already sent; a missing unit tagged 15 only skips the unlock.
            JointNode actor = findUnitByTag(15);
            if (actor == null)
                return true;
            actor.locked = false;
            return true;

        case 15:
            startNewGame();
            return true;

        case 16:
            if (ServerSession.requesting)
                return true;
            buildMenu(16);
            ServerSession.sendRequest(9);
            return true;

        case 17:
            // currentTarget must be set before buildMenu(5) reads it.
            currentTarget = ServerSession.ownSlot.count;
            buildMenu(5);
            return true;

        case 18:
            buildMenu(7);
            return true;

        case 19:
        case 20:
            Stats stats = ServerSession.ownSlot;
            // While the own slot's start time is still in the future, the target is the own count;
            // otherwise it is the rival's count.
            if (stats.startTime > ServerSession.currentServerTime())
                currentTarget = stats.count;
            else
                currentTarget = ServerSession.rivalSlot.count;
            buildMenu(5);
            return true;

        case 21:
            // Does nothing unless soundEnabled is set and no request is pending.
            if (ServerSession.requesting || !Gameplay.scrollOffset.soundEnabled)
                return true;
            // Bit 8 of ServerSession.flags selects between the server request and the input
            // dialog.
            if ((ServerSession.flags & 8) != 0)
            {
                buildMenu(18);
                ServerSession.sendRequest(10);
            }
            else
            {
                MainActivity act = EngineUtil.activity;
                String title = act.getString(2131624013);
                // The dialog is posted to the UI thread because this handler may run off it.
                act.runOnUiThread(new LengthInputDialog(act, 20, title, 1));
            }
            return true;

        case 22:
            if (ServerSession.requesting || !Gameplay.scrollOffset.soundEnabled)
                return true;
            if ((ServerSession.flags & 8) != 0)
            {
                MainActivity act = EngineUtil.activity;
                String title = act.getString(2131624014);
                act.runOnUiThread(new LengthInputDialog(act, 20, title, 1));
            }
            else
            {
                MainActivity act = EngineUtil.activity;
                String title = act.getString(2131624013);
                act.runOnUiThread(new LengthInputDialog(act, 20, title, 1));
            }
            return true;

        case 23:
            showGameOverMessage();
            return true;

        case 24:
            buildMenu(10);
            return true;

        case 25:
            disposeSpritesByFlag(256);
            drawHud(4096);
            return true;
        }
    }
}
