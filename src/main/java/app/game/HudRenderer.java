/*
 * Builds and drives the game's 2D interface: home, shop and unit screens, menus, message cards,
 * rank lists, battle banners and the floating number popups. Each screen is made of JointNode
 * sprites kept in the shared activeItems list. A node's animationIndex bits group sprites for bulk
 * removal or movement, and its stateId tag names the action a tap triggers. Text and icons are
 * painted into bitmaps through DrawingHolder and wrapped as Materials, which are either created or
 * redrawn in place and committed. drawHud and buildMenu build sprites, update animates them each
 * frame, drawItems renders them, and handleClick hit-tests them and routes the tag to a handler.
 * The handlers read and write shared statics such as openMenuId and hudMode.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import emoji.widget.DrawingHolder;
import R.EngineUtil;
import R.Material;
import R.ImageUtil;
import R.JointNode;
import java.text.DecimalFormat;
import android.graphics.Paint.Align;
import java.text.NumberFormat;
import java.util.ArrayList;
import state.GameState;
import R.Vec3;
import util.StringUtil;
import android.graphics.BitmapFactory;
import ui.BaseActivity;
import R.ShapeDrawer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import math.Matrix4;
import com.simiyaworld.mpa2.MainActivity;
import android.graphics.Color;
import R.GlTexture;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every member shown is static, so the class works as a namespace of shared HUD state and helpers,
 * and its callers use it through the class name.
 */
public abstract class HudRenderer {

    /**
     * Set to true just before drawHud's home case opens the promo menu (23). Later home builds
     * check it and skip that menu for the rest of the process.
     */
    public static boolean promoShown = false;
    /**
     * Grouping pattern shared by every counter, price and score drawn here. For example, 1234567
     * formats as "1,234,567" under a locale whose grouping separator is a comma.
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    /**
     * drawCard stores openMenuId here before it sets openMenuId to -1. closeCard copies it back,
     * so the menu that was under the card becomes current again.
     */
    public static int menuIdUnderCard = 0;
    /**
     * The value 0 means no menu is open, -1 means a message card is up, and a positive value is
     * the screen id last passed to buildMenu. handleClick chooses its hit-test branch by this
     * value, and update uses it to pick which list scrolls.
     */
    public static int openMenuId = 0;
    /**
     * The mode last passed to drawHud: 256 for home, 4 for the unit row, 1024 while waiting for a
     * match, and 4096 for the shop. update and handleAction case 11 switch on it.
     */
    public static int hudMode;
    /**
     * The System.currentTimeMillis value of the last home build or tournament refresh request.
     * update compares it with the clock so that sendRequest(5) goes out at most once every 60
     * seconds.
     */
    public static long lastRefreshTime = 0;
    /**
     * Touch x as a fraction of the surface width, centred on 0 by updatePointer. containsPoint
     * multiplies it by the aspect ratio before comparing it with sprite positions.
     */
    public static float pointerX = 0.0f;
    public static float pointerY = 0.0f;
    /**
     * Raised when the purchase under id 36 starts. handleClick case 215 then sets session flag
     * 1024 and clears this flag once the shop closes.
     */
    public static boolean animating = false;
    /**
     * The last sprite of the horizontally slidable card row. With rowFirst, it bounds the row that
     * slideBetween drags and snaps back.
     */
    public static JointNode rowLast;
    /**
     * Player health fill sprite, created by startNewGame with zero width. layoutBars resizes it
     * from the player base's hit points.
     */
    public static JointNode playerBar;
    /**
     * Enemy health fill sprite, created with zero width. layoutBars resizes it mirrored against
     * enemyCard.
     */
    public static JointNode enemyBar;
    /**
     * Enemy banner sprite created by startNewGame. layoutBars reads its position and scaleY to
     * place enemyBar.
     */
    public static JointNode enemyCard;
    /**
     * Player banner sprite created by startNewGame. layoutBars reads its scale and position, and
     * its scaleX also sets the width of the enemy bar.
     */
    public static JointNode playerCard;
    /**
     * The left home panel. update redraws its skin every 0.33 s through renderTournamentPanel,
     * which also attaches buttons at the panel's position.
     */
    public static JointNode tournamentPanel;
    /**
     * The right home panel with the coin and gem income. update redraws its skin every 0.33 s
     * through drawIncomePanel.
     */
    public static JointNode incomePanel;
    /**
     * The first sprite of the slidable card row. drawSlot treats null as "no slot placed yet", so
     * drawHud sets it to null before placing slots.
     */
    public static JointNode rowFirst;
    /**
     * The last unit entry placed by arrangeEntries. With firstEntry, it bounds the entry row that
     * update slides horizontally.
     */
    public static JointNode lastEntry;
    /**
     * Twenty-one cached level icons, one per level 1 to 21, filled lazily by getCachedLevelIcon.
     * closeMenu recycles the bitmaps and drops the array.
     */
    public static DrawingHolder[] levelIconCache = null;


    public static DrawingHolder statCanvas = null;
    public static DrawingHolder panelCanvas = null;

    //=== Shared Frames ===
    public static Material gemLabel = null;
    public static DrawingHolder bannerCanvas;
    /**
     * Banner bitmap loaded by startNewGame and painted under the player's name by drawPlayerCard,
     * so it must be loaded before that call.
     */
    public static DrawingHolder playerBanner;
    public static DrawingHolder kind7Icon;
    /**
     * Coin icon drawn by drawCounter, the result rows and the base upgrade screen. It must be
     * loaded before any of those draws.
     */
    public static DrawingHolder coinSprite = null;
    /**
     * Gem icon drawn by drawCounter, drawCount's bonus layout and several screens. It must be
     * loaded before they run.
     */
    public static DrawingHolder gemSprite;//small gem icon
    /**
     * Canvas that drawLevelBar paints the level bar onto before it commits levelBarFrame's node.
     */
    public static DrawingHolder levelBarCanvas;
    public static DrawingHolder kind8Icon = null;

    public static Material cachedFrame3;

    //=== Level bar ===
    public static Material levelBarFrame;

    // ============================================================
    // Draw count stat with skill icon
    // ============================================================
    public static Material drawCount(Material frame, DrawingHolder iconSprite, int value, boolean bonus) {
        // Paints an icon and a number into a 128 by 128 bitmap, either a new one or the frame's
        // own. bonus selects a grouped green number with a gem beside it, while the plain form
        // shows the value and a unit word in white. A null frame returns a new Material, and
        // otherwise the same frame is returned after a commit.
        DrawingHolder holder = new DrawingHolder(2);
        String displayStr;
        if (bonus) displayStr = numberFormat.format(value);
        else displayStr = value + " " + EngineUtil.activity.getString(2131624198);
        // The size is fixed at 128 and is not divided by Gameplay.textureDivisor, unlike the
        // screen-sized bitmaps elsewhere in this class.
        if (frame == null) holder.createBitmap(128, 128);
        else holder.setBitmap(frame.getNode().getBitmap());
        // Clearing first matters when an existing frame is reused, because its previous number
        // would otherwise show through.
        holder.clearBitmap();
        Bitmap icon = (Bitmap) iconSprite.holder;
        // The skill icon fills the top 64 by 64 square, centred horizontally on the 128 canvas.
        holder.drawBitmapRect(icon, 32, 0, 64, 64);

        if (bonus) DrawingHolder.setPaintBrightGreen();
        else DrawingHolder.setPaintColor(Color.WHITE);
        DrawingHolder.setTextStyle(50, true, 0.0F, Paint.Align.CENTER);
        // The text is measured at size 50, and the chain below picks a smaller size by width. A
        // width of 130, for example, falls in the "over 120" band and becomes size 35, while
        // widths of 80 or less keep 50.
        float textWidth = DrawingHolder.paint.measureText(displayStr);
        // shrink the text size as the rendered text gets wider
        if (textWidth > 140) {
            DrawingHolder.setTextStyle(32, true, 0.0F, Paint.Align.CENTER);
        } else if (textWidth > 120) {
            DrawingHolder.setTextStyle(35, true, 0.0F, Paint.Align.CENTER);
        } else if (textWidth > 100) {
            DrawingHolder.setTextStyle(41, true, 0.0F, Paint.Align.CENTER);
        } else if (textWidth > 90) {
            DrawingHolder.setTextStyle(44, true, 0.0F, Paint.Align.CENTER);
        } else if (textWidth > 80) {
            DrawingHolder.setTextStyle(47, true, 0.0F, Paint.Align.CENTER);
        }

        if (bonus) {
            // The text is measured again at the chosen size so the gem sits against the text's
            // left edge: x = 40 - width / 2. A 60 px text puts the 38 px gem at x 10, y 70.
            textWidth = DrawingHolder.paint.measureText(displayStr);
            holder.drawBitmapRect((Bitmap) gemSprite.holder, 40 - (int) (textWidth * 0.5F), 70, 38, 38);
            // In the bonus layout the centre moves to x 76 to leave room for the gem, and the
            // plain layout stays centred at 64. Both use baseline 102.
            holder.drawTextFill(displayStr, 76.0F, 102.0F);
        } else holder.drawTextFill(displayStr, 64.0F, 102.0F);

        // A new bitmap is wrapped as a fresh Material. A reused frame only needs its node
        // committed so that the redrawn pixels are uploaded.
        if (frame == null) {
            return Gameplay.createMaterial(ImageUtil.toTexture((Bitmap) holder.holder));
        } else {
            frame.getNode().commit();
            return frame;
        }
    }

    // ============================================================
    // Slot panel + buttons + sprites
    // ============================================================
    public static void drawSlot(int kind, int tier, float x, int spriteFlags,
                                DrawingHolder cardBack, DrawingHolder pricePlate, DrawingHolder upgradeIcon) {
        // Draws this slot's card face first. A positive tier shows stats, and a non-positive tier
        // shows the locked layout.
        Material panelLayer = renderUnitCard(null, cardBack, kind, tier);
        // Locked card sprite, so disposal releases its texture. It is tagged with the kind's
        // negative card tag, which upgradeSelectedKind later uses to find and redraw it.
        JointNode slot = addPersistentSprite(0.35F, 0.6615F, x, 0.03F, 4.0F, spriteFlags, kindToCardTag(kind), panelLayer);
        // The first slot becomes rowFirst and every later one becomes rowLast, so a third slot
        // replaces the second.
        if (rowFirst == null) {
            rowFirst = slot;
        } else {
            rowLast = slot;
        }
        boolean isBonus;
        int priceOrBonus;
        // A positive tier shows a price and adds an upgrade badge. Zero or a negative tier shows
        // the xp bonus and no upgrade badge.
        if (tier > 0) {
            isBonus = false;
            priceOrBonus = BattleActor.getPrice(kind, tier);
        } else {
            isBonus = true;
            priceOrBonus = BattleActor.getUnlockCost(kind);
        }
        // A new 256 by 64 counter with the small icon (large false). The green gem style is used
        // only when isBonus is true.
        Material statFrame = drawCounter(null, pricePlate, priceOrBonus, isBonus, false);
        // Price plate under the card at y -0.254445. Its tag from kindToBuyId lands in
        // handleAction's 2001 to 2012 cases, which buy the unit or open the unlock menu.
        addPersistentSprite(0.329F, 0.07875F, x, -0.254445F, 3.5F, spriteFlags, kindToBuyId(kind), statFrame);

        if (tier > 0) {
            // The upgrade badge exists only for owned kinds. Its cost comes from the current tier,
            // so upgradeSelectedKind has to redraw it after an upgrade.
            int upgradeCost = BattleActor.getUpgradeCost(kind, tier);
            Material upgradeFrame = drawCount(null, upgradeIcon, upgradeCost, true);
            // Placed 0.12 right of the slot centre near the card's top. Its tag from
            // kindToUpgradeId routes taps to handleAction's 3001 to 3012 cases.
            addPersistentSprite(0.122499995F, 0.122499995F, x + 0.12F, 0.28136998F, 3.5F, spriteFlags, kindToUpgradeId(kind), upgradeFrame);
        }
    }


    // ============================================================
    // Status bar with name and turns remaining
    // ============================================================
    public static Material drawPlayerCard(Material existingFrame, DrawingHolder iconSprite) {
        // Paints the player's banner card: the level icon at the left, the banner strip, and past
        // wave 9 the name and a turns countdown. Every size is divided by Gameplay.textureDivisor,
        // so a divisor of 2 gives a 256 by 128 bitmap.
        DrawingHolder holder = new DrawingHolder(2);
        Material result;
        if (existingFrame == null)
            holder.createBitmap(512 / Gameplay.textureDivisor, 256 / Gameplay.textureDivisor);
        else
            holder.setBitmap(existingFrame.getNode().getBitmap());
        holder.clearBitmap();
        // The level icon takes a 100 by 178 column at the left edge, in 512-wide design units.
        holder.drawBitmapRect((Bitmap) iconSprite.holder,
                0, 0, 100 / Gameplay.textureDivisor, 178 / Gameplay.textureDivisor);
        // The banner strip starts at x 98, just overlapping the icon column, and runs 412 wide.
        holder.drawBitmapRect((Bitmap) playerBanner.holder,
                98 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 412 / Gameplay.textureDivisor, 54 / Gameplay.textureDivisor);

        // Below wave 10 the card shows only the icon and banner, with no name or countdown.
        if (Gameplay.wave > 9) {
            DrawingHolder.setTextStyle(50 / Gameplay.textureDivisor, true, 0.0F, Paint.Align.CENTER);
            // A name wider than 350 drops from size 50 to 40. The 350 limit is a fixed number and
            // is not divided by the texture divisor.
            if (DrawingHolder.paint.measureText(Gameplay.profile.displayName) > 350) {
                DrawingHolder.setTextStyle(40 / Gameplay.textureDivisor, true, 0.0F, Paint.Align.CENTER);
            }
            DrawingHolder.setPaintColor(Color.WHITE);
            holder.drawTextFill(Gameplay.profile.displayName, 280 / Gameplay.textureDivisor,
                    110 / Gameplay.textureDivisor);
            // The countdown appears once spawnCount passes 40 and shows 50 minus it, so a
            // spawnCount of 43 reads 7.
            if (LevelState.spawnCount > 40) {
                DrawingHolder.setPaintColor(0xFFFF2222);
                DrawingHolder.setTextStyle(50 / Gameplay.textureDivisor, true, 0.0F, Paint.Align.CENTER);
                String turnText = EngineUtil.activity.getString(2131624118)
                        + " " + (50 - LevelState.spawnCount);
                holder.drawTextFill(turnText, 280 / Gameplay.textureDivisor,
                        170 / Gameplay.textureDivisor);
            }
        }

        // A null existingFrame makes a new Material. Otherwise the existing node is committed and
        // returned, so callers can redraw in place each turn.
        if (existingFrame == null) {
            result = Gameplay.createMaterial(ImageUtil.toTexture((Bitmap) holder.holder));
        } else {
            existingFrame.getNode().commit();
            result = existingFrame;
        }
        return result;
    }


    // ============================================================
    // Update playerBar/enemyBar size and position from their fill ratio
    // ============================================================
    public static void layoutBars(boolean player) {
        // Both bars use 76% of playerCard's width. enemyCard is built with the same cardW in
        // startNewGame, so the two banners match.
        float bannerWidth = 0.76F * playerCard.scaleX;
        if (player) {
            // The fill width is playerBaseHp / playerBaseMaxHp of the banner's usable width, clamped at zero
            // but not capped above.
            playerBar.scaleX = Gameplay.playerBaseHp / Gameplay.playerBaseMaxHp * bannerWidth;
            if (playerBar.scaleX < 0) playerBar.scaleX = 0F;
            // The bar is 16% of the card's height, so a 0.248-high card gives a 0.0397-high bar.
            playerBar.scaleY = playerCard.scaleY * 0.16F;
            // shift left by half the unfilled width
            playerBar.position.x = 0.095F * bannerWidth
                    + playerCard.position.x
                    - (bannerWidth - playerBar.scaleX) * 0.5F;
            // The bar sits 0.32 card heights above the card centre. Worked x: with a card at -0.5,
            // a bannerWidth of 0.4 and half health, scaleX is 0.2, so x = 0.038 - 0.5 - 0.1 =
            // -0.562, and the left edge stays put while the right edge shrinks.
            playerBar.position.y = 0.32F * playerCard.scaleY
                    + playerCard.position.y;
            // Scale and position only reach the renderer after the world matrix is rebuilt.
            playerBar.updateWorldMatrix();
        } else {
            enemyBar.scaleX = LevelState.enemyBaseHp / LevelState.enemyBaseMaxHp * bannerWidth;
            if (enemyBar.scaleX < 0) enemyBar.scaleX = 0F;
            enemyBar.scaleY = enemyCard.scaleY * 0.16F;
            // Mirror of the player bar. The 0.095 offset and the shift change sign, so this bar
            // keeps its right edge fixed and grows leftward.
            enemyBar.position.x = enemyCard.position.x -
                    0.095F * bannerWidth
                    + (bannerWidth - enemyBar.scaleX) * 0.5F;
            // The y placement is the same as the player bar's: 0.32 card heights above the enemy
            // card's centre.
            enemyBar.position.y = 0.32F * enemyCard.scaleY + enemyCard.position.y;
            enemyBar.updateWorldMatrix();
        }
    }


    //=== Menu closing ===
    public static void closeMenu() {
        // Flag 32 marks the menu layer: screenFrame, the buttons, reward popups and hint labels
        // added by buildMenu and drawBattleResults.
        disposeSpritesByFlag(32);
        if (levelIconCache != null) {
            // Walks a fixed 21 entries, so levelIconCache must hold at least that many.
            for (int i = 0; i < 21; i++)
                if (levelIconCache[i] != null) levelIconCache[i].recycleBitmap();
            levelIconCache = null;
        }
        // Resetting to 0 lets update open server-driven menus again and lets drawHud's home case
        // show its one-time prompts.
        openMenuId = 0;
    }


    public static void drawLevelBar() {
        // The bar frame bitmap is loaded on each call and recycled after it is drawn over the
        // fill.
        DrawingHolder barImage = loadSprite(2131558426);
        levelBarCanvas.clearBitmap();
        // The fill fraction is xp over 3 * (level + 1) + 3. At level 4 that is 18, so xp 9 gives
        // 0.5 * 280 = 140 px before dividing by Gameplay.textureDivisor.
        float barFraction = (float) Gameplay.profile.tierPoints
                / (3 * (Gameplay.profile.tier + 1) + 3) * 280;
        // The fill comes from the health bar material's bitmap and is stretched into rect by the
        // drawBitmap call below.
        Bitmap fill = Gameplay.healthBarMaterial.getNode().getBitmap();
        int left = 120 / Gameplay.textureDivisor;
        int top = 24 / Gameplay.textureDivisor;
        Rect rect = new Rect();
        rect.left = left;
        // The cast binds before the division, so a barFraction of 140.7 becomes 140 and then 70 at
        // divisor 2.
        rect.right = left + (int) barFraction / Gameplay.textureDivisor;
        rect.top = top;
        rect.bottom = top + 48 / Gameplay.textureDivisor;
        // draw the filled part of the bar tinted through a lighting filter
        DrawingHolder.paint.setColorFilter(new LightingColorFilter(-891614, 0));
        ((Canvas) levelBarCanvas.target).drawBitmap(fill, null, rect, DrawingHolder.paint);
        // DrawingHolder.paint is shared by every draw in this class, so the filter must come off
        // before any later text or icon is tinted too.
        DrawingHolder.paint.setColorFilter(null);
        levelBarCanvas.drawBitmapRect((Bitmap) barImage.holder,
                0, 0, 512 / Gameplay.textureDivisor, 128 / Gameplay.textureDivisor);
        barImage.recycleBitmap();
        DrawingHolder.setPaintColor(Color.WHITE);
        // Levels up to 99 use size 60. From 100 the three digits drop to size 50 so they fit the
        // badge.
        if (Gameplay.profile.tier < 100) {
            DrawingHolder.setTextStyle(60 / Gameplay.textureDivisor, true, 0.0F, Paint.Align.CENTER);
        } else {
            DrawingHolder.setTextStyle(50 / Gameplay.textureDivisor, true, 0.0F, Paint.Align.CENTER);
        }
        levelBarCanvas.drawTextFill(String.valueOf(Gameplay.profile.tier),
                64 / Gameplay.textureDivisor,
                80 / Gameplay.textureDivisor);
        // Commits the level bar's texture so the new fill and number reach the GPU.
        levelBarFrame.getNode().commit();
    }


    public static void closeCard() {
        // Runs only while openMenuId holds -1. Afterwards openMenuId takes the value of menuIdUnderCard,
        // so the next call returns at once until something sets it back to -1.
        if (openMenuId != -1) return;
        // Flag 128 marks everything drawCard adds: the card box and its one or two buttons.
        disposeSpritesByFlag(128);
        openMenuId = menuIdUnderCard;
    }


    /**
     * Shared full-screen canvas. drawScreen clears it and every screen helper draws onto it before
     * screenFrame's layer is committed.
     */
    public static DrawingHolder screenCanvas;
    /**
     * screenFrame is the material whose layer drawScreen commits, and buildMenu shows it as the
     * menu background sprite.
     */
    public static Material screenFrame, backdropLayer2;

    /**
     * Icon for the player's rank points, drawn by the result panel, the rank list and the
     * challenge header.
     */
    public static DrawingHolder rankPointsIcon;
    /**
     * Plate drawn behind rank and tier numbers in rank rows and the challenge header.
     */
    public static DrawingHolder numberBadge;
    /**
     * Skin of the player's health bar, also reused as the tag-17 sprite that drawPlayerInfo
     * attaches to the tournament panel.
     */
    public static Material playerBarTex;
    public static Material exitButtonTex;

    public static JointNode firstEntry;
    public static JointNode buttonH;
    /**
     * The button being held down. update repeats its action every 0.1 s while the touch stays on
     * it.
     */
    public static JointNode heldButton;
    /**
     * Row background for buildRankList, loaded on first use and then kept across calls.
     */
    public static DrawingHolder rankRowBackground = null;
    /**
     * Plate behind the coin and gem counters, passed to every drawCounter call for coinLabel and
     * gemLabel.
     */
    public static DrawingHolder counterBackground;
    public static DrawingHolder backgroundSprite;

    /**
     * Draws the battle result rows onto screenCanvas one step at a time. Each block shows only
     * once GameState.revealStep passes its index, and textY advances only for rows that are drawn,
     * so later rows move up when earlier ones are skipped.
     */
    public static void drawBattleResults(int titleSize)//draw upper stats panel
    {
        // Every size and position is a base value divided by Gameplay.textureDivisor using integer
        // division, so at scale 2 a label size of 60 becomes 30 and odd values round down.
        int labelSize = 60 / Gameplay.textureDivisor;
        int valueSize = 64 / Gameplay.textureDivisor;
        int textY = 250 / Gameplay.textureDivisor;//text y position
        int textSpacing = 78 / Gameplay.textureDivisor;//line spacing

        int labelX = 940 / Gameplay.textureDivisor;
        int valueX = 200 / Gameplay.textureDivisor;

        // Outside mode 1 the rows spread to 84 apart. In mode 1 with badges they tighten to 72 to
        // fit the extra badge row.
        if (GameState.mode != 1) {
            textSpacing = 84 / Gameplay.textureDivisor;
        } else if (GameState.hasBadges) {
            textSpacing = 72 / Gameplay.textureDivisor;
        }

        screenCanvas.setTextStyle(titleSize, true, 0.0F, Align.CENTER);
        screenCanvas.setPaintColor(Color.WHITE);
        // Mode 1 uses a different title, 20 units higher than the other title.
        if (GameState.mode == 1) {
            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624223), 512 / Gameplay.textureDivisor, 110 / Gameplay.textureDivisor);
        } else
            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624008), 512 / Gameplay.textureDivisor, 130 / Gameplay.textureDivisor);


        // Step 1 shows the percentage row, and only in mode 1.
        if (GameState.revealStep > 0) {
            if (GameState.mode == 1) {
                screenCanvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                screenCanvas.setPaintColor(Color.WHITE);
                screenCanvas.drawTextFill(EngineUtil.activity.getString(2131623988), labelX, textY);
                screenCanvas.setTextStyle(valueSize, false, 0, Align.CENTER);
                screenCanvas.setPaintColor(0xffe87800);
                // The percent sign is placed before the value, as "% 75".
                screenCanvas.drawTextFill("% " + GameState.percent, valueX, textY);
                textY += textSpacing;
            }
        }

        // Step 2 shows GameState.count centred under valueX.
        if (GameState.revealStep > 1) {
            screenCanvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
            screenCanvas.setPaintColor(Color.WHITE);
            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624117), labelX, textY);
            screenCanvas.setTextStyle(valueSize, false, 0, Align.CENTER);
            screenCanvas.setPaintColor(0xffe87800);
            screenCanvas.drawTextFill(String.valueOf(GameState.count), valueX, textY);
            textY += textSpacing;
        }

        // Step 3 shows the coin gain and progress toward the next tier. The goal (tier + 1) * 3 +
        // 3 matches drawLevelBar, so tier 4 shows "( points / 18 )".
        if (GameState.revealStep > 2) {


            screenCanvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
            screenCanvas.setPaintColor(Color.WHITE);
            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624024), labelX, textY);
            screenCanvas.setTextStyle(valueSize, false, 0, Align.LEFT);
            screenCanvas.setPaintColor(0xff00c8c8);
            screenCanvas.drawTextFill("+" + GameState.coinGain + " ( " + Gameplay.profile.tierPoints + " / " + ((Gameplay.profile.tier + 1) * 3 + 3) + " )", 140 / Gameplay.textureDivisor, textY);
            // Outside mode 1 a gap of 80 follows this row. In mode 1 the gap is 20 with badges or
            // 40 without.
            if (GameState.mode != 1)
                textY += textSpacing + 80 / Gameplay.textureDivisor;
            else
                textY += textSpacing + (GameState.hasBadges ? 20 / Gameplay.textureDivisor : 40 / Gameplay.textureDivisor);
        }

        if (GameState.revealStep > 3) {
            // The rank bonus row exists only past wave 9. Step 4 then still adds the reward label
            // below it.
            if (Gameplay.wave > 9) {
                // The bonus is computed for the current mode, with true in mode 1.
                int bonusStep = Gameplay.getBonusStep(GameState.mode == 1);
                screenCanvas.drawBitmapRect((Bitmap) rankPointsIcon.holder, 450 / Gameplay.textureDivisor, textY - 80 / Gameplay.textureDivisor, 80 / Gameplay.textureDivisor, 100 / Gameplay.textureDivisor);
                screenCanvas.setTextStyle(100 / Gameplay.textureDivisor, true, 0.0F, Align.LEFT);
                screenCanvas.paint.setColor(0xffd49f43);
                String s;
                // Positive values gain a plus sign. Zero and negative values print as is, so -3
                // stays "-3".
                if (bonusStep > 0) s = "+" + bonusStep;
                else s = String.valueOf(bonusStep);
                screenCanvas.drawTextFill(s, 550 / Gameplay.textureDivisor, textY);
                textY += textSpacing;

                // drawBattleResults runs on every redraw, so this flag makes the floating bonus sprite get
                // added only once; it stays set until something else clears it.
                if (!GameState.bonusShown) {
                    GameState.bonusShown = true;
                    Material bonusText = createNumberSprite(bonusStep, 70, 3);
                    // Flags 544 are 512 | 32: bit 512 makes updatePopups lift and fade the sprite,
                    // and bit 32 lets closeMenu remove it. Tag -1 keeps it from matching any
                    // action.
                    JointNode bonusNode = addPersistentSprite(0.3F, 0.075F, 0.05F, 0.0F, 1.0F, 544, -1, bonusText);
                    // elapsed holds the height at which fading starts, 0.1 above where the sprite
                    // appears.
                    bonusNode.elapsed = bonusNode.position.y + 0.1F;
                }
            }

            screenCanvas.setTextStyle(labelSize, true, -0.3F, Align.CENTER);
            screenCanvas.setPaintColor(0xff00dc00);
            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624179), 512 / Gameplay.textureDivisor, textY);
            textY += textSpacing;
        }

        // iconX stays 0 until step 5 sets it. Steps 6 to 8 need revealStep above 5, which also
        // passes that check, so they always see it set.
        int iconX = 0;
        if (GameState.revealStep > 4) {
            if (GameState.hasBadges) {
                // With badges the icon column moves to 420 to line up with the badge row. Without
                // badges it sits at 210.
                iconX = 420 / Gameplay.textureDivisor;
                screenCanvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                screenCanvas.setPaintColor(Color.WHITE);
                screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624080), labelX, textY);
                screenCanvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                screenCanvas.setPaintBrightGreen();
                screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, iconX - 58 / Gameplay.textureDivisor, textY - 42 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor);
                // The badge count is ((tier - 1) / 5 + 1) * 2 in integer division: tiers 1 to 5
                // give 2, tiers 6 to 10 give 4, and tier 12 gives 6.
                int badgeValue = ((Gameplay.profile.tier - 1) / 5 + 1) * 2;
                screenCanvas.drawTextFill(String.valueOf(badgeValue), iconX, textY);
                textY += textSpacing;
            } else {
                iconX = 210 / Gameplay.textureDivisor;
            }
        }


        // Step 6 is the mode 1 reward row. Past wave 9 it shows limitLow with a coin, and
        // otherwise a gem count.
        if (GameState.revealStep > 5) {
            if (GameState.mode == 1) {
                screenCanvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                screenCanvas.setPaintColor(Color.WHITE);
                screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624223, new StringBuilder(), " :"), labelX, textY);

                if (Gameplay.wave > 9) {
                    screenCanvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                    screenCanvas.setPaintOrange();
                    screenCanvas.drawBitmapRect((Bitmap) coinSprite.holder, iconX - 58 / Gameplay.textureDivisor, textY - 42 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor);
                    screenCanvas.drawTextFill(String.valueOf(GameState.limitLow), iconX, textY);
                } else {
                    screenCanvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                    screenCanvas.setPaintBrightGreen();
                    screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, iconX - 58 / Gameplay.textureDivisor, textY - 42 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor);
                    // The same step formula applied to experience in groups of 20: experience 45
                    // gives ((44 / 20) + 1) * 2 = 6.
                    int badgeValue = ((Gameplay.profile.experience - 1) / 20 + 1) * 2;
                    screenCanvas.drawTextFill(String.valueOf(badgeValue), iconX, textY);
                }
                textY += textSpacing;
            }
        }


        // Step 7 shows limitHigh beside a coin in every mode.
        if (GameState.revealStep > 6) {
            screenCanvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
            screenCanvas.setPaintColor(Color.WHITE);
            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624010), labelX, textY);
            screenCanvas.setTextStyle(valueSize, false, 0, Align.LEFT);
            screenCanvas.setPaintOrange();
            screenCanvas.drawBitmapRect((Bitmap) coinSprite.holder, iconX - 58 / Gameplay.textureDivisor, textY - 42 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor);
            screenCanvas.drawTextFill(String.valueOf(GameState.limitHigh), iconX, textY);
            textY += textSpacing;
        }

        // Step 8 repeats limitLow with a different label, only in mode 1 at wave 1.
        if (GameState.revealStep > 7) {
            if (GameState.mode == 1 && Gameplay.wave == 1) {
                screenCanvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                screenCanvas.setPaintColor(Color.WHITE);
                screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624009), labelX, textY);
                screenCanvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                screenCanvas.setPaintOrange();
                screenCanvas.drawBitmapRect((Bitmap) coinSprite.holder, iconX - 58 / Gameplay.textureDivisor, textY - 42 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor);
                screenCanvas.drawTextFill(String.valueOf(GameState.limitLow), iconX, textY);
            }
        }

        // While the game is not idle a line is drawn near the bottom at y 880. Once idle it
        // disappears on the next redraw.
        if (!GameState.idle) {
            screenCanvas.setTextStyle(50 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
            screenCanvas.setPaintColor(Color.WHITE);
            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131623998), 512 / Gameplay.textureDivisor, 880 / Gameplay.textureDivisor);
        }

    }

    public static void drawBaseUpgradeRows() {
        // Two rows at y 500 and 600: the base level and then base hit points, each as current to
        // next through drawComparisonRow.
        int ySpacing = 100 / Gameplay.textureDivisor;
        float y = 500 / Gameplay.textureDivisor;//y position for text

        float labelX = 730 / Gameplay.textureDivisor;//x position for text
        // Arrow bitmap shared by both comparison rows and recycled once both are drawn.
        DrawingHolder arrow = loadSprite(2131558423);

        screenCanvas.setTextStyle(50 / Gameplay.textureDivisor, false, 0.0f, Align.LEFT);
        screenCanvas.setPaintColor(Color.WHITE);
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), labelX, y);
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131623970, new StringBuilder(), " :"), labelX, y + ySpacing);

        y = 500 / Gameplay.textureDivisor;

        screenCanvas.setPaintColor(Color.WHITE);

        // The level row stays white, and the paint turns green before the hit-point row.
        drawComparisonRow(Gameplay.profile.baseLevel, Gameplay.profile.baseLevel + 1, y, 420 / Gameplay.textureDivisor, arrow);

        screenCanvas.setPaintGreen();

        // Hit points for the current and next base level come from PlayerProfile.getBaseHp, so the
        // row previews the gain of one upgrade.
        drawComparisonRow(PlayerProfile.getBaseHp(Gameplay.profile.baseLevel), PlayerProfile.getBaseHp(Gameplay.profile.baseLevel + 1), y + ySpacing, 420 / Gameplay.textureDivisor, arrow);


        arrow.recycleBitmap();

    }

    public static void drawPlayerInfo(DrawingHolder target, JointNode anchor) {
        // Paints the tournament title and either its results or a countdown onto target, and
        // attaches one tag-17 sprite to anchor.
        Stats slot = ServerSession.currentTournament;
        String title = slot.title;
        // Session bit 1 set with bit 0x1000 clear appends a resource word in parentheses to the
        // title.
        if ((ServerSession.flags & 1) > 0 && (ServerSession.flags & 0x1000) == 0) {
            StringBuilder builder = new StringBuilder().append(title).append(" (");
            title = StringUtil.appendResource(EngineUtil.activity, 2131623992, builder, ")");
        }

        screenCanvas.setTextStyle(80 / Gameplay.textureDivisor, true, 0.0f, Align.RIGHT);
        screenCanvas.setPaintGreen();

        // Titles wider than 600 drop to size 64, and those between 500 and 600 drop to 72. Both
        // widths are divided by the texture divisor.
        if (screenCanvas.paint.measureText(title) > 600 / Gameplay.textureDivisor) {
            screenCanvas.setTextStyle(64 / Gameplay.textureDivisor, true, 0.0f, Align.RIGHT);
        } else if (screenCanvas.paint.measureText(title) > 500 / Gameplay.textureDivisor) {
            screenCanvas.setTextStyle(72 / Gameplay.textureDivisor, true, 0.0f, Align.RIGHT);
        }

        target.drawTextFill(title, 880 / Gameplay.textureDivisor, 450 / Gameplay.textureDivisor);

        screenCanvas.setPaintYellow();
        // Once server time passes slot.endTime the results are shown; before that a countdown of the
        // remaining time is drawn.
        if (ServerSession.currentServerTime() > slot.endTime) {

            screenCanvas.setTextStyle(60 / Gameplay.textureDivisor, false, 0.0f, Align.CENTER);
            // Session bit 2 means results are in: the rank line, the reward label and two prize
            // values. Without it, one waiting line is shown.
            if ((ServerSession.flags & 2) > 0) {
                target.drawTextFill(EngineUtil.activity.getString(2131624023), 512 / Gameplay.textureDivisor, 540 / Gameplay.textureDivisor);

                screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, false, 0, Align.RIGHT);
                screenCanvas.setPaintColor(Color.WHITE);
                // tournamentPrize[0] of 1 gets its own wording, values above 1 are printed as numbers,
                // and 0 or less falls back to a separate message.
                if (ServerSession.tournamentPrize[0] == 1) {
                    String line = EngineUtil.activity.getString(2131624167) + " : " + EngineUtil.activity.getString(2131623991);
                    target.drawTextFill(line, 880 / Gameplay.textureDivisor, 630 / Gameplay.textureDivisor);
                } else if (ServerSession.tournamentPrize[0] > 1) {
                    String line = EngineUtil.activity.getString(2131624167) + " : " + ServerSession.tournamentPrize[0];
                    target.drawTextFill(line, 880 / Gameplay.textureDivisor, 640 / Gameplay.textureDivisor);
                } else
                    target.drawTextFill(EngineUtil.activity.getString(2131624121), 880 / Gameplay.textureDivisor, 640 / Gameplay.textureDivisor);
                target.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624179, new StringBuilder(), " : "), 880 / Gameplay.textureDivisor, 720 / Gameplay.textureDivisor);

                screenCanvas.setPaintBrightGreen();
                screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, true, 0, Align.LEFT);
                // The gem icon sits just left of the second prize value, and the third value
                // follows in gray one row lower.
                target.drawBitmapRect((Bitmap) gemSprite.holder, 530 / Gameplay.textureDivisor, 676 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor);
                target.drawTextFill(String.valueOf(ServerSession.tournamentPrize[1]), 580 / Gameplay.textureDivisor, 720 / Gameplay.textureDivisor);

                screenCanvas.setPaintGray();
                target.drawTextFill(String.valueOf(ServerSession.tournamentPrize[2]), 530 / Gameplay.textureDivisor, 800 / Gameplay.textureDivisor);
            } else {
                target.drawTextFill(EngineUtil.activity.getString(2131624224), 512 / Gameplay.textureDivisor, 540 / Gameplay.textureDivisor);
            }
        } else {
            screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, false, 0, Align.RIGHT);
            target.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624193, new StringBuilder(), " :"), 880 / Gameplay.textureDivisor, 550 / Gameplay.textureDivisor);

            screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, false, 0, Align.LEFT);
            // The countdown is endTime minus current server time in milliseconds, formatted by
            // Gameplay.formatTime.
            target.drawTextFill(Gameplay.formatTime((slot.endTime - ServerSession.currentServerTime())), 140 / Gameplay.textureDivisor, 550 / Gameplay.textureDivisor);

        }

        // The tag-17 sprite is added only when none exists, so repeated panel redraws do not stack
        // copies.
        JointNode tagNode = findUnitByTag(17);
        if (tagNode == null) {
            Vec3 pos = anchor.position;
            addSprite(0.2F, 0.05F, pos.x - 0.23F, pos.y + 0.055F, pos.z - 0.5F, anchor.animationIndex, 17, playerBarTex);
        }

    }


    /**
     * Draws up to 10 rank rows starting at offset. With a null frame it makes a new square bitmap
     * and returns a new Material; otherwise it redraws into the frame's texture and reloads it. If
     * offset is at or past the end of rows, no rows are drawn.
     */
    public static Material buildRankList(Material frame, ArrayList rows, int offset, boolean showExperience) {
        // Rows are 94 apart at scale 1, so ten rows fill 940 of the 1024 canvas.
        float rowHeight = 94 / Gameplay.textureDivisor;
        DrawingHolder holder = new DrawingHolder(2);
        // The row background is loaded once and shared by every page.
        if (rankRowBackground == null) {
            rankRowBackground = loadSprite(2131558453);
        }

        if (frame == null) {
            holder.createBitmap(1024 / Gameplay.textureDivisor, 1024 / Gameplay.textureDivisor);
        } else {
            holder.setBitmap(frame.getTexture().getBitmap());
        }

        holder.clearBitmap();
        int listSize = rows.size() - offset;
        int rowCount;
        // This caps the page at ten rows. Fewer remaining entries give a shorter page.
        if (listSize < 10) {
            rowCount = listSize;
        } else {
            rowCount = 10;
        }

        // The first baseline is at 94, and each row's artwork is placed relative to its baseline.
        float rowY = 94 / Gameplay.textureDivisor;

        for (int i = 0; i < rowCount; ++i) {
            holder.setPaintColor(Color.WHITE);
            // The list must hold ResultData entries, or this cast throws ClassCastException.
            ResultData row = (ResultData) rows.get(offset + i);
            // The background starts 62 above the baseline and is 86 high, so it spans from
            // baseline - 62 to baseline + 24.
            holder.drawBitmapRect((Bitmap) rankRowBackground.holder, 2 / Gameplay.textureDivisor, (int) rowY - 62 / Gameplay.textureDivisor, 1020 / Gameplay.textureDivisor, 86 / Gameplay.textureDivisor);
            // Scores shrink with their digits: below 1000 use size 68, below 10000 use 64, and
            // larger scores use 60.
            if (row.score < 1000) {
                holder.setTextStyle(68 / Gameplay.textureDivisor, false, 0.0f, Align.CENTER);
            } else if (row.score < 10000) {
                holder.setTextStyle(64 / Gameplay.textureDivisor, false, 0.0f, Align.CENTER);
            } else {
                holder.setTextStyle(60 / Gameplay.textureDivisor, false, 0.0f, Align.CENTER);
            }

            NumberFormat format = numberFormat;
            float scoreX = 940 / Gameplay.textureDivisor;
            holder.drawTextFill(format.format(row.score), scoreX, rowY);
            // The badge behind the rank number sits at x 784 to 864, and the rank is centred on
            // 824.
            holder.drawBitmapRect((Bitmap) numberBadge.holder, 784 / Gameplay.textureDivisor, (int) rowY - 60 / Gameplay.textureDivisor, 80 / Gameplay.textureDivisor, 84 / Gameplay.textureDivisor);

            float rankTextSize = 48 / Gameplay.textureDivisor;
            holder.setTextStyle(rankTextSize, false, 0.0f, Align.CENTER);
            String rankText = String.valueOf(row.rank);
            holder.drawTextFill(rankText, 824 / Gameplay.textureDivisor, rowY - 6 / Gameplay.textureDivisor);
            // With showExperience the level icon goes to the far left, beside the experience
            // number. Otherwise it sits at 730, next to the name, because the left holds rank
            // points.
            if (showExperience) {
                holder.drawBitmapRect((Bitmap) getCachedLevelIcon(PlayerProfile.getLevelFor(row.experience)).holder, 20 / Gameplay.textureDivisor, (int) rowY - 60 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 84 / Gameplay.textureDivisor);
            } else {
                holder.drawBitmapRect((Bitmap) getCachedLevelIcon(PlayerProfile.getLevelFor(row.experience)).holder, 730 / Gameplay.textureDivisor, (int) rowY - 60 / Gameplay.textureDivisor, 48 / Gameplay.textureDivisor, 84 / Gameplay.textureDivisor);
            }

            float textSize = 60 / Gameplay.textureDivisor;
            holder.setTextStyle(textSize, false, 0.0f, Align.RIGHT);
            // Names wider than 520 drop to size 48, and those between 420 and 520 drop to 54.
            if (holder.paint.measureText(row.name) > 520 / Gameplay.textureDivisor) {
                textSize = 48 / Gameplay.textureDivisor;
                holder.setTextStyle(textSize, false, 0.0f, Align.RIGHT);
            } else if (holder.paint.measureText(row.name) > 420 / Gameplay.textureDivisor) {
                textSize = 54 / Gameplay.textureDivisor;
                holder.setTextStyle(textSize, false, 0.0f, Align.RIGHT);
            }

            // The player's own row is found by accountId and drawn in a darker green.
            if (row.accountId == Gameplay.profile.accountId) {
                holder.setPaintColor(0xff00aa00);
            }

            if (showExperience) {
                holder.drawTextFill(row.name, 772 / Gameplay.textureDivisor, rowY - 6 / Gameplay.textureDivisor);
            } else {
                holder.drawTextFill(row.name, 720 / Gameplay.textureDivisor, rowY - 6 / Gameplay.textureDivisor);
            }

            if (showExperience) {
                // Experience of one million or more uses size 56 so the grouped digits fit, and
                // smaller values use 62.
                if (row.experience >= 1000000) {
                    textSize = 56 / Gameplay.textureDivisor;
                    holder.setTextStyle(textSize, false, 0.0f, Align.LEFT);
                } else {
                    textSize = 62 / Gameplay.textureDivisor;
                    holder.setTextStyle(textSize, false, 0.0f, Align.LEFT);
                }

                holder.setPaintGray();
                holder.drawTextFill(format.format(row.experience), 80 / Gameplay.textureDivisor, rowY);
            } else {
                // In rank-point mode a points icon fills the left and the value follows it in gold
                // at x 100.
                holder.drawBitmapRect((Bitmap) rankPointsIcon.holder, 10 / Gameplay.textureDivisor, (int) rowY - 60 / Gameplay.textureDivisor, 76 / Gameplay.textureDivisor, 80 / Gameplay.textureDivisor);
                textSize = 66 / Gameplay.textureDivisor;
                holder.setTextStyle(textSize, false, 0.0f, Align.LEFT);
                holder.paint.setColor(-2842813);
                holder.drawTextFill(format.format(row.rankPoints), 100 / Gameplay.textureDivisor, rowY);
            }

            rowY += rowHeight;
        }

        // A new page gets a fresh Material. A reused page commits its texture in place, which is
        // how scrollList refills recycled pages.
        if (frame == null) {
            return Gameplay.createMaterial(ImageUtil.createTexture((Bitmap) holder.holder));
        }
        frame.getTexture().commit();
        return frame;
    }

/**
 * Screen drawing helpers: result panel, unit stats, portraits, level icons and coin rewards.
 */
    public static DrawingHolder coinIcon;
    public static DrawingHolder panelHolder;
    public static Material menuFrame;
    public static Material pauseFrame;
    public static Material resultFrame;
    public static Material shopFrame;
    public static Material dialogFrame;
    public static float tiltX;
    public static Material tutorialFrame;
    public static float tiltY;
    public static Material bannerFrame;
    public static JointNode playerNode;
    public static Material progressFrame;
    public static JointNode targetNode;
    public static Material labelFrame;
    public static JointNode cursorNode;
    public static int panelFlags;
    public static long startTime;
    public static float animationTime;
    public static Material collectButtonTex = null;
    public static Material stageFrame = null;

    /** Draws the result panel step by step: gained and total experience, next level, level-up reward. */
    public static void drawExperienceResults() {
        // Every size below is a design value divided by this scale.
        int scale = Gameplay.textureDivisor;
        int labelSize = 60 / scale;
        int valueSize = 64 / scale;
        int labelX = 940 / scale;
        int valueX = 100 / scale;
        int y = 250 / scale;
        int lineHeight = 78 / scale;
        // Step 1 shows the gained experience, except while GameRenderer.mode is 6.
        if (GameState.revealStep > 0 && GameRenderer.mode != 6) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(Color.WHITE);
            String label = EngineUtil.activity.getString(2131624117);
            float rowY = y;
            screenCanvas.drawTextFill(label, labelX, rowY);
            DrawingHolder.setTextStyle(valueSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.setPaintColor(-1542144);
            screenCanvas.drawTextFill(String.valueOf(GameState.gainedExp), valueX, rowY);
            y += lineHeight;
        }
        // Each row appears only once revealStep passes its threshold, so raising revealStep
        // reveals the panel row by row.
        if (GameState.revealStep > 1) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(Color.WHITE);
            StringBuilder builder = new StringBuilder();
            String label = StringUtil.appendResource(EngineUtil.activity, 2131624161, builder, " :");
            float rowY = y;
            screenCanvas.drawTextFill(label, labelX, rowY);
            float valueTextSize = valueSize;
            DrawingHolder.setTextStyle(valueTextSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.setPaintYellow();
            // Session bit 0x400 switches to the doubled layout. Worked at scale 1: "+gained" 80
            // wide puts a size-40 "x" at valueX + 90, and "2 ( total )" then starts 20 past the
            // gained text plus the "x" width.
            if ((ServerSession.flags & 0x400) > 0) {
                // Doubled reward: "+gained x 2 ( total )"
                String gained = "+" + GameState.gainedExp;
                float gainedWidth = DrawingHolder.paint.measureText(gained);
                float valueLeft = valueX;
                screenCanvas.drawTextFill(gained, valueLeft, rowY);
                float smallSize = valueSize - 24 / Gameplay.textureDivisor;
                DrawingHolder.setTextStyle(smallSize, false, 0.0F, Paint.Align.LEFT);
                screenCanvas.drawTextFill("x", valueLeft + gainedWidth + 10 / Gameplay.textureDivisor, rowY);
                float prefixWidth = DrawingHolder.paint.measureText("x") + gainedWidth;
                DrawingHolder.setTextStyle(valueTextSize, false, 0.0F, Paint.Align.LEFT);
                int totalExp = GameState.totalExp;
                // The total shown is totalExp plus the bonus, that is, experience after this
                // battle.
                screenCanvas.drawTextFill("2 ( " + (GameState.bonusExp() + totalExp) + " )", valueLeft + prefixWidth + 20 / Gameplay.textureDivisor, rowY);
            } else {
                int gainedExp = GameState.gainedExp;
                int totalExp = GameState.totalExp;
                screenCanvas.drawTextFill("+" + gainedExp + " ( " + (GameState.bonusExp() + totalExp) + " )", valueX, rowY);
            }
            y += lineHeight;
        }
        // level is the level before the battle and newLevel the level after the bonus. Which one
        // is shown decides between the two branches below.
        int level = PlayerProfile.getLevelFor(GameState.totalExp);
        int totalExp = GameState.totalExp;
        int newLevel = PlayerProfile.getLevelFor(GameState.bonusExp() + totalExp);
        // The next-threshold row is hidden from level 21, the top icon level. It shows the
        // threshold after newLevel when a level-up happens, and after level otherwise.
        if (GameState.revealStep > 2 && level < 21) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(Color.WHITE);
            StringBuilder builder = new StringBuilder();
            String label = StringUtil.appendResource(EngineUtil.activity, 2131624104, builder, " :");
            float rowY = y;
            screenCanvas.drawTextFill(label, labelX, rowY);
            DrawingHolder.setTextStyle(valueSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.setPaintYellow();
            if (PlayerProfile.canLevelUp(GameState.totalExp, GameState.bonusExp())) {
                screenCanvas.drawTextFill(String.valueOf(PlayerProfile.getLevelThreshold(newLevel + 1)), valueX, rowY);
            } else {
                screenCanvas.drawTextFill(String.valueOf(PlayerProfile.getLevelThreshold(level + 1)), valueX, rowY);
            }
            // Two line heights leave an empty row before the level-up block.
            y += lineHeight * 2;
        }
        // When a level-up happens: a congratulation line, then the new rank's name, then the
        // reward of newLevel * 3 gems, so reaching level 7 shows 21.
        if (PlayerProfile.canLevelUp(GameState.totalExp, GameState.bonusExp())) {
            if (GameState.revealStep > 3) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintColor(Color.WHITE);
                screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624162), 680 / Gameplay.textureDivisor, y);
                y += lineHeight;
            }
            if (GameState.revealStep > 4) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintYellow();
                screenCanvas.drawTextFill(rankName(newLevel), 680 / Gameplay.textureDivisor, y);
                y += 30 / Gameplay.textureDivisor + lineHeight;
            }
            if (GameState.revealStep > 5) {
                float labelTextSize = labelSize;
                DrawingHolder.setTextStyle(labelTextSize, false, 0.0F, Paint.Align.RIGHT);
                DrawingHolder.setPaintColor(-16720896);
                StringBuilder builder = new StringBuilder();
                String label = StringUtil.appendResource(EngineUtil.activity, 2131624179, builder, " :");
                float rewardLabelX = 820 / Gameplay.textureDivisor;
                float rowY = y;
                screenCanvas.drawTextFill(label, rewardLabelX, rowY);
                DrawingHolder.setPaintBrightGreen();
                DrawingHolder.setTextStyle(labelTextSize, false, 0.0F, Paint.Align.LEFT);
                screenCanvas.drawTextFill(String.valueOf(newLevel * 3), 520 / Gameplay.textureDivisor, rowY);
                Bitmap icon = (Bitmap) gemSprite.holder;
                int iconScale = Gameplay.textureDivisor;
                int iconSize = 48 / iconScale;
                screenCanvas.drawBitmapRect(icon, 464 / iconScale, y - 40 / iconScale, iconSize, iconSize);
                // The reward is the last row of this branch, so drawing stops here.
                return;
            }
        } else {
            // Without a level-up, and below level 21, the next rank is previewed with its name and
            // icon.
            if (GameState.revealStep > 3 && level < 21) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintColor(Color.WHITE);
                screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624103), 680 / Gameplay.textureDivisor, y);
                y += lineHeight;
            }
            if (GameState.revealStep > 4 && level < 21) {
                // Raised locally so that the next level's name and icon are shown.
                level++;
                // Loaded at the current texture divisor and recycled right after it is drawn.
                DrawingHolder levelIcon = loadLevelIcon(level, Gameplay.textureDivisor);
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintYellow();
                screenCanvas.drawTextFill(rankName(level), 680 / Gameplay.textureDivisor, y);
                Bitmap iconBitmap = (Bitmap) levelIcon.holder;
                int iconScale = Gameplay.textureDivisor;
                screenCanvas.drawBitmapRect(iconBitmap, 220 / iconScale, 500 / iconScale, 144 / iconScale, 256 / iconScale);
                levelIcon.recycleBitmap();
            }
        }
    }

    /** Draws text wrapped at spaces so that each line fits into maxWidth. */
    public static void drawWrappedText(DrawingHolder holder, String text, int maxWidth, int x, int y, int lineHeight) {
        // Each pass either draws the whole remaining text, if it fits, or cuts off one line. Trace
        // "aa bb cc" with room for "aa bb": the inner loop accepts the spaces at 2 and 5, draws
        // "aa bb", and continues with "cc".
        while (true) {
            float textWidth = DrawingHolder.paint.measureText(text);
            float limit = maxWidth;
            if (!(textWidth > limit)) {
                break;
            }
            // 32 is the space character. Text with no space cannot be broken and is drawn on one
            // line even when too wide.
            int spaceIndex = text.indexOf(32);
            if (spaceIndex == -1) {
                holder.drawTextFill(text, x, y);
                return;
            }
            int lastFit = 0;
            while (true) {
                // The inner loop walks space by space and keeps the last space whose prefix is
                // still narrower than the limit.
                String head = spaceIndex == -1 ? text.substring(0, text.length()) : text.substring(0, spaceIndex);
                if (spaceIndex == -1 || !(DrawingHolder.paint.measureText(head) < limit)) {
                    break;
                }
                int nextSpace = text.indexOf(32, spaceIndex + 1);
                lastFit = spaceIndex;
                spaceIndex = nextSpace;
            }
            String rest;
            // lastFit 0 means even the first word does not fit, so that word alone is drawn and
            // wrapping continues after it.
            if (lastFit == 0) {
                rest = text.substring(spaceIndex + 1, text.length());
                holder.drawTextFill(text.substring(0, spaceIndex), x, y);
            } else {
                rest = text.substring(lastFit + 1, text.length());
                holder.drawTextFill(text.substring(0, lastFit), x, y);
            }
            // Each drawn line moves the baseline down by lineHeight.
            y += lineHeight;
            text = rest;
        }
        // The remainder that fits is drawn on the final line.
        holder.drawTextFill(text, x, y);
    }

    public static void drawPortrait(int kind) {
        // The icon comes from getKindIcon's cache, so it is not recycled here.
        DrawingHolder portrait = getKindIcon(kind);
        if (portrait != null) {
            // Kinds the switch does not list draw nothing. Each case uses a rectangle in
            // full-scale units, divided by Gameplay.textureDivisor.
            switch (androidx.fragment.app.EnumNumbers.ordinal(kind)) {
                case 1:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 80 / scale, 180 / scale, 320 / scale, 640 / scale);
                        return;
                    }
                case 2:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 40 / scale, 190 / scale, 410 / scale, 620 / scale);
                        return;
                    }
                case 3:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 60 / scale, 140 / scale, 310 / scale, 680 / scale);
                        return;
                    }
                case 4:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 60 / scale, 300 / scale, 400 / scale, 274 / scale);
                        return;
                    }
                case 5:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 40 / scale, 190 / scale, 430 / scale, 620 / scale);
                        return;
                    }
                case 6:
                case 7:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 40 / scale, 200 / scale, 500 / scale, 386 / scale);
                        return;
                    }
                case 8:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 40 / scale, 200 / scale, 500 / scale, 336 / scale);
                        return;
                    }
                case 9:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 40 / scale, 200 / scale, 500 / scale, 334 / scale);
                        return;
                    }
                case 10:
                case 11:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 40 / scale, 180 / scale, 480 / scale, 640 / scale);
                        return;
                    }
                case 12:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.textureDivisor;
                        screenCanvas.drawBitmapRect(bitmap, 40 / scale, 400 / scale, 442 / scale, 200 / scale);
                        return;
                    }
                default:
                    break;
            }
        }
    }

    /** Draws the current unit's stats; with showUpgrade, the values of the next level beside them. */
    public static void drawUnitStats(boolean showUpgrade) {
        // Each row is 80 apart starting at 480, and the labels are left-aligned at 840.
        int scale = Gameplay.textureDivisor;
        float top = 480 / scale;
        float rowHeight = 80 / scale;
        float labelX = 840 / scale;
        // Stats for the selected kind at the selected tier, filled by applyTuning.
        PhysicsParams stats = new PhysicsParams();
        PhysicsParams.applyTuning(selectedKind, selectedTier, stats);
        float labelSize = 50 / Gameplay.textureDivisor;
        DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.LEFT);
        DrawingHolder.setPaintColor(Color.WHITE);
        // The upgrade layout lists level, damage, an optional hit-point row and price, and
        // compares each with the same kind at selectedTier + 1.
        if (showUpgrade) {
            DrawingHolder arrow = loadSprite(2131558423);
            screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), labelX, top);
            float rowY = top + rowHeight;
            screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, rowY);
            rowY += rowHeight;
            // The hit-point row is drawn only when the current maxHp is positive. The values check
            // the same field below, so labels and values stay aligned.
            if (stats.maxHp > 0.0F) {
                screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, rowY);
                rowY += rowHeight;
            }
            screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624123, new StringBuilder(), " :"), labelX, rowY);
            PhysicsParams next = new PhysicsParams();
            // The next tier's stats are built in their own object so both columns come from the
            // same call.
            PhysicsParams.applyTuning(selectedKind, selectedTier + 1, next);
            float valueY = 480 / Gameplay.textureDivisor;
            DrawingHolder.setPaintGreen();
            drawComparisonRow(stats.level, next.level, valueY, 520 / Gameplay.textureDivisor, arrow);
            valueY += rowHeight;
            drawComparisonRow((int) stats.damage, (int) next.damage, valueY, 520 / Gameplay.textureDivisor, arrow);
            valueY += rowHeight;
            float extra = stats.maxHp;
            if (extra > 0.0F) {
                drawComparisonRow((int) extra, (int) next.maxHp, valueY, 520 / Gameplay.textureDivisor, arrow);
                valueY += rowHeight;
            }
            DrawingHolder.setPaintOrange();
            // The price row is orange and compares getPrice at the current tier and at the next.
            drawComparisonRow(BattleActor.getPrice(selectedKind, selectedTier), BattleActor.getPrice(selectedKind, selectedTier + 1), valueY, 520 / Gameplay.textureDivisor, arrow);
            arrow.recycleBitmap();
            return;
        }
        // The plain layout shows damage, hit points, reach and speed, right-aligned at 630.
        float valueX = 630 / Gameplay.textureDivisor;
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, top);
        float rowY = top + rowHeight;
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, rowY);
        rowY += rowHeight;
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624138, new StringBuilder(), " :"), labelX, rowY);
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624186, new StringBuilder(), " :"), labelX, rowY + rowHeight);
        int valueScale = Gameplay.textureDivisor;
        float valueY = 480 / valueScale;
        float valueSize = 54 / valueScale;
        DrawingHolder.setTextStyle(valueSize, true, 0.0F, Paint.Align.RIGHT);
        DrawingHolder.setPaintGreen();
        NumberFormat format = numberFormat;
        screenCanvas.drawTextFill(format.format((int) stats.damage), valueX, valueY);
        valueY += rowHeight;
        screenCanvas.drawTextFill(format.format((int) stats.maxHp), valueX, valueY);
        valueY += rowHeight;
        // Reach and speed are shown times 5 and truncated, so a reach of 1.3 prints 6 and a speed
        // of 0.5 prints 2.
        screenCanvas.drawTextFill(String.valueOf((int) (stats.reach * 5.0F)), valueX, valueY);
        screenCanvas.drawTextFill(String.valueOf((int) (stats.moveSpeed * 5.0F)), valueX, valueY + rowHeight);
    }

    /** Draws "current -> next" for one stat row, with the arrow bitmap between the values. */
    public static void drawComparisonRow(int current, int next, float y, float x, DrawingHolder arrow) {
        // The current value is right-aligned ending at x, the next value left-aligned from x +
        // 120, and the arrow lies between them.
        int scale = Gameplay.textureDivisor;
        float nextOffset = 120 / scale;
        float textSize = 54 / scale;
        DrawingHolder.setTextStyle(textSize, true, 0.0F, Paint.Align.RIGHT);
        NumberFormat format = numberFormat;
        screenCanvas.drawTextFill(format.format(current), x, y);
        float nextSize = 54 / Gameplay.textureDivisor;
        DrawingHolder.setTextStyle(nextSize, true, 0.0F, Paint.Align.LEFT);
        // Both values use the grouped format, so 12000 prints "12,000".
        screenCanvas.drawTextFill(format.format(next), nextOffset + x, y);
        Bitmap bitmap = (Bitmap) arrow.holder;
        int arrowScale = Gameplay.textureDivisor;
        int arrowHeight = 20 / arrowScale;
        // The arrow starts arrowHeight past x, is 80 wide, and its top is arrowHeight above the
        // baseline. At scale 1 it spans x + 20 to x + 100 and y - 20 to y, which leaves a gap
        // before the next value at x + 120.
        screenCanvas.drawBitmapRect(bitmap, (int) (x + arrowHeight), (int) y - arrowHeight, 80 / arrowScale, arrowHeight);
    }

    /** Returns the most recently added node with the given tag, or null. */
    public static JointNode findUnitByTag(int tag) {
        // This is a linear scan, run many times per refresh in the panel builders.
        ArrayList list = activeItems;
        for (int index = list.size() - 1; index >= 0; index--) {
            JointNode node = (JointNode) list.get(index);
            if (node.stateId == tag) {
                return node;
            }
        }
        return null;
    }

    public static void showCollectedReward(int amount, boolean notify) {
        // The tag-7 collect button must exist. Without it the method returns before crediting
        // anything.
        JointNode source = findUnitByTag(7);
        if (source == null) {
            return;
        }
        PlayerProfile player = Gameplay.profile;
        // The amount is added to coins directly, with no upper clamp here.
        player.coins += amount;
        // Restarting coin income from server time starts the next accumulation period now.
        player.coinIncomeStart = ServerSession.currentServerTime();
        // coinLabel is redrawn in place, so the counter sprite updates without being replaced.
        drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
        if (notify) {
            // Only a notified collect records action 8. Collects made as part of an upgrade pass
            // false.
            ServerSession.recordAction(8, 0, 0, 0);
        }
        Material numberFrame = createNumberSprite(amount, 60, 1);
        Vec3 position = source.position;
        // The popup copies the button's flags and adds 0x200, so updatePopups lifts and fades it
        // and it is removed with the button's screen. z sits 0.5 nearer than the button.
        JointNode popup = addPersistentSprite(0.3F, 0.075F, position.x, position.y, position.z - 0.5F, source.animationIndex | 0x200, -1, numberFrame);
        popup.elapsed = popup.position.y + 0.1F;
    }

    /**
     * Returns a new holder that owns a freshly decoded bitmap. Callers either recycle it after
     * drawing, as drawLevelBar does, or keep it in a static cache, as getKindIcon does.
     */
    public static DrawingHolder loadSprite(final int resId) {
        // The bitmap is decoded with inSampleSize equal to Gameplay.textureDivisor, so it comes out already
        // shrunk the same way as every coordinate divided by Gameplay.textureDivisor. For example, scale 2
        // gives half width and height.
        final DrawingHolder sprite = new DrawingHolder(2);
        final BaseActivity activity = EngineUtil.activity;
        final int sampleSize = Gameplay.textureDivisor;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // inScaled false stops density scaling, so sampling is the only shrink applied.
        opts.inScaled = false;
        // The decoder rounds inSampleSize down to a power of two, so a divisor of 3 decodes like 2
        // while the coordinates still divide by 3.
        opts.inSampleSize = sampleSize;
        // decodeResource returns null when decoding fails, and later casts of holder would then
        // see null.
        sprite.holder = BitmapFactory.decodeResource(activity.getResources(), resId, opts);
        return sprite;
    }

    public static void rebuildHud(final boolean home) {
        // Existing objects, menu and slots are cleared before the new HUD is built.
        disposeSpritesByFlag(1024);
        // Also resets openMenuId to 0 and frees levelIconCache.
        closeMenu();
        // Removes flag-2048 sprites and resets the textures of every pooled slot before emptying
        // the pool.
        releaseSlots();
        // Removes entry sprites (flag 8) and clears each card's node link, so arrangeEntries makes
        // fresh ones.
        clearEntryNodes();
        // The home screen uses HUD 256 without the entry row. Otherwise HUD 4 is drawn and its
        // entries are arranged.
        if (home) {
            // drawHud 256 sets Gameplay.wave to 1 itself.
            drawHud(256);
            return;
        }
        drawHud(4);
        // Places the unit entries for the new HUD 4 screen.
        arrangeEntries();
    }

    public static int getPointerLane() {
        final float y = pointerY;
        // The bands are 0.125 wide: above 0.16 gives 5, down to -0.34 and below, which gives 0.
        // For example, pointerY 0 gives 3 and pointerY -0.2 gives 2.
        if (y > 0.16f) {
            return 5;
        }
        if (y > 0.035f) {
            return 4;
        }
        if (y > -0.09f) {
            return 3;
        }
        if (y > -0.215f) {
            return 2;
        }
        if (y > -0.34f) {
            return 1;
        }
        return 0;
    }

    /**
     * Worked example: touchX 300 on a 1200-wide surface gives -0.25, and touchY 200 on an 800-high
     * surface gives 0.25.
     */
    public static void updatePointer() {
        // Both values are 0 at the screen centre. pointerY is inverted so that touching above the
        // centre gives a positive value.
        pointerX = Gameplay.touchX / Gameplay.surfaceWidth - 0.5f;
        pointerY = 0.5f - (Gameplay.touchY / Gameplay.surfaceHeight);
    }

    /** Loads the icon for the given level with a temporary sample size. */
    public static DrawingHolder loadLevelIcon(final int level, final int sampleSize) {
        // loadSprite reads Gameplay.textureDivisor, so the value is swapped for the duration of the load and
        // then restored. Callers can pick a sample size without changing the global one.
        final int savedScale = Gameplay.textureDivisor;
        Gameplay.textureDivisor = sampleSize;
        final DrawingHolder result;
        // Levels 2 to 21 each map to their own resource.
        switch (level) {
            case 2: result = loadSprite(2131558459); break;
            case 3: result = loadSprite(2131558460); break;
            case 4: result = loadSprite(2131558461); break;
            case 5: result = loadSprite(2131558462); break;
            case 6: result = loadSprite(2131558463); break;
            case 7: result = loadSprite(2131558464); break;
            case 8: result = loadSprite(2131558465); break;
            case 9: result = loadSprite(2131558466); break;
            case 10: result = loadSprite(2131558467); break;
            case 11: result = loadSprite(2131558468); break;
            case 12: result = loadSprite(2131558469); break;
            case 13: result = loadSprite(2131558470); break;
            case 14: result = loadSprite(2131558471); break;
            case 15: result = loadSprite(2131558472); break;
            case 16: result = loadSprite(2131558473); break;
            case 17: result = loadSprite(2131558474); break;
            case 18: result = loadSprite(2131558475); break;
            case 19: result = loadSprite(2131558476); break;
            case 20: result = loadSprite(2131558477); break;
            case 21: result = loadSprite(2131558478); break;
            // Level 1 and any value outside 2..21 fall back to this sprite.
            default: result = loadSprite(2131558458); break;
        }
        Gameplay.textureDivisor = savedScale;
        return result;
    }

    /**
     * The tags are negative, so update's held-button scan (which needs stateId above 0) skips
     * cards and handleAction returns false for them. The order is not sequential: ordinal 4 gives
     * -109, 9 gives -108 and 10 gives -107.
     */
    public static int kindToCardTag(final int kind) {
        switch (androidx.fragment.app.EnumNumbers.ordinal(kind)) {
            case 1: return -100;
            case 2: return -101;
            case 3: return -102;
            case 4: return -109;
            case 5: return -103;
            case 6: return -104;
            case 7: return -105;
            case 8: return -106;
            case 9: return -108;
            case 10: return -107;
            case 11: return -110;
            case 12: return -111;
            default: return 0;
        }
    }

    public static DrawingHolder getCachedLevelIcon(final int level) {
        // The cache is created on first use, with one slot per level from 1 to 21.
        if (levelIconCache == null) {
            levelIconCache = new DrawingHolder[21];
            for (int i = 0; i < 21; ++i) {
                levelIconCache[i] = null;
            }
        }
        final DrawingHolder[] sprites = levelIconCache;
        // The valid level range is 1..21. Anything else indexes outside the 21-slot array and
        // throws.
        final int index = level - 1;
        if (sprites[index] == null) {
            // Cached icons are always loaded at sample size 2, whatever the current texture
            // divisor.
            sprites[index] = loadLevelIcon(level, 2);
        }
        return levelIconCache[index];
    }


    /**
     * The one list of live HUD sprites. drawItems renders them in list order, the click handlers
     * test them from the front, and findUnitByTag searches from the back.
     */
    public static final ArrayList activeItems = new ArrayList();
    /**
     * The spinner rotated by update. layoutRows removes it once rank data arrives, and
     * handleAction sets it while waiting for a match.
     */
    public static JointNode loadingSpinner;
    public static JointNode altSprite;
    /**
     * The level title sprite made by startNewGame, which slideLevelTitle moves in and out.
     */
    public static JointNode levelTitleNode;
    public static Material enemyBarTex;
    /**
     * Collects frame time for the home refresh. It subtracts 0.33 per refresh so leftover time
     * carries forward.
     */
    public static float refreshTimer;
    /**
     * The coin counter material, created on the first home build and redrawn in place afterwards.
     */
    public static Material coinLabel = null;
    public static Material buyButtonTex = null;
    public static Material soundOnIcon = null;
    /**
     * The shared quad that addSprite sets as every node's parent. initSpriteDrawer must build it
     * before any sprite is drawn.
     */
    public static ShapeDrawer spriteDrawer;
    public static Material backButtonTex;
    public static Material centerPanel;
    public static Material baseButtonTex;
    public static Material orbSprite;
    public static Material shopButtonTex;
    public static Material prizesButtonTex;
    public static Material sidePanel;
    /**
     * Time toward the next repeat of a held button, one every 0.1 s.
     */
    public static float repeatTimer;
    /**
     * Passed to BattleActor.getUpgradeCost on screen 1 and reset to 1 whenever screen 2 is drawn.
     */
    public static int selectedTier;
    public static Material settingsButtonTex;
    public static DrawingHolder kind2Icon = null;
    public static DrawingHolder kind3Icon = null;
    public static DrawingHolder kind4Icon = null;
    public static DrawingHolder kind5Icon = null;
    public static DrawingHolder kind6Icon = null;
    public static DrawingHolder kind9Icon = null;
    public static DrawingHolder kind11Icon = null;
    public static DrawingHolder kind10Icon = null;
    public static DrawingHolder kind12Icon = null;
    public static DrawingHolder kind13Icon = null;

    /**
     * Per-frame HUD logic keyed on the result of EnumNumbers.ordinal for GameRenderer.mode. Case 5
     * covers the HUD screens by hudMode, case 4 slides the entry row and places a pending unit,
     * and case 7 drives the result menus.
     */
    public static void update() {

        int screen = GameRenderer.mode;
        JointNode hit = null;
        switch (androidx.fragment.app.EnumNumbers.ordinal(screen)) {
            case 5:
                switch (hudMode) {
                    case 1024: {
                        if (loadingSpinner != null) {
                            // The spinner turns 10 angle units per second of frame time.
                            loadingSpinner.angle += EngineUtil.deltaTime * 10.0F;
                            loadingSpinner.updateWorldMatrix();
                        }

                        // halfWidth is half the aspect ratio. For example, an aspect ratio of 1.6 gives halfWidth
                        // 0.8, so the bounds here are -0.745 and 0.42.
                        float halfWidth = GameRenderer.aspectRatio * 0.5F;
                        // Mask 8 moves unit entries and mask 2048 moves pooled slot sprites, each
                        // clamped between its own screen margins.
                        slideBetween(firstEntry, lastEntry, -halfWidth + 0.055F, halfWidth - 0.38F, 8);
                        slideBetween(rowFirst, rowLast, -halfWidth + 0.13F, halfWidth - 0.13F, 2048);
                        return;
                    }
                    case 0x4 : {
                        if (heldButton != null) {
                            // Repeats start only after 0.1 s of holding.
                            repeatTimer += EngineUtil.deltaTime;
                            if (repeatTimer > 0.1F) {

                                // Subtracting rather than resetting keeps the average rate at one
                                // repeat per 0.1 s when frames are uneven.
                                repeatTimer -= 0.1F;
                                if (Gameplay.touchActive) {
                                    updatePointer();
                                    ArrayList items = activeItems;
                                    for (int count = items.size(), n = 0; n < count; n++) {
                                        JointNode node = (JointNode) items.get(n);
                                        // The first item in list order that is marked dirty,
                                        // contains the point and has a positive stateId wins. Only
                                        // a hit on heldButton triggers an action.
                                        if (node.dirty && containsPoint(node, pointerX, pointerY) && node.stateId > 0) {
                                            hit = node;
                                            break;
                                        }
                                    }
                                }
                                // With no active touch, hit stays null and cannot equal the
                                // non-null heldButton, so nothing repeats.
                                if (hit == heldButton) {
                                    handleAction(hit.stateId);
                                    GameState.playSound(4);
                                    // Moving the press point far outside the normalized range
                                    // keeps the same press from being used again.
                                    GameRenderer.pressX = GameRenderer.pressY = 3000.0F;
                                }
                            }
                        }
                        float halfWidth = GameRenderer.aspectRatio * 0.5F;
                        slideBetween(firstEntry, lastEntry, -halfWidth + 0.055F, halfWidth - 0.37F, 8);
                        // This row uses mask 16, which HUD 4's slots carry through their mode | 17
                        // flags.
                        slideBetween(rowFirst, rowLast, -halfWidth + 0.14F, halfWidth - 0.14F, 16);
                        return;
                    }
                    // The shop screen only slides its card row. Its cards carry 4112, which
                    // includes mask 16.
                    case 0x1000 : {
                        float halfWidth = GameRenderer.aspectRatio * 0.5F;
                        slideBetween(rowFirst, rowLast, -halfWidth + 0.14F, halfWidth - 0.14F, 16);
                        return;
                    }
                    case 0x100 : {
                        updatePopups();
                        if (loadingSpinner != null) {
                            loadingSpinner.angle += EngineUtil.deltaTime * 10.0F;
                            loadingSpinner.updateWorldMatrix();
                        }
                        // Menus 15 to 18 are the rank lists. The first two show rank points and
                        // the last two experience.
                        switch (openMenuId) {
                            case 8:
                                shrinkItems();
                                advanceReveal();
                                break;

                            case 15:
                                scrollList(ServerSession.leaderboard, false);
                                break;

                            case 16:

                                scrollList(ServerSession.leaderboardExtra, false);
                                break;

                            case 17:
                                scrollList(ServerSession.rankBoard, true);
                                break;
                            case 18:
                                scrollList(ServerSession.rankBoardExtra, true);
                                break;

                        }
                        float elapsed = refreshTimer + EngineUtil.deltaTime;
                        refreshTimer = elapsed;
                        // Every 0.33 s the home panels are redrawn into their existing skins and
                        // the pending states are checked.
                        if (elapsed > 0.33F) {
                            refreshTimer -= 0.33F;
                            drawIncomePanel(incomePanel.skin);
                            // A gem collect button (tag 8) appears once gem income is waiting and
                            // none is shown yet.
                            boolean showBonus = Gameplay.profile.collectGemIncome(false) > 0;
                            if (showBonus) {
                                showBonus = findUnitByTag(8) == null;
                                if (showBonus) {
                                    JointNode source = incomePanel;
                                    addSprite(0.24F, 0.06F, source.position.x - 0.21F, -0.077F, 3.0F, source.animationIndex, 8, collectButtonTex);
                                }
                            }
                            // The tournament panel is left alone while a request is in flight,
                            // since its data may be mid-update.
                            if (!ServerSession.requesting) {
                                renderTournamentPanel(tournamentPanel.skin, tournamentPanel);
                                // refresh at most once a minute
                                if (Gameplay.profile.registered && lastRefreshTime + 60000L < System.currentTimeMillis()) {
                                    ServerSession.sendRequest(5);
                                    lastRefreshTime = System.currentTimeMillis();
                                }
                            }
                            int pending = ServerSession.flags;
                            // Session bit 256 shows a message card once and then clears the bit
                            // (-257 is ~256).
                            if ((pending & 256) > 0) {
                                drawCard(EngineUtil.activity.getString(2131623997), EngineUtil.activity.getString(2131624068), EngineUtil.activity.getString(2131624070), EngineUtil.activity.getString(2131624069), 206, 0);
                                ServerSession.flags &= -257;
                            } else {
                                // A pending server command (bit 32) opens menu 11 only when no
                                // menu is open. -33 is ~32.
                                if (openMenuId == 0 && (pending & 32) > 0 && ServerSession.command.type > 0) {
                                    buildMenu(11);
                                    ServerSession.flags &= -33;
                                }
                            }
                            break;
                        }
                        break;
                    }
                }
                break;
            case 4: {
                float halfWidth = GameRenderer.aspectRatio * 0.5F;
                // slideBetween returns true on frames where the entry row moved, and a queued unit
                // is placed on such a frame.
                if (slideBetween(firstEntry, lastEntry, -halfWidth + 0.05F, halfWidth - 0.05F, 8)) {
                    BattleActor battle;
                    if ((battle = Gameplay.pendingUnit) != null) {
                        Gameplay.placePendingUnit(battle);
                        // Clearing the pending unit keeps it from being placed twice.
                        Gameplay.pendingUnit = null;
                    }
                }
                return;
            }
            case 7: {
                shrinkItems();
                int menuId = openMenuId;
                if (menuId == 3) {
                    boolean latePhase = Gameplay.wave > 9;
                    if (latePhase) {
                        // Bonus popups exist only past wave 9, so only then do they need
                        // animating.
                        updatePopups();
                    }
                    // set once the reveal step has already redrawn this frame
                    boolean redrawn = false;
                    // revealStep and revealTimer are shared with advanceReveal. This path caps
                    // them at 8, while advanceReveal stops at 6.
                    if (GameState.revealStep < 8) {
                        GameState.revealTimer = GameState.revealTimer + EngineUtil.deltaTime;
                        if (GameState.revealTimer > 0.15F) {

                            GameState.revealTimer -= 0.15F;
                            // Each 0.15 s step reveals one more result row, and the screen is
                            // redrawn to show it.
                            ++GameState.revealStep;
                            drawScreen(3);
                            redrawn = true;
                        }
                    }
                    // Once the game goes idle, a button tagged 107 is added once. The screen is
                    // redrawn if this frame has not done so, so the bottom status line disappears.
                    if (GameState.idle && findUnitByTag(107) == null) {
                        addSprite(0.3F, 0.075F, 0.17F, -0.35F, 1.5F, 32, 107, shopButtonTex);
                        if (!redrawn) {
                            drawScreen(3);
                        }
                    }
                } else if (menuId == 8) {
                    // Menu 8's rows reveal through advanceReveal, which stops at 6 steps.
                    advanceReveal();
                }
                return;
            }

            default:
                break;
        }
    }

    /**
     * Icons are loaded on first request and cached in one static field per kind. The result of
     * EnumNumbers.ordinal selects the field, and a value outside 1 to 12 returns null, which every
     * caller checks.
     */
    public static DrawingHolder getKindIcon(int kind) {
        switch (androidx.fragment.app.EnumNumbers.ordinal(kind)) {
            case 1:
                if (kind2Icon == null) {
                    kind2Icon = loadSprite(2131558483);
                }
                return kind2Icon;

            case 2:
                if (kind3Icon == null) {
                    kind3Icon = loadSprite(2131558484);
                }
                return kind3Icon;

            case 3:
                if (kind4Icon == null) {
                    kind4Icon = loadSprite(2131558485);
                }
                return kind4Icon;

            case 4:
                if (kind5Icon == null) {
                    kind5Icon = loadSprite(2131558454);
                }
                return kind5Icon;

            case 5:
                if (kind6Icon == null) {
                    kind6Icon = loadSprite(2131558482);
                }
                return kind6Icon;

            case 6:
                if (kind7Icon == null) {
                    kind7Icon = loadSprite(2131558452);
                }
                return kind7Icon;

            case 7:
                if (kind8Icon == null) {
                    kind8Icon = loadSprite(2131558449);
                }
                return kind8Icon;

            case 8:
                if (kind9Icon == null) {
                    kind9Icon = loadSprite(2131558433);
                }
                return kind9Icon;

            case 9:
                if (kind10Icon == null) {
                    kind10Icon = loadSprite(2131558457);
                }
                return kind10Icon;

            case 10:
                if (kind11Icon == null) {
                    kind11Icon = loadSprite(2131558481);
                }
                return kind11Icon;

            case 11:
                if (kind12Icon == null) {
                    kind12Icon = loadSprite(2131558456);
                }
                return kind12Icon;

            case 12:
                if (kind13Icon == null) {
                    kind13Icon = loadSprite(2131558455);
                }
                return kind13Icon;

        }
        return null;
    }

    // Shrinks flagged items toward their minimum size, keeping the aspect ratio, and brightens them as they shrink.
    public static void shrinkItems() {
        // Items carry flag 64 when buildMenu screens 3 and 8 add them with flags 96. Those screens
        // set elapsed to 0.25 and speed to 1.5384616.
        ArrayList items = activeItems;
        int count = items.size();
        int index = 0;
        while (index < count) {
            JointNode node = (JointNode) items.get(index);
            if ((node.animationIndex & 64) > 0) {
                float width = node.scaleX;
                // Turns width into a width-to-height ratio so the shrink below keeps the aspect
                // ratio; scaleY must be non-zero here.
                node.scaleX = width / node.scaleY;
                // Height shrinks by 1.5 units per second of frame time.
                node.scaleY -= EngineUtil.deltaTime * 1.5F;
                // elapsed is the minimum height. Example: scaleX 0.2, scaleY 0.1 gives ratio 2;
                // if scaleY drops to 0.09, scaleX becomes 0.18.
                if (node.scaleY < node.elapsed) node.scaleY = node.elapsed;

                node.scaleX *= node.scaleY;
                // Worked tint: starting at scaleY 0.9 with elapsed 0.25 and speed 1.5384616 gives
                // 1 - 0.65 × 1.538 ≈ 0, rising to exactly 1 at the minimum, so the item brightens
                // as it lands.
                node.updateWorldMatrix();
                // Since scaleY never goes below elapsed, this tint reaches exactly 1.0 once the
                // item has shrunk to its minimum.
                node.skin.tint[0] = (1.0F + (node.elapsed - node.scaleY) * node.speed);
            }
            ++index;
        }
    }

    public static void leaveBattle(boolean home) {
        // Game state is reset before the HUD is rebuilt, so drawHud sees a fresh game.
        Gameplay.resetGame();
        if (home) {
            drawHud(256);
        } else {
            // At battle level 2 the cards from the server result list are restored and the old
            // entry sprites dropped before HUD 4 arranges new ones.
            if (Gameplay.profile.battleLevel == 2) {
                Gameplay.restoreCards(ServerSession.resultList);
                clearEntryNodes();
            }
            drawHud(4);
            arrangeEntries();
        }
        // Mode 6 is the state drawExperienceResults checks to skip its first row, and buildMenu
        // checks it for menu 8's buttons.
        GameRenderer.mode = 6;
    }

    // Lets flagged items rise and fade out, removing them once invisible.
    public static void updatePopups() {
        // The scan runs backwards because removeItem deletes from the list as it goes.
        ArrayList items = activeItems;
        int index;
        for (index = items.size() - 1; index >= 0; --index) {
            JointNode node = (JointNode) items.get(index);

            if ((node.animationIndex & 512) > 0) {
                Vec3 position = node.position;
                // Popups rise 0.2 units per second. After crossing elapsed (0.1 above the start,
                // about 0.5 s) they lose 3 tint units per second.
                position.y += EngineUtil.deltaTime * 0.2F;
                node.updateWorldMatrix();
                if (position.y > node.elapsed) {
                    node.skin.tint[0] -= 3.0F * EngineUtil.deltaTime;
                }
                // Once the tint falls below zero the popup is removed and its texture released, if
                // it is locked.
                if (node.skin.tint[0] < 0.0F) {
                    removeItem(node);
                }
            }
        }

    }

    public static void initSpriteDrawer(boolean create) {
        ShapeDrawer drawer;
        if (create) {
            // The quad has 4 vertices of 5 floats each (x, y, z, u, v): 20 floats, or the 80 bytes
            // allocated below. drawMode 5 is GL_TRIANGLE_STRIP.
            drawer = new ShapeDrawer();
            drawer.shapeMatrix = new Matrix4();
            spriteDrawer = drawer;
            drawer.drawMode = 5;
            drawer.vertexCount = 4;
            drawer.vertices = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // The strip order is top-left, top-right, bottom-left, bottom-right: a unit square
            // centred at the origin, so a node's scaleX and scaleY are its width and height.
            drawer.vertices.put(new float[]{
                    -0.5F, 0.5F, 1.0F, 0.0F, 0.0F,
                    0.5F, 0.5F, 1.0F, 1.0F, 0.0F,
                    -0.5F, -0.5F, 1.0F, 0.0F, 1.0F,
                    0.5F, -0.5F, 1.0F, 1.0F, 1.0F
            });
            // Rewinds the buffer after put so drawing reads from the first vertex.
            drawer.vertices.position(0);
        }
        // With create false, spriteDrawer must already have been built by an earlier call with create true.
        drawer = spriteDrawer;
        // The projection is recomputed on every call, so a changed GameRenderer.aspectRatio takes effect
        // here.
        drawer.shapeMatrix.setProjection(GameRenderer.aspectRatio, 1.0F, 0.0F, 100.0F);
    }

    public static void advanceReveal() {
        // Adds one reveal step every 0.15 s until revealStep reaches 6, carrying the leftover
        // time forward. Each step redraws and plays an effect.
        if (GameState.revealStep < 6) {
            GameState.revealTimer = GameState.revealTimer + EngineUtil.deltaTime;
            if (GameState.revealTimer > 0.15F) {
                GameState.revealTimer -= 0.15F;
                ++GameState.revealStep;
                drawScreen(8);
                GameState.playSound(10);
            }
        }

    }

    /**
     * Used for dragging and snapping rows. Each moved node's matrix is rebuilt right away.
     */
    public static void moveItems(int flagMask, float dx, float dy) {
        int index;
        int count;
        ArrayList items = activeItems;
        for (index = 0, count = items.size(); index < count; ++index) {
            JointNode node = (JointNode) items.get(index);
            // flagMask is a bit mask; a node moves if any of its animationIndex bits overlap it.
            if ((node.animationIndex & flagMask) > 0) {
                node.position.x += dx;
                node.position.y += dy;
                node.updateWorldMatrix();
            }
        }
    }

    /**
     * Appends a visible sprite to activeItems: offX and offY are its width and height, flags go to
     * animationIndex and the tag to stateId. The node is not locked, so removal leaves its texture
     * alone, which suits textures shared between sprites.
     */
    public static JointNode addSprite(float offX, float offY, float x, float y, float z, int flags, int tag, Material frame) {
        JointNode node = new JointNode();
        node.parent = spriteDrawer;
        node.scaleX = offX;
        node.scaleY = offY;
        Vec3 position = node.position;
        position.x = x;
        position.y = y;
        position.z = z;
        // dirty doubles as visibility. drawItems renders only dirty nodes, and the click handlers
        // hit-test only dirty nodes.
        node.dirty = true;
        node.updateWorldMatrix();
        node.skin = frame;
        node.animationIndex = flags;
        node.stateId = tag;
        activeItems.add(node);
        return node;
    }

    public static void showExitConfirm() {
        // Registered players also send request 3 when the exit prompt opens.
        if (!ServerSession.requesting && Gameplay.profile.registered) {
            ServerSession.sendRequest(3);
        }
        // Button 209 exits the app and 206 just closes the card, as handled in handleClick.
        drawCard(EngineUtil.activity.getString(2131624020), EngineUtil.activity.getString(2131624017), EngineUtil.activity.getString(2131624019), null, 209, 206);
    }

    /**
     * Builds a visible node like addSprite, centred at x 0, but does not add it to activeItems.
     * The caller must draw it itself, for example through drawSprite.
     */
    public static JointNode createSprite(float offX, float offY, float y, float z, Material frame) {
        JointNode node = new JointNode();
        node.parent = spriteDrawer;
        node.scaleX = offX;
        node.scaleY = offY;
        Vec3 position = node.position;
        position.x = 0.0f;
        position.y = y;
        position.z = z;
        node.dirty = true;
        node.updateWorldMatrix();
        node.skin = frame;
        return node;
    }

    public static void showResultScreen(boolean boss) {
        DrawingHolder counter;
        JointNode unit;
        // boss true refreshes the gem-income upgrade badge (tag 4). At gem income level 5, the cap
        // that drawHud also uses, the badge is removed instead.
        if (boss) {
            if (Gameplay.profile.gemIncomeLevel == 5) {
                removeItemsByTag(4);
            } else {
                unit = findUnitByTag(4);
                if (unit == null) {
                    return;
                }
                counter = loadSprite(2131558488);
                // The badge price is the gem-income upgrade price times GameState.rate, matching
                // drawHud's home case.
                drawCount(unit.skin, counter, Gameplay.profile.getGemIncomeUpgradePrice() * GameState.rate, false);
                counter.recycleBitmap();
                return;
            }
        } else {
            // The non-boss path refreshes both counters, restores cards from the server result
            // list, then closes any card and shows a new one with button 215.
            drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
            drawCounter(gemLabel, counterBackground, Gameplay.profile.gems, true, true);
            Gameplay.restoreCards(ServerSession.resultList);
            // The entry row is rebuilt only when HUD 4 is on screen.
            if (hudMode == 4) {
                clearEntryNodes();
                arrangeEntries();
            }
            closeCard();
            drawCard(EngineUtil.activity.getString(2131623969), EngineUtil.activity.getString(2131624136), EngineUtil.activity.getString(2131624137), null, 215, 0);
        }
    }

    public static Material buildLabelTexture(boolean fight) {
        // A fixed 256 by 128 label that is not scaled by the texture divisor.
        DrawingHolder holder = new DrawingHolder(2);
        holder.createBitmap(256, 128);
        // fight selects which of two backgrounds is drawn.
        holder.drawBitmapRect((Bitmap) loadSprite(fight ? 2131558434 : 2131558435).holder, 0, 0, 256, 128);
        DrawingHolder.setPaintColor(Color.WHITE);
        int phase = Gameplay.wave;
        // Wave 1 shows a word plus the battle level, shrinking to 44 if wider than 230. Past wave
        // 9 it shows two lines on HUD 4 and one word elsewhere. Waves 2 to 9 get only the
        // background.
        if (phase == 1) {
            DrawingHolder.setTextStyle(50.0F, true, -0.3F, Paint.Align.CENTER);
            String label = EngineUtil.activity.getString(2131623978) + " " + Gameplay.profile.battleLevel;
            if (DrawingHolder.paint.measureText(label) > 230.0F) {
                DrawingHolder.setTextStyle(44.0F, true, -0.3F, Paint.Align.CENTER);
            }
            holder.drawTextFill(label, 120.0F, 72.0F);
        } else if (phase > 9) {
            if (hudMode == 4) {
                DrawingHolder.setTextStyle(40.0F, true, -0.3F, Paint.Align.CENTER);
                holder.drawTextFill(EngineUtil.activity.getString(2131624120), 120.0F, 50.0F);
                holder.drawTextFill(EngineUtil.activity.getString(2131624021), 120.0F, 94.0F);
            } else {
                DrawingHolder.setTextStyle(60.0F, true, -0.3F, Paint.Align.CENTER);
                holder.drawTextFill(EngineUtil.activity.getString(2131623978), 120.0F, 72.0F);
            }
        }
        return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) holder.holder));
    }

    public static void buyItem(int kind, int tier) {
        // The price depends on the kind and the tier the caller passes.
        int amount = BattleActor.getPrice(kind, tier);
        PlayerProfile profile = Gameplay.profile;
        int coins = profile.coins;
        // When coins fall short nothing happens and no message is shown.
        if (coins >= amount) {
            coins -= amount;
            profile.coins = coins;
            drawCounter(coinLabel, counterBackground, coins, false, true);
            // One card of this kind is added at the given tier, and the entry row is rebuilt to
            // include it.
            Gameplay.addCard(kind, 1, tier);
            arrangeEntries();
            // Action 1 records the purchase with the kind's slot number.
            ServerSession.recordAction(1, BattleActor.toSlot(kind), 0, 0);
        }
    }

    /**
     * Makes a fixed 256 by 64 button texture: the background stretched to fill it, then centred
     * white text at baseline 40. The caller keeps ownership of background and recycles it
     * afterwards.
     */
    public static Material createTextTexture(DrawingHolder background, String text, int fontSize) {
        Canvas bmpCanvas;
        Bitmap bmp;
        if ((bmp = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888)) == null) {
            bmpCanvas = null;
        } else {
            bmpCanvas = new Canvas(bmp);
        }
        // The fresh bitmap is cleared to transparent so the background's alpha shows through.
        bmp.eraseColor(Color.TRANSPARENT);
        Bitmap source = (Bitmap) background.holder;
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.right = bounds.left + 256;
        bounds.top = 0;
        bounds.bottom = 0 + 64;
        bmpCanvas.drawBitmap(source, null, bounds, DrawingHolder.paint);
        DrawingHolder.setPaintColor(Color.WHITE);
        DrawingHolder.setTextStyle(fontSize, false, 0.0F, Paint.Align.CENTER);
        // shrink the font for longer texts
        if (DrawingHolder.paint.measureText(text) > 250.0F) {
            DrawingHolder.setTextStyle(fontSize - 11, false, 0.0F, Paint.Align.CENTER);
        } else if (DrawingHolder.paint.measureText(text) > 230.0F) {
            DrawingHolder.setTextStyle(fontSize - 8, false, 0.0F, Paint.Align.CENTER);
        } else if (DrawingHolder.paint.measureText(text) > 200.0F) {
            DrawingHolder.setTextStyle(fontSize - 4, false, 0.0F, Paint.Align.CENTER);
        }
        DrawingHolder.paint.setStyle(Paint.Style.FILL);
        // 256 / 2 centres the text horizontally on the bitmap.
        bmpCanvas.drawText(text, 256 / 2, 40.0F, DrawingHolder.paint);
        return Gameplay.createMaterial(ImageUtil.fromBitmap(bmp));
    }

    public static JointNode headerNode;
    public static JointNode rankPage;
    public static JointNode nextRankPage;
    public static JointNode menuNode;
    public static JointNode dialogButton;
    public static JointNode buttonBottom;
    /**
     * The tournament size used by drawPrizeTable. handleAction cases 17, 19 and 20 set it before
     * buildMenu(5).
     */
    public static int prizeMultiplier;
    /**
     * List index of the first row on rankPage, kept a multiple of 10 by layoutRows and stepped by
     * 10 on each page swap.
     */
    public static int firstRowIndex;
    public static Material soundOffIcon = null;
    public static DrawingHolder iconCanvas = null;
    public static DrawingHolder overlayCanvas = null;


    /**
     * Builds the sprites for one screen. mode is stored in hudMode first, so a mode other than 256,
     * 4096, 4 or 1024 only updates hudMode. Most sprites are tagged mode | 1.
     */
    public static void drawHud(int mode) {
        // Stored first, so the hudMode checks made later in the build see the new mode.
        hudMode = mode;
        switch (mode) {
            case 256: {
                // The home screen always resets the mode to 1.
                Gameplay.wave = 1;
                float aspect = GameRenderer.aspectRatio;
                // A full-screen background, aspectRatio wide and 1 high, at the back (z 6).
                addImageSprite(2131558531, aspect, 1.0f, 0.0f, 0.0f, 6.0f, mode | 1, -1);
                addImageSprite(2131558549, 0.2349f, 0.13f, -GameRenderer.aspectRatio * 0.5f + 0.112449996f, 0.435f, 5.0f, mode | 1, -1);
                addImageSprite(2131558548, GameRenderer.aspectRatio - 0.22489999f, 0.13f, 0.112449996f, 0.435f, 5.0f, mode | 1, -1);
                // The level bar sprite (tag 95) is added only once across screens. closeMenu runs
                // first so no stale menu stays above it.
                if (findUnitByTag(95) == null) {
                    closeMenu();
                    addSprite(0.48f, 0.12f, -GameRenderer.aspectRatio * 0.5f + 0.36f, 0.435f, 3.0f, 1, 95, levelBarFrame);
                }
                drawLevelBar();
                // Tags 23, 24 and 25 are the exit, settings and shop buttons that handleAction
                // handles.
                addSprite(0.05f, 0.05f, -GameRenderer.aspectRatio * 0.5f + 0.05f, 0.438f, 3.0f, mode | 1, 23, exitButtonTex);
                addSprite(0.1f, 0.1f, 0.02f, 0.442f, 3.0f, mode | 1, 24, settingsButtonTex);
                PlayerProfile nodeData = Gameplay.profile;
                if (nodeData.registered && nodeData.accountId > 0) {
                    addSprite(0.1f, 0.1f, -0.1f, 0.442f, 3.0f, mode | 1, 25, shopButtonTex);

                    if (GameState.currentMode != GameState.idleMode) {
                        addImageSprite(2131558542, 0.035f, 0.07f, -0.095f, 0.41f, 2.8f, mode | 1, -1);
                    }
                }

                // In this case the returned frames are stored, so the first visit creates
                // coinLabel and gemLabel.
                coinLabel = drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.18f, 0.445f, 3.0f, mode | 1, -1, coinLabel);
                gemLabel = drawCounter(gemLabel, counterBackground, Gameplay.profile.gems, true, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.5f, 0.445f, 3.0f, mode | 1, -1, gemLabel);


                boolean requesting = ServerSession.requesting;
                // The local clock is stamped at build time for later server-time calculations.
                ServerSession.localClock = System.currentTimeMillis();

                Material panelFrame = drawIncomePanel(null);
                // Panels spread on wide screens: aspect 1.8 gives (0.3) / 6 = 0.05, so panelX is
                // 0.425. Aspect 1.333 gives a negative value, which is floored at 0.
                float extraWidth = (GameRenderer.aspectRatio - 1.5f) / 6.0f;
                // Panels move outward on wide screens, never inward
                float panelX = 0.375f + (!(extraWidth < 0.0f) ? extraWidth : 0.0f);

                incomePanel = addPersistentSprite(0.75f, 0.75f, panelX, -0.07f, 4.0f, mode | 1, -1, panelFrame);
                // The campaign label (tag 9) appears only up to battle level 370, which matches
                // drawIncomePanel's switch to its final text above 370.
                if (Gameplay.profile.battleLevel <= 370) {
                    JointNode labelNode = addPersistentSprite(0.38f, 0.19f, panelX + 0.14f, -0.29f, 3.0f, mode | 1, 9, buildLabelTexture(false));
                    if (!Gameplay.profile.registered) {
                        // Unregistered players get a pointer on the campaign label.
                        GameState.highlightTarget(labelNode.position, 1, true);
                    }
                }

                if (Gameplay.profile.registered) {
                    // The coin collect button (tag 7) is offered to registered players.
                    addSprite(0.24f, 0.06f, panelX - 0.21f, 0.15f, 3.0f, mode | 1, 7, collectButtonTex);
                }

                PlayerProfile nodeEx = Gameplay.profile;
                // The coin-income upgrade badge (tag 6) shows only while an upgrade cost is left.
                if (nodeEx.registered && nodeEx.getCoinIncomeUpgradeCost() > 0) {
                    DrawingHolder upgradeIcon = loadSprite(2131558488);
                    Material countFrame = drawCount(null, upgradeIcon, Gameplay.profile.getCoinIncomeUpgradeCost(), true);
                    upgradeIcon.recycleBitmap();
                    addPersistentSprite(0.13f, 0.13f, panelX + 0.02f, 0.17f, 3.0f, mode | 1, 6, countFrame);
                }

                nodeEx = Gameplay.profile;
                // The gem-income badge (tag 4) shows below level 5 and is priced at the upgrade
                // price times rate.
                if (nodeEx.registered && nodeEx.gemIncomeLevel < 5) {
                    DrawingHolder upgradeIcon = loadSprite(2131558488);
                    Material countFrame = drawCount(null, upgradeIcon, Gameplay.profile.getGemIncomeUpgradePrice() * GameState.rate, false);
                    upgradeIcon.recycleBitmap();
                    addPersistentSprite(0.13f, 0.13f, panelX + 0.02f, -0.06f, 3.0f, mode | 1, 4, countFrame);
                }

                // The gem collect button (tag 8) appears only when gem income is waiting.
                if (Gameplay.profile.collectGemIncome(false) > 0) {
                    addSprite(0.24f, 0.06f, panelX - 0.21f, -0.077f, 3.0f, mode | 1, 8, collectButtonTex);
                }

                // The node is created without a skin first, because renderTournamentPanel takes the node
                // itself.
                JointNode leftNode = addPersistentSprite(0.75f, 0.75f, -panelX, -0.07f, 4.0f, mode | 1, -1, null);
                tournamentPanel = leftNode;
                leftNode.skin = renderTournamentPanel(null, leftNode);
                lastRefreshTime = System.currentTimeMillis();
                int sessionFlags = ServerSession.flags;
                // Session bit 2 with bit 1 clear opens menu 6, the tournament results screen.
                if ((2 & sessionFlags) > 0 && (sessionFlags & 1) == 0) {
                    buildMenu(6);
                }

                if (openMenuId == 0) {
                    PlayerProfile profile = Gameplay.profile;
                    // A registered player who has not accepted the terms sees menu 24 first.
                    // Because buildMenu sets openMenuId, the promo check below then skips this
                    // build.
                    if (profile.registered && !profile.termsAccepted) {
                        buildMenu(24);
                    }
                }

                if (openMenuId == 0 && !promoShown) {
                    PlayerProfile profile = Gameplay.profile;
                    if (profile.registered && !profile.promoAccepted) {
                        // promoShown is set before the promo menu opens, so a later call with
                        // openMenuId still 0 does not open it again.
                        promoShown = true;
                        buildMenu(23);
                        return;
                    }
                }
            }
            break;
            case 4096: {
                addImageSprite(2131558529, GameRenderer.aspectRatio - 0.1f, 0.72f, 0.0f, 0.04f, 5.0f, mode | 1, -1);
                addImageSprite(2131558532, GameRenderer.aspectRatio - 0.06f, 0.2f, 0.0f, -0.4f, 5.0f, mode | 1, -1);
                // These three holders are recycled once the cards are drawn.
                DrawingHolder cardBack = loadSprite(2131558439);
                DrawingHolder buyButtonBackground = loadSprite(2131558424);
                DrawingHolder priceStrike = loadSprite(2131558480);
                // One buy-button texture is made once and shared by every shop card, which is why
                // addSprite, not the locked variant, shows it.
                if (buyButtonTex == null) {
                    buyButtonTex = createTextTexture(buyButtonBackground, EngineUtil.activity.getString(2131624135), 42);
                }

                // Cards are 0.37 apart (0.35 wide plus a 0.02 gap). For aspect 1.6 the first
                // centre is (0.35 - 1.6) / 2 + 0.14 = -0.485.
                float drawX = (0.35f - GameRenderer.aspectRatio) * 0.5f + 0.14f;
                // Flags 4112 are 4096 | 16: closing the shop removes them through flag 4096, and
                // update slides them through mask 16. Tags 31 to 37 on the buttons are the
                // purchase cases in handleAction.
                rowFirst = addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(cardBack, priceStrike, 871));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 31, buyButtonTex);
                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(cardBack, priceStrike, 872));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 32, buyButtonTex);

                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(cardBack, priceStrike, 873));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 33, buyButtonTex);
                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(cardBack, priceStrike, 874));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 34, buyButtonTex);
                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(cardBack, priceStrike, 875));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 35, buyButtonTex);
                drawX += 0.37f;
                rowLast = addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(cardBack, priceStrike, 880));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 37, buyButtonTex);

                // With session bit 1024 clear, an extra card is added and rowLast points to
                // it instead of the one above.
                if ((ServerSession.flags & 1024) == 0) {
                    drawX += 0.37f;
                    rowLast = addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(cardBack, priceStrike, 883));
                    addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 36, buyButtonTex);
                }

                cardBack.recycleBitmap();
                buyButtonBackground.recycleBitmap();
                priceStrike.recycleBitmap();
                addImageSprite(2131558597, 0.25f, 1.0f, -GameRenderer.aspectRatio * 0.5f + 0.123f, 0.0f, 3.0f, mode | 1, -1);
                addImageSprite(2131558599, 0.25f, 1.0f, GameRenderer.aspectRatio * 0.5f - 0.125f, 0.0f, 3.0f, mode | 1, -1);
                addImageSprite(2131558598, GameRenderer.aspectRatio - 0.49f, 0.828f, 0.0f, 0.086f, 3.5f, mode | 1, -1);
                if (findUnitByTag(95) == null) {
                    closeMenu();
                    addSprite(0.48f, 0.12f, -GameRenderer.aspectRatio * 0.5f + 0.36f, 0.435f, 2.5f, 1, 95, levelBarFrame);
                }
                drawLevelBar();

                // The counters are reused without a redraw here, so the home screen must have
                // created them earlier.
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.18f, 0.445f, 2.5f, mode | 1, -1, coinLabel);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.5f, 0.445f, 2.5f, mode | 1, -1, gemLabel);
                // The status line is rendered into its own bitmap at 1024 by 128 over the texture
                // divisor and shown as a locked sprite.
                if (GameState.currentMode != GameState.idleMode) {
                    // Render the status line into its own bitmap
                    String statusText = GameState.statusText;
                    int lane = Gameplay.textureDivisor;
                    int bitmapWidth = 1024 / lane;
                    int bitmapHeight = 128 / lane;
                    int textSize = 60 / lane;
                    Bitmap statusBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas statusCanvas = statusBitmap != null ? new Canvas(statusBitmap) : null;

                    statusBitmap.eraseColor(Color.TRANSPARENT);
                    DrawingHolder.paint.setColor(Color.GREEN);
                    DrawingHolder.paint.setTextAlign(Paint.Align.CENTER);
                    DrawingHolder.paint.setFakeBoldText(false);
                    DrawingHolder.paint.setTextSize(textSize);
                    DrawingHolder.paint.setTextSkewX(0.0f);
                    DrawingHolder.paint.setStyle(Paint.Style.FILL);
                    statusCanvas.drawText(statusText, bitmapWidth * 0.5f, bitmapHeight * 0.6f, DrawingHolder.paint);
                    addPersistentSprite(1.1f, 0.14f, 0.0f, -0.39f, 2.8f, mode | 1, -1, Gameplay.createMaterial(ImageUtil.fromBitmap(statusBitmap)));
                }

                // Tag 11 is the back button, which handleAction case 11 resolves by hudMode.
                addSprite(0.07f, 0.09f, -GameRenderer.aspectRatio * 0.5f + 0.05f, 0.438f, 2.5f, mode | 1, 11, backButtonTex);
            }
            break;
            // HUD 4 and HUD 1024 share the backgrounds. HUD 4 builds the unit slots, while HUD
            // 1024 shows a spinner while a match is found.
            case 4:
            case 1024: {
                addImageSprite(2131558529, GameRenderer.aspectRatio - 0.1f, 0.72f, 0.0f, 0.04f, 5.0f, mode | 1, -1);
                addImageSprite(2131558532, GameRenderer.aspectRatio - 0.06f, 0.2f, 0.0f, -0.4f, 5.0f, mode | 1, -1);

                if (mode == 4) {
                    DrawingHolder cardBack = loadSprite(2131558439);
                    DrawingHolder pricePlate = loadSprite(2131558424);
                    DrawingHolder upgradeIcon = loadSprite(2131558488);
                    // The slot row starts like the shop row and steps 0.37 for each kind placed.
                    float slotX = (0.35f - GameRenderer.aspectRatio) * 0.5f + 0.14f;
                    // Cleared so that drawSlot's first call becomes rowFirst.
                    rowFirst = null;
                    // Kinds are tried in a fixed order, with 11 before 10. Only kinds compatible
                    // with the current wave get a slot, so the row closes up around skipped ones.
                    if (BattleActor.isCompatible(2, Gameplay.wave)) {
                        // Flags mode | 17 are 4 | 16 | 1: flag 4 lets the back button remove the
                        // slots, 16 lets update slide them, and 1 joins the game-wide layer.
                        drawSlot(2, Gameplay.profile.unitLevels.kind2, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(3, Gameplay.wave)) {
                        drawSlot(3, Gameplay.profile.unitLevels.kind3, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(4, Gameplay.wave)) {
                        drawSlot(4, Gameplay.profile.unitLevels.kind4, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(5, Gameplay.wave)) {
                        drawSlot(5, Gameplay.profile.unitLevels.kind5, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(6, Gameplay.wave)) {
                        drawSlot(6, Gameplay.profile.unitLevels.kind6, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(7, Gameplay.wave)) {
                        drawSlot(7, Gameplay.profile.unitLevels.kind7, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(8, Gameplay.wave)) {
                        drawSlot(8, Gameplay.profile.unitLevels.kind8, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(9, Gameplay.wave)) {
                        drawSlot(9, Gameplay.profile.unitLevels.kind9, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(11, Gameplay.wave)) {
                        drawSlot(11, Gameplay.profile.unitLevels.kind11, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(10, Gameplay.wave)) {
                        drawSlot(10, Gameplay.profile.unitLevels.kind10, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(12, Gameplay.wave)) {
                        drawSlot(12, Gameplay.profile.unitLevels.kind12, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(13, Gameplay.wave)) {
                        drawSlot(13, Gameplay.profile.unitLevels.kind13, slotX, mode | 17, cardBack, pricePlate, upgradeIcon);
                    }

                    cardBack.recycleBitmap();
                    pricePlate.recycleBitmap();
                    upgradeIcon.recycleBitmap();
                } else {
                    loadingSpinner = addImageSprite(2131558556, 0.1f, 0.1f, 0.0f, 0.0f, 3.0f, mode | 1, -1);
                }

                addImageSprite(2131558597, 0.25f, 1.0f, -GameRenderer.aspectRatio * 0.5f + 0.123f, 0.0f, 3.3f, mode | 1, -1);
                addImageSprite(2131558599, 0.25f, 1.0f, GameRenderer.aspectRatio * 0.5f - 0.125f, 0.0f, 3.3f, mode | 1, -1);
                addImageSprite(2131558598, GameRenderer.aspectRatio - 0.49f, 0.828f, 0.0f, 0.086f, 3.5f, mode | 1, -1);
                if (findUnitByTag(95) == null) {
                    closeMenu();
                    addSprite(0.48f, 0.12f, -GameRenderer.aspectRatio * 0.5f + 0.36f, 0.435f, 2.5f, 1, 95, levelBarFrame);
                }
                drawLevelBar();

                // The base upgrade button (tag 18) shows on HUD 4 until base level 130, which is
                // where handleClick case 106 removes it.
                if (mode == 4 && Gameplay.profile.baseLevel < 130) {
                    addSprite(0.30f, 0.075f, -0.05f, 0.445f, 2.8f, mode | 1, 18, baseButtonTex);
                }

                // The returned frames are not stored here. This relies on coinLabel and
                // gemLabel having been created earlier.
                drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.18f, 0.445f, 3.0f, mode | 1, -1, coinLabel);
                drawCounter(gemLabel, counterBackground, Gameplay.profile.gems, true, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.5f, 0.445f, 3.0f, mode | 1, -1, gemLabel);
                addSprite(0.07f, 0.09f, -GameRenderer.aspectRatio * 0.5f + 0.05f, 0.438f, 2.5f, mode | 1, 11, backButtonTex);
                // Past wave 9, HUD 4 gets a start label (tag 13). HUD 1024 gets tag 15 hidden and
                // untouchable (dirty false), which case 14 later looks up.
                if (Gameplay.wave > 9) {
                    if (mode == 4) {
                        Material labelFrame = buildLabelTexture(true);
                        addPersistentSprite(0.38f, 0.19f, GameRenderer.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 13, labelFrame);
                    } else {
                        Material labelFrame = buildLabelTexture(true);
                        addPersistentSprite(0.38f, 0.19f, GameRenderer.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 15, labelFrame).dirty = false;
                    }
                } else {
                    // Waves up to 9 show the campaign start label (tag 10), the next tutorial
                    // pointer and possibly the rate prompt.
                    Material labelFrame = buildLabelTexture(true);
                    addPersistentSprite(0.38f, 0.19f, GameRenderer.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 10, labelFrame);
                    // For waves up to 9, menu 12 opens only at battle level 10 or 20, and only
                    // when the game is not yet rated.
                    highlightNextStep(true);

                    PlayerProfile profile = Gameplay.profile;
                    if (!profile.rated) {
                        int level = profile.battleLevel;
                        if (level == 10 || level == 20) {
                            buildMenu(12);
                        }
                    }
                }

                if (mode == 4) {
                    PlayerProfile profile = Gameplay.profile;
                    int level = profile.battleLevel;
                    // Level 2 opens menu 20 and returns, so the inviteStage update below does not run.
                    if (level == 2) {
                        buildMenu(20);
                        return;
                    }
                    // inviteStage goes from 1 to 2 once, for levels 9 to 12. It is saved only when
                    // registered is set.
                    if (level >= 9 && level <= 12 && profile.inviteStage == 1 && openMenuId == 0) {
                        profile.inviteStage = 2;
                        if (profile.registered) {
                            profile.saveToFile();
                        }
                        // The one offer to enter the code of the friend who invited the player;
                        // over the rate prompt (menu 12, level 10) it waits for a later visit.
                        buildMenu(22);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Drags and snaps the two rank pages (flag 8192) vertically, then swaps them as one scrolls
     * out so the pair can walk through a long list.
     */
    public static void scrollList(ArrayList list, boolean showExperience) {
        JointNode page = rankPage;
        if (page != null) {
            JointNode next = nextRankPage;
            clamp:
            {
                // An openMenuId of -1 turns off dragging and snap-back, but the page swaps below
                // still run. nextRankPage is dereferenced after this block without a null check,
                // so it must be set whenever rankPage is.
                if (openMenuId != -1 && next != null) {
                    Vec3 pagePos = page.position;
                    float pageY = pagePos.y;
                    Vec3 nextPos = next.position;
                    // The list scrolls only when its content is taller than the 0.775-high window
                    // between 0.375 and -0.4.
                    if (!(pageY - nextPos.y + page.scaleY + 0.02f < 0.775f)) {
                        updatePointer();
                        float halfHeight = page.scaleY * 0.5f;
                        // For a page of height 1, top is -0.125 and bottom is 0.1: rankPage may
                        // not sit below -0.125, and nextRankPage may not sit above 0.1.
                        float top = 0.375f - halfHeight;
                        float bottom = halfHeight + -0.4f;
                        if (Gameplay.touchActive) {
                            float touchY = pointerY;
                            if (touchY < 0.375f && touchY > -0.4f) {
                                float touchX = pointerX;
                                float pageX = pagePos.x;
                                float halfWidth = page.scaleX * 0.5f;
                                if (touchX > pageX - halfWidth && touchX < halfWidth + pageX) {
                                    float speed;
                                    if (Gameplay.dragging) {
                                        // The drag is the touch's y change as a fraction of the
                                        // surface height, and moves inside the dead zone are
                                        // ignored.
                                        float delta = (Gameplay.touchY - Gameplay.previousTouchY) / Gameplay.surfaceHeight;
                                        float deadZone = Gameplay.deadZone;
                                        if (!(delta < deadZone) || !(delta > -deadZone)) {
                                            // Screen y grows downward while sprite y grows upward,
                                            // so the drag is negated and scaled by 1.7.
                                            speed = delta * -1.7f;
                                        } else {
                                            speed = 0.0f;
                                        }
                                    } else {
                                        speed = 0.0f;
                                    }
                                    // Slow the drag down when a page is pulled past its limit
                                    float currentY;
                                    float damping;
                                    if (speed < 0.0f && (currentY = pagePos.y) < top) {
                                        // Past the top limit the drag keeps only 0.1 minus the
                                        // overshoot of its speed, floored at 0. An overshoot of
                                        // 0.04 leaves 6% of the speed, and one of 0.1 or more
                                        // stops the drag. The check below does the same at the
                                        // bottom.
                                        damping = 0.1f - (top - currentY);
                                        if (damping < 0.0f) {
                                            damping = 0.0f;
                                        }
                                        speed *= damping;
                                    } else if (speed > 0.0f) {
                                        float nextY = nextPos.y;
                                        if (nextY > bottom) {
                                            damping = 0.1f - (nextY - bottom);
                                            if (damping < 0.0f) {
                                                damping = 0.0f;
                                            }
                                            speed *= damping;
                                        }
                                    }
                                    // Both pages carry flag 8192 and move together by the damped
                                    // speed.
                                    moveItems(8192, 0.0f, speed);
                                    break clamp;
                                }
                            }
                        }
                        // Snap the pages back inside their limits
                        float currentY = pagePos.y;
                        if (currentY < top) {
                            float step = EngineUtil.deltaTime;
                            // Snapping moves at most deltaTime per frame (1 unit per second) and
                            // never past the limit, because the last step is cut to the remaining
                            // gap.
                            moveItems(8192, 0.0f, currentY + step > top ? top - currentY : step);
                        } else {
                            float nextY = nextPos.y;
                            if (nextY > bottom) {
                                float step = -EngineUtil.deltaTime;
                                moveItems(8192, 0.0f, nextY + step < bottom ? bottom - nextY : step);
                            }
                        }
                    }
                }
            }

            // Recycle the two pages as the list scrolls in either direction
            if (nextRankPage.position.y > 0.0f && list.size() > firstRowIndex + 20) {
                JointNode previous = rankPage;
                JointNode current = rankPage = nextRankPage;
                nextRankPage = previous;
                // Page swap going down: the page that scrolled off the top moves 0.95 below the
                // other one. Each page shows 10 rows, so firstRowIndex, the first row on rankPage,
                // steps by 10. This runs outside the clamp block, so it happens even while the
                // list is not draggable.
                previous.position.y = current.position.y - 0.95f;
                previous.updateWorldMatrix();
                int index = firstRowIndex;
                firstRowIndex = index + 10;
                // The new bottom page is filled from the old firstRowIndex + 20, the row just past the
                // 20 already on screen. The guard above needs more than firstRowIndex + 20 entries in
                // the list before it swaps.
                buildRankList(nextRankPage.skin, list, index + 20, showExperience);
                return;
            }
            JointNode first = rankPage;
            float firstY = first.position.y;
            // Page swap going up: the pages trade roles and the new top page is placed 0.95 above.
            // It is refilled from firstRowIndex - 10. firstRowIndex never goes below 0 because the swap
            // needs firstRowIndex > 0.
            if (firstY < -0.05f && firstRowIndex > 0) {
                JointNode second = nextRankPage;
                nextRankPage = first;
                rankPage = second;
                second.position.y = firstY + 0.95f;
                second.updateWorldMatrix();
                int index = firstRowIndex -= 10;
                buildRankList(rankPage.skin, list, index, showExperience);
            }
        }
    }

    /**
     * Paints a 256 by 64 counter: the plate, then an icon and a grouped number, either a gem in
     * green or a coin in orange. A null frame returns a new Material, and otherwise the frame is
     * redrawn and committed in place.
     */
    public static Material drawCounter(Material frame, DrawingHolder background, int value, boolean green, boolean large) {
        DrawingHolder holder = new DrawingHolder(2);
        String text = numberFormat.format(value);
        if (frame == null) {
            holder.createBitmap(256, 64);
        } else {
            holder.setBitmap(frame.getImage().getBitmap());
        }

        holder.clearBitmap();
        holder.drawBitmapRect((Bitmap) background.holder, 0, 0, 256, 64);
        DrawingHolder icon;
        if (green) {
            DrawingHolder.setPaintBrightGreen();
            icon = gemSprite;
        } else {
            DrawingHolder.setPaintOrange();
            icon = coinSprite;
        }

        // The counter is fixed at 256 by 64 and its text sizes are not divided by the texture
        // divisor.
        float textSize = 50;
        Paint.Align align = Paint.Align.CENTER;
        DrawingHolder.setTextStyle(textSize, true, 0.0f, align);
        // Shrink the font for long numbers
        float measured = DrawingHolder.paint.measureText(text);
        // Widths over 210 use 42, over 190 use 45 and over 170 use 48, and anything narrower stays
        // at 50.
        if (measured > 210.0f) {
            DrawingHolder.setTextStyle(42, true, 0.0f, align);
        } else if (measured > 190.0f) {
            DrawingHolder.setTextStyle(45, true, 0.0f, align);
        } else if (measured > 170.0f) {
            DrawingHolder.setTextStyle(48, true, 0.0f, align);
        }

        float textWidth = DrawingHolder.paint.measureText(text);
        if (large) {
            // The icon hugs the left of the centred text. At width 100 the large 44 px icon sits
            // at x 46, y 10, and the small 34 px icon sits at x 54, y 14.
            holder.drawBitmapRect((Bitmap) icon.holder, 96 - (int) (textWidth * 0.5f), 10, 44, 44);
        } else {
            holder.drawBitmapRect((Bitmap) icon.holder, 104 - (int) (textWidth * 0.5f), 14, 34, 34);
        }

        // The text is centred at x 145 with baseline 44.
        holder.drawTextFill(text, 145.0f, 44.0f);
        if (frame == null) {
            return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) holder.holder));
        }
        frame.getImage().commit();
        return frame;
    }

    /**
     * Drags and snaps the row from first to last horizontally, within left and right. It returns
     * true on frames where the row moved, which update uses as the cue to place a pending unit.
     */
    public static boolean slideBetween(JointNode first, JointNode last, float left, float right, int flagMask) {
        if (first != null && last != null && first != last) {
            Vec3 lastPos = last.position;
            float lastX = lastPos.x;
            Vec3 firstPos = first.position;
            // Nothing slides when the row is narrower than the window: the span from the first to
            // the last centre plus one width plus 0.02 must reach right - left.
            if (!(lastX - firstPos.x + first.scaleX + 0.02f < right - left)) {
                updatePointer();
                float halfWidth = first.scaleX * 0.5f;
                // minX and maxX keep the outer cards fully inside: the first centre may not pass
                // minX to the right, and the last may not pass maxX to the left.
                float minX = halfWidth + left;
                float maxX = right - halfWidth;
                if (Gameplay.touchActive) {
                    float touchX = pointerX;
                    // The touch must be inside the window horizontally and within the first card's
                    // vertical band.
                    if (touchX > left && touchX < right) {
                        float touchY = pointerY;
                        float firstY = firstPos.y;
                        float halfHeight = first.scaleY * 0.5f;
                        if (touchY > firstY - halfHeight && touchY < halfHeight + firstY) {
                            float speed;
                            if (Gameplay.dragging) {
                                float delta = (Gameplay.touchX - Gameplay.previousTouchX) / Gameplay.surfaceWidth;
                                float deadZone = Gameplay.deadZone;
                                if (!(delta < deadZone) || !(delta > -deadZone)) {
                                    // The horizontal drag is scaled by 3 and ignored inside the
                                    // dead zone.
                                    speed = delta * 3.0f;
                                } else {
                                    speed = 0.0f;
                                }
                            } else {
                                speed = 0.0f;
                            }
                            // Slow the drag down when the row is pulled past its limit
                            float currentX;
                            float damping;
                            if (speed > 0.0f && (currentX = firstPos.x) > minX) {
                                // Worked damping: with minX -0.665 and the first card at -0.625
                                // (0.04 past), a rightward drag keeps 0.06 of its speed, and at
                                // 0.1 past it stops.
                                damping = 0.1f - (currentX - minX);
                                if (damping < 0.0f) {
                                    damping = 0.0f;
                                }
                                speed *= damping;
                            } else if (speed < 0.0f) {
                                float endX = lastPos.x;
                                if (endX < maxX) {
                                    damping = 0.1f - (maxX - endX);
                                    if (damping < 0.0f) {
                                        damping = 0.0f;
                                    }
                                    speed *= damping;
                                }
                            }
                            moveItems(flagMask, speed, 0.0f);
                            // A drag reports movement only when its damped speed is nonzero.
                            return speed != 0.0f;
                        }
                    }
                }
                // Snap the row back inside its limits
                float currentX = firstPos.x;
                if (currentX > minX) {
                    float step = -EngineUtil.deltaTime;
                    // Snapping back moves deltaTime per frame, cut to the exact gap on the last
                    // step.
                    moveItems(flagMask, currentX + step < minX ? minX - currentX : step, 0.0f);
                    return true;
                }
                float endX = lastPos.x;
                if (endX < maxX) {
                    float step = EngineUtil.deltaTime;
                    moveItems(flagMask, endX + step > maxX ? maxX - endX : step, 0.0f);
                    return true;
                }
            }
        }
        return false;
    }

    public static DrawingHolder entryIconCanvas;
    public static DrawingHolder entryIconBackground;
    public static DrawingHolder playerLevelIcon;
    /**
     * Band background shared by drawIncomePanel and renderTournamentPanel, loaded by whichever
     * runs first.
     */
    public static DrawingHolder bandBackground;
    /**
     * Kind whose icon and costs screens 1 and 2 draw.
     */
    public static int selectedKind;
    public static Material glowSprite;
    public static Material accentSprite;
    public static JointNode footerSprite;
    public static Material dialogPanel;
    public static Material headerPanel;
    public static Material headerFrame;
    public static Material bannerTexture;
    public static JointNode backgroundNode;
    public static JointNode itemButton;
    public static Material frameSprite;
    public static JointNode headerSprite;
    public static JointNode titleSprite;
    public static Material bestLabelFrame;
    public static JointNode cursorSprite;
    public static Material itemPanelFrame;
    public static Material fastIconOffFrame;
    public static DrawingHolder enemyIcon = null;
    public static DrawingHolder enemyBanner = null;
    public static Material cachedBannerFrame = null;
    public static Material scorePanel = null;
    public static Material timerLabel = null;
    public static DrawingHolder starIcon = null;
    public static DrawingHolder lockIcon = null;
    public static DrawingHolder arrowIcon = null;
    public static DrawingHolder frameCanvas = null;
    public static DrawingHolder shadowCanvas = null;
    public static DrawingHolder glowCanvas = null;
    public static DrawingHolder titleCanvas = null;
    public static DrawingHolder labelCanvas = null;
    public static DrawingHolder buttonCanvas = null;
   /**
    * Holds SpriteHolder entries. releaseSlots resets their textures and then empties the list.
    */
    public static final ArrayList pooledSlots = new ArrayList<>();

    /**
     * Draws a 256x512 card in design units; every coordinate is divided by Gameplay.textureDivisor
     * with integer division, so a factor of 2 gives a 128x256 bitmap. With no existing frame it
     * returns a new material. Otherwise it redraws into that frame's bitmap, releases its surface
     * and returns the same instance.
     */
    public static Material renderUnitCard(Material existing, DrawingHolder source, int kind, int tier)
    {
        // All coordinates are 256 by 512 design units divided by the texture divisor.
        DrawingHolder holder = new DrawingHolder(2);
        if (existing == null)
            holder.createBitmap(256 / Gameplay.textureDivisor, 512 / Gameplay.textureDivisor);
        else
            holder.setBitmap(existing.getSurface().getBitmap());

        // The reused bitmap is cleared so a previous tier's text does not remain.
        holder.clearBitmap();
        holder.drawBitmapRect((android.graphics.Bitmap) source.holder, 0, 0,
                256 / Gameplay.textureDivisor, 512 / Gameplay.textureDivisor);

        // The kind icon comes from the shared cache and is not recycled here.
        DrawingHolder icon = getKindIcon(kind);
        if (icon != null)
        {
            // Each case draws the icon with its own fixed coordinates in the same design units,
            // each divided by textureDivisor. Ids that reach default draw no icon. Cases 6 and 7 use
            // identical values.
            switch (androidx.fragment.app.EnumNumbers.ordinal(kind))
            {
            default:
                break;

            case 1:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        256 / Gameplay.textureDivisor, 256 / Gameplay.textureDivisor,
                        20 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor,
                        210 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor);
                break;

            case 2:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        256 / Gameplay.textureDivisor, 194 / Gameplay.textureDivisor,
                        0, 50 / Gameplay.textureDivisor,
                        256 / Gameplay.textureDivisor, 200 / Gameplay.textureDivisor);
                break;

            case 3:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        226 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor,
                        26 / Gameplay.textureDivisor, 24 / Gameplay.textureDivisor,
                        226 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor);
                break;

            case 4:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.textureDivisor, 274 / Gameplay.textureDivisor,
                        20 / Gameplay.textureDivisor, 66 / Gameplay.textureDivisor,
                        212 / Gameplay.textureDivisor, 146 / Gameplay.textureDivisor);
                break;

            case 5:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 20 / Gameplay.textureDivisor, 0,
                        258 / Gameplay.textureDivisor, 194 / Gameplay.textureDivisor,
                        0, 50 / Gameplay.textureDivisor,
                        252 / Gameplay.textureDivisor, 200 / Gameplay.textureDivisor);
                break;

            case 6:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        300 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor,
                        6 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor,
                        242 / Gameplay.textureDivisor, 206 / Gameplay.textureDivisor);
                break;

            case 7:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        300 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor,
                        6 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor,
                        242 / Gameplay.textureDivisor, 206 / Gameplay.textureDivisor);
                break;

            case 8:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        320 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor,
                        6 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor,
                        242 / Gameplay.textureDivisor, 206 / Gameplay.textureDivisor);
                break;

            case 9:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.textureDivisor, 266 / Gameplay.textureDivisor,
                        6 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor,
                        242 / Gameplay.textureDivisor, 206 / Gameplay.textureDivisor);
                break;

            case 10:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 20 / Gameplay.textureDivisor, 0,
                        260 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor,
                        10 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor,
                        244 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);
                break;

            case 11:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        308 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor,
                        10 / Gameplay.textureDivisor, 30 / Gameplay.textureDivisor,
                        224 / Gameplay.textureDivisor, 220 / Gameplay.textureDivisor);
                break;

            case 12:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.textureDivisor, 130 / Gameplay.textureDivisor,
                        24 / Gameplay.textureDivisor, 80 / Gameplay.textureDivisor,
                        208 / Gameplay.textureDivisor, 94 / Gameplay.textureDivisor);
                break;
            }
        }

        // Owned kinds (tier above 0) list five stats, labels right-aligned at 234 and values
        // left-aligned at 18, with rows 34 apart from 290.
        if (tier > 0)
        {
            int labelX = 234 / Gameplay.textureDivisor;
            int valueX = 18 / Gameplay.textureDivisor;
            int startY = 290 / Gameplay.textureDivisor;
            int stepY = 34 / Gameplay.textureDivisor;

            PhysicsParams params = new PhysicsParams();
            // The stats come from applyTuning for this exact tier, which is why
            // upgradeSelectedKind passes selectedTier + 1.
            PhysicsParams.applyTuning(kind, tier, params);

            DrawingHolder.setTextStyle(32 / Gameplay.textureDivisor, false, 0.0F,
                    android.graphics.Paint.Align.RIGHT);
            DrawingHolder.paint.setColor(-66816);

            int row = startY;
            holder.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624138, new StringBuilder(), " :"), labelX, row);
            row += stepY;
            holder.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624186, new StringBuilder(), " :"), labelX, row);

            row = startY;
            DrawingHolder.setTextStyle(32 / Gameplay.textureDivisor, true, 0.0F,
                    android.graphics.Paint.Align.LEFT);
            DrawingHolder.setPaintGreen();

            holder.drawTextFill(String.valueOf(params.level), valueX, row);
            row += stepY;
            // damage is truncated, then grouped, so 12345.7 prints as "12,345".
            holder.drawTextFill(numberFormat.format((int) params.damage), valueX, row);
            row += stepY;
            float range = params.maxHp;
            // A hit-point value under 0.5 prints a dash instead of 0.
            if (range < 0.5F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(numberFormat.format((int) range), valueX, row);
            row += stepY;
            float speed = params.reach;
            // reach is shown times 5 and truncated, so 1.3 prints "6"; below 0.1 a dash is shown.
            if (speed < 0.1F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(String.valueOf((int)(speed * 5.0F)), valueX, row);
            row += stepY;
            float drag = params.moveSpeed;
            // moveSpeed uses a 0.5 threshold and the same times 5, so 0.5 prints "2".
            if (drag < 0.5F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(String.valueOf((int)(drag * 5.0F)), valueX, row);
        }
        else
        {
            // Locked kinds show the unlock requirement built from getUnlockLevel, then a green
            // footer word.
            DrawingHolder.setTextStyle(30 / Gameplay.textureDivisor, false, 0.0F,
                    android.graphics.Paint.Align.CENTER);
            DrawingHolder.paint.setColor(-66816);
            String costText = EngineUtil.activity.getString(2131624079) + " "
                    + BattleActor.getUnlockLevel(kind) + " "
                    + EngineUtil.activity.getString(2131624076);
            // 256 / (textureDivisor * 2) is the horizontal centre of the card; with a factor of 2
            // that is 64 of 128.
            holder.drawTextFill(costText, 256 / (Gameplay.textureDivisor * 2), 330 / Gameplay.textureDivisor);

            DrawingHolder.setTextStyle(36 / Gameplay.textureDivisor, true, 0.0F,
                    android.graphics.Paint.Align.CENTER);
            DrawingHolder.setPaintGreen();
            String footer = EngineUtil.activity.getString(2131623979);
            holder.drawTextFill(footer, 256 / (Gameplay.textureDivisor * 2), 410 / Gameplay.textureDivisor);
        }

        // A new card gets a new Material. A reused card commits its surface so the sprite shows
        // the new tier.
        if (existing == null)
            return Gameplay.createMaterial(ImageUtil.toTexture((android.graphics.Bitmap) holder.holder));

        existing.getSurface().commit();
        return existing;
    }

    /**
     * Runs the action behind a sprite tag and returns true when the id was consumed. 1000 to 1998
     * sell unit entries, 31 to 37 start purchases, 2001 to 2012 buy or unlock kinds, 3001 to 3012
     * open upgrade menus, and 4 to 25 are HUD buttons. Any other id returns false.
     */
    public static boolean handleAction(int actionId)
    {
        // Ids 1000 to 1998 refer to entries of unitCards
        if (actionId > 999 && actionId < 1999)
        {
            // Status actions take effect only while hudMode is 4. In any other state the id is still
            // consumed and true is returned.
            if (hudMode == 4)
            {
                // Ids are offset by 1000, so 1003 selects entry 3. The index must be within
                // unitCards, or get throws IndexOutOfBoundsException.
                SpriteHolder status = (SpriteHolder) Gameplay.unitCards.get(actionId - 1000);
                // Selling refunds getPrice for the card's kind and level.
                Gameplay.profile.coins += BattleActor.getPrice(status.kind, status.level);
                // The total is clamped to 2,000,000,000, below Integer.MAX_VALUE of 2,147,483,647.
                if (Gameplay.profile.coins > 2000000000)
                    Gameplay.profile.coins = 2000000000;
                drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
                // The duration and the status fields are read before removeCard, and the
                // recorded action reuses the fields of the same captured entry.
                Gameplay.removeCard(status.kind, status.level);
                // Action 2 records the sale with the slot number and level of the sold card.
                ServerSession.recordAction(2, BattleActor.toSlot(status.kind), status.level, 0);
                GameState.playSound(4);
                return true;
            }
            return true;
        }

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
                // animating is raised so that handleClick case 215 can set session flag 1024 once
                // the shop closes.
                animating = true;
                return true;

            case 37:
                GameState.purchase("mpa2_coins_2");
                return true;

            // This branch always buys item 2 with its count, even when the count is zero, and
            // highlights a hint; the others branch on the count.
            case 2001:
                // Buys kind 2 at its current level and refreshes the tutorial pointer without
                // starting it.
                buyItem(2, Gameplay.profile.unitLevels.kind2);
                highlightNextStep(false);
                return true;

            // Ids 2002 to 2012 share a rule: with a positive count the item is bought with that
            // count. At zero the item number goes into selectedKind and menu 2 opens. The mapping is
            // not sequential: 2008 goes to 11, 2009 to 10 and 2010 to 5.
            case 2002:
                int count3 = Gameplay.profile.unitLevels.kind3;
                if (count3 > 0)
                {
                    buyItem(3, count3);
                    return true;
                }
                selectedKind = 3;
                buildMenu(2);
                return true;

            case 2003:
                int count4 = Gameplay.profile.unitLevels.kind4;
                if (count4 > 0)
                {
                    buyItem(4, count4);
                    return true;
                }
                selectedKind = 4;
                buildMenu(2);
                return true;

            case 2004:
                int count6 = Gameplay.profile.unitLevels.kind6;
                if (count6 > 0)
                {
                    buyItem(6, count6);
                    return true;
                }
                selectedKind = 6;
                buildMenu(2);
                return true;

            case 2005:
                int count7 = Gameplay.profile.unitLevels.kind7;
                if (count7 > 0)
                {
                    buyItem(7, count7);
                    return true;
                }
                selectedKind = 7;
                buildMenu(2);
                return true;

            case 2006:
                int count8 = Gameplay.profile.unitLevels.kind8;
                if (count8 > 0)
                {
                    buyItem(8, count8);
                    return true;
                }
                selectedKind = 8;
                buildMenu(2);
                return true;

            case 2007:
                int count9 = Gameplay.profile.unitLevels.kind9;
                if (count9 > 0)
                {
                    buyItem(9, count9);
                    return true;
                }
                selectedKind = 9;
                buildMenu(2);
                return true;

            case 2008:
                int count11 = Gameplay.profile.unitLevels.kind11;
                if (count11 > 0)
                {
                    buyItem(11, count11);
                    return true;
                }
                selectedKind = 11;
                buildMenu(2);
                return true;

            case 2009:
                int count10 = Gameplay.profile.unitLevels.kind10;
                if (count10 > 0)
                {
                    buyItem(10, count10);
                    return true;
                }
                selectedKind = 10;
                buildMenu(2);
                return true;

            case 2010:
                int count5 = Gameplay.profile.unitLevels.kind5;
                if (count5 > 0)
                {
                    buyItem(5, count5);
                    return true;
                }
                selectedKind = 5;
                buildMenu(2);
                return true;

            case 2011:
                int count12 = Gameplay.profile.unitLevels.kind12;
                if (count12 > 0)
                {
                    buyItem(12, count12);
                    return true;
                }
                selectedKind = 12;
                buildMenu(2);
                return true;

            case 2012:
                int count13 = Gameplay.profile.unitLevels.kind13;
                if (count13 > 0)
                {
                    buyItem(13, count13);
                    return true;
                }
                selectedKind = 13;
                buildMenu(2);
                return true;

            // Ids 3001 to 3012 use the same item mapping as 2001 to 2012. selectedTier is set before
            // buildMenu(1) so the menu sees the current count.
            case 3001:
                selectedKind = 2;
                selectedTier = Gameplay.profile.unitLevels.kind2;
                // Opens menu 1, whose drawScreen case prices the upgrade from selectedTier.
                buildMenu(1);
                return true;

            case 3002:
                selectedKind = 3;
                selectedTier = Gameplay.profile.unitLevels.kind3;
                buildMenu(1);
                return true;

            case 3003:
                selectedKind = 4;
                selectedTier = Gameplay.profile.unitLevels.kind4;
                buildMenu(1);
                return true;

            case 3004:
                selectedKind = 6;
                selectedTier = Gameplay.profile.unitLevels.kind6;
                buildMenu(1);
                return true;

            case 3005:
                selectedKind = 7;
                selectedTier = Gameplay.profile.unitLevels.kind7;
                buildMenu(1);
                return true;

            case 3006:
                selectedKind = 8;
                selectedTier = Gameplay.profile.unitLevels.kind8;
                buildMenu(1);
                return true;

            case 3007:
                selectedKind = 9;
                selectedTier = Gameplay.profile.unitLevels.kind9;
                buildMenu(1);
                return true;

            case 3008:
                selectedKind = 11;
                selectedTier = Gameplay.profile.unitLevels.kind11;
                buildMenu(1);
                return true;

            case 3009:
                selectedKind = 10;
                selectedTier = Gameplay.profile.unitLevels.kind10;
                buildMenu(1);
                return true;

            case 3010:
                selectedKind = 5;
                selectedTier = Gameplay.profile.unitLevels.kind5;
                buildMenu(1);
                return true;

            case 3011:
                selectedKind = 12;
                selectedTier = Gameplay.profile.unitLevels.kind12;
                buildMenu(1);
                return true;

            case 3012:
                selectedKind = 13;
                selectedTier = Gameplay.profile.unitLevels.kind13;
                buildMenu(1);
                return true;
            }

        case 4:
            // Menu 14 is the gem-income upgrade screen.
            buildMenu(14);
            return true;

        case 5:
            // Nothing happens while a request is pending or while coins is below the spawn
            // interval.
            if (ServerSession.requesting || Gameplay.profile.coins < Gameplay.getEntryFee())
                return true;
            // beginLevel asks for a name first unless session bit 8 is set.
            beginLevel();
            return true;

        case 6:
            // Menu 4 opens only once gems reaches the boost amount; otherwise a message card
            // is shown.
            if (Gameplay.profile.gems >= Gameplay.profile.getCoinIncomeUpgradeCost())
                buildMenu(4);
            else
                drawCard(EngineUtil.activity.getString(2131624016),
                        EngineUtil.activity.getString(2131624114),
                        EngineUtil.activity.getString(2131624115),
                        null, 214, 206);
            return true;

        case 7:
            // Any pending coin income is credited and popped up through showCollectedReward.
            int reward = Gameplay.profile.collectCoinIncome();
            if (reward > 0)
                showCollectedReward(reward, true);
            return true;

        case 8:
            JointNode worker = findUnitByTag(8);
            if (worker == null)
                return true;
            // collectGemIncome(true) returns the payout. update calls it with false only to test
            // for waiting income.
            int payout = Gameplay.profile.collectGemIncome(true);
            // The payout is added to gems before the counter is redrawn, so the display
            // shows the new total.
            Gameplay.profile.gems += payout;
            drawCounter(gemLabel, counterBackground, Gameplay.profile.gems, true, true);
            ServerSession.recordAction(9, 0, 0, 0);
            Material numberTex = createNumberSprite(payout, 80, 2);
            // The worker's position and flags are read here, before removeItemsByTag(8) below. The
            // popup keeps the worker's flags with bit 0x200 added.
            JointNode popup = addPersistentSprite(0.3F, 0.075F, worker.position.x, worker.position.y, worker.position.z - 0.5F, worker.animationIndex | 0x200, -1, numberTex);
            popup.elapsed = popup.position.y + 0.1F;
            // The button is removed after its position has been used for the popup.
            removeItemsByTag(8);
            return true;

        case 9:
            // Returns from home to HUD 4 at wave 1, removing the home layer (flag 256) first.
            Gameplay.wave = 1;
            disposeSpritesByFlag(256);
            drawHud(4);
            arrangeEntries();
            return true;

        case 10:
            // A campaign start needs at least 10 units usable at the current wave, or a card
            // explains the shortfall.
            if (Gameplay.countUnits(Gameplay.unitCards, Gameplay.wave) < 10)
            {
                drawCard(EngineUtil.activity.getString(2131624016),
                        EngineUtil.activity.getString(2131624088),
                        EngineUtil.activity.getString(2131624089),
                        EngineUtil.activity.getString(2131624091), 206, 0);
                return true;
            }
            // startNewGame switches to the battle mode and builds the battle HUD.
            startNewGame();
            return true;

        case 11:
            // Only hudMode values 4, 1024 and 4096 act; any other value consumes the id with no
            // effect.
            switch (hudMode)
            {
            default:
                return true;

            case 4:
                disposeSpritesByFlag(4);
                clearEntryNodes();
                drawHud(256);
                return true;

            case 1024:
                if (ServerSession.requesting)
                    return true;
                rebuildHud(false);
                return true;

            case 4096: 
                disposeSpritesByFlag(4096);
                drawHud(256);
                return true;
            }

        case 12:
            if (ServerSession.requesting)
                return true;
            // Menu 13 shows the tournament entry screen, whose OK button is 120.
            buildMenu(13);
            return true;

        case 13:
            // A tournament match needs 15 usable units, enough coins for the fee and no pending
            // request.
            if (Gameplay.countUnits(Gameplay.unitCards, Gameplay.wave) < 15)
            {
                drawCard(EngineUtil.activity.getString(2131624016),
                        EngineUtil.activity.getString(2131624088),
                        EngineUtil.activity.getString(2131624090),
                        EngineUtil.activity.getString(2131624091), 206, 0);
                return true;
            }
            if (ServerSession.requesting || Gameplay.profile.coins < Gameplay.getEntryFee())
                return true;

            // The fee is taken before request 4 is sent, and the HUD switches to 1024 with a
            // waiting message (menu 50).
            Gameplay.profile.coins -= Gameplay.getEntryFee();
            drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
            disposeSpritesByFlag(4);
            clearEntryNodes();
            drawHud(1024);
            arrangeEntries();
            buildMenu(50);
            ServerSession.sendRequest(4);
            return true;

        case 14:
            // Together with the guard above, this deduction cannot take coins below zero.
            if (ServerSession.requesting || Gameplay.profile.coins < Gameplay.getEntryFee())
                return true;

            Gameplay.profile.coins -= Gameplay.getEntryFee();
            drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
            closeMenu();
            releaseSlots();
            // Flags 1025 are 1024 | 1, so the spinner is removed with the waiting screen or the
            // game layer.
            loadingSpinner = addImageSprite(2131558556, 0.1F, 0.1F, 0.0F, 0.0F, 3.0F, 1025, -1);
            buildMenu(50);
            ServerSession.sendRequest(4);

            // The request is already sent; a missing unit tagged 15 only skips disabling it.
            JointNode actor = findUnitByTag(15);
            if (actor == null)
                return true;
            actor.dirty = false;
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
            // prizeMultiplier must be set before buildMenu(5) reads it.
            prizeMultiplier = ServerSession.currentTournament.playerCount;
            buildMenu(5);
            return true;

        case 18:
            buildMenu(7);
            return true;

        case 19:
        case 20:
            Stats stats = ServerSession.currentTournament;
            // Before the current tournament starts its own count is used. After that the next
            // tournament's count is used.
            if (stats.startTime > ServerSession.currentServerTime())
                prizeMultiplier = stats.playerCount;
            else
                prizeMultiplier = ServerSession.nextTournament.playerCount;
            buildMenu(5);
            return true;

        case 21:
            // Does nothing unless registered is set and no request is pending.
            if (ServerSession.requesting || !Gameplay.profile.registered)
                return true;
            // With session bit 8 set, menu 18 and request 10 open the rank list. Otherwise the
            // name dialog asks for up to 20 characters.
            if ((ServerSession.flags & 8) != 0)
            {
                buildMenu(18);
                ServerSession.sendRequest(10);
            }
            else
            {
                MainActivity act = EngineUtil.activity;
                String title = act.getString(2131624013);
                act.runOnUiThread(new LengthInputDialog(act, 20, title, 1));
            }
            return true;

        case 22:
            if (ServerSession.requesting || !Gameplay.profile.registered)
                return true;
            // Both branches open a 20-character input dialog, and bit 8 only changes its title.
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
            showExitConfirm();
            return true;

        case 24:
            buildMenu(10);
            return true;

        case 25:
            // The home layer (flag 256) is removed before the shop is built.
            disposeSpritesByFlag(256);
            drawHud(4096);
            return true;
        }
    }


    public static DrawingHolder auxSprite;
    public static DrawingHolder screenBackground;
    public static DrawingHolder panelSprite;
    public static Material titleFrame;
    public static JointNode jointNode;
    public static Material overlayFrame;
    public static DrawingHolder cachedSprite = null;
    public static Material extraFrame = null;
    public static DrawingHolder spareSprite = null;

    /**
     * Redraws the whole screen for screenId into the shared screenCanvas and commits screenFrame's layer.
     * Ids 50 and 51 are handled before the switch, and 1–18 and 20–24 have layouts. Any other id
     * leaves the screenCanvas cleared and still commits it. The title size is 90 / Gameplay.textureDivisor in
     * integer division, so a scale of 4 gives 22 and a scale of 0 throws ArithmeticException.
     */
    public static void drawScreen(int screenId) {

        // Title text size, scaled to the current screen
        int textSize = 90 / Gameplay.textureDivisor;
        // Every id starts from a cleared canvas, including ids without a layout.
        screenCanvas.clearBitmap();

        if (screenId != 50) {
            if (screenId != 51) {
                // The grouped format used for every price on these screens.
                NumberFormat numFmt = numberFormat;

                switch (screenId) {
                    case 1:
                        // Each layout first fills the screenCanvas with the background image, then draws
                        // the title and body on top of it.
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        // The unit screens draw the selected kind's portrait at the left before
                        // the text.
                        drawPortrait(selectedKind);
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624219),
                            scaleValue(512), scaleValue(130));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.RIGHT);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623972),
                            scaleValue(950), scaleValue(300));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);
                        screenCanvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(840), scaleValue(400));
                        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, scaleValue(540), scaleValue(360), scaleValue(50), scaleValue(50));
                        screenCanvas.setPaintBrightGreen();
                        // The upgrade price is read for the current selectedTier, set by
                        // handleAction's 3001 to 3012 cases.
                        screenCanvas.drawTextFill(
                            numFmt.format(BattleActor.getUpgradeCost(selectedKind, selectedTier)),
                            scaleValue(600), scaleValue(400));
                        // true selects the current-to-next comparison rows.
                        drawUnitStats(true);
                        break;

                    case 2:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        drawPortrait(selectedKind);
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623980),
                            scaleValue(512), scaleValue(130));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.RIGHT);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623971),
                            scaleValue(950), scaleValue(300));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);

                        screenCanvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(840), scaleValue(400));

                        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, scaleValue(540), scaleValue(360), scaleValue(50), scaleValue(50));
                        screenCanvas.setPaintBrightGreen();
                        // The unlock screen prices from getUnlockCost, with no tier involved.
                        screenCanvas.drawTextFill(
                            numFmt.format(BattleActor.getUnlockCost(selectedKind)),
                            scaleValue(600), scaleValue(400));
                        // Resets the shared selectedTier to 1, but only after the xp bonus has been
                        // drawn. Screen 1 passes this same counter to BattleActor.getUpgradeCost, so showing
                        // this screen changes what screen 1 prices next.
                        selectedTier = 1;
                        drawUnitStats(false);
                        break;

                    case 3:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        // The result rows follow revealStep, which update raises every 0.15 s.
                        drawBattleResults(textSize);
                        break;

                    case 4:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624219),
                            scaleValue(512), scaleValue(130));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.CENTER);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623975),
                            scaleValue(512), scaleValue(300));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);

                        screenCanvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(630), scaleValue(400));

                        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, scaleValue(330), scaleValue(360), scaleValue(50), scaleValue(50));
                        screenCanvas.setPaintBrightGreen();
                        // The coin-income upgrade price, which handleAction case 6 compares with
                        // gems before this menu opens.
                        screenCanvas.drawTextFill(
                            numFmt.format(Gameplay.profile.getCoinIncomeUpgradeCost()),
                            scaleValue(390), scaleValue(400));
                        // true makes drawRankRows compare the coin-income level, rate and storage.
                        drawRankRows(true);
                        break;

                    case 5:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624124),
                            scaleValue(512), scaleValue(130));
                        // The prize table reads prizeMultiplier, set just before buildMenu(5).
                        drawPrizeTable();
                        break;

                    case 6:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624177),
                            scaleValue(512), scaleValue(130));

                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.RIGHT);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624077),
                            scaleValue(880), scaleValue(300));
                        // extraStats[0] picks one of three texts. Exactly 1 shows a fixed word, above
                        // 1 shows the count, and 0 or any negative value shows a separate message.
                        if (ServerSession.tournamentPrize[0] == 1) {
                            screenCanvas.drawTextFill(
                                EngineUtil.activity.getString(2131624167) + " : "
                                    + EngineUtil.activity.getString(2131623991),
                                scaleValue(880), scaleValue(440));
                        } else if (ServerSession.tournamentPrize[0] > 1) {
                            screenCanvas.drawTextFill(
                                EngineUtil.activity.getString(2131624167) + " : "
                                    + ServerSession.tournamentPrize[0],
                                scaleValue(880), scaleValue(440));
                        } else {
                            screenCanvas.drawTextFill(
                                EngineUtil.activity.getString(2131624121),
                                scaleValue(880), scaleValue(440));
                        }

                        screenCanvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624179, new StringBuilder(), " : "),
                            scaleValue(880), scaleValue(540));

                        screenCanvas.setPaintBrightGreen();
                        screenCanvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.LEFT);
                        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, scaleValue(500), scaleValue(500), scaleValue(50), scaleValue(50));
                        screenCanvas.drawTextFill(String.valueOf(ServerSession.tournamentPrize[1]), scaleValue(560), scaleValue(540));

                        // extraStats[2] is drawn in gray with no icon, while extraStats[1] above sits
                        // beside the gem icon in green.
                        screenCanvas.setPaintGray();
                        screenCanvas.drawTextFill(String.valueOf(ServerSession.tournamentPrize[2]), scaleValue(500), scaleValue(640));
                        break;

                    case 7:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        // Hud.baseTowerMaterial must hold a bitmap here; its bitmap fills the
                        // left column beside the text.
                        screenCanvas.drawBitmapRect(Hud.baseTowerMaterial.getNode().getBitmap(), scaleValue(28), scaleValue(126), scaleValue(202), scaleValue(804));

                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624220),
                            scaleValue(512), scaleValue(130));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.CENTER);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623973),
                            scaleValue(612), scaleValue(300));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);

                        screenCanvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(730), scaleValue(400));

                        // This layout uses coinSprite and orange text instead of the gem
                        // icon and green used by screens 1, 2 and 4. It shows the upgrade cost from
                        // PlayerProfile.getBaseUpgradeCost through the same digit grouping.
                        screenCanvas.drawBitmapRect((Bitmap) coinSprite.holder, scaleValue(330), scaleValue(360), scaleValue(50), scaleValue(50));
                        screenCanvas.setPaintOrange();
                        screenCanvas.drawTextFill(
                            numFmt.format(PlayerProfile.getBaseUpgradeCost(Gameplay.profile.baseLevel)),
                            scaleValue(390), scaleValue(400));

                        // Lists the base level and hit points before and after the upgrade.
                        drawBaseUpgradeRows();
                        break;

                    case 8:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624139),
                            scaleValue(512), scaleValue(130));

                        // The experience rows also follow revealStep, driven by advanceReveal.
                        drawExperienceResults();
                        break;

                    case 9:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624122),
                            scaleValue(512),
                            scaleValue(130));
                        break;

                    case 10:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624087),
                            scaleValue(512), scaleValue(130));
                        // Registered players also see an account line, with the key shown from its
                        // third character on.
                        if (Gameplay.profile.registered) {
                            screenCanvas.setTextStyle(scaleValue(34), false, 0, Paint.Align.RIGHT);
                            screenCanvas.drawTextFill(
                                EngineUtil.activity.getString(2131624213),
                                scaleValue(970), scaleValue(304));
                            screenCanvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.RIGHT);
                            screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624214), scaleValue(960), scaleValue(260));
                            screenCanvas.setTextStyle(scaleValue(52), false, 0, Paint.Align.LEFT);
                            DrawingHolder.paint.setColor(-66816);
                            // Shows playerName without its first two characters, so "ab1234"
                            // displays as "1234". playerName must be non-null and at least two
                            // characters long, or substring throws.
                            screenCanvas.drawTextFill(Gameplay.profile.accountKey.substring(2, Gameplay.profile.accountKey.length()), scaleValue(50), scaleValue(260));
                        }
                        break;

                    case 11:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623964),
                            scaleValue(512), scaleValue(130));
                        screenCanvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);

                        // ServerSession.command.arg1 is cast to String, so it must hold a String
                        // whenever this screen is drawn, or the cast throws ClassCastException.
                        drawWrappedText(
                            screenCanvas,
                            (String) ServerSession.command.arg1,
                            scaleValue(900),
                            scaleValue(512), scaleValue(300),
                            scaleValue(100));
                        break;

                    case 12:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623994),
                            scaleValue(512),
                            scaleValue(130));

                        DrawingHolder ratePicture = loadSprite(2131558422);

                        // These coordinates divide directly by the texture divisor, which gives
                        // the same values scaleValue would.
                        screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);

                        screenCanvas.drawBitmapRect((Bitmap) ratePicture.holder,
                            262 / Gameplay.textureDivisor,
                            280 / Gameplay.textureDivisor,
                            500 / Gameplay.textureDivisor,
                            100 / Gameplay.textureDivisor);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623995),
                            512 / Gameplay.textureDivisor,
                            500 / Gameplay.textureDivisor);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623996),
                            512 / Gameplay.textureDivisor,
                            600 / Gameplay.textureDivisor);
                        // Recycled after the last draw that uses ratePicture; the text draws in between
                        // do not touch it.
                        ratePicture.recycleBitmap();
                        break;

                    case 13:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624204), scaleValue(512),
                            scaleValue(130));

                        screenCanvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624207),
                            scaleValue(512), scaleValue(260));

                        screenCanvas.setTextStyle(scaleValue(66), false, 0, Paint.Align.RIGHT);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624208),
                            scaleValue(960), scaleValue(360));
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624209),
                            scaleValue(940), scaleValue(440));
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624210),
                            scaleValue(960), scaleValue(540));
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624211),
                            scaleValue(960), scaleValue(640));
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624212),
                            scaleValue(940), scaleValue(720));
                        break;

                    case 14:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624219),
                            scaleValue(512), scaleValue(130));
                        screenCanvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.CENTER);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131623974),
                            scaleValue(512), scaleValue(300));

                        screenCanvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(630), scaleValue(400));
                        // The gem-income upgrade price times rate, followed by a unit word.
                        screenCanvas.drawTextFill(
                            numFmt.format(GameState.rate * Gameplay.profile.getGemIncomeUpgradePrice()) + " "
                                + EngineUtil.activity.getString(2131624198),
                            scaleValue(390), scaleValue(400));
                        // false makes drawRankRows compare the gem-income level, rate and storage.
                        drawRankRows(false);
                        break;

                    case 17:
                    case 15:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        // The window between the header and the buttons is cleared so the rank
                        // pages behind screenFrame show through.
                        screenCanvas.fillRectClear(scaleValue(30), scaleValue(166), scaleValue(964), scaleValue(678));
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624199),
                            scaleValue(512), scaleValue(130));
                        break;

                    case 18:
                    case 16:
                        screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        screenCanvas.fillRectClear(scaleValue(30), scaleValue(166), scaleValue(964), scaleValue(678));
                        screenCanvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        screenCanvas.setPaintColor(Color.WHITE);
                        screenCanvas.drawTextFill(
                            EngineUtil.activity.getString(2131624098),
                            scaleValue(512), scaleValue(130));
                        break;

                    // Ids 20–24 are matched in a nested switch. Any id not listed here or above
                    // draws nothing past the cleared screenCanvas.
                    default:
                        switch (screenId) {
                            case 20:
                                screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                                screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                screenCanvas.setPaintColor(Color.WHITE);
                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131623969),
                                    scaleValue(512),
                                    scaleValue(130));
                                screenCanvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);

                                drawWrappedText(
                                    screenCanvas,
                                    EngineUtil.activity.getString(2131624067),
                                    scaleValue(840),
                                    scaleValue(512), scaleValue(350),
                                    scaleValue(100));
                                break;
                            case 21:
                                screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, 1024 / Gameplay.textureDivisor, 1024 / Gameplay.textureDivisor);

                                screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                screenCanvas.setPaintColor(Color.WHITE);
                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624033),
                                    512 / Gameplay.textureDivisor, 130 / Gameplay.textureDivisor);
                                screenCanvas.setTextStyle(50 / Gameplay.textureDivisor, true, 0, Paint.Align.RIGHT);

                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624037),
                                    970 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);

                                // A code of "0" selects the alternate second line and suppresses
                                // the code line at the bottom. ServerSession.icode must be non-null or
                                // equalsIgnoreCase throws. Digits have no case, so the comparison
                                // acts as an exact match.
                                if (!ServerSession.icode.equalsIgnoreCase("0")) {

                                    screenCanvas.drawTextFill(
                                        EngineUtil.activity.getString(2131624039),
                                        970 / Gameplay.textureDivisor, 320 / Gameplay.textureDivisor);
                                } else {
                                    screenCanvas.drawTextFill(
                                        EngineUtil.activity.getString(2131624038),
                                        970 / Gameplay.textureDivisor, 320 / Gameplay.textureDivisor);
                                }

                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624040),
                                    970 / Gameplay.textureDivisor, 410 / Gameplay.textureDivisor);

                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624041),
                                    946 / Gameplay.textureDivisor, 480 / Gameplay.textureDivisor);

                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624042),
                                    946 / Gameplay.textureDivisor, 550 / Gameplay.textureDivisor);

                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624043),
                                    970 / Gameplay.textureDivisor, 640 / Gameplay.textureDivisor);

                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624044),
                                    946 / Gameplay.textureDivisor, scaleValue(710));

                                if (!ServerSession.icode.equalsIgnoreCase("0")) {
                                    screenCanvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.RIGHT);
                                    DrawingHolder.paint.setColor(-66816);
                                    screenCanvas.drawTextFill(EngineUtil.activity.getString(2131624228) + " " + ServerSession.icode, scaleValue(946), scaleValue(800));
                                }
                                break;

                            case 22:
                                screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, 1024 / Gameplay.textureDivisor, 1024 / Gameplay.textureDivisor);
                                screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                screenCanvas.setPaintColor(Color.WHITE);
                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624033),
                                    512 / Gameplay.textureDivisor,
                                    130 / Gameplay.textureDivisor);
                                screenCanvas.setTextStyle(60 / Gameplay.textureDivisor, true, 0, Paint.Align.CENTER);

                                drawWrappedText(
                                    screenCanvas,
                                    EngineUtil.activity.getString(2131624066),
                                    900 / Gameplay.textureDivisor,
                                    512 / Gameplay.textureDivisor, 300 / Gameplay.textureDivisor,
                                    70 / Gameplay.textureDivisor);
                                break;
                            case 23:
                                screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, 1024 / Gameplay.textureDivisor, 1024 / Gameplay.textureDivisor);
                                screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                screenCanvas.setPaintColor(Color.WHITE);
                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624182),
                                    512 / Gameplay.textureDivisor,
                                    130 / Gameplay.textureDivisor);
                                DrawingHolder promoPicture = loadSprite(2131558486);

                                screenCanvas.drawBitmapRect((Bitmap) promoPicture.holder, 50 /
                                        Gameplay.textureDivisor, 240 / Gameplay.textureDivisor, 390 / Gameplay.textureDivisor, 390 / Gameplay.textureDivisor);
                                promoPicture.recycleBitmap();

                                screenCanvas.setTextStyle(64 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
                                drawWrappedText(
                                    screenCanvas,
                                    EngineUtil.activity.getString(2131624180),
                                    540 / Gameplay.textureDivisor,
                                    720 / Gameplay.textureDivisor, 220 / Gameplay.textureDivisor,
                                    76 / Gameplay.textureDivisor);
                                break;
                            case 24:
                                screenCanvas.drawBitmapRect((Bitmap) screenBackground.holder, 0, 0, 1024 / Gameplay.textureDivisor, 1024 / Gameplay.textureDivisor);
                                screenCanvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                screenCanvas.setPaintColor(Color.WHITE);
                                screenCanvas.drawTextFill(
                                    EngineUtil.activity.getString(2131623966),
                                    512 / Gameplay.textureDivisor,
                                    130 / Gameplay.textureDivisor);
                                screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, true, 0, Paint.Align.CENTER);
                                drawWrappedText(
                                    screenCanvas,
                                    EngineUtil.activity.getString(2131623967),
                                    880 / Gameplay.textureDivisor,
                                    512 / Gameplay.textureDivisor, 300 / Gameplay.textureDivisor,
                                    100 / Gameplay.textureDivisor);
                                break;
                        }
                        break;
                }
                // Every top-level branch ends with its own commit, so each call commits screenFrame's
                // layer exactly once, whether or not the id matched.
                screenFrame.getLayer().commit();
            } else {
                // Id 51 hands all drawing to drawChallengeHeader before the commit.
                drawChallengeHeader();
                // Screen 51's whole layout comes from the challenge header.
                screenFrame.getLayer().commit();
            }
        } else {
            // Id 50 draws no background, only one centered line over the cleared screenCanvas.
            screenCanvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);
            screenCanvas.setPaintColor(Color.WHITE);
            screenCanvas.drawTextFill(
                EngineUtil.activity.getString(2131624022),
                scaleValue(512), scaleValue(300));
            screenFrame.getLayer().commit();
        }
    }

/**
 * Static holder for the shared screen canvases, sprites and lists. Every pixel layout here is
 * authored at a 1024-wide base and integer-divided by Gameplay.textureDivisor, so textureDivisor must be
 * at least 1; with 2, a 294-high band becomes 147.
 */

   public static DrawingHolder campaignBand = null;

    /**
     * With a null frame, draws into a new square bitmap (1024 / textureDivisor per side) and returns
     * a new material. Otherwise redraws the frame's own bitmap, refreshes its texture and returns
     * the same frame.
     */
    public static Material drawIncomePanel(Material frame) {
      // Draws the home income panel in three bands: coin income, gem income, and a campaign band
      // at the bottom.
      DrawingHolder drawing = new DrawingHolder(2);
      if (frame == null) {
         int size = 1024 / Gameplay.textureDivisor;
         drawing.createBitmap(size, size);
      } else {
         drawing.setBitmap(frame.getTexture().getBitmap());
      }

      drawing.clearBitmap();
      // The band background is shared with renderTournamentPanel and kept after its first load.
      if (bandBackground == null) {
         bandBackground = loadSprite(2131558429);
      }
      // The same cached background is drawn again lower down for the second band, at y 312 /
      // textureDivisor.
      drawing.drawBitmapRect((Bitmap)bandBackground.holder, 0, 0, 1024 / Gameplay.textureDivisor, 294 / Gameplay.textureDivisor);
      drawing.setTextStyle(60 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
      drawing.setPaintColor(Color.WHITE);
      drawing.drawTextFill(EngineUtil.activity.getString(2131624034), 512 / Gameplay.textureDivisor, 56 / Gameplay.textureDivisor);
      // Registered players see coins per hour and storage at the right and the pending amount
      // large at the left. Unregistered players see one notice.
      if (Gameplay.profile.registered) {
         drawing.setTextStyle(40 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131624125), 850 / Gameplay.textureDivisor, 86 / Gameplay.textureDivisor);
         drawing.setTextStyle(50 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
         drawing.setPaintOrange();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getCoinsPerHour(Gameplay.profile.coinIncomeLevel)), 850 / Gameplay.textureDivisor, 134 / Gameplay.textureDivisor);
         drawing.setTextStyle(40 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
         drawing.setPaintColor(Color.WHITE);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623990), 850 / Gameplay.textureDivisor, 196 / Gameplay.textureDivisor);
         drawing.setTextStyle(50 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
         drawing.setPaintOrange();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getCoinStorage(Gameplay.profile.coinIncomeLevel)), 850 / Gameplay.textureDivisor, 244 / Gameplay.textureDivisor);
         drawing.setTextStyle(100 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
         // The amount shown is what collectCoinIncome returns, the same call whose result
         // handleAction case 7 credits.
         drawing.drawTextFill(String.valueOf(Gameplay.profile.collectCoinIncome()), 200 / Gameplay.textureDivisor, 140 / Gameplay.textureDivisor);
      } else {
         drawing.setTextStyle(70 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
         drawing.setPaintYellow();
         drawing.drawTextFill(EngineUtil.activity.getString(2131624092), 512 / Gameplay.textureDivisor, 190 / Gameplay.textureDivisor);
      }
      // The second band is drawn 312 units down, below the 294-high first band.
      drawing.drawBitmapRect((Bitmap)bandBackground.holder, 0, 312 / Gameplay.textureDivisor, 1024 / Gameplay.textureDivisor, 294 / Gameplay.textureDivisor);
      drawing.setTextStyle(60 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
      drawing.setPaintColor(Color.WHITE);
      drawing.drawTextFill(EngineUtil.activity.getString(2131624031), 512 / Gameplay.textureDivisor, 368 / Gameplay.textureDivisor);
      if (Gameplay.profile.registered) {
         drawing.setTextStyle(40 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131624125), 850 / Gameplay.textureDivisor, 398 / Gameplay.textureDivisor);
         drawing.setTextStyle(50 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
         drawing.setPaintBrightGreen();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getGemsPerHour(Gameplay.profile.gemIncomeLevel)), 850 / Gameplay.textureDivisor, 446 / Gameplay.textureDivisor);
         drawing.setTextStyle(40 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
         drawing.setPaintColor(Color.WHITE);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623990), 850 / Gameplay.textureDivisor, 508 / Gameplay.textureDivisor);
         drawing.setTextStyle(50 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
         drawing.setPaintBrightGreen();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getGemStorage(Gameplay.profile.gemIncomeLevel)), 850 / Gameplay.textureDivisor, 556 / Gameplay.textureDivisor);
         int speedIncome = Gameplay.profile.collectGemIncome(false);
         // Waiting gem income is shown as a number. Otherwise a label and the time until the next
         // gem appear.
         if (speedIncome > 0) {
            drawing.setTextStyle(100 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
            drawing.drawTextFill(String.valueOf(speedIncome), 200 / Gameplay.textureDivisor, 452 / Gameplay.textureDivisor);
         } else {
            drawing.setTextStyle(60 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
            drawing.setPaintColor(Color.WHITE);
            drawing.drawTextFill(EngineUtil.activity.getString(2131624196), 200 / Gameplay.textureDivisor, 452 / Gameplay.textureDivisor);
            // time left until the next speed income
            drawing.drawTextFill(Gameplay.formatTime(Gameplay.profile.gemIncomeStart + 3600000 / PlayerProfile.getGemsPerHour(Gameplay.profile.gemIncomeLevel) - ServerSession.currentServerTime()), 200 / Gameplay.textureDivisor, 520 / Gameplay.textureDivisor);
         }
      } else {
         drawing.setTextStyle(70 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
         drawing.setPaintYellow();
         drawing.drawTextFill(EngineUtil.activity.getString(2131624092), 512 / Gameplay.textureDivisor, 510 / Gameplay.textureDivisor);
      }

      // The campaign band image is loaded once and kept in campaignBand.
      if (campaignBand == null) {
         campaignBand = loadSprite(2131558425);
      }
      drawing.drawBitmapRect((Bitmap)campaignBand.holder, 0, 624 / Gameplay.textureDivisor, 1024 / Gameplay.textureDivisor, 384 / Gameplay.textureDivisor);
      // Past battle level 370 the band shows a final text instead of the start word.
      if (Gameplay.profile.battleLevel > 370) {
         drawing.setTextStyle(80 / Gameplay.textureDivisor, false, 0.0F, Align.CENTER);
         drawing.setPaintYellow();
         drawing.drawTextFill(EngineUtil.activity.getString(2131624023), 512 / Gameplay.textureDivisor, 820 / Gameplay.textureDivisor);
      } else {
         drawing.setPaintColor(Color.WHITE);
         drawing.setTextStyle(90 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623989), 280 / Gameplay.textureDivisor, 820 / Gameplay.textureDivisor);
      }

      // A null frame gets a new Material. Otherwise the frame's texture is committed in place, as
      // update's periodic refresh relies on.
      if (frame == null) {
         return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap)drawing.holder));
      } else {
         frame.getTexture().commit();
         return frame;
      }
   }

    /**
     * Maps the result of EnumNumbers.ordinal(kind) to an id. The order is not sequential: 4 gives 3010, 9 gives
     * 3009 and 10 gives 3008. Any other value gives 0.
     */
    public static int kindToUpgradeId(int kind) {
        switch (androidx.fragment.app.EnumNumbers.ordinal(kind)) {
            case 1:  return 3001;
            case 2:  return 3002;
            case 3:  return 3003;
            case 4:  return 3010;
            case 5:  return 3004;
            case 6:  return 3005;
            case 7:  return 3006;
            case 8:  return 3007;
            case 9:  return 3009;
            case 10: return 3008;
            case 11: return 3011;
            case 12: return 3012;
            default: return 0;
        }
    }

    /**
     * Removes every item with any bit of flags set. The scan runs backwards so removals do not
     * skip items, and only locked items have their texture released, since unlocked ones may share
     * a texture.
     */
    public static void disposeSpritesByFlag(int flags) {
        ArrayList list = activeItems;

        JointNode item;
        for (int i = list.size() - 1; i >= 0; --i) {
            item = (JointNode) list.get(i);
            if ((item.animationIndex & flags) > 0) {
                if (item.locked) {
                    ImageUtil.release(item.skin.getTexture());
                }

                list.remove(i);
            }
        }

    }

    public static void clearEntryNodes() {
        // Drops active items with bit 8, then clears params on every status effect. The SpriteHolder
        // entries themselves stay in the list.
        disposeSpritesByFlag(8);

        ArrayList list = Gameplay.unitCards;
        for (int i = 0; i < list.size(); ++i) {
            SpriteHolder slot = (SpriteHolder) list.get(i);
            slot.node = null;
        }

    }

    public static void releaseSlots() {
        // Flag 2048 sprites go first, then each pooled slot's texture drops its bitmaps and
        // resets.
        disposeSpritesByFlag(2048);

        ArrayList list = pooledSlots;
        for (int i = 0; i < list.size(); ++i) {
            SpriteHolder slot = (SpriteHolder) list.get(i);
            GlTexture texture = slot.material.getTexture();
            texture.keepBitmaps = false;
            texture.bitmaps = null;
            texture.reset();
        }

        list.clear();
    }


    public static void drawSprite(JointNode sprite) {
      // Draws one node outside the drawItems pass, with its own skin and world matrix.
      ShapeDrawer drawer = sprite.parent;
      drawer.material = sprite.skin;
      drawer.modelMatrix = sprite.worldMatrix;
      drawer.draw();
   }

    /**
     * Redraws entryIconCanvas as a 256 / textureDivisor square: background, kind icon, "x" plus count at
     * the bottom and level at the top left. A null icon skips straight to the text. A null texture
     * means nothing is refreshed.
     */
    public static void drawEntryIcon(int kind, GlTexture texture, int count, int level) {
       // The kind icon comes from the cache and the canvas is reused.
       DrawingHolder icon = getKindIcon(kind);
        // The canvas is cleared so the previous entry's icon and numbers do not remain.
        entryIconCanvas.clearBitmap();
        entryIconCanvas.drawBitmapRect((Bitmap)entryIconBackground.holder, 0, 0, 256 / Gameplay.textureDivisor, 256 / Gameplay.textureDivisor);
        if (icon != null) {
           // each kind's icon is cropped and placed differently
           switch(androidx.fragment.app.EnumNumbers.ordinal(kind)) {
           case 1:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 20 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 216 / Gameplay.textureDivisor, 216 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor);
              break;
           case 2:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 20 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor, 10 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 246 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);
              break;
           case 3:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor, 226 / Gameplay.textureDivisor, 10 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 246 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);
              break;
           case 4:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 400 / Gameplay.textureDivisor, 274 / Gameplay.textureDivisor, 4 / Gameplay.textureDivisor, 70 / Gameplay.textureDivisor, 246 / Gameplay.textureDivisor, 168 / Gameplay.textureDivisor);
              break;
           case 5:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 30 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 238 / Gameplay.textureDivisor, 208 / Gameplay.textureDivisor, 10 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 246 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);
              break;
           case 6:
           case 7:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 300 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor, 2 / Gameplay.textureDivisor, 30 / Gameplay.textureDivisor, 252 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor);
              break;
           case 8:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 320 / Gameplay.textureDivisor, 208 / Gameplay.textureDivisor, 2 / Gameplay.textureDivisor, 30 / Gameplay.textureDivisor, 252 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor);
              break;
           case 9:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 400 / Gameplay.textureDivisor, 266 / Gameplay.textureDivisor, 2 / Gameplay.textureDivisor, 30 / Gameplay.textureDivisor, 252 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor);
              break;
           case 10:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 20 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 260 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor, 10 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 244 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);
              break;
           case 11:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 308 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor, 2 / Gameplay.textureDivisor, 50 / Gameplay.textureDivisor, 236 / Gameplay.textureDivisor, 200 / Gameplay.textureDivisor);
              break;
           case 12:
              entryIconCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.textureDivisor, 0 / Gameplay.textureDivisor, 400 / Gameplay.textureDivisor, 130 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 80 / Gameplay.textureDivisor, 221 / Gameplay.textureDivisor, 100 / Gameplay.textureDivisor);
              break;
           default:
              return;
           }
        }

        // The count is drawn as a small "x" followed by a larger number at the bottom left.
        entryIconCanvas.setPaintColor(Color.WHITE);
        entryIconCanvas.setTextStyle(50 / Gameplay.textureDivisor, false, 0.0F, Align.LEFT);
        float crossWidth = entryIconCanvas.paint.measureText("x");
        entryIconCanvas.drawTextFill("x", 20 / Gameplay.textureDivisor, 240 / Gameplay.textureDivisor);
        entryIconCanvas.setTextStyle(70 / Gameplay.textureDivisor, true, 0.0F, Align.LEFT);
        // The count starts just after the measured "x". At textureDivisor 1 with an "x" 25 wide, it
        // is drawn at x 49.
        entryIconCanvas.drawTextFill(String.valueOf(count), 24 / Gameplay.textureDivisor + crossWidth, 240 / Gameplay.textureDivisor);
        entryIconCanvas.setTextStyle(70 / Gameplay.textureDivisor, true, 0.0F, Align.CENTER);
        // The level is centred near the top-left corner at x 36, y 56.
        entryIconCanvas.drawTextFill(String.valueOf(level), 36 / Gameplay.textureDivisor, 56 / Gameplay.textureDivisor);
        // The caller passes the texture that shows this canvas, and it is committed after every
        // draw.
        if (texture != null) {
           texture.commit();
        }
    }

    /**
     * Records the action, bumps the per-kind upgrade counter, and then redraws or creates the
     * unit's panel, counter and stat sprites for selectedTier + 1.
     */
    public static void upgradeSelectedKind() {
       // The upgrade is recorded as action 3 before any counter changes.
       GameState.playSound(2);
       ServerSession.recordAction(3, BattleActor.toSlot(selectedKind), 0, 0);
       ItemStats stats = Gameplay.profile.unitLevels;
       // The kind's level goes up by one, and the result of EnumNumbers.ordinal picks which field.
       switch(androidx.fragment.app.EnumNumbers.ordinal(selectedKind)) {
       case 1:
          ++stats.kind2;
          break;
       case 2:
          ++stats.kind3;
          break;
       case 3:
          ++stats.kind4;
          break;
       case 4:
          ++stats.kind5;
          break;
       case 5:
          ++stats.kind6;
          break;
       case 6:
          ++stats.kind7;
          break;
       case 7:
          ++stats.kind8;
          break;
       case 8:
          ++stats.kind9;
          break;
       case 9:
          ++stats.kind10;
          break;
       case 10:
          ++stats.kind11;
          break;
       case 11:
          ++stats.kind12;
          break;
       case 12:
          ++stats.kind13;
       }

       // The card is found by its negative tag. Without it nothing is redrawn, although the level
       // has already been raised.
       JointNode unit = findUnitByTag(kindToCardTag(selectedKind));
       if (unit == null) {
          return;
       }

       DrawingHolder cardBack = loadSprite(2131558439);
       DrawingHolder pricePlate = loadSprite(2131558424);
       DrawingHolder upgradeIcon = loadSprite(2131558488);
       // The card, price and badge are redrawn for selectedTier + 1. Unlocking sets selectedTier
       // to 0 first, so a new unit shows level 1.
       renderUnitCard(unit.skin, cardBack, selectedKind, selectedTier + 1);
       JointNode priceUnit = findUnitByTag(kindToBuyId(selectedKind));
       if (priceUnit != null) {
          // The price plate uses the small counter icon (large false), the same as drawSlot.
          drawCounter(priceUnit.skin, pricePlate, BattleActor.getPrice(selectedKind, selectedTier + 1), false, false);
       }

       JointNode upgradeUnit = findUnitByTag(kindToUpgradeId(selectedKind));
       Material upgradeFrame;
       if (upgradeUnit != null) {
          drawCount(upgradeUnit.skin, upgradeIcon, BattleActor.getUpgradeCost(selectedKind, selectedTier + 1), true);
       } else {
          upgradeFrame = drawCount(null, upgradeIcon, BattleActor.getUpgradeCost(selectedKind, selectedTier + 1), true);
          // The size is 35% of the unit's scaleX. For a scaleX of 2.0 this gives a 0.7 by 0.7
          // sprite, which is placed 0.5 lower in z than the unit.
          float size = unit.scaleX * 0.35F;
          Vec3 position = unit.position;
          float x = position.x + 0.12F;
          // The new badge copies the card's flags, so it is removed and slid together with the
          // card.
          addPersistentSprite(size, size, x, unit.scaleY * 0.38F + position.y, position.z - 0.5F, unit.animationIndex, kindToUpgradeId(selectedKind), upgradeFrame);
       }

       // All three helper bitmaps are recycled once every redraw that reads them is done.
       cardBack.recycleBitmap();
       pricePlate.recycleBitmap();
       upgradeIcon.recycleBitmap();
    }

/**
 * Static drawing helpers for overlay screens. Every coordinate and text size is written against
 * one base layout and divided by Gameplay.textureDivisor, so all elements scale together.
 */

    public static DrawingHolder popupCanvas = null;
    public static final ArrayList slots = new ArrayList<>();


    /**
     * Draws three label rows (rank, speed, price) and, beside each, a comparison of the current
     * index against the next one (index + 1). When capacity is true the rows use capacityLevel with tier
     * price and tier limit; otherwise they use speedLevel with income rate and capacity limit.
     */
    public static void drawRankRows(boolean capacity) {
        // Three rows 100 apart starting at 500, with labels left-aligned at 630 and comparisons
        // ending at 320.
        float labelY = 500 / Gameplay.textureDivisor;
        float rowStep = 100 / Gameplay.textureDivisor;
        float labelX = 630 / Gameplay.textureDivisor;

        // The arrow bitmap for the comparison rows, recycled at the end.
        DrawingHolder arrow = loadSprite(R.drawable.ranks);

        screenCanvas.setTextStyle(50 / Gameplay.textureDivisor, false, 0, Paint.Align.LEFT);
        screenCanvas.setPaintColor(Color.WHITE);
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, R.string.rank,
                new StringBuilder(), " :"),labelX, labelY);
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, R.string.speed,
                new StringBuilder(), " :"),labelX, labelY + rowStep);
        screenCanvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, R.string.price,
                new StringBuilder(), " :"),labelX, labelY + rowStep*2);

        float valueY = 500 / Gameplay.textureDivisor;
        screenCanvas.setPaintColor(Color.WHITE);

        // valueY starts at 500, the same base value as labelY, and steps by rowStep like the labels. Each
        // comparison row therefore lines up with its label at labelY, labelY + rowStep and labelY + 2*rowStep.
        if (capacity) drawComparisonRow(Gameplay.profile.coinIncomeLevel,
                1 + Gameplay.profile.coinIncomeLevel,
                valueY, 320 / Gameplay.textureDivisor, arrow);
        else drawComparisonRow(Gameplay.profile.gemIncomeLevel,
                1 + Gameplay.profile.gemIncomeLevel,
                valueY, 320 / Gameplay.textureDivisor, arrow);

        valueY += rowStep;
        // The first row stays white, then coin data turns orange and gem data green.
        if(capacity) screenCanvas.setPaintOrange();
        else screenCanvas.setPaintBrightGreen();

        if (capacity) drawComparisonRow(PlayerProfile.getCoinsPerHour(Gameplay.profile.coinIncomeLevel),
                PlayerProfile.getCoinsPerHour(1 + Gameplay.profile.coinIncomeLevel),
                valueY, 320 / Gameplay.textureDivisor, arrow);
        else drawComparisonRow(PlayerProfile.getGemsPerHour(Gameplay.profile.gemIncomeLevel),
                PlayerProfile.getGemsPerHour(1 + Gameplay.profile.gemIncomeLevel),
                valueY, 320 / Gameplay.textureDivisor, arrow);

        valueY += rowStep;

        if (capacity) drawComparisonRow(PlayerProfile.getCoinStorage(Gameplay.profile.coinIncomeLevel),
                PlayerProfile.getCoinStorage(1 + Gameplay.profile.coinIncomeLevel),
                valueY, 320 / Gameplay.textureDivisor, arrow);
        else drawComparisonRow(PlayerProfile.getGemStorage(Gameplay.profile.gemIncomeLevel),
                PlayerProfile.getGemStorage(1 + Gameplay.profile.gemIncomeLevel),
                valueY, 320 / Gameplay.textureDivisor, arrow);

        arrow.recycleBitmap();
    }

    /**
     * Exactly one bubble sprite stays attached to the unit. With large true the large layout
     * is drawn and tag 19 is kept while tag 20 is released. With large false it is the other
     * way round.
     */
    public static void drawSlotInfo(DrawingHolder canvas,boolean large,Stats slot, JointNode unit) {

        // The large layout fills the panel: a label, the slot title in green and the time until
        // start in yellow.
        if (large) {
            canvas.setTextStyle(70 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
            canvas.setPaintColor(Color.WHITE);
            String unlockedText = EngineUtil.activity.getString(R.string.unlocked);
            canvas.drawTextFill(unlockedText, 512 / Gameplay.textureDivisor, 500 / Gameplay.textureDivisor);

            canvas.setTextStyle(80 / Gameplay.textureDivisor, true, 0, Paint.Align.CENTER);
            canvas.setPaintGreen();
            String title = slot.title;
            canvas.drawTextFill(title, 512 / Gameplay.textureDivisor, 640 / Gameplay.textureDivisor);
            canvas.setPaintYellow();

            // The time shown is startTime minus current server time, so it counts down to the
            // start.
            String remainingTimeText = Gameplay.formatTime(slot.startTime -ServerSession.currentServerTime());
            canvas.drawTextFill(remainingTimeText, 512 / Gameplay.textureDivisor, 800 / Gameplay.textureDivisor);
            // The other layout's bubble is released first, so switching large swaps the
            // sprites instead of stacking them.
            removeItemsByTag(20);

            // The tag-19 button is added only when missing, so repeated redraws keep one.
            if (findUnitByTag(19) == null)
                addSprite(0.24f, 0.06f, unit.position.x, unit.position.y - 0.29f,
                        unit.position.z - 0.5f, unit.animationIndex, 19, prizesButtonTex);

        } else {
            // The small layout puts one line and a countdown near the bottom, leaving room for the
            // panel's other content.
            canvas.setTextStyle(50 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
            canvas.setPaintColor(Color.WHITE);

            String unlockedText = EngineUtil.activity.getString(R.string.unlocked) + ": " + slot.title;
            canvas.drawTextFill(unlockedText, 512 / Gameplay.textureDivisor, 860 / Gameplay.textureDivisor);
            canvas.setPaintYellow();
            canvas.setTextStyle(60 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);

            String timeText = Gameplay.formatTime(slot.startTime -ServerSession.currentServerTime());

            canvas.drawTextFill(timeText, 512 / Gameplay.textureDivisor, 940 / Gameplay.textureDivisor);
            removeItemsByTag(19);

            if (findUnitByTag(20) == null)
                addSprite(0.16f, 0.04f,unit.position.x -0.23f, unit.position.y - 0.305f,
                        unit.position.z - 0.5f, unit.animationIndex, 20, prizesButtonTex);
        }
    }

    /**
     * Draws three centred lines onto the given canvas: a yellow heading at 540 and two white lines
     * at 680 and 780.
     */
    public static void drawHelpText(DrawingHolder canvas) {

        canvas.setTextStyle(60 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
        canvas.setPaintYellow();
        String titleText = EngineUtil.activity.getString(R.string.want_money);
        canvas.drawTextFill(titleText, 512 / Gameplay.textureDivisor, 540 / Gameplay.textureDivisor);

        canvas.setPaintColor(Color.WHITE);
        String line1 = EngineUtil.activity.getString(R.string.no);
        canvas.drawTextFill(line1, 512 / Gameplay.textureDivisor, 680 / Gameplay.textureDivisor);
        String line2 = EngineUtil.activity.getString(R.string.click);
        canvas.drawTextFill(line2, 512 / Gameplay.textureDivisor, 780 / Gameplay.textureDivisor);
    }

    /**
     * Draws the challenge header: the name, icon and tier, the level number sprite, the
     * rankPoints count, the join bonus amounts, and an optional holiday line.
     */
    public static void drawChallengeHeader() {
        // The opponent session supplies the name, tier, experience and rank points. It must be set
        // before screen 51 is drawn.
        Session challenge = ServerSession.opponent;
        screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, false, 0, Paint.Align.RIGHT);
        // shrink the title font when the title is too wide
        float titleWidth=DrawingHolder.paint.measureText(challenge.name);
        // Names wider than 450 drop to 62, and those between 400 and 450 drop to 66. The widths
        // are fixed values and not divided by the texture divisor.
        if(titleWidth>450) screenCanvas.setTextStyle(62 / Gameplay.textureDivisor, false, 0, Paint.Align.RIGHT);
        else if(titleWidth>400) screenCanvas.setTextStyle(66 / Gameplay.textureDivisor, false, 0, Paint.Align.RIGHT);
        screenCanvas.setPaintColor(Color.WHITE);

        screenCanvas.drawTextFill(challenge.name, 790 / Gameplay.textureDivisor, 240 / Gameplay.textureDivisor);
        // The badge is drawn right of the name, and the tier is centred on it at x 952.
        screenCanvas.drawBitmapRect((Bitmap) numberBadge.holder, 890 / Gameplay.textureDivisor, 160 / Gameplay.textureDivisor, 120 / Gameplay.textureDivisor, 128 / Gameplay.textureDivisor);

        screenCanvas.setTextStyle(70 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
        screenCanvas.drawTextFill(String.valueOf(challenge.tier), 952 / Gameplay.textureDivisor, 240 / Gameplay.textureDivisor);

        screenCanvas.setTextStyle(60 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
        String bonusLabel = EngineUtil.activity.getString(R.string.join_bonus);
        screenCanvas.drawTextFill(bonusLabel, 512 / Gameplay.textureDivisor, 700 / Gameplay.textureDivisor);
        screenCanvas.setPaintColor(Color.GREEN);

        // The left amount always prints with a trailing plus: a bonus step of 3 shows "3+".
        String leftText = EngineUtil.activity.getString(R.string.left_amount) + ": " + Gameplay.getBonusStep(true) + "+";
        screenCanvas.drawTextFill(leftText, 824 / Gameplay.textureDivisor, 730 / Gameplay.textureDivisor);

        // The right amount appears only when the step is negative, negated with a trailing minus,
        // so -5 shows "5-".
        if (Gameplay.getBonusStep(false) < 0) {

            screenCanvas.setPaintColor(Color.RED);
            String rightText = EngineUtil.activity.getString(R.string.right_amount) + ": " + -Gameplay.getBonusStep(false) + "-";
            screenCanvas.drawTextFill(rightText, 200 / Gameplay.textureDivisor, 730 / Gameplay.textureDivisor);

        }
        screenCanvas.setPaintColor(Color.WHITE);

        // The opponent's level icon, recycled once drawn.
        DrawingHolder numSprite = loadLevelIcon(PlayerProfile.getLevelFor(challenge.experience), Gameplay.textureDivisor);
        screenCanvas.drawBitmapRect((Bitmap) numSprite.holder, 810 / Gameplay.textureDivisor, 160 / Gameplay.textureDivisor, 70 / Gameplay.textureDivisor, 124 / Gameplay.textureDivisor);
        numSprite.recycleBitmap();

        screenCanvas.drawBitmapRect((Bitmap) rankPointsIcon.holder, 2 / Gameplay.textureDivisor, 170 / Gameplay.textureDivisor, 80 / Gameplay.textureDivisor, 100 / Gameplay.textureDivisor);

        String lblCount = String.valueOf(challenge.rankPoints);
        screenCanvas.setTextStyle(80 / Gameplay.textureDivisor, false, 0, Paint.Align.LEFT);
        DrawingHolder.paint.setColor(Color.rgb(212, 159, 67));
        screenCanvas.drawTextFill(lblCount, 90 / Gameplay.textureDivisor, 240 / Gameplay.textureDivisor);



        // A holiday line appears when more than 50 units in slots fit the current wave.
        if (Gameplay.countUnits(slots, Gameplay.wave) > 50) {
            screenCanvas.setTextStyle(56 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
            screenCanvas.setPaintYellow();
            String bonusMessage = EngineUtil.activity.getString(R.string.holiday_bonus);
            screenCanvas.drawTextFill(bonusMessage, 512 / Gameplay.textureDivisor, 340 / Gameplay.textureDivisor);
        }
    }

    /**
     * Draws the prize table. The labels sit in a right-aligned column at labelX, the prize amounts in
     * green at prizeX with a badge, and the limits in gray at limitX.
     */
    public static void drawPrizeTable() {
        // Stat column headers
        float headerY = 220 / Gameplay.textureDivisor;
        float rowStep = 68/ Gameplay.textureDivisor;
        float prizeY = 310 / Gameplay.textureDivisor;
        float labelX = 940 / Gameplay.textureDivisor;
        float prizeX = 480 / Gameplay.textureDivisor;
        float limitX = 100 / Gameplay.textureDivisor;

        // Totals above 2,000,000 or above 10,000 show one of two notices and push the table down
        // 60, with rows 60 apart instead of 68.
        if( Gameplay.profile.total>2000000){
            screenCanvas.setTextStyle(52 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
            screenCanvas.setPaintYellow();
            screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.maximum_buy), 512 / Gameplay.textureDivisor, 220 / Gameplay.textureDivisor);
            headerY = 280 / Gameplay.textureDivisor;
            prizeY = 360 / Gameplay.textureDivisor;
            rowStep = 60/ Gameplay.textureDivisor;
        }
        else  if( Gameplay.profile.total>10000) {
            screenCanvas.setTextStyle(52 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
            screenCanvas.setPaintYellow();
            screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.spend_limit), 512 / Gameplay.textureDivisor, 220 / Gameplay.textureDivisor);
            headerY = 280 / Gameplay.textureDivisor;
            prizeY = 360 / Gameplay.textureDivisor;
            rowStep = 60/ Gameplay.textureDivisor;
        }

        screenCanvas.setTextStyle(60 / Gameplay.textureDivisor, false, 0, Paint.Align.RIGHT);
        screenCanvas.setPaintColor(Color.WHITE);

        // The header row has three columns: labels, unit prices and limits.
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.total_food), labelX, headerY);
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.unit_price), 560 / Gameplay.textureDivisor, headerY);
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.limit), 300 / Gameplay.textureDivisor, headerY);

        // The first label sits 90 below the header. In the default layout that gives 220 + 90 =
        // 310, the same start as prizeY.
        float labelY = headerY + (90 / Gameplay.textureDivisor);
        screenCanvas.setTextStyle(50 / Gameplay.textureDivisor, false, 0, Paint.Align.RIGHT);
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.prize), labelX, labelY);
        labelY += rowStep;
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.price_1), labelX, labelY);
        labelY += rowStep;
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.price_2), labelX, labelY);
        labelY += rowStep;
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.price_3), labelX, labelY);
        labelY += rowStep;
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.price_4), labelX, labelY);
        labelY += rowStep;
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.price_5), labelX, labelY);
        labelY += rowStep;
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.price_6), labelX, labelY);
        labelY += rowStep;
        screenCanvas.drawTextFill(EngineUtil.activity.getString(R.string.price_7), labelX, labelY);

        screenCanvas.setTextStyle(50 / Gameplay.textureDivisor, true, 0, Paint.Align.LEFT);
        screenCanvas.setPaintBrightGreen();

        // There are eight rows: prizeMultiplier times 280, 200, 140, 100, 60, 30, 10 and 2. The badge is
        // drawn 50 left of each value and 34 above its baseline.
        int total = prizeMultiplier;
        // With prizeMultiplier 4 the green column reads 1120, 800, 560, 400, 240, 120, 40 and 8.
        screenCanvas.drawTextFill(String.valueOf(total * 280), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);
        prizeY += rowStep;
        screenCanvas.drawTextFill(String.valueOf(total * 200), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);
        prizeY += rowStep;
        screenCanvas.drawTextFill(String.valueOf(total * 140), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);
        prizeY += rowStep;
        screenCanvas.drawTextFill(String.valueOf(total * 100), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);
        prizeY += rowStep;
        screenCanvas.drawTextFill(String.valueOf(total * 60), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);
        prizeY += rowStep;
        screenCanvas.drawTextFill(String.valueOf(total * 30), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);
        prizeY += rowStep;
        screenCanvas.drawTextFill(String.valueOf(total * 10), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);

        prizeY += rowStep;
        screenCanvas.drawTextFill(String.valueOf(total * 2), prizeX, prizeY);
        screenCanvas.drawBitmapRect((Bitmap) gemSprite.holder, (int) prizeX - 50 / Gameplay.textureDivisor, (int) prizeY - 34/ Gameplay.textureDivisor, 40 / Gameplay.textureDivisor, 40 / Gameplay.textureDivisor);

        // the right column is halved when flag 0x1000 is set
        int divisor = 2;
        // Without bit 0x1000 the divisor is 1, and the limits print at full value.
        if ((ServerSession.flags & 0x1000) <= 0) divisor = 1;

        screenCanvas.setTextStyle(50 / Gameplay.textureDivisor, true, 0, Paint.Align.LEFT);
        screenCanvas.setPaintGray();
        // After seven steps, prizeY - rowStep*7 is back at the first green row, so the gray values line up
        // row by row with the green ones. Every multiplier is even, so halving never truncates.
        // For example, prizeMultiplier 3 with the bit set gives 180000 / 2 = 90000. The product is
        // computed in int before dividing, so it overflows once prizeMultiplier exceeds 35791.
        screenCanvas.drawTextFill(String.valueOf(total * 60000 / divisor), limitX, prizeY - rowStep * 7);
        screenCanvas.drawTextFill(String.valueOf(total * 30000 / divisor), limitX, prizeY - rowStep * 6);
        screenCanvas.drawTextFill(String.valueOf(total * 12000 / divisor), limitX, prizeY - rowStep * 5);
        screenCanvas.drawTextFill(String.valueOf(total * 5000 / divisor), limitX, prizeY - rowStep * 4);
        screenCanvas.drawTextFill(String.valueOf(total * 2000 / divisor), limitX, prizeY - rowStep * 3);
        screenCanvas.drawTextFill(String.valueOf(total * 1000 / divisor), limitX, prizeY - rowStep * 2);
        screenCanvas.drawTextFill(String.valueOf(total * 400 / divisor), limitX, prizeY - rowStep * 1);
        screenCanvas.drawTextFill(String.valueOf(total * 200 / divisor),limitX, prizeY);
    }

	public static JointNode
	headerButton,
	iconButton,
	leftButton,
	middleButton,
	rightButton,
	optionButton,
	footerButton;

	public static Material
	animationOnIcon = null,
	animationOffIcon = null;

	public static DrawingHolder dialogCanvas = null;


	/**
	 * Hit-tests the touch against activeItems and runs the first matching handler, returning true
	 * when a tap was consumed. A card (openMenuId -1) takes every tap, menus 1 to 49 use the menu
	 * cases, and other states go to handleAction. cardOnly limits handling to cards.
	 */
	public static boolean handleClick(boolean cardOnly)
	{
		// Refresh pointerX and pointerY before any hit test reads them.
		updatePointer();
		final ArrayList items = activeItems;
		// count is read once. Each branch returns right after a handled hit, so sprites a handler
		// adds are not reached by this loop.
		final int count = items.size();

		// Menu mode (openMenuId == -1)
		if (openMenuId == -1) {
			for (int u = 0; u < count; u++) {
				JointNode node = (JointNode) items.get(u);
				// A dirty sprite under the touch whose tag has no case falls to default and the
				// scan goes on to the next sprite.
				if (node.dirty && containsPoint(node, pointerX, pointerY)) {

					switch (node.stateId) {
						case 200:
							EngineUtil.activity.finish();
							break;

						case 201:
							// Closing the card restores the menu id saved when it opened.
							closeCard();
							if (Gameplay.profile.registered) {
								// Registered players retry with request 3 and others with request
								// 1.
								ServerSession.sendRequest(3);
							} else {
								ServerSession.sendRequest(1);
							}
							break;

						case 202:
							if (!ServerSession.requesting) {
								// The card is kept when GameRenderer.mode is 6.
								if (GameRenderer.mode != 6) {
									closeCard();
								}
								// All queued outgoing data is discarded before request 2 starts
								// over.
								ServerSession.outbox = "";
								ServerSession.reportText = "";
								ServerSession.pendingBuy = null;
								ServerSession.pendingSell = null;
								ServerSession.pendingCoinCollectTime = 0L;
								ServerSession.sendRequest(2);
							}
							break;

						case 203:
							closeCard();
							rebuildHud(true);
							break;

						case 204:
							closeCard();
							ServerSession.sendRequest(4);
							break;

						case 205:
							closeCard();
							rebuildHud(true);
							break;

						case 206:
							closeCard();
							break;

						case 207:
							closeCard();
							// The card snapshot taken by startNewGame is restored before leaving,
							// which undoes the battle's card changes.
							Gameplay.restoreCards(Gameplay.cardSnapshot);
							leaveBattle(true);
							break;

						case 208:
							closeCard();
							Gameplay.restoreCards(Gameplay.cardSnapshot);
							leaveBattle(false);
							break;

						case 209: // Exit
							closeCard();
							EngineUtil.activity.finish();
							break;

						case 210: // Update
							closeCard();
							// The store link is opened before the app finishes.
							openUrl("myket://download/com.simiyaworld.mpa2", false);
							EngineUtil.activity.finish();
							break;

						case 211:
							if (!ServerSession.requesting) {
								closeCard();
								ServerSession.outbox = "";
								ServerSession.reportText = "";
								ServerSession.pendingBuy = null;
								ServerSession.pendingSell = null;
								ServerSession.pendingCoinCollectTime = 0L;
								ServerSession.sendRequest(7);
							}
							break;

						case 212:
							closeCard();
							ServerSession.sendRequest(8);
							break;

						case 213:
							closeCard();
							closeMenu();
							break;

						case 214:
							closeCard();
							// Case 214 removes the whole game layer (flag 1), the entries, the
							// menu and the slots, then opens the shop.
							disposeSpritesByFlag(1);
							clearEntryNodes();
							closeMenu();
							releaseSlots();
							drawHud(4096);
							break;

						case 215:
							closeCard();
							// This runs only after case 214 or case 118 has applied flag 4096;
							// otherwise the tap just closes the card.
							if (hudMode == 4096) {
								// Closing the shop returns home. A purchase that set animating
								// also sets session flag 1024, which hides the extra shop card
								// next time.
								disposeSpritesByFlag(4096);
								drawHud(256);
								if (animating) {
									ServerSession.flags |= 1024;
									animating = false;
								}
							}
							break;

						default:
							continue;
					}
					// Every card button that reaches here plays sound 1 and ends the scan.
					GameState.playSound(1);
					return true;
				}
			}
		} else if (!cardOnly) {

			// In-game buttons (0 < openMenuId < 50)
			if (openMenuId > 0 && openMenuId < 50) {

				for (int i = 0; i < count; i++) {
					JointNode node = (JointNode) items.get(i);
					if (node.dirty && containsPoint(node, pointerX, pointerY)) {
						switch (node.stateId) {

							case 100:
								// Clearing restorePending goes with closing the menu.
								GameState.restorePending = false;
								closeMenu();
								break;

							case 101: {
								int needed = BattleActor.getUpgradeCost(selectedKind, selectedTier);
								// The payment is taken only when gems cover it. Otherwise card 214
								// offers the shop and 206 only closes.
								if (needed <= Gameplay.profile.gems) {
									PlayerProfile profile = Gameplay.profile;
									// The payment is taken only when it is affordable, so this
									// path never drives gems below zero.
									profile.gems = profile.gems - BattleActor.getUpgradeCost(selectedKind, selectedTier);
									drawCounter(gemLabel, counterBackground, Gameplay.profile.gems, true, true);
									// upgradeSelectedKind raises the level and redraws the card
									// for selectedTier + 1.
									upgradeSelectedKind();
									closeMenu();
								} else {
									// 214 and 206 match menu-mode cases: 214 tears down the
									// sprites, menu and slots and applies flag 4096, and 206
									// only closes the card.
									drawCard(
											EngineUtil.activity.getString(2131624016),
											EngineUtil.activity.getString(2131624114),
											EngineUtil.activity.getString(2131624115),
											null,
											214, 206
									);
								}
								GameState.restorePending = false;
								break;
							}

							case 102: {
								// Unlocking is priced by getUnlockCost. After paying, the same
								// upgrade path raises the level from 0.
								int cost = BattleActor.getUnlockCost(selectedKind);
								if (cost <= Gameplay.profile.gems) {
									PlayerProfile profile = Gameplay.profile;
									profile.gems = profile.gems - BattleActor.getUnlockCost(selectedKind);
									drawCounter(gemLabel, counterBackground, Gameplay.profile.gems, true, true);
									// Case 101 prices with selectedTier, so clearing it here changes
									// what that case charges next.
									selectedTier = 0;
									upgradeSelectedKind();
									closeMenu();
								} else {
									drawCard(
											EngineUtil.activity.getString(2131624016),
											EngineUtil.activity.getString(2131624114),
											EngineUtil.activity.getString(2131624115),
											null,
											214, 206
									);
								}
								break;
							}

							case 103:
								leaveBattle(false);
								break;

							case 104:
								leaveBattle(true);
								break;

							case 105: {
								// Pending income is applied before the boost amount is deducted
								// and coinIncomeLevel is raised.
								int incomeRate = Gameplay.profile.collectCoinIncome();
								if (incomeRate > 0) {
									showCollectedReward(incomeRate, false);
								}

								PlayerProfile profile;
								profile = Gameplay.profile;
								// No check is made here. handleAction case 6 opens menu 4 only
								// once gems reach this cost.
								profile.gems -= profile.getCoinIncomeUpgradeCost();
								Gameplay.profile.coinIncomeLevel++;

								drawCounter(gemLabel, counterBackground, Gameplay.profile.gems, true, true);
								ServerSession.recordAction(10, 0, 0, 0);

								// getCoinIncomeUpgradeCost is read again after coinIncomeLevel was raised;
								// when it drops to zero, the tag-6 items are removed instead of
								// redrawn.
								if (Gameplay.profile.getCoinIncomeUpgradeCost() == 0) {
									removeItemsByTag(6);
									closeMenu();
								} else {
									JointNode actor = findUnitByTag(6);
									// With no tag-6 node the menu stays open, but the tap still
									// counts as handled.
									if (actor == null) { break; }

									DrawingHolder icon = loadSprite(2131558488);
									drawCount(actor.skin, icon, Gameplay.profile.getCoinIncomeUpgradeCost(), true);
									icon.recycleBitmap();
									closeMenu();
								}
								break;
							}

							case 106: {
								int cost = PlayerProfile.getBaseUpgradeCost(Gameplay.profile.baseLevel);
								// The base upgrade costs coins and is read for the current level
								// before it rises.
								if (cost <= Gameplay.profile.coins) {
									PlayerProfile profile = Gameplay.profile;
									// The cost is read from the current baseLevel, before the
									// increment below.
									profile.coins = profile.coins - PlayerProfile.getBaseUpgradeCost(Gameplay.profile.baseLevel);
									drawCounter(coinLabel, counterBackground, Gameplay.profile.coins, false, true);
									closeMenu();
									Gameplay.profile.baseLevel++;
									// Tag-18 items are removed once the level passes 129, so the
									// step from 129 to 130 is the one that removes them.
									if (Gameplay.profile.baseLevel > 129) {
										removeItemsByTag(18);
									}
									ServerSession.recordAction(11, 0, 0, 0);
								}
								break;
							}

							case 107:
								closeMenu();
								// Resetting revealStep makes menu 8's rows appear one by one
								// again.
								GameState.revealStep = 0;
								buildMenu(8);
								break;

							case 108:
								closeMenu();
								// Mode 5 returns update to the HUD cases, leaving the pause menu.
								GameRenderer.mode = 5;
								break;

							case 109:
								// The dialog buttons 207 and 208 lead to the menu cases that run
								// the same restore and leaveBattle call.
								if (ServerSession.requesting) {
									closeMenu();
									Gameplay.restoreCards(Gameplay.cardSnapshot);
									leaveBattle(true);
								} else {
									drawCard(
											EngineUtil.activity.getString(2131624020),
											EngineUtil.activity.getString(2131624017),
											EngineUtil.activity.getString(2131624018),
											null,
											207, 206
									);
								}
								break;

							case 110:
								if (ServerSession.requesting) {
									closeMenu();
									Gameplay.restoreCards(Gameplay.cardSnapshot);
									leaveBattle(false);
								} else {
									drawCard(
											EngineUtil.activity.getString(2131624020),
											EngineUtil.activity.getString(2131624017),
											EngineUtil.activity.getString(2131624018),
											null,
											208, 206
									);
								}
								break;

							case 111:
								if (GameState.soundOn) {
									JointNode sndNode = findUnitByTag(111);
									if (sndNode == null) { break; }

									if (soundOffIcon == null) {
										// The off icon is decoded once and kept for later toggles.
										soundOffIcon = Gameplay.createMaterial(ImageUtil.decode(2131558595, Gameplay.textureDivisor, null));
									}
									sndNode.skin = soundOffIcon;
									GameState.soundOn = false;
								} else {
									JointNode sndNode = findUnitByTag(111);
									if (sndNode == null) { break; }

									if (soundOnIcon == null) {
										soundOnIcon = Gameplay.createMaterial(ImageUtil.decode(2131558596, Gameplay.textureDivisor, null));
									}
									sndNode.skin = soundOnIcon;
									GameState.soundOn = true;
								}
								// The toggle is written to disk only when registered is set;
								// otherwise it lasts only for the session.
								if (Gameplay.profile.registered) {
									Gameplay.profile.saveToFile();
								}
								break;

							case 112:
								if (GameState.animationOn) {
									// Turning animation off also stops the music.
									GameState.stopMusic();
									JointNode animNode = findUnitByTag(112);
									if (animNode == null) { break; }

									if (animationOffIcon == null) {
										animationOffIcon = Gameplay.createMaterial(ImageUtil.decode(2131558566, Gameplay.textureDivisor, null));
									}
									animNode.skin = animationOffIcon;
									GameState.animationOn = false;
								} else {
									JointNode animNode = findUnitByTag(112);
									if (animNode == null) { break; }

									if (animationOnIcon == null) {
										animationOnIcon = Gameplay.createMaterial(ImageUtil.decode(2131558567, Gameplay.textureDivisor, null));
									}
									animNode.skin = animationOnIcon;
									GameState.animationOn = true;
								}
								if (Gameplay.profile.registered) {
									Gameplay.profile.saveToFile();
								}
								break;

							case 113:
								// Request 11 is skipped while another is pending.
								if (ServerSession.requesting) { break; }
								ServerSession.sendRequest(11);
								break;

							case 114: { // Support e-mail
								// An ACTION_SENDTO intent with a mailto: URI. The subject and, for
								// registered players, name and experience are filled in.
								Intent msg = new Intent(Intent.ACTION_SENDTO);
								msg.setData(Uri.parse("mailto:"));
								msg.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
								msg.putExtra(Intent.EXTRA_SUBJECT, EngineUtil.activity.getString(2131623969));

								if (Gameplay.profile.registered) {
									msg.putExtra(Intent.EXTRA_TEXT,
											EngineUtil.activity.getString(2131624221) + ": " + Gameplay.profile.displayName + "\n" +
													EngineUtil.activity.getString(2131624161) + ": " + Gameplay.profile.experience + "\n");
								}

								// resolveActivity returning null means no app can send mail, and
								// startActivity would then throw ActivityNotFoundException.
								if (msg.resolveActivity(EngineUtil.activity.getPackageManager()) != null) {
									EngineUtil.activity.startActivity(msg);
								}
								closeMenu();
								break;
							}

							case 115: // Evaluation
								closeMenu();
								Gameplay.profile.rated = true;
								if (Gameplay.profile.registered) {
									Gameplay.profile.saveToFile();
								}
								openUrl("myket://comment?id=com.simiyaworld.mpa2", false);
								break;

							case 116: // Privacy Policy
								openUrl("https://www.studio.example/mpa2_agreement.html", true);
								break;

							case 117:
								MainActivity activity = EngineUtil.activity;
								final String title = activity.getString(2131624015);
								// The input dialog is posted to the UI thread because it creates
								// views, and it accepts up to 14 characters.
								activity.runOnUiThread(new LengthInputDialog(activity, 14, title, 2));
								closeMenu();
								break;

							case 118:
								closeMenu();
								if (Gameplay.profile.registered) {
									disposeSpritesByFlag(256);
									drawHud(4096);
								}
								break;

							case 119:
								// The server command's arg2 must hold a String URL, or the cast
								// throws ClassCastException.
								openUrl((String) ServerSession.command.arg2, false);
								break;

							case 120:
								closeMenu();
								beginLevel();
								break;

							case 121: {
								// Only gemIncomeLevel 1 to 4 starts a purchase; any other value just
								// closes the menu.
								switch (Gameplay.profile.gemIncomeLevel) {
									case 1:
										GameState.purchase("mpa2_gm_2");
										break;
									case 2:
										GameState.purchase("mpa2_gm_3");
										break;
									case 3:
										GameState.purchase("mpa2_gm_4");
										break;
									case 4:
										GameState.purchase("mpa2_gm_5");
										break;
								}
								closeMenu();
								break;
							}

							case 122:
								if (ServerSession.requesting) { break; }
								closeMenu();
								// rankPage is cleared so scrollList idles until layoutRows builds
								// the pages for the new list.
								rankPage = null;
								buildMenu(15);
								ServerSession.sendRequest(9);
								break;

							case 123:
								if (ServerSession.requesting) { break; }
								closeMenu();
								rankPage = null;
								buildMenu(16);
								ServerSession.sendRequest(9);
								break;

							case 124:
								if (ServerSession.requesting) { break; }
								closeMenu();
								rankPage = null;
								buildMenu(18);
								ServerSession.sendRequest(10);
								break;

							case 125:
								if (ServerSession.requesting) { break; }
								closeMenu();
								rankPage = null;
								buildMenu(17);
								ServerSession.sendRequest(10);
								break;

							case 129: {
								closeMenu();
								// inviteStage 3 marks the invite offer as answered, so drawHud's
								// stage 1 check no longer fires.
								Gameplay.profile.inviteStage = 3;
								if (Gameplay.profile.registered) {
									Gameplay.profile.saveToFile();
								}
								openUrl("https://t.me/example_channel", false);
								break;
							}

							case 130: { // Share
								// Shares the player's rank name through a chooser. A missing
								// chooser target is left to the system.
								int lvl = PlayerProfile.getLevelFor(Gameplay.profile.experience);
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_SUBJECT, EngineUtil.activity.getString(2131623969));
								StringBuilder sb = new StringBuilder();
								sb.append(EngineUtil.activity.getString(2131624128)).append(" ");
								sb.append(rankName(lvl)).append(" ");
								share.putExtra(Intent.EXTRA_TEXT,
										StringUtil.appendResource(EngineUtil.activity, 2131624129, sb, "\n\n") + "https://myket.ir/app/com.simiyaworld.mpa2");
								share = Intent.createChooser(share, EngineUtil.activity.getString(2131624127));
								EngineUtil.activity.startActivity(share);
								break;
							}

							case 131:
								if (ServerSession.requesting) { break; }
								if (openMenuId == 21) {
									ServerSession.sendRequest(12);
								}
								break;

							case 132:
								if (ServerSession.requesting) { break; }
								if (openMenuId == 22) {
									MainActivity act = EngineUtil.activity;
									act.runOnUiThread(new LengthInputDialog(act, 9, act.getString(2131624065), 3));
								}
								break;

							case 133: { // Share
								Intent shareMsg = new Intent(Intent.ACTION_SEND);
								shareMsg.setType("text/plain");
								shareMsg.putExtra(Intent.EXTRA_SUBJECT, EngineUtil.activity.getString(2131623969));
								StringBuilder sb = new StringBuilder();
								String shareText = StringUtil.appendResource(EngineUtil.activity, 2131624072, sb, "\n\n");
								shareMsg.putExtra(Intent.EXTRA_TEXT, shareText + "https://myket.ir/app/com.simiyaworld.mpa2");
								shareMsg = Intent.createChooser(shareMsg, EngineUtil.activity.getString(2131624127));
								EngineUtil.activity.startActivity(shareMsg);
								break;
							}

							case 134: { // Share Image
								DrawingHolder shareSprite = loadSprite(2131558487);
								Bitmap bitmap = (Bitmap) shareSprite.holder;

								try {
									File cachePath = new File(EngineUtil.activity.getCacheDir(), "images");
									cachePath.mkdirs();
									// The bitmap is written as a JPEG at quality 100 to a fixed
									// name in the app's cache.
									FileOutputStream stream = new FileOutputStream(cachePath + "/image.jpg");
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									stream.close();
								} catch (IOException e) {
									// A failed write leaves the switch without sharing, but the
									// tap still counts as handled and plays the sound.
									break;
								}

								String shareText;
								// The same threshold as drawEnemyCard applies: waves 0 to 9 share
								// the progress text and wave 10 or later shares rank and
								// challenge.
								if (Gameplay.wave < 10) {
									StringBuilder text = new StringBuilder();
									text.append(EngineUtil.activity.getString(2131624130)).append(" ");
									text.append(Gameplay.profile.battleLevel - 1).append(" ");
									shareText = StringUtil.appendResource(EngineUtil.activity, 2131624131, text, "\n\n");
								} else {
									StringBuilder text = new StringBuilder();
									text.append(EngineUtil.activity.getString(2131624132)).append(" ");
									text.append(tournament.TournamentStatus.slot).append(", ");
									Session challenge = ServerSession.opponent;
									text.append(challenge.name).append(" ").append(EngineUtil.activity.getString(2131624134)).append(" ");
									text.append(rankName(PlayerProfile.getLevelFor(challenge.experience))).append(" ");
									shareText = StringUtil.appendResource(EngineUtil.activity, 2131624133, text, "\n");
								}

								File cachePath = new File(EngineUtil.activity.getCacheDir(), "images");
								File newFile = new File(cachePath, "image.jpg");
								// The authority string must match the FileProvider declared in the
								// app manifest, or getUriForFile throws IllegalArgumentException.
								Uri uri = FileProvider.getUriForFile(EngineUtil.activity, "com.simiyaworld.mpa2" + ".fileprovider", newFile);

								if (uri != null) {
									Intent shareImage = new Intent();
									shareImage.setAction(Intent.ACTION_SEND);
									// Without the read grant
									// the receiving app cannot open the content URI.
									shareImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									shareImage.setDataAndType(uri, EngineUtil.activity.getContentResolver().getType(uri));
									shareImage.putExtra(Intent.EXTRA_STREAM, uri);
									shareImage.putExtra(Intent.EXTRA_SUBJECT, EngineUtil.activity.getString(2131623969));
									shareImage.putExtra(Intent.EXTRA_TEXT, shareText + "https://plink.ir/NmcVA");
									shareImage = Intent.createChooser(shareImage, EngineUtil.activity.getString(2131624127));
									EngineUtil.activity.startActivity(shareImage);
								}

								break;
							}

							case 135:
								Gameplay.profile.promoAccepted = true;
								// Unlike the other settings, this flag is saved whether or not
								// registered is set.
								Gameplay.profile.saveToFile();
								openUrl("myket://download/com.novinsheed.sc", false);
								break;

							case 136: // Exit
								EngineUtil.activity.finish();
								break;

							case 137:
								closeMenu();
								if (Gameplay.profile.registered) {
									Gameplay.profile.termsAccepted = true;
									Gameplay.profile.saveToFile();
								}
								break;

							default: continue;
						}

						int stateId = node.stateId;
						// Cases 101 and 102 play no tap sound here.
						if (stateId != 101 && stateId != 102) {
							GameState.playSound(1);
						}
						return true;
					}
				}
				return false;
			}

			// Other screens: the action handler decides; tags 2001..3000 play sound 4
			int i = 0;
			// Outside menus the first visible sprite under the touch whose tag handleAction
			// accepts wins. Rejected tags let the scan continue.
			while (true) {
				if (i >= count) return false;
				final JointNode node = (JointNode) items.get(i);
				if (node.dirty && containsPoint(node, pointerX, pointerY)) {

					if (handleAction(node.stateId)) {
						int stateId = node.stateId;

						// Ids outside 1000 to 3000 play sound 1. Ids 2001 to 3000 play sound 4
						// here, while selling (1000 to 1998) plays sound 4 inside handleAction.
						if (stateId < 1000 || stateId > 3000) {
							GameState.playSound(1);
							return true;
						}

						if (stateId > 2000) {
							GameState.playSound(4);
						}

						return true;
					}

				}
				i++;
			}
		}

		return false;
	}

	/**
	 * Draws the enemy card into target's bitmap when one is given, otherwise into a new 512x256
	 * canvas. Every coordinate is written for 512x256 and divided by textureDivisor, which must be
	 * nonzero. With textureDivisor 2, the canvas is 256x128 and the icon starts at x 206.
	 */
	public static Material drawEnemyCard(Material target, DrawingHolder icon) {
		DrawingHolder frameBuffer = new DrawingHolder(2);
		boolean bold = true;

		if (target == null) {
			frameBuffer.createBitmap(512 / Gameplay.textureDivisor, 256 / Gameplay.textureDivisor);
		} else {
			frameBuffer.setBitmap(target.getTexture().getBitmap());
		}
		frameBuffer.clearBitmap();

		Bitmap iconBitmap = (Bitmap) icon.holder;
		// The level icon sits on the right at x 412, mirroring the player card.
		frameBuffer.drawBitmapRect(iconBitmap, 412 / Gameplay.textureDivisor, 0, 100 / Gameplay.textureDivisor, 178 / Gameplay.textureDivisor);

		// enemyBanner must be loaded before this is called.
		Bitmap bannerBmp = (Bitmap) enemyBanner.holder;
		frameBuffer.drawBitmapRect(bannerBmp, 2 / Gameplay.textureDivisor, 20 / Gameplay.textureDivisor, 412 / Gameplay.textureDivisor, 54 / Gameplay.textureDivisor);

		if (Gameplay.wave > 9) {
			DrawingHolder.setTextStyle(50 / Gameplay.textureDivisor, bold, 0.0f, Paint.Align.CENTER);

			Session challenge = ServerSession.opponent;
			String title = challenge.name;

			// Names wider than 350 drop to size 40, a fixed limit as on the player card.
			if (DrawingHolder.paint.measureText(title) > 350.0f) {
				DrawingHolder.setTextStyle(40 / Gameplay.textureDivisor, bold, 0.0f, Paint.Align.CENTER);
			}

			DrawingHolder.setPaintColor(Color.WHITE);
			frameBuffer.drawTextFill(challenge.name, 232 / Gameplay.textureDivisor, 110 / Gameplay.textureDivisor);

			if (LevelState.spawnCount > 40) {
				// The countdown stays white, unlike the player's red one.
				DrawingHolder.setPaintColor(Color.WHITE);
				DrawingHolder.setTextStyle(50 / Gameplay.textureDivisor, bold, 0.0f, Paint.Align.CENTER);

				// Shown only when spawnCount is above 40, so it counts down from 9: spawnCount 45
				// shows 5.
				int turnsLeft = 50 - LevelState.spawnCount;
				String turnsText = EngineUtil.activity.getString(2131624118) + " " + turnsLeft;

				frameBuffer.drawTextFill(turnsText, 232 / Gameplay.textureDivisor, 170 / Gameplay.textureDivisor);
			}
		}

		if (target == null) {
			Bitmap outBitmap = (Bitmap) frameBuffer.holder;
			return Gameplay.createMaterial(ImageUtil.fromBitmap(outBitmap));
		} else {
			target.getTexture().commit();
			return target;
		}
	}

	public static int kindToBuyId(int unitType) {
		// The ids match handleAction's buy cases. For example, ordinal 4 gives 2010, which case
		// 2010 treats as kind 5.
		switch (androidx.fragment.app.EnumNumbers.ordinal(unitType)) {
			case 1:  return 2001;
			case 2:  return 2002;
			case 3:  return 2003;
			case 4:  return 2010;
			case 5:  return 2004;
			case 6:  return 2005;
			case 7:  return 2006;
			case 8:  return 2007;
			case 9:  return 2009;
			case 10: return 2008;
			case 11: return 2011;
			case 12: return 2012;
			default: return 0;
		}
	}

    public static JointNode infoNode;
    public static JointNode markerNode;

    public static DrawingHolder tournamentBandBackground = null;


    public static void layoutRows(boolean asRank, boolean local) {
        // The spinner is removed and cleared before the pages are built.
        removeItem(loadingSpinner);
        loadingSpinner = null;
        float pageY = -0.125f;
        ArrayList<ResultData> dataList;
        if(!asRank){
            // In personal view the list is searched for the player's entry. Without one, no pages
            // are built and rankPage stays null.
            dataList = local ? ServerSession.rankBoardExtra : ServerSession.leaderboardExtra;
            // Find the player's own entry in the list
            int index = -1;
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                if (dataList.get(i).accountId == Gameplay.profile.accountId) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return;
            }
            // The player's row is rounded down to its page. From row 10 on, one page before it is
            // loaded as well. Worked: index 37 gives 30, then 20, and rankPage goes to 0.825 so
            // the player's page below sits at -0.125.
            firstRowIndex = index / 10 * 10;
            if (firstRowIndex >= 10) {
                firstRowIndex -= 10;
                pageY = 0.825f;
            }
            dataList = local ? ServerSession.rankBoardExtra : ServerSession.leaderboardExtra;
        }else{
            // The top view starts at row 0 with the first page at -0.125.
            firstRowIndex = 0;
            dataList = local ? ServerSession.rankBoard : ServerSession.leaderboard;
        }

        // Flags 8224 are 8192 | 32: scrollList moves the page and closeMenu removes it. The skin
        // is set right after the node exists.
        rankPage = addPersistentSprite(1, 1, 0f, pageY, 2.3f, 8224, -1, null);
        rankPage.skin = buildRankList(null, dataList, firstRowIndex, local);
        // The second page holds entries from firstRowIndex + 10 on and sits 0.95 below the first page.
        if (dataList.size() > firstRowIndex + 10) {
            nextRankPage = addPersistentSprite(1, 1, 0f, pageY - 0.95f, 2.3f, 8224, -1, null);
            nextRankPage.skin = buildRankList(null, dataList, firstRowIndex + 10, local);
            return;
        }
        // With ten or fewer entries from firstRowIndex on, both fields point to the same node, so
        // nextRankPage is never left null after a full layout.
        nextRankPage = rankPage;
    }

    public static String rankName(int level) {
        // Levels 1 to 20 each map to their own name. Every other value, including 21, 0 and
        // negatives, takes the default name.
        switch (level) {
            case 1 : return EngineUtil.activity.getString(2131624140);
            case 2 : return EngineUtil.activity.getString(2131624151);
            case 3 : return EngineUtil.activity.getString(2131624154);
            case 4 : return EngineUtil.activity.getString(2131624155);
            case 5 : return EngineUtil.activity.getString(2131624156);
            case 6 : return EngineUtil.activity.getString(2131624157);
            case 7 : return EngineUtil.activity.getString(2131624158);
            case 8 : return EngineUtil.activity.getString(2131624159);
            case 9 : return EngineUtil.activity.getString(2131624160);
            case 10 : return EngineUtil.activity.getString(2131624141);
            case 11 : return EngineUtil.activity.getString(2131624142);
            case 12 : return EngineUtil.activity.getString(2131624143);
            case 13 : return EngineUtil.activity.getString(2131624144);
            case 14 : return EngineUtil.activity.getString(2131624145);
            case 15 : return EngineUtil.activity.getString(2131624146);
            case 16 : return EngineUtil.activity.getString(2131624147);
            case 17 : return EngineUtil.activity.getString(2131624148);
            case 18 : return EngineUtil.activity.getString(2131624149);
            case 19 : return EngineUtil.activity.getString(2131624150);
            case 20 : return EngineUtil.activity.getString(2131624152);
            default: return EngineUtil.activity.getString(2131624153);
        }
    }

    public static Material renderTournamentPanel(Material frame, JointNode panelNode) {
        // All layout is written for 1024 pixels and divided by scale with integer division, so scale must
        // be nonzero. With scale = 2 the bitmap is 512x512 and 294 / scale becomes 147. With scale = 4 it
        // becomes 73.
        final int scale = Gameplay.textureDivisor;
        DrawingHolder canvas = new DrawingHolder(2);
        if (frame == null) {
            canvas.createBitmap(1024 / scale, 1024 / scale);
        } else {
            canvas.setBitmap(frame.getTexture().getBitmap());
        }
        canvas.clearBitmap();
        if(bandBackground == null) {
            bandBackground = loadSprite(2131558429);
        }
        canvas.drawBitmapRect((Bitmap) bandBackground.holder, 0, 0, 1024 / scale, 294 / scale);
        DrawingHolder.setTextStyle(60 / scale, false, 0f, Paint.Align.CENTER);
        DrawingHolder.setPaintColor(Color.WHITE);
        canvas.drawTextFill(EngineUtil.activity.getString(2131624126),512 / scale,56 / scale);
        final int level = PlayerProfile.getLevelFor(Gameplay.profile.experience);
        // The level icon (tag 21) is attached once, 0.28 right and 0.265 up from the panel centre,
        // and nearer by 0.5.
        if (findUnitByTag(21) == null) {
            Material bitmap = buildLevelIcon(level);
            Vec3 gamePos = panelNode.position;
            addPersistentSprite(0.15f, 0.15f, gamePos.x + 0.280f, gamePos.y + 0.265f, gamePos.z - 0.5f, panelNode.animationIndex, 21, bitmap);
        }
        // The rank name appears beside the icon only above level 3.
        if (level > 3) {
            DrawingHolder.setTextStyle(60 / scale, false, 0f, Paint.Align.RIGHT);
            DrawingHolder.setPaintGray();
            canvas.drawTextFill(rankName(level), 790 / scale, 130 / scale);
        }
        DrawingHolder.setTextStyle(70 / scale, false, 0f, Paint.Align.RIGHT);
        DrawingHolder.setPaintColor(Color.WHITE);
        // Shrink the font for long player names
        if ((ServerSession.flags & 0x08) > 0) {
            final float width = DrawingHolder.paint.measureText(Gameplay.profile.displayName);
            if (width > 800 / scale) {
                DrawingHolder.setTextStyle(58 / scale, false, 0f, Paint.Align.RIGHT);
            } else if (width > 700 / scale) {
                DrawingHolder.setTextStyle(64 / scale, false, 0f, Paint.Align.RIGHT);
            }
            canvas.drawTextFill(Gameplay.profile.displayName, 790 / scale, 220 / scale);
        } else {
            canvas.drawTextFill(EngineUtil.activity.getString(2131624106), 790 / scale, 220 / scale);
        }

        // A tag-22 image is added while session bit 0x10 is clear, and only once.
        if ((ServerSession.flags & 0x10) == 0 && findUnitByTag(22) == null) {
            Vec3 gamePos = panelNode.position;
            addImageSprite(2131558528, 0.4f, 0.1f, gamePos.x - 0.01f, gamePos.y + 0.240f, gamePos.z - 0.5f, panelNode.animationIndex, 22);
        }
        // Once the rival slot has started, it becomes the own slot
        Stats rivalSlot = ServerSession.nextTournament;
        if (rivalSlot.exists && rivalSlot.startTime < ServerSession.currentServerTime()) {
            Stats ownSlot = ServerSession.currentTournament;
            ownSlot.exists = rivalSlot.exists;
            ownSlot.level = rivalSlot.level;
            ownSlot.title = rivalSlot.title;
            ownSlot.startTime = rivalSlot.startTime;
            ownSlot.endTime = rivalSlot.endTime;
            ownSlot.playerCount = rivalSlot.playerCount;
            // After the copy, the next slot is marked gone, the joined bit 1 cleared, the reward
            // state reset and the score stamp (tag 16) removed, so the player must join the new
            // tournament.
            rivalSlot.exists = false;
            ServerSession.flags &= ~1;
            Gameplay.profile.rewardState = 0;
            removeItemsByTag(16);
        }
        if(tournamentBandBackground == null) {
            tournamentBandBackground = loadSprite(2131558431);
        }
        // The tournament band fills the panel below y 312.
        canvas.drawBitmapRect((Bitmap) tournamentBandBackground.holder, 0, 312 / scale, 1024 / scale, 712 / scale);

        // Players below battle level 6 see only the introduction lines.
        if(Gameplay.profile.battleLevel < 6){
            DrawingHolder.setTextStyle(60 / scale, false, 0f, Paint.Align.CENTER);
            DrawingHolder.setPaintColor(Color.WHITE);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624200),512 / scale,480 / scale);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624201),512 / scale,580 / scale);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624202),512 / scale,680 / scale);
            DrawingHolder.setTextStyle(70 / scale, false, 0f, Paint.Align.CENTER);
            DrawingHolder.setPaintYellow();
            canvas.drawTextFill(EngineUtil.activity.getString(2131624203),512 / scale,820 / scale);
        }else {
            Stats ownSlot = ServerSession.currentTournament;
            // Help text when no slot is active or every active slot ended more than a day ago
            if(!(!ownSlot.exists && !rivalSlot.exists
                    || (!ownSlot.exists || ServerSession.currentServerTime() >= ownSlot.endTime + 86400000L)
                    && (!rivalSlot.exists || ServerSession.currentServerTime() >= rivalSlot.endTime + 86400000L))){
                // Before the slot starts, its start countdown is shown and the tag-17 health
                // sprite is removed.
                if (ownSlot.startTime > ServerSession.currentServerTime()) {
                    drawSlotInfo(canvas, true, ownSlot, panelNode);
                    removeItemsByTag(17);
                } else if (ownSlot.endTime > ServerSession.currentServerTime()) {
                    drawPlayerInfo(canvas, panelNode);
                    // Session bit 1 means joined: the fee counter (tag 5), the score and any
                    // upcoming slot are shown.
                    if ((ServerSession.flags & 1) > 0) {
                        DrawingHolder.setTextStyle(70 / scale, false, 0f, Paint.Align.CENTER);
                        DrawingHolder.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624004), 720 / scale, 660 / scale);
                        if (findUnitByTag(5) == null) {
                            final DrawingHolder buttonPlate = loadSprite(2131558436);
                            // The number texture is built before buttonPlate is recycled. Recycling first
                            // would leave it nothing to draw from.
                            Material bitmap = drawCounter(null, buttonPlate, Gameplay.getEntryFee(), false, false);
                            Vec3 gamePos = panelNode.position;
                            addPersistentSprite(0.26f, 0.065f, gamePos.x + 0.160f, gamePos.y - 0.160f, gamePos.z - 0.5f, panelNode.animationIndex, 5, bitmap);
                            buttonPlate.recycleBitmap();
                        }
                        drawScore(canvas, panelNode);
                        if (rivalSlot.exists && rivalSlot.startTime > ServerSession.currentServerTime()) {
                            drawSlotInfo(canvas, false, rivalSlot, panelNode);
                        } else {
                            removeItemsByTag(19);
                            removeItemsByTag(20);
                        }
                    } else {
                        DrawingHolder.setTextStyle(60 / scale, false, 0f, Paint.Align.CENTER);
                        DrawingHolder.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624200),512 / scale,640 / scale);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624201),512 / scale,720 / scale);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624202),512 / scale,800 / scale);

                        // A join button (tag 12) is added once, its text drawn on a fresh texture.
                        if (findUnitByTag(12) == null) {
                            DrawingHolder buttonPlate = loadSprite(2131558436);
                            Material bitmap = createTextTexture(buttonPlate, EngineUtil.activity.getString(2131624187), 50);
                            Vec3 gamePos = panelNode.position;
                            addPersistentSprite(0.28f, 0.07f, gamePos.x, gamePos.y - 0.29f, gamePos.z - 0.5f, panelNode.animationIndex, 12, bitmap);
                            buttonPlate.recycleBitmap();
                        }
                        // Not joined (yet, or again after a tournament ended): no fee or stamp.
                        removeItemsByTag(5);
                        removeItemsByTag(16);
                        removeItemsByTag(19);
                        removeItemsByTag(20);
                    }

                } else {
                    // After the slot ends, joined players keep their info and score. Others see
                    // the next slot or help text, and each branch removes the sprites it does not
                    // use.
                    if ((ServerSession.flags & 1) > 0) {
                        removeItemsByTag(5);
                        removeItemsByTag(12);
                        drawPlayerInfo(canvas, panelNode);
                        drawScore(canvas, panelNode);
                        if (rivalSlot.exists && rivalSlot.startTime > ServerSession.currentServerTime()) {
                            drawSlotInfo(canvas, false, rivalSlot, panelNode);
                        } else {
                            removeItemsByTag(19);
                            removeItemsByTag(20);
                        }
                    } else {
                        if (rivalSlot.exists && rivalSlot.startTime > ServerSession.currentServerTime()) {
                            removeItemsByTag(5);
                            removeItemsByTag(12);
                            removeItemsByTag(16);
                            removeItemsByTag(17);
                            drawSlotInfo(canvas, true, rivalSlot, panelNode);
                        } else {
                            removeItemsByTag(5);
                            removeItemsByTag(12);
                            removeItemsByTag(16);
                            removeItemsByTag(17);
                            removeItemsByTag(19);
                            removeItemsByTag(20);
                            drawHelpText(canvas);
                        }

                    }

                }
            }else{
                drawHelpText(canvas);
            }
        }

        if (frame == null) {
            // A new panel gets a new Material and returns here, so the final return only ever
            // hands back a reused frame.
            return Gameplay.createMaterial(ImageUtil.createTexture((Bitmap) canvas.holder));
        } else {
            frame.getTexture().commit();
        }
        return frame;
    }

    /**
     * The scan runs backwards so removals do not skip items. Locked items have their texture
     * released and their skin cleared.
     */
    public static void removeItemsByTag(int tag) {
        final ArrayList list = activeItems;
        for (int i = list.size() - 1; i >= 0; i--) {
            final JointNode item = (JointNode) list.get(i);
            if (item.stateId == tag) {
                if (item.locked) {
                    ImageUtil.releaseTexture(item.skin.getTexture());
                    item.skin = null;
                }
                list.remove(i);
            }
        }
    }

	
	public static DrawingHolder cardPainter;
	public static DrawingHolder textPainter;
	
	public static Material cardTex;
	public static Material overlayTex;
	
	public static Material okButtonTex;
	public static Material closeButtonTex;
	public static Material upgradeButtonTex;
	public static Material unlockButtonTex;
	public static Material lobbyButtonTex;
	public static Material nextButtonTex;
	public static Material retryButtonTex;
	public static Material resumeButtonTex;
	public static Material spareButtonTex;
	public static Material myPlaceButtonTex;
	public static Material topPlayersButtonTex;
	
	public static JointNode titleNode;
	public static JointNode hintNode;
	public static JointNode iconNode;
	public static JointNode labelNode;
	public static JointNode overlayNode;
	public static JointNode focusNode;
	
 
	public static void drawItems() {
		
		// Sprites are drawn in list order, so later additions appear over earlier ones at equal
		// depth.
		ArrayList<JointNode> lst = activeItems;
		int size = lst.size();
		JointNode item;
		ShapeDrawer shapeDrawer;
		for(int i = 0; i < size; i++) {
			item = lst.get(i);
			
			// dirty false hides a sprite without removing it, as with HUD 1024's tag-15 label.
			if(item.dirty) {
				
				shapeDrawer = item.parent;
				
				shapeDrawer.material = item.skin;
				
				shapeDrawer.modelMatrix = item.worldMatrix;
				shapeDrawer.draw();
			}
		}
		
		// The tutorial pointer is animated and drawn last, above every sprite.
		if(GameState.pointerActive) {

			switch(GameState.pointerMode) {
				case 2: {
					// Mode 2 bobs between 0 and 0.07 at 0.5 units per second, flipping the
					// velocity at each end.
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					if(GameState.pointerOffset < 0) {
						
						GameState.pointerVelocity = -0.5f;
							
					} else if(GameState.pointerOffset > 0.07f) {
					
						GameState.pointerVelocity = 0.5f;
					}
				} break;
				
				case 1: {
					
					// Mode 1 is the same bob with a range of 0.2.
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					if(GameState.pointerOffset < 0) {
						
						GameState.pointerVelocity = -0.5f;
							
					} else if(GameState.pointerOffset > 0.2f) {
					
						GameState.pointerVelocity = 0.5f;
					}
					
				} break;

				case 3:
				case 4: {
					
					// bounces between 0 and the upper limit, swapping the frame at each end
					float minLimit = 0, maxLimit = 0.14f;
					
					// Mode 4 extends the range to 0.42, and mode 3 keeps 0.14.
					if(GameState.pointerMode == 4) { 
						maxLimit += 0.28f;
					}
					
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					if(GameState.pointerPressed) {
						
						// While pressed the pointer rises at 0.35 per second. Above the limit it
						// switches to the idle frame, straightens, and starts falling at 0.5.
						if(GameState.pointerOffset > maxLimit) {
							
							GameState.pointerPressed = false;
							GameState.pointerSprite.skin = GameState.pointerIdleFrame;
							GameState.pointerSprite.angle = 0;
							GameState.pointerVelocity = 0.5f;
						}
						
					} else {
						
						// Falling below 0 switches to the pressed frame, tilts the sprite 0.4 and
						// starts the rise again.
						if(GameState.pointerOffset < minLimit) {
							
							GameState.pointerPressed = true;
							GameState.pointerSprite.skin = GameState.pointerPressFrame;
							GameState.pointerSprite.angle = 0.4f;
							
							GameState.pointerVelocity = -0.35f;
						}
					}
					
				} break;
			}
			
			// The pointer follows the target x, and its y adds the bob offset.
			GameState.pointerSprite.position.x = GameState.pointerTarget.x;
			// Half of scaleY is added so the sprite sits above the target point instead of
			// centred on it.
			GameState.pointerSprite.position.y = GameState.pointerTarget.y + GameState.pointerOffset + (GameState.pointerSprite.scaleY * 0.5f);
			
			GameState.pointerSprite.updateWorldMatrix();
			drawSprite(GameState.pointerSprite);
		}
	}
	
	/** remove item from list ***/
	public static void removeItem(JointNode item) {
		// Only the first match from the end is removed, so a node added twice would keep one
		// entry.
		ArrayList<JointNode> lst = activeItems;
		
		for(int i = (lst.size() - 1); i >= 0; i--) {
			if(item == lst.get(i)) {
				// A locked item's material is released and its skin cleared before removal.
				if(item.locked) {
					ImageUtil.release(item.skin.draw());
					item.skin = null;
				}
				
				lst.remove(i);
				break;
			}
		}
	}
	
	/** Draw a message card with up to two buttons **/
	
	public static void drawCard(String title, String desc, String desc2, String desc3, int firstButton, int secondButton) {
		
		// Layout values are written for a 512-pixel card and divided by Gameplay.textureDivisor. For example,
		// with scale 2 the card is 256 and the title baseline is 33.
		cardPainter.clearBitmap();
		// The card background fills a 512 square over the texture divisor.
		int size = 512 / Gameplay.textureDivisor;
		cardPainter.drawBitmapRect((Bitmap)screenBackground.holder, 0, 0, size, size);
		
		DrawingHolder.setPaintColor(Color.WHITE);
		DrawingHolder.setTextStyle(44 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
		cardPainter.drawTextFill(title, 256 / Gameplay.textureDivisor, 66 / Gameplay.textureDivisor);
		
		int lineY = 180;
		
		// Three text lines start at 180. With fewer lines the first one moves down to 210, and
		// lines are 70 apart.
		if(desc2 == null || desc3 == null) {
			lineY = 210;
		}
		
		DrawingHolder.setTextStyle(40 / Gameplay.textureDivisor, false, 0, Paint.Align.CENTER);
		cardPainter.drawTextFill(desc, 256 / Gameplay.textureDivisor, lineY / Gameplay.textureDivisor);
		
		if(desc2 != null) {
			cardPainter.drawTextFill(desc2, 256 / Gameplay.textureDivisor, (lineY + 70) / Gameplay.textureDivisor);
		}
		
		if(desc3 != null) {
			cardPainter.drawTextFill(desc3, 256 / Gameplay.textureDivisor, (lineY + 140) / Gameplay.textureDivisor);
		}
		
		// The card texture is committed before its sprite is added, so the first frame shows the
		// new text.
		cardTex.draw().commit();
		
		//Create Card Box
		addSprite(0.7f, 0.7f, 0, 0, 0.9f, 128, 0, cardTex);
		
		if(firstButton > 0) {
			// With two buttons the first sits right at 0.14 and the second left at -0.14. A single
			// button is centred.
			addSprite(0.24f, 0.06f, secondButton > 0 ? 0.14f : 0, -0.22f, 0.5f, 128, firstButton, okButtonTex);
		}
		
		if(secondButton > 0) {
			// A value above 300 selects the retry texture and is stored as 100 less. For
			// example, 350 gives id 250.
			addSprite(0.24f, 0.06f, firstButton > 0 ? -0.14f : 0, -0.22f, 0.5f, 128, secondButton > 300 ? secondButton - 100 : secondButton, secondButton > 300 ? retryButtonTex : closeButtonTex);
		}
		
		// This keeps the screen id recorded by buildMenu in menuIdUnderCard before openMenuId is cleared.
		menuIdUnderCard = openMenuId;
		// -1 routes every later tap to the card branch of handleClick until closeCard runs.
		openMenuId = -1;
		GameState.playSound(9);
	}
	
	/** BUILD MENU SPRITES **/
	
	public static void buildMenu(int screenID) {
		// The tutorial pointer is hidden while a menu is open.
		GameState.pointerActive = false;
		// openMenuId is set before drawScreen, so the screen's helpers and the click handler see
		// the new menu.
		openMenuId = screenID;
		
		// The screen is painted into screenCanvas and committed before its sprites are added.
		drawScreen(screenID);
		
		// Rank lists (15 to 18) and screen 24 add screenFrame themselves, at a different size and
		// depth.
		if(screenID != 16 && screenID != 15 && screenID != 18 && screenID != 17 && screenID != 24) {
			addSprite(1, 1, 0, 0, 2, 32, -1, screenFrame);
		}
		
		switch(screenID) {
			case 1: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 101, upgradeButtonTex);
				
				// Tutorial case: on the first upgrade of kind 2 the upgrade button gets a pointer.
				if(selectedKind == 2 && Gameplay.profile.unitLevels.kind2 == 1) {
					
					JointNode item = findUnitByTag(101);
					
					if(item != null) {
						GameState.highlightTarget(item.position, 1, true);
					}
				}
				
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 5:
            case 6: {
            	addSprite(0.3f, 0.075f, 0f, -0.35f, 1f, 32, 100, okButtonTex);
			} break;

			case 2: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 102, unlockButtonTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 3: {
			
				if(GameState.hasBadges) {
				
					// A badge image with flags 96 (64 | 32) and shrink settings, which shrinkItems
					// animates down to 0.25.
					JointNode item = addImageSprite(2131558555, 0.8f, 0.9f, -0.3f, -0.15f, 2f, 96, 0);
					
					item.skin.shapeTexture[0] = 0;
					item.elapsed = 0.25f;
					item.speed = 1.5384616f;
				}
				
				// The share hint (tag 134) appears in mode 1 from battle level 4 below wave 10,
				// and in every mode from wave 10.
				if(GameState.mode == 1 && (Gameplay.wave < 10 && Gameplay.profile.battleLevel > 3 || 
					Gameplay.wave >= 10)) {
				
					addHintLabel(134, -0.17f);
				}
				
			} break;
			
			case 7: {
				addSprite(0.3f, 0.075f, 0.23f, -0.35f, 1f, 32, 106, upgradeButtonTex);
				addSprite(0.3f, 0.075f, -0.10f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 4: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 105, upgradeButtonTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 24: {
            	
				addSprite(0.9f, 0.9f, 0, 0, 2f, 32, -1, screenFrame);
				
            	DrawingHolder buttonPlate = loadSprite(2131558436);
            	
            	addSprite(0.32f, 0.08f, -0.19f, -0.30f, 1.5f, 32, 136, closeButtonTex);
            	addPersistentSprite(0.32f, 0.08f, 0.19f, -0.30f, 1.5f, 32, 137, createTextTexture(buttonPlate, //
            			EngineUtil.activity.getString(2131623965), 42));
            	addPersistentSprite(0.32f, 0.08f, 0, -0.19f, 1.5f, 32, 116, createTextTexture(buttonPlate, //
            			EngineUtil.activity.getString(2131624184), 42));
            
            	// Bitmaps are recycled only after every text texture has been made from them.
            	buttonPlate.recycleBitmap();
            	
            } break;
            
            case 23: {
            
            	DrawingHolder closePlate = loadSprite(2131558437);
            
            	addPersistentSprite(0.32f, 0.08f, -0.19f, -0.34f, 1.5f, 32, 100, createTextTexture(closePlate, 
            			EngineUtil.activity.getString(2131624078), 42));
            	closePlate.recycleBitmap();
            	
            	addSprite(0.32f, 0.08f, 0.19f, -0.34f, 1.5f, 32, 135, okButtonTex);
            } break;
			
			case 8: {
            	
            	// Whether the result leads to a level-up, which decides the hint and where the
            	// buttons go.
            	boolean attacked = PlayerProfile.canLevelUp(GameState.totalExp, GameState.bonusExp());
            	
            	// Mode 6 gets only an OK button, shifted right when the hint takes the left.
            	if(GameRenderer.mode == 6) {
            	
            		if(attacked) {
            			addHintLabel(130, -0.17f);
            			addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 100, okButtonTex);
            			
            		} else {
            			
						addSprite(0.3f, 0.075f, 0f, -0.35f, 1.5f, 32, 100, okButtonTex);
            		}
            		
            		
            	} else {
            	
	            	if(Gameplay.wave > 9) {
	            	
	            		if(attacked) {
	            			addHintLabel(130, -0.17f);
	            			// Past wave 9 the button returns to the lobby (104).
	            			addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 104, lobbyButtonTex);
	            		} else {
	            			addSprite(0.3f, 0.075f, 0f, -0.35f, 1.5f, 32, 104, lobbyButtonTex);
	            		}
					
					} else {
						
						// Campaign levels up to 370 may continue with a next or retry button
						// (103). From level 6 a lobby button is added at the left.
						if(Gameplay.profile.battleLevel <= 370) {
							
							if(attacked) {
							
								// From progress 6 onward, the hint moves to the right side, where
								// the next button would otherwise sit.
								if(Gameplay.profile.battleLevel < 6) {
									addHintLabel(130, -0.17f);
								} else {
									addHintLabel(130, 0.17f);
								}
							}
							
							// Below progress 6, the next button shows alongside an attack
							// hint; at 6 and above it is shown only without an attack.
							if(!attacked || Gameplay.profile.battleLevel < 6) {
								if(GameState.mode == 1) {
									addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 103, nextButtonTex);
								
								} else {
									addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 103, retryButtonTex);
								}
							}
						}
						
						if(Gameplay.profile.battleLevel >= 6) {
							addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1.5f, 32, 104, lobbyButtonTex);
						}
					}
            	}
            	
            	if(attacked) {
	            	int tap = GameState.totalExp;
	            	
	            	// On a level-up the new level's icon shrinks in, with the same settings as
	            	// screen 3's badge.
	            	JointNode item = addPersistentSprite(0.9f, 0.9f, -0.3f, -0.15f, 1.5f, 96, 0, //
	            			buildLevelIcon(PlayerProfile.getLevelFor(GameState.bonusExp() + tap)));
					
					item.skin.shapeTexture[0] = 0;
					item.elapsed = 0.25f;
					item.speed = 1.5384616f;
	            }
            
			} break;
			
            case 12: {
            
            	DrawingHolder buttonPlate = loadSprite(2131558436);
            	
            	addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
            	
            	addPersistentSprite(0.36f, 0.09f, 0.19f, -0.33f, 1.5f, 32, 115, createTextTexture(buttonPlate, //
            			EngineUtil.activity.getString(2131623994), 42));
            
            	buttonPlate.recycleBitmap();
            	
            } break;
            
			case 15:
			case 16:
			case 17:
			case 18: {
				// The rank list frame sits behind the pages (z 2.5), and screenFrame with the
				// cleared window sits in front (z 1.8).
				addImageSprite(2131558530, 1.05f, 1.05f, 0, 0, 2.5f, 32, -1);
				// The spinner keeps turning until layoutRows removes it on data arrival.
				loadingSpinner = addImageSprite(2131558556, 0.1f, 0.1f, 0, 0, 1.5f, 32, -1);
				
				addSprite(1.05f, 1.05f, 0, 0, 1.8f, 32, -1, screenFrame);
				addSprite(0.30f, 0.075f, -0.17f, -0.38f, 1.5f, 32, 100, closeButtonTex);
				
				int buttonID = -1;
				
				// Each of the screens 15 to 18 has its own button id; ids 122 and 125, from
				// screens 16 and 18, use the top players texture.
				if(screenID == 18) {
					buttonID = 125;
				} else if(screenID == 17) {
					buttonID = 124;
				} else if(screenID == 16) {
					buttonID = 122;
				} else if(screenID == 15) {
					buttonID = 123;
				}
				
				// Each list's button opens its counterpart: 122 and 125 show top players, 123 and
				// 124 jump to the player's own place.
				Material btnTex = buttonID == 122 || buttonID == 125 ? topPlayersButtonTex : myPlaceButtonTex;
				addSprite(0.30f, 0.075f, 0.17f, -0.38f, 1.5f, 32, buttonID, btnTex);
			
			} break;
			
			case 9: {
				addToggleButtons(false);
				
				// Lobby (109) and retry (110) are offered only below wave 10. Resume (108) is
				// always there.
				if(Gameplay.wave < 10) {
					addSprite(0.36f, 0.09f, 0f, -0.30f, 1.50f, 32, 109, lobbyButtonTex);
					addSprite(0.36f, 0.09f, 0f, -0.18f, 1.50f, 32, 110, retryButtonTex);
				}
				
				addSprite(0.36f, 0.09f, 0f, -0.06f, 1.50f, 32, 108, resumeButtonTex);
			} break;
			
			case 10: {
				addToggleButtons(true);
				
				DrawingHolder bluePlate = loadSprite(2131558438);
				DrawingHolder buttonPlate = loadSprite(2131558436);
				
				// Registered players get the privacy link (116) and the invite button (113).
				// Others get the name dialog (117).
				if(Gameplay.profile.registered) {
					addPersistentSprite(0.36f, 0.09f, -0.15f, 0.06f, 1.50f, 32, 116, createTextTexture(bluePlate, //
							EngineUtil.activity.getString(2131623966), 42));
					// Button 113 (request 11, the invite code of menu 21) is the column's fourth, beside close.
					addPersistentSprite(0.36f, 0.09f, -0.15f, -0.30f, 1.50f, 32, 113, createTextTexture(bluePlate, //
							EngineUtil.activity.getString(2131624033), 42));
				} else {
					addPersistentSprite(0.36f, 0.09f, -0.15f, 0.06f, 1.50f, 32, 117, createTextTexture(bluePlate, //
							EngineUtil.activity.getString(2131624011), 42));
				}
				
				addPersistentSprite(0.36f, 0.09f, -0.15f, -0.06f, 1.50f, 32, 115, createTextTexture(bluePlate, //
						EngineUtil.activity.getString(2131623994), 42));
				addPersistentSprite(0.36f, 0.09f, -0.15f, -0.18f, 1.50f, 32, 114, createTextTexture(bluePlate, //
						EngineUtil.activity.getString(2131624003), 42));
				
				addSprite(0.28f, 0.07f, 0.25f, -0.30f, 1.50f, 32, 100, closeButtonTex);
				
				bluePlate.recycleBitmap();
				buttonPlate.recycleBitmap();
			} break;
			
			case 20: {
				addSprite(0.36f, 0.09f, 0f, -0.33f, 1.5f, 32, 100, okButtonTex);
			} break;
			
			case 11: {
				
				// The server command type picks the buttons: OK, a named action (118) with close,
				// or close with a link (119).
				switch(ServerSession.command.type) {
					
					case 1: {
						addSprite(0.32f, 0.08f, 0f, -0.33f, 1.5f, 32, 100, okButtonTex);
					} break;
					
					case 2: {
					
						DrawingHolder buttonPlate = loadSprite(2131558436);
						addPersistentSprite(0.32f, 0.08f, 0.19f, -0.33f, 1.5f, 32, 118, createTextTexture(buttonPlate, //
								EngineUtil.activity.getString(2131624189), 42));
			            	
			            addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
			            buttonPlate.recycleBitmap();
					
					} break;
					
					case 3: {
						addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
						addSprite(0.32f, 0.08f, 0.19f, -0.33f, 1.5f, 32, 119, okButtonTex);
					} break;
				}
				
			} break;
			
			case 13: {
				addSprite(0.32f, 0.08f, 0f, -0.33f, 1.5f, 32, 120, okButtonTex);
			} break;
			
			case 14: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 121, upgradeButtonTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 21: {
            	
            	DrawingHolder buttonPlate;
				
            	// A code of "0" offers the claim button (131). Any other code offers the share
            	// button (133).
            	if(ServerSession.icode.equalsIgnoreCase("0")) {
					buttonPlate = loadSprite(2131558436);
					addPersistentSprite(0.36f, 0.09f, 0.19f, -0.34f, 1.5f, 32, 131, createTextTexture(buttonPlate, //
							EngineUtil.activity.getString(2131624032), 42));
				} else {
					buttonPlate = loadSprite(2131558436);
					addPersistentSprite(0.36f, 0.09f, 0.19f, -0.34f, 1.5f, 32, 133, createTextTexture(buttonPlate, //
							EngineUtil.activity.getString(2131624071), 42));
				}
            	
            	buttonPlate.recycleBitmap();
            	addSprite(0.36f, 0.09f, -0.2f, -0.34f, 1.5f, 32, 100, closeButtonTex);
            	
            } break;
            
            case 22: {
            	
            	DrawingHolder buttonPlate;
            	buttonPlate = loadSprite(2131558436);
				addPersistentSprite(0.36f, 0.09f, 0.19f, -0.33f, 1.5f, 32, 132, createTextTexture(buttonPlate, //
						EngineUtil.activity.getString(2131624065), 42));
				
				buttonPlate.recycleBitmap();
				addSprite(0.36f, 0.09f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
            	
            } break;
        }
	}
	
	
	public static Material cachedTexture = null;
	
	
	public static Material createNumberSprite(int val, int size, int color) {
		
		// The fixed 256 by 64 bitmap is not scaled by the texture divisor.
		Bitmap bmp = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        
		Canvas canvas = (bmp == null ? null : new Canvas(bmp));
		
		bmp.eraseColor(Color.TRANSPARENT);
		// Color 1 is orange, 2 green and 3 gold. Any other value keeps whatever color the shared
		// paint last had.
		switch(color) {
			case 1: {
				DrawingHolder.setPaintOrange();
			} break;
			
			case 2: {
				DrawingHolder.setPaintBrightGreen();
			} break;
			
			case 3: {
				DrawingHolder.paint.setColor(-2842813);
			} break;
		}
		
		DrawingHolder.setTextStyle(size, true, 0, Paint.Align.CENTER);
		
		// Positive values get "+ " with a space, while zero and negatives print plainly.
		String txt = val > 0 ? "+ " + val : String.valueOf(val);
		
		// Text wider than 254 shrinks by 4 once.
		if(DrawingHolder.paint.measureText(txt) > 254) {
			DrawingHolder.setTextStyle(size - 4, true, 0, Paint.Align.CENTER);
		}
		
		DrawingHolder.paint.setStyle(Paint.Style.FILL);
		canvas.drawText(txt, 256 / 2, 50, DrawingHolder.paint);
		
		return Gameplay.createMaterial(ImageUtil.fromBitmap(bmp));
	}
	
	
	
    /**
     * The result is an int, so the division truncates. A Gameplay.textureDivisor of 0 throws
     * ArithmeticException.
     */
    public static int scaleValue(int n) {
        return n / Gameplay.textureDivisor;
    }

// Builds item cards and number icons, lays out and animates the HUD sprites, starts a new game and checks touch hits.
    public static Material overlayTexture;

    /**
     * The icon is stretched into the band from 56 to 200 at full height, which centres it: (256 -
     * 144) / 2 = 56.
     */
    public static Material buildLevelIcon(int level) {
        // Loaded at the current divisor, copied into a fixed 256 square, then recycled.
        DrawingHolder dh = loadLevelIcon(level, Gameplay.textureDivisor);
        int w = 256, h = 256;
        Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = mBitmap == null ? null : new Canvas(mBitmap);
        mBitmap.eraseColor(Color.TRANSPARENT);
        Rect rect = new Rect();
        rect.left = 56;
        rect.right = 200;
        rect.top = 0;
        rect.bottom = 256;
        // A null source rect scales the whole icon into the 144-wide band.
        canvas.drawBitmap((Bitmap) dh.holder, null, rect, DrawingHolder.paint);
        dh.recycleBitmap();
        return Gameplay.createMaterial(ImageUtil.fromBitmap(mBitmap));
    }

    /**
     * Points the tutorial pointer at the next useful button. It targets the kind 2 upgrade when
     * affordable before level 6, the buy button for unregistered players with nine or fewer in the
     * first card, and the start button (tag 10) for unregistered players with more.
     */
    public static void highlightNextStep(boolean z) {
        JointNode unit;
        if (Gameplay.profile.unitLevels.kind2 == 1 && Gameplay.profile.gems >= BattleActor.getUpgradeCost(2, 1) && Gameplay.profile.battleLevel < 6) {
            unit = findUnitByTag(3001);
            if (unit != null) GameState.highlightTarget(unit.position, 1, z);
        } else if (Gameplay.profile.registered || Gameplay.unitCards.size() <= 0 || ((SpriteHolder) Gameplay.unitCards.get(0)).count <= 9) {
            if (Gameplay.profile.registered) return;
            unit = findUnitByTag(2001);
            if (unit != null) GameState.highlightTarget(unit.position, 2, z);
        } else {
            unit = findUnitByTag(10);
            if (unit != null) GameState.highlightTarget(unit.position, 1, z);
        }
    }

    /**
     * Adds the sound (111) and animation (112) toggles. z true places them in the settings column,
     * and false places them across the top of the pause menu.
     */
    public static void addToggleButtons(boolean z) {
        Material frame;
        if (GameState.soundOn) {
            // The icons are decoded once and shared with handleClick's toggle cases.
            if (soundOnIcon == null) soundOnIcon = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558596, Gameplay.textureDivisor, null));
            frame = soundOnIcon;
        } else {
            if (soundOffIcon == null) soundOffIcon = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558595, Gameplay.textureDivisor, null));
            frame = soundOffIcon;
        }
        if (z) addSprite(0.14f, 0.14f, 0.19f, -0.15f, 1.5f, 32, 111, frame);
        else addSprite(0.15f, 0.15f, -0.1f, 0.2f, 1.5f, 32, 111, frame);

        Material frame2;
        if (GameState.animationOn) {
            if (animationOnIcon == null) animationOnIcon = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558567, Gameplay.textureDivisor, null));
            frame2 = animationOnIcon;
        } else {
            if (animationOffIcon == null) animationOffIcon = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558566, Gameplay.textureDivisor, null));
            frame2 = animationOffIcon;
        }
        if (z) addSprite(0.14f, 0.14f, 0.19f, 0.02f, 1.5f, 32, 112, frame2);
        else addSprite(0.15f, 0.15f, 0.1f, 0.2f, 1.5f, 32, 112, frame2);
    }

    /**
     * Returns true once there is nothing left to move. With down set, the node slides down at
     * 0.3 units per second until it stops at 0.4; otherwise it slides up and is removed past 0.6.
     */
    public static boolean slideLevelTitle(boolean down) {
        if (levelTitleNode == null) return true;
        if (down) {
            // Sliding down also makes the title visible again.
            levelTitleNode.dirty = true;
            levelTitleNode.position.y -= EngineUtil.deltaTime * 0.3f;
            if (levelTitleNode.position.y < 0.4f) {
                levelTitleNode.position.y = 0.4f;
                return true;
            }
        } else {
            levelTitleNode.position.y += EngineUtil.deltaTime * 0.3f;
            if (levelTitleNode.position.y > 0.6f) {
                removeItem(levelTitleNode);
                levelTitleNode = null;
                return true;
            }
        }

        // A still-moving title has its matrix rebuilt, and the call reports false until it stops
        // or is removed.
        levelTitleNode.updateWorldMatrix();
        return false;
    }

    /**
     * Adds a locked hint button with the given tag at x, on the bottom row (y -0.35), with menu
     * flag 32.
     */
    public static void addHintLabel(int tag, float x) {
        DrawingHolder buttonPlate = loadSprite(2131558436);
        String msg = EngineUtil.activity.getString(2131624183);
        addPersistentSprite(0.3f, 0.075f, x, -0.35f, 1.5f, 32, tag, createTextTexture(buttonPlate, msg, 42));
        // The holder is recycled only after createTextTexture has drawn from it.
        buttonPlate.recycleBitmap();
    }

    public static void drawScore(DrawingHolder canvas, JointNode parent) {
        // The rank points are drawn large in gold at 240, 700.
        DrawingHolder.setTextStyle(100 / Gameplay.textureDivisor, false, 0.0f, Paint.Align.LEFT);
        DrawingHolder.paint.setColor(-2842813);
        canvas.drawTextFill(String.valueOf(Gameplay.profile.rankPoints), 240 / Gameplay.textureDivisor, 700 / Gameplay.textureDivisor);
        JointNode stamp = findUnitByTag(16);
        // The stamp (tag 16) is added once and removed when a new tournament begins.
        if (stamp == null) {
            Material tex = Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) loadSprite(2131558442).holder));
            Vec3 p = parent.position;
            stamp = addPersistentSprite(0.08f, 0.1f, p.x - 0.25f, p.y - 0.11f, p.z - 0.5f, parent.animationIndex, 16, tex);
        }
    }

    /**
     * The card is 256 by 512 divided by Gameplay.textureDivisor, and every coordinate is divided the same
     * way, so the layout keeps its proportions at any scale.
     */
    public static Material renderItemCard(DrawingHolder cardBack, DrawingHolder strikeBar, int type) {
        // Each shop card is a new bitmap; this method never reuses one.
        DrawingHolder dh = new DrawingHolder(2);
        dh.createBitmap(256 / Gameplay.textureDivisor, 512 / Gameplay.textureDivisor);
        dh.clearBitmap();
        dh.drawBitmapRect((Bitmap) cardBack.holder, 0, 0, 256 / Gameplay.textureDivisor, 512 / Gameplay.textureDivisor);

        DrawingHolder bmp;
        // The type picks the artwork and where it sits. An unknown type draws none and is rejected
        // in the next switch.
        switch (type) {
            case 871:
                bmp = loadSprite(2131558447);
                dh.drawBitmapRect((Bitmap) bmp.holder, 30 / Gameplay.textureDivisor, 100 / Gameplay.textureDivisor, 206 / Gameplay.textureDivisor, 108 / Gameplay.textureDivisor);
                break;
            case 872:
                bmp = loadSprite(2131558444);
                dh.drawBitmapRect((Bitmap) bmp.holder, 60 / Gameplay.textureDivisor, 60 / Gameplay.textureDivisor, 156 / Gameplay.textureDivisor, 180 / Gameplay.textureDivisor);
                break;
            case 873:
                bmp = loadSprite(2131558446);
                dh.drawBitmapRect((Bitmap) bmp.holder, 36 / Gameplay.textureDivisor, 30 / Gameplay.textureDivisor, 196 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor);
                break;
            case 874:
                bmp = loadSprite(2131558448);
                dh.drawBitmapRect((Bitmap) bmp.holder, 30 / Gameplay.textureDivisor, 50 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor, 210 / Gameplay.textureDivisor);
                break;
            case 875:
                bmp = loadSprite(2131558445);
                dh.drawBitmapRect((Bitmap) bmp.holder, 14 / Gameplay.textureDivisor, 24 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);
                break;
            case 880:
                bmp = loadSprite(2131558441);
                dh.drawBitmapRect((Bitmap) bmp.holder, 14 / Gameplay.textureDivisor, 24 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor, 230 / Gameplay.textureDivisor);
                break;
            case 883:
                bmp = loadSprite(2131558489);
                dh.drawBitmapRect((Bitmap) bmp.holder, 40 / Gameplay.textureDivisor, 50 / Gameplay.textureDivisor, 160 / Gameplay.textureDivisor, 160 / Gameplay.textureDivisor);
                break;
            default:
                bmp = null;
                break;
        }

        if (bmp != null) DrawingHolder.setPaintYellow();
        if (bmp != null) bmp.recycleBitmap();
        DrawingHolder.setTextStyle(44 / Gameplay.textureDivisor, false, 0.0f, Paint.Align.CENTER);
        DrawingHolder.setPaintBrightGreen();
        String title = null;
        String desc = null;

        // Types 871 and 880 have a title only, 872 to 875 add a yellow description, and 883 has
        // two gray lines instead.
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
                DrawingHolder.setTextStyle(40 / Gameplay.textureDivisor, false, 0.0f, Paint.Align.CENTER);
                dh.drawTextFill(EngineUtil.activity.getString(2131624226), 128 / Gameplay.textureDivisor, 306 / Gameplay.textureDivisor);
                dh.drawTextFill(EngineUtil.activity.getString(2131624227), 128 / Gameplay.textureDivisor, 350 / Gameplay.textureDivisor);
                break;
            default:
                // An unknown type returns null before any price is drawn.
                return null;
        }

        if (type != 883) {
            dh.drawTextFill(title, 128 / Gameplay.textureDivisor, 310 / Gameplay.textureDivisor);
            if (desc != null) {
                DrawingHolder.setPaintYellow();
                DrawingHolder.setTextStyle(28 / Gameplay.textureDivisor, false, 0.0f, Paint.Align.CENTER);
                dh.drawTextFill(desc, 128 / Gameplay.textureDivisor, 346 / Gameplay.textureDivisor);
            }
        }

        String price = null;
        // Prices are multiples of GameState.income: ×1, ×2, ×4, ×10, ×20, ×2 for 880, and a fixed
        // 300 for 883. An income of 5000 makes card 874 read "50,000".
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

        DrawingHolder.setTextStyle(36 / Gameplay.textureDivisor, false, 0.0f, Paint.Align.CENTER);
        DrawingHolder.setPaintColor(Color.WHITE);
        // The price is centred at y 400.
        dh.drawTextFill(price, 128 / Gameplay.textureDivisor, 400 / Gameplay.textureDivisor);

        // When income differs from baseIncome, the strike bar is drawn over the first price line
        // and the price is repeated in green below it.
        if (GameState.income != GameState.baseIncome) {
            dh.drawBitmapRect((Bitmap) strikeBar.holder, 50 / Gameplay.textureDivisor, 384 / Gameplay.textureDivisor, 156 / Gameplay.textureDivisor, 16 / Gameplay.textureDivisor);
            DrawingHolder.setPaintColor(Color.GREEN);
            dh.drawTextFill(price, 128 / Gameplay.textureDivisor, 430 / Gameplay.textureDivisor);
        }

        return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) dh.holder));
    }

    /**
     * Both paths build the same ACTION_VIEW intent. startActivity throws ActivityNotFoundException
     * when no app handles the URI.
     */
    public static void openUrl(String url, boolean browser) {
        if (browser) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            EngineUtil.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            EngineUtil.activity.startActivity(intent);
        }
    }

    /**
     * Locked sprites have their texture released when removed, so this suits textures made for one
     * sprite, such as drawn labels.
     */
    public static JointNode addPersistentSprite(float w, float h, float x, float y, float z, int flags, int tag, Material tex) {
        JointNode node = addSprite(w, h, x, y, z, flags, tag, tex);
        node.locked = true;
        return node;
    }

    /**
     * Resets the per-game state, snapshots the cards, and sets up the level. Wave 1 loads a
     * campaign level, and other waves load the opponent's queue with random modifiers. It then
     * builds the battle HUD: title, health bars, banners and preloaded unit models.
     */
    public static void startNewGame() {
        GameState.active = false;
        // The game-wide layer (flag 1) is removed before the battle sprites are added.
        disposeSpritesByFlag(1);
        GameRenderer.mode = 5;
        GameState.revealStep = 0;
        // The starting experience is kept so the result screens can measure the gain.
        GameState.totalExp = Gameplay.profile.experience;
        GameState.count = 0;
        GameState.missCount = 0;
        GameState.baseLimit = 0;
        GameState.revealTimer = 0;
        GameState.bonusShown = false;
        GameState.paused = false;
        GameState.hasBadges = false;
        // The snapshot is cleared first so it holds only this game's slots, one {slot, x, y}
        // triple each.
        ArrayList snapshot = Gameplay.cardSnapshot;
        snapshot.clear();
        ArrayList statuses = Gameplay.unitCards;
        for (int i = 0, n = statuses.size(); i < n; i++) {
            SpriteHolder status = (SpriteHolder) statuses.get(i);
            // Each entry records {slot, count, level}, which restoreCards uses to undo the battle.
            snapshot.add(new int[]{BattleActor.toSlot(status.kind), status.count, status.level});
        }
        Gameplay.placedUnits = 0;
        if (Gameplay.wave == 1) {
            if (!ServerSession.requesting && Gameplay.profile.battleLevel > 1) ServerSession.sendRequest(3);
            Hud.updateFieldWidth(Gameplay.profile.battleLevel);
            // The scene cycles every 60 levels: levels 1 to 10 use 1, 11 to 20 use 2, 51 to 60 use
            // 6, and 61 wraps back to 1.
            Hud.initialize(1 + (Gameplay.profile.battleLevel - 1) / 10 % 6);
            int level = Gameplay.profile.battleLevel;
            LevelState.loadLevel(level);
            // Enemy base hit points use a third of the level in integer division, so level 7 uses
            // base level 2.
            LevelState.enemyBaseMaxHp = LevelState.enemyBaseHp = PlayerProfile.getBaseHp(level / 3);
            // Level 1 is effectively without timed spawns. Intervals then shorten from 2.0 to 1.2
            // through level 45 and reset to 2.2 from level 46.
            if (level == 1) LevelState.spawnInterval = 10000.0f;
            else if (level < 6) LevelState.spawnInterval = 2.0f;
            else if (level < 11) LevelState.spawnInterval = 1.8f;
            else if (level < 16) LevelState.spawnInterval = 1.6f;
            else if (level < 21) LevelState.spawnInterval = 1.4f;
            else if (level < 46) LevelState.spawnInterval = 1.2f;
            else LevelState.spawnInterval = 2.2f;
            // Modes with bit 2 or 16 track lane use, starting with all five lanes free.
            if ((LevelState.modeFlags & 18) > 0) LevelState.usedLanes = new int[]{0, 0, 0, 0, 0};
        } else {
            closeMenu();
            releaseSlots();
            Hud.updateFieldWidth(0);
            Hud.initialize(Gameplay.randomInRange(1, 6));
            // Outside mode 1, ServerSession.opponent must be non-null, because its base level and units are read
            // directly.
            Session challenge = ServerSession.opponent;
            LevelState.enemyBaseMaxHp = LevelState.enemyBaseHp = PlayerProfile.getBaseHp(challenge.baseLevel);
            LevelState.queue.clear();
            int itemCount = challenge.units.size();
            for (int i = 0; i < itemCount; i++) {
                int[] item = (int[]) ServerSession.opponent.units.get(i);
                LevelState.enqueue(BattleActor.toType(item[0]), item[1], item[2]);
            }
            // A randomInRange(1, 4) result of 1 picks mode bit 1, and any other result picks bit
            // 2. Bits 4 and 32 are always added.
            if (Gameplay.randomInRange(1, 4) == 1) LevelState.modeFlags = 1;
            else LevelState.modeFlags = 2;
            LevelState.modeFlags |= 36;
            if (Gameplay.randomInRange(1, 3) > 1) LevelState.modeFlags |= 8;
            if (Gameplay.randomInRange(1, 7) > 1) LevelState.modeFlags |= 128;
            // Spawns every 1.00 to 1.20 s, and the first one is delayed by up to 2 s through a
            // negative timer.
            LevelState.spawnInterval = Gameplay.randomInRange(100, 120) / 100.0f;
            LevelState.spawnTimer = -(float) Gameplay.randomInRange(0, 20) / 10.0f;
            if ((LevelState.modeFlags & 18) > 0) LevelState.usedLanes = new int[]{0, 0, 0, 0, 0};
            LevelState.spawnCount = 0;
        }
        ServerSession.recordAction(4, 0, 0, Gameplay.wave);
        // playerBaseMaxHp and playerBaseHp start equal.
        Gameplay.playerBaseMaxHp = Gameplay.playerBaseHp = PlayerProfile.getBaseHp(Gameplay.profile.baseLevel);
        Gameplay.phase = 1;
        Gameplay.trackPosition.x = Hud.rightBaseX + 1.0f - Gameplay.halfViewWidth;
        // The banners are 31% of the screen width and half as high. Aspect 1.6 gives 0.496 by
        // 0.248.
        float cardW = GameRenderer.aspectRatio * 0.31f;
        float cardH = cardW * 0.5f;
        playerLevelIcon = loadLevelIcon(PlayerProfile.getLevelFor(Gameplay.profile.experience), Gameplay.textureDivisor);
        // Past wave 9 the enemy card shows the opponent's level icon. Otherwise a fixed enemy icon
        // is used.
        if (Gameplay.wave > 9) enemyIcon = loadLevelIcon(PlayerProfile.getLevelFor(ServerSession.opponent.experience), Gameplay.textureDivisor); else enemyIcon = loadSprite(2131558479);
        playerBanner = loadSprite(2131558450);
        enemyBanner = loadSprite(2131558451);
        int surfW = 1024 / Gameplay.textureDivisor;
        int surfH = 256 / Gameplay.textureDivisor;
        // The title bitmap is 1024 by 256 over the texture divisor.
        Bitmap bmp = Bitmap.createBitmap(surfW, surfH, Bitmap.Config.ARGB_8888);
        Canvas canvas = bmp == null ? null : new Canvas(bmp);
        bmp.eraseColor(Color.TRANSPARENT);
        // Outside mode 1, ServerSession.currentTournament must be non-null, because its label is drawn.
        if (Gameplay.wave != 1) {
            DrawingHolder.setPaintColor(-352249);
            DrawingHolder.setTextStyle(80 / Gameplay.textureDivisor, false, -0.3f, Paint.Align.CENTER);
            String heading = EngineUtil.activity.getString(2131624204);
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(heading, 512 / Gameplay.textureDivisor, 100 / Gameplay.textureDivisor, DrawingHolder.paint);
            DrawingHolder.setTextStyle(120 / Gameplay.textureDivisor, false, 0.0f, Paint.Align.CENTER);
            DrawingHolder.setPaintGreen();
            String label = tournament.TournamentStatus.label;
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(label, 512 / Gameplay.textureDivisor, 220 / Gameplay.textureDivisor, DrawingHolder.paint);
        } else {
            DrawingHolder.setPaintColor(-352249);
            DrawingHolder.setTextStyle(160 / Gameplay.textureDivisor, false, -0.3f, Paint.Align.CENTER);
            String heading = new StringBuilder().append(EngineUtil.activity.getString(2131623978)).append(" ").append(Gameplay.profile.battleLevel).toString();
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(heading, 512 / Gameplay.textureDivisor, 160 / Gameplay.textureDivisor, DrawingHolder.paint);
        }
        JointNode textNode = addPersistentSprite(0.8f, 0.2f, 0.0f, 0.6f, 4.0f, 2, 0,
                Gameplay.createMaterial(ImageUtil.fromBitmap(bmp)));
        // This node starts at y 0.6, slideLevelTitle's upper bound, and is the node slideLevelTitle
        // slides.
        levelTitleNode = textNode;
        // The bar starts 0 wide, and layoutBars sizes it from hit points right after its card
        // exists.
        playerBar = addSprite(0.0f, 0.045f, 0.0f, 0.44f, 5.0f, 2, 0, playerBarTex);
        Material tex = drawPlayerCard(null, playerLevelIcon);
        float cardY = 0.49f - cardH * 0.5f;
        // cardH is half of cardW, so the card's left edge sits 0.01 inside the screen edge. Aspect
        // 1.6 puts its centre at -0.542.
        playerCard = addPersistentSprite(cardW, cardH, -GameRenderer.aspectRatio * 0.5f + cardH + 0.01f, cardY, 4.0f, 2, 0, tex);
        layoutBars(true);
        enemyBar = addSprite(0.0f, 0.045f, 0.0f, 0.44f, 5.0f, 2, 0, enemyBarTex);
        Material img = drawEnemyCard(null, enemyIcon);
        // This mirrors playerCard against the right edge.
        enemyCard = addPersistentSprite(cardW, cardH, GameRenderer.aspectRatio * 0.5f - cardH - 0.01f, cardY, 4.0f, 2, 0, img);
        layoutBars(false);
        // A tag-511 button appears from battle level 2 on.
        if (Gameplay.profile.battleLevel > 1) addImageSprite(2131558539, 0.09f, 0.09f, -GameRenderer.aspectRatio * 0.5f + 0.065f, 0.23f, 2.5f, 2, 511);
        JointNode sel = GameState.selectedNode;
        // The selection marker is moved to 0.56, near the top.
        sel.position.y = 0.56f;
        sel.updateWorldMatrix();
        ArrayList slots = Gameplay.unitCards;
        for (int i = 0, n = slots.size(); i < n; i++) {
            SpriteHolder sh = (SpriteHolder) slots.get(i);
            // Models for the player's units and the enemy queue are loaded before the battle
            // starts.
            BattleActor.loadModels(sh.kind);
        }
        ArrayList extra = LevelState.queue;
        for (int i = 0, n = extra.size(); i < n; i++) {
            SpriteHolder sh = (SpriteHolder) extra.get(i);
            BattleActor.loadModels(sh.kind);
        }
    }

    /**
     * Loads the image at the current texture divisor as a new Material and locks the sprite, so
     * disposal releases the texture.
     */
    public static JointNode addImageSprite(int resId, float w, float h, float x, float y, float z, int flags, int tag) {
        Material tex = Gameplay.createMaterial(ImageUtil.loadBitmap(resId, Gameplay.textureDivisor, null));
        JointNode node = addSprite(w, h, x, y, z, flags, tag, tex);
        node.locked = true;
        return node;
    }

    /**
     * Without session bit 8 the player is asked for a name first. With it, the tournament's mode
     * becomes the wave and HUD 4 replaces home.
     */
    public static void beginLevel() {
        if ((ServerSession.flags & 8) == 0) {
            MainActivity act = EngineUtil.activity;
            String msg = act.getString(2131624013);
            // Posted to the UI thread, because the name dialog builds views.
            act.runOnUiThread(new LengthInputDialog(act, 20, msg, 1));
        } else {
            // The mode is set before arrangeEntries, which filters entries by Gameplay.wave.
            Gameplay.wave = tournament.TournamentStatus.mode;
            // The home layer (0x100) is removed before HUD 4 is built.
            disposeSpritesByFlag(0x100);
            drawHud(4);
            arrangeEntries();
        }
    }

    /**
     * Lines up the wave-compatible unit entries 0.17 apart from the left margin, reusing existing
     * nodes and creating missing ones.
     */
    public static void arrangeEntries() {
        float startX = -GameRenderer.aspectRatio * 0.5f + 0.08f + 0.055f;
        float x = startX;
        int size = Gameplay.unitCards.size();
        // Shift the row right when the first placed entry sits left of the start position.
        for (int i = 0; i < size; i++) {
            SpriteHolder entry = (SpriteHolder) Gameplay.unitCards.get(i);
            if (BattleActor.isCompatible(entry.kind, Gameplay.wave) && entry.node != null && entry.node.position.x < startX) {
                // When the row has been scrolled left, the start shifts by the same amount so the
                // scroll is kept.
                x += entry.node.position.x - startX;
                break;
            }
        }
        for (int i = 0; i < size; i++) {
            SpriteHolder entry = (SpriteHolder) Gameplay.unitCards.get(i);
            if (BattleActor.isCompatible(entry.kind, Gameplay.wave)) {
                // Tag i + 1000 maps a tap back to unitCards index i in handleAction's sell case.
                // Reused nodes are retagged because indices move when cards change.
                if (entry.node == null) entry.node = addSprite(0.16f, 0.16f, x, -0.41f, 4.0f, 8, i + 1000, entry.material);
                else {
                    entry.node.position.x = x;
                    entry.node.updateWorldMatrix();
                    entry.node.stateId = i + 1000;
                }
                x += 0.17f;
                // firstEntry and lastEntry change only when the first or last slot matches the mode.
                if (i == 0) firstEntry = entry.node;
                else if (i == size - 1) lastEntry = entry.node;
            }
        }
    }

    public static boolean containsPoint(JointNode node, float x, float y) {
        // Sprite x runs over plus or minus half the aspect ratio, while pointerX runs over plus or
        // minus 0.5, so x is scaled by the aspect ratio before testing.
        float width = node.scaleX;
        // scaleX can be negative, so its absolute value is used as the width.
        if (width < 0) width = -width;
        float height = node.scaleY;

        Vec3 pos = node.position;
        float originX = pos.x;
        float originY = pos.y;
        // Worked example: aspect 1.6 and pointerX 0.25 give x 0.4, which falls inside a 0.16-wide
        // sprite at 0.35 (0.27 to 0.43).
        x *= GameRenderer.aspectRatio;

        boolean inside = false;
        // The bounds are open, so a touch exactly on an edge misses.
        if (x > originX - width * 0.5f && x < originX + width * 0.5f && y > originY - height * 0.5f && y < originY + height * 0.5f) inside = true;
        return inside;
    }
}
