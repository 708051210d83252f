package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import emoji.widget.DrawingHolder;
import R.EngineUtil;
import R.Frame;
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
import ui.OptionsActivity;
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

public abstract class HudRenderer {

    public static boolean paused = false;
    /**
     * Groups thousands using the default locale's separator, for example 1234567 becomes
     * "1,234,567".
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    public static int counter = 0;
    public static int tickCounter = 0;
    public static int flags;
    public static long lastTime = 0;
    public static float offsetX = 0.0f;
    public static float offsetY = 0.0f;
    public static boolean animating = false;
    public static JointNode bottomSprite;
    public static JointNode bottomSprite2;
    public static JointNode buttonSprite;
    public static JointNode baseSprite;
    public static JointNode bannerBox;
    public static JointNode badgeSprite2;
    public static JointNode buttonI;
    public static JointNode bonusSprite;
    public static JointNode buttonB;
    public static DrawingHolder[] canvasArray = null;


    public static DrawingHolder statCanvas = null;
    public static DrawingHolder panelCanvas = null;

    //=== Shared Frames ===
    public static Frame backdropLayer = null;
    public static DrawingHolder bannerCanvas;
    public static DrawingHolder bannerBottom;
    public static DrawingHolder bannerSurface;
    public static DrawingHolder emblemSprite = null;
    public static DrawingHolder badgeSprite;//small badge icon
    public static DrawingHolder badgeCanvas;
    public static DrawingHolder barCanvas = null;

    public static Frame cachedFrame3;

    //=== Dialog renderer ===
    public static Frame dialogRenderer;

    // ============================================================
    // Draw count stat with skill icon
    // ============================================================
    public static Frame drawCount(Frame frame, DrawingHolder iconSprite, int value, boolean bonus) {
        DrawingHolder holder = new DrawingHolder(2);
        String displayStr;
        if (bonus) displayStr = numberFormat.format(value);
        else displayStr = value + " " + EngineUtil.activity.getString(2131624198);
        // With no frame, a new 128x128 bitmap is drawn and wrapped in a new material. Otherwise
        // the frame's bitmap is redrawn in place and committed.
        if (frame == null) holder.createBitmap(128, 128);
        else holder.setBitmap(frame.getNode().getBitmap());
        holder.clearBitmap();
        Bitmap src0 = (Bitmap) iconSprite.holder;
        holder.drawBitmapRect(src0, 32, 0, 64, 64);

        if (bonus) DrawingHolder.setPaintBrightGreen();
        else DrawingHolder.setPaintColor(0xFFFFFFFF);
        final float textSize0 = 50;
        DrawingHolder.setTextStyle(textSize0, true, 0.0F, Paint.Align.CENTER);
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
            // Measured again because the size may have just been reduced. The badge sits to the
            // left of the centred text: with a width of 60 it is drawn at x 10, and the text spans
            // 46 to 106.
            textWidth = DrawingHolder.paint.measureText(displayStr);
            holder.drawBitmapRect((Bitmap) badgeSprite.holder, 40 - (int) (textWidth * 0.5F), 70, 38, 38);
            holder.drawTextFill(displayStr, 76.0F, 102.0F);
        } else holder.drawTextFill(displayStr, 64.0F, 102.0F);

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
    public static void drawSlot(int kind, int type, float x, int level,
                                DrawingHolder anim6, DrawingHolder anim8, DrawingHolder anim9) {
        Frame panelLayer = renderPanel(null, anim6, kind, type);
        JointNode slot = addPersistentSprite(0.35F, 0.6615F, x, 0.03F, 4.0F, level, getSkillCode(kind), panelLayer);
        // The first slot becomes bonusSprite and every later one becomes bottomSprite, so a third slot
        // replaces the second.
        if (bonusSprite == null) {
            bonusSprite = slot;
        } else {
            bottomSprite = slot;
        }
        boolean isBonus;
        int durationOrBonus;
        // A positive type shows a duration and adds a damage badge. Zero or a negative type shows
        // the xp bonus and no damage badge.
        if (type > 0) {
            isBonus = false;
            durationOrBonus = BattleActor.getDuration(kind, type);
        } else {
            isBonus = true;
            durationOrBonus = BattleActor.getXpBonus(kind);
        }
        Frame statFrame = drawCounter(null, anim8, durationOrBonus, isBonus, false);
        addPersistentSprite(0.329F, 0.07875F, x, -0.254445F, 3.5F, level, toResourceId(kind), statFrame);

        if (type > 0) {
            int dmg = BattleActor.getStat(kind, type);
            Frame dmgFrame = drawCount(null, anim9, dmg, true);
            addPersistentSprite(0.122499995F, 0.122499995F, x + 0.12F, 0.28136998F, 3.5F, level, kindToId(kind), dmgFrame);
        }
    }


    // ============================================================
    // Status bar with name and turns remaining
    // ============================================================
    public static Frame drawStatus(Frame existingFrame, DrawingHolder iconSprite) {
        DrawingHolder holder = new DrawingHolder(2);
        Frame result;
        if (existingFrame == null)
            holder.createBitmap(512 / Gameplay.currentLane, 256 / Gameplay.currentLane);
        else
            holder.setBitmap(existingFrame.getNode().getBitmap());
        holder.clearBitmap();
        holder.drawBitmapRect((Bitmap) iconSprite.holder,
                0, 0, 100 / Gameplay.currentLane, 178 / Gameplay.currentLane);
        holder.drawBitmapRect((Bitmap) bannerBottom.holder,
                98 / Gameplay.currentLane, 20 / Gameplay.currentLane, 412 / Gameplay.currentLane, 54 / Gameplay.currentLane);

        // The name and turn count are drawn only after wave 9.
        if (Gameplay.wave > 9) {
            DrawingHolder.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Paint.Align.CENTER);
            if (DrawingHolder.paint.measureText(Gameplay.scrollOffset.displayName) > 350) {
                DrawingHolder.setTextStyle(40 / Gameplay.currentLane, true, 0.0F, Paint.Align.CENTER);
            }
            DrawingHolder.setPaintColor(0xFFFFFFFF);
            holder.drawTextFill(Gameplay.scrollOffset.displayName, 280 / Gameplay.currentLane,
                    110 / Gameplay.currentLane);
            // Past 40 turns, the turns left out of 50 are shown in red: at 45 turns it shows 5.
            if (LevelState.tickCount > 40) {
                DrawingHolder.setPaintColor(0xFFFF2222);
                DrawingHolder.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Paint.Align.CENTER);
                String turnText = EngineUtil.activity.getString(2131624118)
                        + " " + (50 - LevelState.tickCount);
                holder.drawTextFill(turnText, 280 / Gameplay.currentLane,
                        170 / Gameplay.currentLane);
            }
        }

        if (existingFrame == null) {
            result = Gameplay.createMaterial(ImageUtil.toTexture((Bitmap) holder.holder));
        } else {
            existingFrame.getNode().commit();
            result = existingFrame;
        }
        return result;
    }


    // ============================================================
    // Update bottomSprite2/buttonSprite size and position from their fill ratio
    // ============================================================
    public static void layoutBars(boolean isTarget) {
        float bannerWidth = 0.76F * bannerBox.offsetX;
        if (isTarget) {
            // The fill width is current / maxValue of the banner's usable width, clamped at zero
            // but not capped above.
            bottomSprite2.offsetX = Gameplay.budget / Gameplay.maxValue * bannerWidth;
            if (bottomSprite2.offsetX < 0) bottomSprite2.offsetX = 0F;
            bottomSprite2.offsetY = bannerBox.offsetY * 0.16F;
            // shift left by half the unfilled width
            bottomSprite2.position.x = 0.095F * bannerWidth
                    + bannerBox.position.x
                    - (bannerWidth - bottomSprite2.offsetX) * 0.5F;
            bottomSprite2.position.y = 0.32F * bannerBox.offsetY
                    + bannerBox.position.y;
            bottomSprite2.updateWorldMatrix();
        } else {
            buttonSprite.offsetX = LevelState.offsetY / LevelState.speedStart * bannerWidth;
            if (buttonSprite.offsetX < 0) buttonSprite.offsetX = 0F;
            buttonSprite.offsetY = baseSprite.offsetY * 0.16F;
            // Mirror of the target bar. The 0.095 offset and the shift change sign, so this bar
            // keeps its right edge fixed and grows leftward.
            buttonSprite.position.x = baseSprite.position.x -
                    0.095F * bannerWidth
                    + (bannerWidth - buttonSprite.offsetX) * 0.5F;
            buttonSprite.position.y = 0.32F * baseSprite.offsetY + baseSprite.position.y;
            buttonSprite.updateWorldMatrix();
        }
    }


    //=== Canvas chain frees ===
    public static void releaseCanvases() {
        disposeSpritesByFlag(32);
        if (canvasArray != null) {
            // Walks a fixed 21 entries, so canvasArray must hold at least that many.
            for (int i = 0; i < 21; i++)
                if (canvasArray[i] != null) canvasArray[i].recycleBitmap();
            canvasArray = null;
        }
        tickCounter = 0;
    }


    public static void drawProgressBar() {
        DrawingHolder barImage = loadSprite(2131558426);
        badgeCanvas.clearBitmap();
        // The fill fraction is xp over 3 * (level + 1) + 3. At level 4 that is 18, so xp 9 gives
        // 0.5 * 280 = 140 px before dividing by Config.scale.
        float barFraction = (float) Gameplay.scrollOffset.tierPoints
                / (3 * (Gameplay.scrollOffset.tier + 1) + 3) * 280;
        Bitmap fill = Gameplay.fieldTint.getNode().getBitmap();
        int left = 120 / Gameplay.currentLane;
        int top = 24 / Gameplay.currentLane;
        Rect rect = new Rect();
        rect.left = left;
        // The cast binds before the division, so the fraction is truncated first and then scaled
        // down.
        rect.right = left + (int) barFraction / Gameplay.currentLane;
        rect.top = top;
        rect.bottom = top + 48 / Gameplay.currentLane;
        // draw the filled part of the bar tinted through a lighting filter
        DrawingHolder.paint.setColorFilter(new LightingColorFilter(-891614, 0));
        ((Canvas) badgeCanvas.target).drawBitmap(fill, null, rect, DrawingHolder.paint);
        DrawingHolder.paint.setColorFilter(null);
        // The overlay is drawn after the fill so it sits on top of it.
        badgeCanvas.drawBitmapRect((Bitmap) barImage.holder,
                0, 0, 512 / Gameplay.currentLane, 128 / Gameplay.currentLane);
        barImage.recycleBitmap();
        DrawingHolder.setPaintColor(0xFFFFFFFF);
        // Levels of three digits get a smaller font.
        if (Gameplay.scrollOffset.tier < 100) {
            DrawingHolder.setTextStyle(60 / Gameplay.currentLane, true, 0.0F, Paint.Align.CENTER);
        } else {
            DrawingHolder.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Paint.Align.CENTER);
        }
        badgeCanvas.drawTextFill(String.valueOf(Gameplay.scrollOffset.tier),
                64 / Gameplay.currentLane,
                80 / Gameplay.currentLane);
        dialogRenderer.getNode().commit();
    }


    public static void resetCounter() {
        // Runs only while tickCounter holds -1. Afterwards tickCounter takes the value of counter,
        // so the next call returns at once until something sets it back to -1.
        if (tickCounter != -1) return;
        disposeSpritesByFlag(128);
        tickCounter = counter;
    }

/**
 * Shared static drawing state and helpers for the result, header and rank list screens.
 */

    public static DrawingHolder canvas;//canvas
    public static Frame backdrop, backdropLayer2;

    public static DrawingHolder bannerTop;
    public static DrawingHolder badgeIcon;
    public static Frame backgroundTexture;
    public static Frame cardPanel;

    public static JointNode buttonA;
    public static JointNode buttonH;
    public static JointNode buttonItem;
    public static DrawingHolder bufferCanvas = null; //row background for the rank list
    public static DrawingHolder baseCanvas;
    public static DrawingHolder backgroundSprite;

    /**
     * Rows appear one by one as GameState.revealStep grows; step N shows the row gated by "> N-1".
     * textY moves down only for rows actually drawn, so hidden rows leave no gaps.
     */
    public static void drawStats(int titleSize)//draw upper stats panel
    {
        // Every size and position is a base value divided by Gameplay.scale using integer
        // division, so at scale 2 a label size of 60 becomes 30 and odd values round down.
        int labelSize = 60 / Gameplay.currentLane;
        int valueSize = 64 / Gameplay.currentLane;
        int textY = 250 / Gameplay.currentLane;//text y position
        int textSpacing = 78 / Gameplay.currentLane;//line spacing

        int col1 = 940 / Gameplay.currentLane;
        int col2 = 200 / Gameplay.currentLane;

        // Modes other than 1 show fewer rows, so they get wider spacing; mode 1 with badges has
        // one more row and gets tighter spacing.
        if (GameState.mode != 1) {
            textSpacing = 84 / Gameplay.currentLane;
        } else if (GameState.hasBadges) {
            textSpacing = 72 / Gameplay.currentLane;
        }

        canvas.setTextStyle(titleSize, true, 0.0F, Align.CENTER);
        canvas.setPaintColor(0xFFffffff);
        if (GameState.mode == 1) {
            canvas.drawTextFill(EngineUtil.activity.getString(2131624223), 512 / Gameplay.currentLane, 110 / Gameplay.currentLane);
        } else
            canvas.drawTextFill(EngineUtil.activity.getString(2131624008), 512 / Gameplay.currentLane, 130 / Gameplay.currentLane);


        if (GameState.revealStep > 0) {
            if (GameState.mode == 1) {
                canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                canvas.drawTextFill(EngineUtil.activity.getString(2131623988), col1, (float) (textY));
                canvas.setTextStyle(valueSize, false, 0, Align.CENTER);
                canvas.setPaintColor(0xffe87800);
                canvas.drawTextFill("% " + GameState.percent, col2, (float) (textY));
                textY += textSpacing;
            }
        }

        if (GameState.revealStep > 1) {
            canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
            canvas.setPaintColor(0xffffffff);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624117), col1, (float) (textY));
            canvas.setTextStyle(valueSize, false, 0, Align.CENTER);
            canvas.setPaintColor(0xffe87800);
            canvas.drawTextFill(String.valueOf(GameState.count), col2, (float) textY);
            textY += textSpacing;
        }

        if (GameState.revealStep > 2) {


            canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
            canvas.setPaintColor(0xffffffff);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624024), col1, textY);
            canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
            canvas.setPaintColor(0xff00c8c8);
            // Goal is (tier + 1) * 3 + 3, so tier 0 needs 6 and tier 2 needs 12; progress is shown
            // against it as "+bonus ( progress / goal )".
            canvas.drawTextFill("+" + GameState.coinGain + " ( " + Gameplay.scrollOffset.tierPoints + " / " + ((Gameplay.scrollOffset.tier + 1) * 3 + 3) + " )", 140 / Gameplay.currentLane, textY);
            if (GameState.mode != 1)
                textY += textSpacing + 80 / Gameplay.currentLane;
            else
                textY += textSpacing + (GameState.hasBadges ? 20 / Gameplay.currentLane : 40 / Gameplay.currentLane);
        }

        if (GameState.revealStep > 3) {
            if (Gameplay.wave > 9) {
                int bonusStep = Gameplay.getBonusStep(GameState.mode == 1);
                canvas.drawBitmapRect((Bitmap) bannerTop.holder, 450 / Gameplay.currentLane, textY - 80 / Gameplay.currentLane, 80 / Gameplay.currentLane, 100 / Gameplay.currentLane);
                canvas.setTextStyle(100 / Gameplay.currentLane, true, 0.0F, Align.LEFT);
                canvas.paint.setColor(0xffd49f43);
                String s;
                // Positive steps get an explicit plus sign; negative values already carry a minus
                // and zero prints as "0".
                if (bonusStep > 0) s = "+" + bonusStep;
                else s = String.valueOf(bonusStep);
                canvas.drawTextFill(s, 550 / Gameplay.currentLane, textY);
                textY += textSpacing;

                // drawStats runs on every redraw, so this flag makes the floating bonus sprite get
                // added only once; it stays set until something else clears it.
                if (!GameState.bonusShown) {
                    GameState.bonusShown = true;
                    Frame bonusSprite = createNumberSprite(bonusStep, 70, 3);
                    JointNode bonusNode = addPersistentSprite(0.3F, 0.075F, 0.05F, 0.0F, 1.0F, 544, -1, bonusSprite);
                    bonusNode.elapsed = bonusNode.position.y + 0.1F;
                }
            }

            canvas.setTextStyle(labelSize, true, -0.3F, Align.CENTER);
            canvas.setPaintColor(0xff00dc00);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624179), 512 / Gameplay.currentLane, textY);
            textY += textSpacing;
        }

        // iconX stays 0 only while revealStep is 4 or less; every row that uses it needs
        // revealStep above 4, so it is always set before use.
        int iconX = 0;
        if (GameState.revealStep > 4) {
            if (GameState.hasBadges) {
                iconX = 420 / Gameplay.currentLane;
                canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                canvas.drawTextFill(EngineUtil.activity.getString(2131624080), col1, textY);
                canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                canvas.setPaintBrightGreen();
                canvas.drawBitmapRect((Bitmap) badgeSprite.holder, iconX - 58 / Gameplay.currentLane, textY - 42 / Gameplay.currentLane, 48 / Gameplay.currentLane, 48 / Gameplay.currentLane);
                // Badge value rises by 2 every 5 tiers through integer division: tiers 1 to 5 give
                // 2, tiers 6 to 10 give 4.
                int badgeValue = ((Gameplay.scrollOffset.tier - 1) / 5 + 1) * 2;
                canvas.drawTextFill(String.valueOf(badgeValue), iconX, textY);
                textY += textSpacing;
            } else {
                iconX = 210 / Gameplay.currentLane;
            }
        }


        if (GameState.revealStep > 5) {
            if (GameState.mode == 1) {
                canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624223, new StringBuilder(), " :"), col1, textY);

                if (Gameplay.wave > 9) {
                    canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                    canvas.setPaintOrange();
                    canvas.drawBitmapRect((Bitmap) emblemSprite.holder, iconX - 58 / Gameplay.currentLane, textY - 42 / Gameplay.currentLane, 48 / Gameplay.currentLane, 48 / Gameplay.currentLane);
                    canvas.drawTextFill(String.valueOf(GameState.limitLow), iconX, textY);
                } else {
                    canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                    canvas.setPaintBrightGreen();
                    canvas.drawBitmapRect((Bitmap) badgeSprite.holder, iconX - 58 / Gameplay.currentLane, textY - 42 / Gameplay.currentLane, 48 / Gameplay.currentLane, 48 / Gameplay.currentLane);
                    // Same stepping by experience in blocks of 20: 1 to 20 gives 2, 21 to 40 gives
                    // 4.
                    int badgeValue = ((Gameplay.scrollOffset.experience - 1) / 20 + 1) * 2;
                    canvas.drawTextFill(String.valueOf(badgeValue), iconX, textY);
                }
                textY += textSpacing;
            }
        }


        if (GameState.revealStep > 6) {
            canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
            canvas.setPaintColor(0xffffffff);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624010), col1, textY);
            canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
            canvas.setPaintOrange();
            canvas.drawBitmapRect((Bitmap) emblemSprite.holder, iconX - 58 / Gameplay.currentLane, textY - 42 / Gameplay.currentLane, 48 / Gameplay.currentLane, 48 / Gameplay.currentLane);
            canvas.drawTextFill(String.valueOf(GameState.limitHigh), iconX, textY);
            textY += textSpacing;
        }

        if (GameState.revealStep > 7) {
            if (GameState.mode == 1 && Gameplay.wave == 1) {
                canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                canvas.drawTextFill(EngineUtil.activity.getString(2131624009), col1, textY);
                canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                canvas.setPaintOrange();
                canvas.drawBitmapRect((Bitmap) emblemSprite.holder, iconX - 58 / Gameplay.currentLane, textY - 42 / Gameplay.currentLane, 48 / Gameplay.currentLane, 48 / Gameplay.currentLane);
                canvas.drawTextFill(String.valueOf(GameState.limitLow), iconX, textY);
            }
        }

        if (!GameState.idle) {
            canvas.setTextStyle(50 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
            canvas.setPaintColor(0xffffffff);
            canvas.drawTextFill(EngineUtil.activity.getString(2131623998), 512 / Gameplay.currentLane, 880 / Gameplay.currentLane);
        }

    }

    public static void drawHeader() {
        int ySpacing = 100 / Gameplay.currentLane;
        float y = 500 / Gameplay.currentLane;//y position for text

        float yMesaj = 730 / Gameplay.currentLane;//x position for text
        // Loaded for this call only and recycled at the end, so it must not be kept past this
        // method.
        DrawingHolder small = loadSprite(2131558423);

        canvas.setTextStyle(50 / Gameplay.currentLane, false, 0.0f, Align.LEFT);
        canvas.setPaintColor(0xffffffff);
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), yMesaj, (float) y);
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131623970, new StringBuilder(), " :"), yMesaj, (float) y + ySpacing);

        // Both rows start from the same y; the second is offset by ySpacing.
        y = 500 / Gameplay.currentLane;

        canvas.setPaintColor(0xFFffffff);

        // Each row compares the current upgrade level with the next one.
        drawComparisonRow(Gameplay.scrollOffset.baseLevel, Gameplay.scrollOffset.baseLevel + 1, y, 420 / Gameplay.currentLane, small);

        canvas.setPaintGreen();

        drawComparisonRow(PlayerProfile.getBaseHp(Gameplay.scrollOffset.baseLevel), PlayerProfile.getBaseHp(Gameplay.scrollOffset.baseLevel + 1), y + ySpacing, 420 / Gameplay.currentLane, small);


        small.recycleBitmap();

    }

    public static void drawPlayerInfo(DrawingHolder target, JointNode anchor) {
        Stats slot = ServerSession.currentTournament;
        String title = slot.title;
        // The suffix is added only when bit 1 of the flags is set and bit 0x1000 is clear.
        if ((ServerSession.flags & 1) > 0 && (ServerSession.flags & 0x1000) == 0) {
            StringBuilder builder = new StringBuilder().append(title).append(" (");
            title = StringUtil.appendResource(EngineUtil.activity, 2131623992, builder, ")");
        }

        canvas.setTextStyle(80 / Gameplay.currentLane, true, 0.0f, Align.RIGHT);
        canvas.setPaintGreen();

        // The title is measured at size 80 and shrinks to 72 past 500 or to 64 past 600.
        if (canvas.paint.measureText(title) > 600 / Gameplay.currentLane) {
            canvas.setTextStyle(64 / Gameplay.currentLane, true, 0.0f, Align.RIGHT);
        } else if (canvas.paint.measureText(title) > 500 / Gameplay.currentLane) {
            canvas.setTextStyle(72 / Gameplay.currentLane, true, 0.0f, Align.RIGHT);
        }

        target.drawTextFill(title, 880 / Gameplay.currentLane, 450 / Gameplay.currentLane);

        canvas.setPaintYellow();
        // Once server time passes slot.endTime the results are shown; before that a countdown of the
        // remaining time is drawn.
        if (ServerSession.currentServerTime() > slot.endTime) {

            canvas.setTextStyle(60 / Gameplay.currentLane, false, 0.0f, Align.CENTER);
            if ((ServerSession.flags & 2) > 0) {
                target.drawTextFill(EngineUtil.activity.getString(2131624023), 512 / Gameplay.currentLane, 540 / Gameplay.currentLane);

                canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                // tournamentPrize[0] of 1 gets its own wording, values above 1 are printed as numbers,
                // and 0 or less falls back to a separate message.
                if (ServerSession.tournamentPrize[0] == 1) {
                    String line = EngineUtil.activity.getString(2131624167) + " : " + EngineUtil.activity.getString(2131623991);
                    target.drawTextFill(line, 880 / Gameplay.currentLane, 630 / Gameplay.currentLane);
                } else if (ServerSession.tournamentPrize[0] > 1) {
                    String line = EngineUtil.activity.getString(2131624167) + " : " + ServerSession.tournamentPrize[0];
                    target.drawTextFill(line, 880 / Gameplay.currentLane, 640 / Gameplay.currentLane);
                } else
                    target.drawTextFill(EngineUtil.activity.getString(2131624121), 880 / Gameplay.currentLane, 640 / Gameplay.currentLane);
                target.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624179, new StringBuilder(), " : "), 880 / Gameplay.currentLane, 720 / Gameplay.currentLane);

                canvas.setPaintBrightGreen();
                canvas.setTextStyle(70 / Gameplay.currentLane, true, 0, Align.LEFT);
                target.drawBitmapRect((Bitmap) badgeSprite.holder, 530 / Gameplay.currentLane, 676 / Gameplay.currentLane, 48 / Gameplay.currentLane, 48 / Gameplay.currentLane);
                target.drawTextFill(String.valueOf(ServerSession.tournamentPrize[1]), 580 / Gameplay.currentLane, 720 / Gameplay.currentLane);

                canvas.setPaintGray();
                target.drawTextFill(String.valueOf(ServerSession.tournamentPrize[2]), 530 / Gameplay.currentLane, 800 / Gameplay.currentLane);
            } else {
                target.drawTextFill(EngineUtil.activity.getString(2131624224), 512 / Gameplay.currentLane, 540 / Gameplay.currentLane);
            }
        } else {
            canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Align.RIGHT);
            target.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624193, new StringBuilder(), " :"), 880 / Gameplay.currentLane, 550 / Gameplay.currentLane);

            canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Align.LEFT);
            target.drawTextFill(Gameplay.formatTime((slot.endTime - ServerSession.currentServerTime())), 140 / Gameplay.currentLane, 550 / Gameplay.currentLane);

        }

        // Tag 17 marks this sprite; checking for it first keeps repeated calls from stacking
        // copies.
        JointNode tagNode = findUnitByTag(17);
        if (tagNode == null) {
            Vec3 pos = anchor.position;
            addSprite(0.2F, 0.05F, pos.x - 0.23F, pos.y + 0.055F, pos.z - 0.5F, anchor.animationIndex, 17, backgroundTexture);
        }

    }


    /**
     * Draws up to 10 rank rows starting at offset. With a null frame it makes a new square bitmap
     * and returns a new Frame; otherwise it redraws into the frame's texture and reloads it. If
     * offset is at or past the end of rows, no rows are drawn.
     */
    public static Frame buildRankList(Frame frame, ArrayList rows, int offset, boolean showExperience) {
        float rowHeight = 94 / Gameplay.currentLane;
        DrawingHolder holder = new DrawingHolder(2);
        // The row background is loaded once and kept for later calls.
        if (bufferCanvas == null) {
            bufferCanvas = loadSprite(2131558453);
        }

        if (frame == null) {
            holder.createBitmap(1024 / Gameplay.currentLane, 1024 / Gameplay.currentLane);
        } else {
            holder.setBitmap(frame.getTexture().getBitmap());
        }

        // Clearing is needed when a frame is reused, or rows from the previous list would show
        // under the new ones.
        holder.clearBitmap();
        int listSize = rows.size() - offset;
        int start;
        if (listSize < 10) {
            start = listSize;
        } else {
            start = 10;
        }

        // Rows are 94 apart from a first baseline at 94, so the tenth row sits at 940, inside the
        // 1024-high bitmap.
        float rowY = 94 / Gameplay.currentLane;

        for (int i = 0; i < start; ++i) {
            holder.setPaintColor(0xffffffff);
            Object data = rows.get(offset + i);
            ResultData list = (ResultData) data;
            holder.drawBitmapRect((Bitmap) bufferCanvas.holder, 2 / Gameplay.currentLane, (int) rowY - 62 / Gameplay.currentLane, 1020 / Gameplay.currentLane, 86 / Gameplay.currentLane);
            // Font shrinks as the score gains digits so wide numbers keep fitting their column.
            if (list.score < 1000) {
                holder.setTextStyle(68 / Gameplay.currentLane, false, 0.0f, Align.CENTER);
            } else if (list.score < 10000) {
                holder.setTextStyle(64 / Gameplay.currentLane, false, 0.0f, Align.CENTER);
            } else {
                holder.setTextStyle(60 / Gameplay.currentLane, false, 0.0f, Align.CENTER);
            }

            NumberFormat shared = numberFormat;
            float leftEdge = 940 / Gameplay.currentLane;
            holder.drawTextFill(shared.format(list.score), leftEdge, rowY);
            holder.drawBitmapRect((Bitmap) badgeIcon.holder, 784 / Gameplay.currentLane, (int) rowY - 60 / Gameplay.currentLane, 80 / Gameplay.currentLane, 84 / Gameplay.currentLane);

            float normalized = 48 / Gameplay.currentLane;
            holder.setTextStyle(normalized, false, 0.0f, Align.CENTER);
            String badgeText = String.valueOf(list.rank);
            holder.drawTextFill(badgeText, 824 / Gameplay.currentLane, rowY - 6 / Gameplay.currentLane);
            // With showExperience the level sprite sits at the far left and the experience column
            // replaces the bonus banner; without it the sprite moves next to the name.
            if (showExperience) {
                holder.drawBitmapRect((Bitmap) getCachedNumberSprite(PlayerProfile.getLevelFor(list.experience)).holder, 20 / Gameplay.currentLane, (int) rowY - 60 / Gameplay.currentLane, 48 / Gameplay.currentLane, 84 / Gameplay.currentLane);
            } else {
                holder.drawBitmapRect((Bitmap) getCachedNumberSprite(PlayerProfile.getLevelFor(list.experience)).holder, 730 / Gameplay.currentLane, (int) rowY - 60 / Gameplay.currentLane, 48 / Gameplay.currentLane, 84 / Gameplay.currentLane);
            }

            float scaled = 60 / Gameplay.currentLane;
            holder.setTextStyle(scaled, false, 0.0f, Align.RIGHT);
            // Names are measured at size 60 and shrink to 54 past 420 or to 48 past 520.
            if (holder.paint.measureText(list.name) > 520 / Gameplay.currentLane) {
                scaled = 48 / Gameplay.currentLane;
                holder.setTextStyle(scaled, false, 0.0f, Align.RIGHT);
            } else if (holder.paint.measureText(list.name) > 420 / Gameplay.currentLane) {
                scaled = 54 / Gameplay.currentLane;
                holder.setTextStyle(scaled, false, 0.0f, Align.RIGHT);
            }

            // The player's own row is drawn in green. The colour is changed again before the next
            // text, so only the name uses it.
            if (list.accountId == Gameplay.scrollOffset.accountId) {
                holder.setPaintColor(0xff00aa00);
            }

            if (showExperience) {
                holder.drawTextFill(list.name, 772 / Gameplay.currentLane, rowY - 6 / Gameplay.currentLane);
            } else {
                holder.drawTextFill(list.name, 720 / Gameplay.currentLane, rowY - 6 / Gameplay.currentLane);
            }

            if (showExperience) {
                if (list.experience >= 1000000) {
                    scaled = 56 / Gameplay.currentLane;
                    holder.setTextStyle(scaled, false, 0.0f, Align.LEFT);
                } else {
                    scaled = 62 / Gameplay.currentLane;
                    holder.setTextStyle(scaled, false, 0.0f, Align.LEFT);
                }

                holder.setPaintGray();
                holder.drawTextFill(shared.format(list.experience), 80 / Gameplay.currentLane, rowY);
            } else {
                holder.drawBitmapRect((Bitmap) bannerTop.holder, 10 / Gameplay.currentLane, (int) rowY - 60 / Gameplay.currentLane, 76 / Gameplay.currentLane, 80 / Gameplay.currentLane);
                scaled = 66 / Gameplay.currentLane;
                holder.setTextStyle(scaled, false, 0.0f, Align.LEFT);
                holder.paint.setColor(-2842813);
                holder.drawTextFill(shared.format(list.rankPoints), 100 / Gameplay.currentLane, rowY);
            }

            rowY += rowHeight;
        }

        // A new bitmap must be turned into a texture; a reused frame only needs its texture
        // reloaded.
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
    public static Frame menuFrame;
    public static Frame pauseFrame;
    public static Frame resultFrame;
    public static Frame shopFrame;
    public static Frame dialogFrame;
    public static float tiltX;
    public static Frame tutorialFrame;
    public static float tiltY;
    public static Frame bannerFrame;
    public static JointNode playerNode;
    public static Frame progressFrame;
    public static JointNode targetNode;
    public static Frame labelFrame;
    public static JointNode cursorNode;
    public static int panelFlags;
    public static long startTime;
    public static float animationTime;
    public static Frame bonusFrame = null;
    public static Frame stageFrame = null;

    /** Draws the result panel step by step: gained and total experience, next level, level-up reward. */
    public static void drawResults() {
        int scale = Gameplay.currentLane;
        int labelSize = 60 / scale;
        int valueSize = 64 / scale;
        int labelX = 940 / scale;
        int valueX = 100 / scale;
        int y = 250 / scale;
        int lineHeight = 78 / scale;
        // Mode 6 skips the gained-experience row, and the rows below move up because y only
        // advances when a row is drawn.
        if (GameState.revealStep > 0 && GameRenderer.mode != 6) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(-1);
            String label = EngineUtil.activity.getString(2131624117);
            float rowY = y;
            canvas.drawTextFill(label, labelX, rowY);
            DrawingHolder.setTextStyle(valueSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.setPaintColor(-1542144);
            canvas.drawTextFill(String.valueOf(GameState.gainedExp), valueX, rowY);
            y += lineHeight;
        }
        // Each row appears only once resultStep passes its threshold, so raising resultStep
        // reveals the panel row by row.
        if (GameState.revealStep > 1) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(-1);
            StringBuilder builder = new StringBuilder();
            String label = StringUtil.appendResource(EngineUtil.activity, 2131624161, builder, " :");
            float rowY = y;
            canvas.drawTextFill(label, labelX, rowY);
            float valueTextSize = valueSize;
            DrawingHolder.setTextStyle(valueTextSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.setPaintYellow();
            // The doubled-reward row is laid out by hand: each piece's x comes from measureText
            // with the paint style set just before it. Changing sizes or the order of the
            // setTextStyle calls shifts the pieces.
            if ((ServerSession.flags & 0x400) > 0) {
                // Doubled reward: "+gained x 2 ( total )"
                String gained = "+" + GameState.gainedExp;
                float gainedWidth = DrawingHolder.paint.measureText(gained);
                float valueLeft = valueX;
                canvas.drawTextFill(gained, valueLeft, rowY);
                float smallSize = valueSize - 24 / Gameplay.currentLane;
                DrawingHolder.setTextStyle(smallSize, false, 0.0F, Paint.Align.LEFT);
                canvas.drawTextFill("x", valueLeft + gainedWidth + 10 / Gameplay.currentLane, rowY);
                // The "x" is measured at the smaller size and "+gained" at the value size,
                // matching how each was drawn.
                float prefixWidth = DrawingHolder.paint.measureText("x") + gainedWidth;
                DrawingHolder.setTextStyle(valueTextSize, false, 0.0F, Paint.Align.LEFT);
                int totalExp = GameState.totalExp;
                // The value in parentheses is the total after the bonus, totalExp + bonusExp().
                canvas.drawTextFill("2 ( " + (GameState.bonusExp() + totalExp) + " )", valueLeft + prefixWidth + 20 / Gameplay.currentLane, rowY);
            } else {
                int gainedExp = GameState.gainedExp;
                int totalExp = GameState.totalExp;
                canvas.drawTextFill("+" + gainedExp + " ( " + (GameState.bonusExp() + totalExp) + " )", valueX, rowY);
            }
            y += lineHeight;
        }
        int level = PlayerProfile.getLevelFor(GameState.totalExp);
        int totalExp = GameState.totalExp;
        int newLevel = PlayerProfile.getLevelFor(GameState.bonusExp() + totalExp);
        // The next-level threshold is hidden once the level before the bonus reaches 21.
        if (GameState.revealStep > 2 && level < 21) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(-1);
            StringBuilder builder = new StringBuilder();
            String label = StringUtil.appendResource(EngineUtil.activity, 2131624104, builder, " :");
            float rowY = y;
            canvas.drawTextFill(label, labelX, rowY);
            DrawingHolder.setTextStyle(valueSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.setPaintYellow();
            // After a level-up, the threshold shown is the one for the level after the new level,
            // not the next level from before.
            if (PlayerProfile.canLevelUp(GameState.totalExp, GameState.bonusExp())) {
                canvas.drawTextFill(String.valueOf(PlayerProfile.getLevelThreshold(newLevel + 1)), valueX, rowY);
            } else {
                canvas.drawTextFill(String.valueOf(PlayerProfile.getLevelThreshold(level + 1)), valueX, rowY);
            }
            // Leaves a double gap before the level-up or next-level section.
            y += lineHeight * 2;
        }
        if (PlayerProfile.canLevelUp(GameState.totalExp, GameState.bonusExp())) {
            if (GameState.revealStep > 3) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintColor(-1);
                canvas.drawTextFill(EngineUtil.activity.getString(2131624162), 680 / Gameplay.currentLane, y);
                y += lineHeight;
            }
            if (GameState.revealStep > 4) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintYellow();
                canvas.drawTextFill(stageLabel(newLevel), 680 / Gameplay.currentLane, y);
                y += 30 / Gameplay.currentLane + lineHeight;
            }
            if (GameState.revealStep > 5) {
                float labelTextSize = labelSize;
                DrawingHolder.setTextStyle(labelTextSize, false, 0.0F, Paint.Align.RIGHT);
                DrawingHolder.setPaintColor(-16720896);
                StringBuilder builder = new StringBuilder();
                String label = StringUtil.appendResource(EngineUtil.activity, 2131624179, builder, " :");
                float rewardLabelX = 820 / Gameplay.currentLane;
                float rowY = y;
                canvas.drawTextFill(label, rewardLabelX, rowY);
                DrawingHolder.setPaintBrightGreen();
                DrawingHolder.setTextStyle(labelTextSize, false, 0.0F, Paint.Align.LEFT);
                // The level-up coin reward is three per new level. For example, reaching level 7
                // shows 21.
                canvas.drawTextFill(String.valueOf(newLevel * 3), 520 / Gameplay.currentLane, rowY);
                Bitmap icon = (Bitmap) badgeSprite.holder;
                int iconScale = Gameplay.currentLane;
                int iconSize = 48 / iconScale;
                canvas.drawBitmapRect(icon, 464 / iconScale, y - 40 / iconScale, iconSize, iconSize);
                // The reward row is the last one, so nothing more is drawn after it.
                return;
            }
        } else {
            if (GameState.revealStep > 3 && level < 21) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintColor(-1);
                canvas.drawTextFill(EngineUtil.activity.getString(2131624103), 680 / Gameplay.currentLane, y);
                y += lineHeight;
            }
            if (GameState.revealStep > 4 && level < 21) {
                // Only the local copy is raised, to show the level the player is working toward.
                level++;
                // The icon is decoded on every call and recycled right after it is drawn, at a
                // fixed spot that does not follow y.
                DrawingHolder levelIcon = loadNumberSprite(level, Gameplay.currentLane);
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintYellow();
                canvas.drawTextFill(stageLabel(level), 680 / Gameplay.currentLane, y);
                Bitmap iconBitmap = (Bitmap) levelIcon.holder;
                int iconScale = Gameplay.currentLane;
                canvas.drawBitmapRect(iconBitmap, 220 / iconScale, 500 / iconScale, 144 / iconScale, 256 / iconScale);
                levelIcon.recycleBitmap();
            }
        }
    }

    /** Draws text wrapped at spaces so that each line fits into maxWidth. */
    public static void drawWrappedText(DrawingHolder holder, String text, int maxWidth, int x, int y, int lineHeight) {
        // Measures with the shared DrawingHolder.paint, so the caller must set the text style
        // first or the wrap widths will not match the drawn text.
        while (true) {
            float textWidth = DrawingHolder.paint.measureText(text);
            float limit = maxWidth;
            if (!(textWidth > limit)) {
                break;
            }
            int spaceIndex = text.indexOf(32);
            // A single word wider than maxWidth has no break point and is drawn whole, overflowing
            // the limit.
            if (spaceIndex == -1) {
                holder.drawTextFill(text, x, y);
                return;
            }
            // A value of 0 means not even the first word fit below the limit, so the line is
            // broken at the first space and that word is drawn alone, even if it overflows.
            int lastFit = 0;
            while (true) {
                String head = spaceIndex == -1 ? text.substring(0, text.length()) : text.substring(0, spaceIndex);
                // Stops at the first prefix that no longer fits, or when no spaces remain; lastFit
                // then holds the last space whose prefix did fit.
                if (spaceIndex == -1 || !(DrawingHolder.paint.measureText(head) < limit)) {
                    break;
                }
                int nextSpace = text.indexOf(32, spaceIndex + 1);
                lastFit = spaceIndex;
                spaceIndex = nextSpace;
            }
            String rest;
            if (lastFit == 0) {
                rest = text.substring(spaceIndex + 1, text.length());
                holder.drawTextFill(text.substring(0, spaceIndex), x, y);
            } else {
                rest = text.substring(lastFit + 1, text.length());
                holder.drawTextFill(text.substring(0, lastFit), x, y);
            }
            y += lineHeight;
            text = rest;
        }
        holder.drawTextFill(text, x, y);
    }

    public static void drawPortrait(int type) {
        DrawingHolder portrait = getIconTexture(type);
        if (portrait != null) {
            // Types the switch does not list draw nothing. Each case uses a rectangle in
            // full-scale units, divided by Config.scale.
            switch (androidx.fragment.app.v_2.b(type)) {
                case 1:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 80 / scale, 180 / scale, 320 / scale, 640 / scale);
                        return;
                    }
                case 2:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 40 / scale, 190 / scale, 410 / scale, 620 / scale);
                        return;
                    }
                case 3:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 60 / scale, 140 / scale, 310 / scale, 680 / scale);
                        return;
                    }
                case 4:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 60 / scale, 300 / scale, 400 / scale, 274 / scale);
                        return;
                    }
                case 5:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 40 / scale, 190 / scale, 430 / scale, 620 / scale);
                        return;
                    }
                case 6:
                case 7:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 40 / scale, 200 / scale, 500 / scale, 386 / scale);
                        return;
                    }
                case 8:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 40 / scale, 200 / scale, 500 / scale, 336 / scale);
                        return;
                    }
                case 9:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 40 / scale, 200 / scale, 500 / scale, 334 / scale);
                        return;
                    }
                case 10:
                case 11:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 40 / scale, 180 / scale, 480 / scale, 640 / scale);
                        return;
                    }
                case 12:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Gameplay.currentLane;
                        canvas.drawBitmapRect(bitmap, 40 / scale, 400 / scale, 442 / scale, 200 / scale);
                        return;
                    }
                default:
                    break;
            }
        }
    }

    /** Draws the current unit's stats; with showUpgrade, the values of the next level beside them. */
    public static void drawResultTable(boolean showUpgrade) {
        int scale = Gameplay.currentLane;
        float top = 480 / scale;
        float rowHeight = 80 / scale;
        float labelX = 840 / scale;
        PhysicsParams stats = new PhysicsParams();
        PhysicsParams.applyTuning(baseCost, frameCount, stats);
        float labelSize = 50 / Gameplay.currentLane;
        DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.LEFT);
        DrawingHolder.setPaintColor(-1);
        // In upgrade mode, each stat is shown as level to level + 1.
        if (showUpgrade) {
            DrawingHolder arrow = loadSprite(2131558423);
            canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), labelX, top);
            float rowY = top + rowHeight;
            canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, rowY);
            rowY += rowHeight;
            // The extra stat row, both label and value, appears only when the current level's
            // value is positive, so the rows below move up when it is absent.
            if (stats.maxHp > 0.0F) {
                canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, rowY);
                rowY += rowHeight;
            }
            canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624123, new StringBuilder(), " :"), labelX, rowY);
            PhysicsParams next = new PhysicsParams();
            PhysicsParams.applyTuning(baseCost, frameCount + 1, next);
            float valueY = 480 / Gameplay.currentLane;
            DrawingHolder.setPaintGreen();
            drawComparisonRow(stats.level, next.level, valueY, 520 / Gameplay.currentLane, arrow);
            valueY += rowHeight;
            drawComparisonRow((int) stats.damage, (int) next.damage, valueY, 520 / Gameplay.currentLane, arrow);
            valueY += rowHeight;
            float extra = stats.maxHp;
            if (extra > 0.0F) {
                drawComparisonRow((int) extra, (int) next.maxHp, valueY, 520 / Gameplay.currentLane, arrow);
                valueY += rowHeight;
            }
            DrawingHolder.setPaintOrange();
            // The price row compares the price at this level with the price at the next level.
            drawComparisonRow(BattleActor.getDuration(baseCost, frameCount), BattleActor.getDuration(baseCost, frameCount + 1), valueY, 520 / Gameplay.currentLane, arrow);
            // The arrow bitmap is loaded on each call and released once all rows are drawn.
            arrow.recycleBitmap();
            return;
        }
        float valueX = 630 / Gameplay.currentLane;
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, top);
        float rowY = top + rowHeight;
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, rowY);
        rowY += rowHeight;
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624138, new StringBuilder(), " :"), labelX, rowY);
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, 2131624186, new StringBuilder(), " :"), labelX, rowY + rowHeight);
        int valueScale = Gameplay.currentLane;
        float valueY = 480 / valueScale;
        float valueSize = 54 / valueScale;
        DrawingHolder.setTextStyle(valueSize, true, 0.0F, Paint.Align.RIGHT);
        DrawingHolder.setPaintGreen();
        NumberFormat format = numberFormat;
        canvas.drawTextFill(format.format((int) stats.damage), valueX, valueY);
        valueY += rowHeight;
        canvas.drawTextFill(format.format((int) stats.maxHp), valueX, valueY);
        valueY += rowHeight;
        // Speed and range are shown times five and truncated. For example, 1.5 shows as 7.
        canvas.drawTextFill(String.valueOf((int) (stats.reach * 5.0F)), valueX, valueY);
        canvas.drawTextFill(String.valueOf((int) (stats.moveSpeed * 5.0F)), valueX, valueY + rowHeight);
    }

    /** Draws "current -> next" for one stat row, with the arrow bitmap between the values. */
    public static void drawComparisonRow(int current, int next, float y, float x, DrawingHolder arrow) {
        int scale = Gameplay.currentLane;
        float nextOffset = 120 / scale;
        float textSize = 54 / scale;
        DrawingHolder.setTextStyle(textSize, true, 0.0F, Paint.Align.RIGHT);
        NumberFormat format = numberFormat;
        canvas.drawTextFill(format.format(current), x, y);
        float nextSize = 54 / Gameplay.currentLane;
        DrawingHolder.setTextStyle(nextSize, true, 0.0F, Paint.Align.LEFT);
        canvas.drawTextFill(format.format(next), nextOffset + x, y);
        Bitmap bitmap = (Bitmap) arrow.holder;
        int arrowScale = Gameplay.currentLane;
        int arrowHeight = 20 / arrowScale;
        canvas.drawBitmapRect(bitmap, (int) (x + arrowHeight), (int) y - arrowHeight, 80 / arrowScale, arrowHeight);
    }

    /** Returns the most recently added node of the given type, or null. */
    public static JointNode findUnitByTag(int type) {
        ArrayList list = activeItems;
        for (int index = list.size() - 1; index >= 0; index--) {
            JointNode node = (JointNode) list.get(index);
            if (node.stateId == type) {
                return node;
            }
        }
        return null;
    }

    public static void showCollectedReward(int amount, boolean notify) {
        // With no node of type 7 the call does nothing at all: no coins are added and no popup
        // appears.
        JointNode source = findUnitByTag(7);
        if (source == null) {
            return;
        }
        PlayerProfile player = Gameplay.scrollOffset;
        player.coins += amount;
        player.coinIncomeStart = ServerSession.currentServerTime();
        // Refreshes the coin counter after the balance changes so that it shows the new total.
        drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
        if (notify) {
            ServerSession.recordAction(8, 0, 0, 0);
        }
        Frame numberFrame = createNumberSprite(amount, 60, 1);
        Vec3 position = source.position;
        // The popup starts at the source node, 0.5 nearer in z, with flag 0x200 added to the
        // source's flags.
        JointNode popup = addPersistentSprite(0.3F, 0.075F, position.x, position.y, position.z - 0.5F, source.animationIndex | 0x200, -1, numberFrame);
        // The popup's target is 0.1 above its start.
        popup.elapsed = popup.position.y + 0.1F;
    }

    public static DrawingHolder loadSprite(final int resId) {
        // The bitmap is decoded with inSampleSize equal to Config.scale, so it comes out already
        // shrunk the same way as every coordinate divided by Config.scale. For example, scale 2
        // gives half width and height.
        final DrawingHolder canvas = new DrawingHolder(2);
        final OptionsActivity activity = EngineUtil.activity;
        final int size = Gameplay.currentLane;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // Turns off density scaling so that only the sample size sets the decoded bitmap's size.
        opts.inScaled = false;
        opts.inSampleSize = size;
        canvas.holder = BitmapFactory.decodeResource(activity.getResources(), resId, opts);
        return canvas;
    }

    public static void drawFrame(final boolean isHorizontal) {
        // Existing objects, canvases and slots are cleared before the new HUD is built.
        disposeSpritesByFlag(1024);
        releaseCanvases();
        releaseSlots();
        clearSlotOwners();
        // The horizontal layout uses HUD 256 without map icons. Otherwise HUD 4 is drawn and the
        // map icons are added.
        if (isHorizontal) {
            drawHud(256);
            return;
        }
        drawHud(4);
        arrangeEntries();
    }

    public static int getTiltLevel() {
        final float offset = offsetY;
        // The bands are 0.125 wide: above 0.16 gives 5, down to -0.34 and below, which gives 0.
        // For example, tiltY 0 gives 3 and tiltY -0.2 gives 2.
        if (offset > 0.16f) {
            return 5;
        }
        if (offset > 0.035f) {
            return 4;
        }
        if (offset > -0.09f) {
            return 3;
        }
        if (offset > -0.215f) {
            return 2;
        }
        if (offset > -0.34f) {
            return 1;
        }
        return 0;
    }

    public static void updateOffsets() {
        // Both offsets are 0 at the screen centre. tiltY is inverted so that touching above the
        // centre gives a positive value.
        offsetX = Gameplay.touchStartX / Gameplay.sensitivity - 0.5f;
        offsetY = 0.5f - (Gameplay.touchY / Gameplay.tiltOffset);
    }

    /** Loads the icon for the given level with a temporary sample size. */
    public static DrawingHolder loadNumberSprite(final int digit, final int sizeCode) {
        // loadSprite reads Config.scale, so the value is swapped for the duration of the load and
        // then restored. Callers can pick a sample size without changing the global one.
        final int savedCode = Gameplay.currentLane;
        Gameplay.currentLane = sizeCode;
        final DrawingHolder result;
        switch (digit) {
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
            // Digit 1 and any value outside 2..21 fall back to this sprite.
            default: result = loadSprite(2131558458); break;
        }
        Gameplay.currentLane = savedCode;
        return result;
    }

    public static int getSkillCode(final int skillType) {
        switch (androidx.fragment.app.v_2.b(skillType)) {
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
            // Types the switch does not list map to 0.
            default: return 0;
        }
    }

    /**
     * Sprites are decoded once at sample size 2, whatever the current scale, and are kept for
     * reuse. They are not recycled here.
     */
    public static DrawingHolder getCachedNumberSprite(final int digit) {
        if (canvasArray == null) {
            canvasArray = new DrawingHolder[21];
            for (int i = 0; i < 21; ++i) {
                canvasArray[i] = null;
            }
        }
        final DrawingHolder[] sprites = canvasArray;
        // The valid digit range is 1..21. Anything else indexes outside the 21-slot array and
        // throws.
        final int index = digit - 1;
        if (sprites[index] == null) {
            sprites[index] = loadNumberSprite(digit, 2);
        }
        return canvasArray[index];
    }


   /**
    * Holds JointNode entries. disposeSpritesByFlag casts every element to JointNode.
    */
    public static final ArrayList activeItems = new ArrayList();
    public static JointNode arrowSprite;
    public static JointNode altSprite;
    public static JointNode buttonL;
    public static Frame cachedButton;
    public static float accumulator;
    public static Frame coinLabel = null;
    public static Frame footerFrame = null;
    public static Frame bestLabel = null;
    public static ShapeDrawer batch;
    public static Frame bottomPanel;
    public static Frame centerPanel;
    public static Frame badgePanel;
    public static Frame orbSprite;
    public static Frame levelIcon;
    public static Frame bubbleSprite;
    public static Frame sidePanel;
    public static float accel;
    /**
     * Passed to Battle.levelCost on screen 1 and reset to 1 whenever screen 2 is drawn.
     */
    public static int frameCount;
    public static Frame cachedFrame;
    public static DrawingHolder canvasX = null;
    public static DrawingHolder canvasY = null;
    public static DrawingHolder canvasZ = null;
    public static DrawingHolder kindFourIcon = null;
    public static DrawingHolder kindFiveIcon = null;
    public static DrawingHolder cachedPainter = null;
    public static DrawingHolder kindTenIcon = null;
    public static DrawingHolder kindNineIcon = null;
    public static DrawingHolder kindElevenIcon = null;
    public static DrawingHolder borderCanvas = null;

    public static void update() {

        int screen = GameRenderer.mode;
        JointNode hit = null;
        switch (androidx.fragment.app.v_2.b(screen)) {
            case 5:
                switch (flags) {
                    case 1024: {
                        if (arrowSprite != null) {
                            arrowSprite.angle += EngineUtil.deltaTime * 10.0F;
                            arrowSprite.updateWorldMatrix();
                        }

                        // f is half the aspect ratio. For example, an aspect ratio of 1.6 gives f
                        // 0.8, so the bounds here are -0.745 and 0.42.
                        float f = GameRenderer.aspectRatio * 0.5F;
                        slideBetween(buttonA, buttonB, -f + 0.055F, f - 0.38F, 8);
                        slideBetween(bonusSprite, bottomSprite, -f + 0.13F, f - 0.13F, 2048);
                        return;
                    }
                    case 0x4 : {
                        if (buttonItem != null) {
                            accel += EngineUtil.deltaTime;
                            // Polls touch at most once every 0.1 s. Subtracting rather than
                            // resetting keeps the leftover time.
                            if (accel > 0.1F) {

                                accel -= 0.1F;
                                if (Gameplay.touchActive) {
                                    updateOffsets();
                                    ArrayList items = activeItems;
                                    for (int count = items.size(), n = 0; n < count; n++) {
                                        JointNode node = (JointNode) items.get(n);
                                        // The first item in list order that is marked dirty,
                                        // contains the point and has a positive stateId wins. Only
                                        // a hit on buttonItem triggers an action.
                                        if (node.dirty && containsPoint(node, offsetX, offsetY) && node.stateId > 0) {
                                            hit = node;
                                            break;
                                        }
                                    }
                                }
                                if (hit == buttonItem) {
                                    handleAction(hit.stateId);
                                    GameState.playSound(4);
                                    GameRenderer.pressX = GameRenderer.pressY = 3000.0F;
                                }
                            }
                        }
                        float f = GameRenderer.aspectRatio * 0.5F;
                        slideBetween(buttonA, buttonB, -f + 0.055F, f - 0.37F, 8);
                        slideBetween(bonusSprite, bottomSprite, -f + 0.14F, f - 0.14F, 16);
                        return;
                    }
                    case 0x1000 : {
                        float f = GameRenderer.aspectRatio * 0.5F;
                        slideBetween(bonusSprite, bottomSprite, -f + 0.14F, f - 0.14F, 16);
                        return;
                    }
                    case 0x100 : {
                        updateParticles();
                        if (arrowSprite != null) {
                            arrowSprite.angle += EngineUtil.deltaTime * 10.0F;
                            arrowSprite.updateWorldMatrix();
                        }
                        switch (tickCounter) {
                            case 8:
                                updateFalling();
                                advanceCounter();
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
                        float f = accumulator + EngineUtil.deltaTime;
                        accumulator = f;
                        // Runs this block about every 0.33 s. The remainder is kept, so a long
                        // frame runs it only once and carries the excess forward.
                        if (f > 0.33F) {
                            accumulator -= 0.33F;
                            drawPanel(buttonI.skin);
                            boolean showBonus = Gameplay.scrollOffset.collectGemIncome(false) > 0;
                            if (showBonus) {
                                // A sprite with action 8 is added only while findUnitByTag(8)
                                // returns null, so repeated ticks do not stack bonus sprites.
                                showBonus = findUnitByTag(8) == null;
                                if (showBonus) {
                                    JointNode source = buttonI;
                                    addSprite(0.24F, 0.06F, source.position.x - 0.21F, -0.077F, 3.0F, source.animationIndex, 8, bonusFrame);
                                }
                            }
                            if (!ServerSession.requesting) {
                                renderPanel(badgeSprite2.skin, badgeSprite2);
                                // refresh at most once a minute
                                if (Gameplay.scrollOffset.registered && lastTime + 60000L < System.currentTimeMillis()) {
                                    ServerSession.sendRequest(5);
                                    lastTime = System.currentTimeMillis();
                                }
                            }
                            int pending = ServerSession.flags;
                            if ((pending & 256) > 0) {
                                drawCard(EngineUtil.activity.getString(2131623997), EngineUtil.activity.getString(2131624068), EngineUtil.activity.getString(2131624070), EngineUtil.activity.getString(2131624069), 206, 0);
                                // -257 is ~256, so this clears only bit 256. That bit takes
                                // precedence, and bit 32 is left for a later tick.
                                ServerSession.flags &= -257;
                            } else {
                                if (tickCounter == 0 && (pending & 32) > 0 && ServerSession.command.type > 0) {
                                    buildMenu(11);
                                    // -33 is ~32, so this clears only bit 32, once the menu has
                                    // been built.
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
                float f = GameRenderer.aspectRatio * 0.5F;
                if (slideBetween(buttonA, buttonB, -f + 0.05F, f - 0.05F, 8)) {
                    BattleActor battle;
                    // The pending battle starts only once slideBetween returns true, and it is
                    // cleared so later frames do not start it again.
                    if ((battle = Gameplay.pendingBattle) != null) {
                        Gameplay.startBattle(battle);
                        Gameplay.pendingBattle = null;
                    }
                }
                return;
            }
            case 7: {
                updateFalling();
                int tick = tickCounter;
                if (tick == 3) {
                    boolean latePhase = Gameplay.wave > 9;
                    if (latePhase) {
                        updateParticles();
                    }
                    // set once the reveal step has already redrawn this frame
                    boolean redrawn = false;
                    // revealCount and revealTimer are shared with advanceCounter. This path caps
                    // them at 8, while advanceCounter stops at 6.
                    if (GameState.revealStep < 8) {
                        GameState.revealTimer = GameState.revealTimer + EngineUtil.deltaTime;
                        if (GameState.revealTimer > 0.15F) {

                            GameState.revealTimer -= 0.15F;
                            ++GameState.revealStep;
                            drawScreen(3);
                            redrawn = true;
                        }
                    }
                    if (GameState.idle && findUnitByTag(107) == null) {
                        addSprite(0.3F, 0.075F, 0.17F, -0.35F, 1.5F, 32, 107, levelIcon);
                        if (!redrawn) {
                            drawScreen(3);
                        }
                    }
                } else if (tick == 8) {
                    advanceCounter();
                }
                return;
            }

            default:
                break;
        }
    }

    /**
     * Each icon is loaded on first request and then cached in its field. Ids with no case return
     * null.
     */
    public static DrawingHolder getIconTexture(int id) {
        switch (androidx.fragment.app.v_2.b(id)) {
            case 1:
                if (canvasX == null) {
                    canvasX = loadSprite(2131558483);
                }
                return canvasX;

            case 2:
                if (canvasY == null) {
                    canvasY = loadSprite(2131558484);
                }
                return canvasY;

            case 3:
                if (canvasZ == null) {
                    canvasZ = loadSprite(2131558485);
                }
                return canvasZ;

            case 4:
                if (kindFourIcon == null) {
                    kindFourIcon = loadSprite(2131558454);
                }
                return kindFourIcon;

            case 5:
                if (kindFiveIcon == null) {
                    kindFiveIcon = loadSprite(2131558482);
                }
                return kindFiveIcon;

            case 6:
                if (bannerSurface == null) {
                    bannerSurface = loadSprite(2131558452);
                }
                return bannerSurface;

            case 7:
                if (barCanvas == null) {
                    barCanvas = loadSprite(2131558449);
                }
                return barCanvas;

            case 8:
                if (cachedPainter == null) {
                    cachedPainter = loadSprite(2131558433);
                }
                return cachedPainter;

            case 9:
                if (kindNineIcon == null) {
                    kindNineIcon = loadSprite(2131558457);
                }
                return kindNineIcon;

            case 10:
                if (kindTenIcon == null) {
                    kindTenIcon = loadSprite(2131558481);
                }
                return kindTenIcon;

            case 11:
                if (kindElevenIcon == null) {
                    kindElevenIcon = loadSprite(2131558456);
                }
                return kindElevenIcon;

            case 12:
                if (borderCanvas == null) {
                    borderCanvas = loadSprite(2131558455);
                }
                return borderCanvas;

        }
        return null;
    }

    // Shrinks flagged items toward their minimum size, keeping the aspect ratio, and brightens them as they shrink.
    public static void updateFalling() {
        ArrayList items = activeItems;
        int count = items.size();
        int index = 0;
        while (index < count) {
            JointNode node = (JointNode) items.get(index);
            if ((node.animationIndex & 64) > 0) {
                float width = node.offsetX;
                // Turns width into a width-to-height ratio so the shrink below keeps the aspect
                // ratio; offsetY must be non-zero here.
                node.offsetX = width / node.offsetY;
                node.offsetY -= EngineUtil.deltaTime * 1.5F;
                // elapsed is the minimum height. Example: offsetX 0.2, offsetY 0.1 gives ratio 2;
                // if offsetY drops to 0.09, offsetX becomes 0.18.
                if (node.offsetY < node.elapsed) node.offsetY = node.elapsed;

                node.offsetX *= node.offsetY;
                node.updateWorldMatrix();
                // Since offsetY never goes below elapsed, this tint reaches exactly 1.0 once the
                // item has shrunk to its minimum.
                node.skin.tint[0] = (1.0F + (node.elapsed - node.offsetY) * node.speed);
            }
            ++index;
        }
    }

    public static void enterState(boolean pressed) {
        Gameplay.resetGame();
        if (pressed) {
            drawHud(256);
        } else {
            if (Gameplay.scrollOffset.battleLevel == 2) {
                Gameplay.restoreStatuses(ServerSession.resultList);
                clearSlotOwners();
            }
            drawHud(4);
            arrangeEntries();
        }
        // The mode is switched only after the HUD has been drawn for the chosen branch.
        GameRenderer.mode = 6;
    }

    // Lets flagged items rise and fade out, removing them once invisible.
    public static void updateParticles() {
        ArrayList items = activeItems;
        int index;
        // Walks backwards so that, if removeItem drops the node from activeItems, the items not
        // yet visited keep their indices.
        for (index = items.size() - 1; index >= 0; --index) {
            JointNode node = (JointNode) items.get(index);

            if ((node.animationIndex & 512) > 0) {
                Vec3 position = node.position;
                position.y += EngineUtil.deltaTime * 0.2F;
                node.updateWorldMatrix();
                // Here elapsed is the height the item rises to before it starts to fade at 3 units
                // per second.
                if (position.y > node.elapsed) {
                    node.skin.tint[0] -= 3.0F * EngineUtil.deltaTime;
                }
                if (node.skin.tint[0] < 0.0F) {
                    removeItem(node);
                }
            }
        }

    }

    public static void initBatch(boolean flag) {
        ShapeDrawer drawer;
        if (flag) {
            drawer = new ShapeDrawer();
            drawer.shapeMatrix = new Matrix4();
            batch = drawer;
            drawer.drawMode = 5;
            drawer.vertexCount = 4;
            // 80 bytes holds 4 vertices × 5 floats (x, y, z, u, v) × 4 bytes each, matching the 20
            // floats put below.
            drawer.vertices = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Unit quad centred on the origin, in the order top-left, top-right, bottom-left,
            // bottom-right; v runs from 0 at the top to 1 at the bottom.
            drawer.vertices.put(new float[]{
                    -0.5F, 0.5F, 1.0F, 0.0F, 0.0F,
                    0.5F, 0.5F, 1.0F, 1.0F, 0.0F,
                    -0.5F, -0.5F, 1.0F, 0.0F, 1.0F,
                    0.5F, -0.5F, 1.0F, 1.0F, 1.0F
            });
            // Rewinds the buffer after put so that reads start at the first vertex.
            drawer.vertices.position(0);
        }
        // With flag false, batch must already have been built by an earlier call with flag true.
        drawer = batch;
        // The projection is recomputed on every call, so a changed Screen.aspectRatio takes effect
        // here.
        drawer.shapeMatrix.setProjection(GameRenderer.aspectRatio, 1.0F, 0.0F, 100.0F);
    }

    public static void advanceCounter() {
        // Adds one reveal step every 0.15 s until revealCount reaches 6, carrying the leftover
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

    public static void setSpeed(int action, float dx, float dy) {
        int index;
        int count;
        ArrayList items = activeItems;
        for (index = 0, count = items.size(); index < count; ++index) {
            JointNode node = (JointNode) items.get(index);
            // action is a bit mask; a node moves if any of its animationIndex bits overlap it.
            if ((node.animationIndex & action) > 0) {
                node.position.x += dx;
                node.position.y += dy;
                node.updateWorldMatrix();
            }
        }
    }

    public static JointNode addSprite(float offX, float offY, float x, float y, float z, int dispType, int action, Frame frame) {
        JointNode node = new JointNode();
        node.parent = batch;
        node.offsetX = offX;
        node.offsetY = offY;
        Vec3 position = node.position;
        position.x = x;
        position.y = y;
        position.z = z;
        // dirty must be true, and stateId must be positive, for update to hit-test this node.
        node.dirty = true;
        node.updateWorldMatrix();
        node.skin = frame;
        node.animationIndex = dispType;
        node.stateId = action;
        // Only nodes in activeItems are moved, shrunk, faded or hit-tested by the loops here.
        activeItems.add(node);
        return node;
    }

    public static void showGameOverMessage() {
        if (!ServerSession.requesting && Gameplay.scrollOffset.registered) {
            ServerSession.sendRequest(3);
        }
        drawCard(EngineUtil.activity.getString(2131624020), EngineUtil.activity.getString(2131624017), EngineUtil.activity.getString(2131624019), null, 209, 206);
    }

    public static JointNode createSprite(float offX, float offY, float y, float z, Frame frame) {
        // Unlike addSprite, this node is not added to activeItems and gets no animationIndex or
        // stateId, so the list loops never touch it.
        JointNode node = new JointNode();
        node.parent = batch;
        node.offsetX = offX;
        node.offsetY = offY;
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
        if (boss) {
            if (Gameplay.scrollOffset.gemIncomeLevel == 5) {
                releaseRowsByKind(4);
            } else {
                unit = findUnitByTag(4);
                if (unit == null) {
                    // No unit with tag 4 means there is nothing to update.
                    return;
                }
                counter = loadSprite(2131558488);
                // The reward is multiplied by the round multiplier. The counter bitmap is recycled
                // once drawn into the unit's skin.
                drawCount(unit.skin, counter, Gameplay.scrollOffset.getGemIncomeUpgradePrice() * GameState.rate, false);
                counter.recycleBitmap();
                return;
            }
        } else {
            // Coin and premium counters are redrawn before the results are applied.
            drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
            drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.gems, true, true);
            Gameplay.restoreStatuses(ServerSession.resultList);
            if (flags == 4) {
                clearSlotOwners();
                arrangeEntries();
            }
            resetCounter();
            drawCard(EngineUtil.activity.getString(2131623969), EngineUtil.activity.getString(2131624136), EngineUtil.activity.getString(2131624137), null, 215, 0);
        }
    }

    public static Frame buildLabelTexture(boolean bonus) {
        DrawingHolder holder = new DrawingHolder(2);
        holder.createBitmap(256, 128);
        holder.drawBitmapRect((Bitmap) loadSprite(bonus ? 2131558434 : 2131558435).holder, 0, 0, 256, 128);
        DrawingHolder.setPaintColor(-1);
        // Phases 2 to 9 get the background only, with no text.
        int phase = Gameplay.wave;
        if (phase == 1) {
            // The level label starts at size 50 and drops to 44 if it measures wider than 230 px
            // in the 256 px texture.
            DrawingHolder.setTextStyle(50.0F, true, -0.3F, Paint.Align.CENTER);
            String label = EngineUtil.activity.getString(2131623978) + " " + Gameplay.scrollOffset.battleLevel;
            if (DrawingHolder.paint.measureText(label) > 230.0F) {
                DrawingHolder.setTextStyle(44.0F, true, -0.3F, Paint.Align.CENTER);
            }
            holder.drawTextFill(label, 120.0F, 72.0F);
        } else if (phase > 9) {
            if (flags == 4) {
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

    public static void buyItem(int comp, int index) {
        int amount = BattleActor.getDuration(comp, index);
        PlayerProfile clock = Gameplay.scrollOffset;
        int coins = clock.coins;
        // If there are too few coins, nothing happens. Coins are deducted and redrawn before the
        // item is added.
        if (coins >= amount) {
            coins -= amount;
            clock.coins = coins;
            drawCounter(coinLabel, baseCanvas, coins, false, true);
            Gameplay.addStatus(comp, 1, index);
            arrangeEntries();
            ServerSession.recordAction(1, BattleActor.toSlot(comp), 0, 0);
        }
    }

    public static Frame createTextMesh(DrawingHolder background, String text, int fontSize) {
        Canvas bmpCanvas;
        Bitmap bmp;
        if ((bmp = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888)) == null) {
            bmpCanvas = null;
        } else {
            bmpCanvas = new Canvas(bmp);
        }
        // Clears the bitmap to fully transparent before the background is stretched over the whole
        // 256×64 area.
        bmp.eraseColor(0);
        Bitmap source = (Bitmap) background.holder;
        Rect bounds = new Rect();
        bounds.left = 0;
        int left = bounds.left;
        bounds.right = left + 256;
        bounds.top = 0;
        bounds.bottom = 0 + 64;
        bmpCanvas.drawBitmap(source, null, bounds, DrawingHolder.paint);
        DrawingHolder.setPaintColor(-1);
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
        // Centred horizontally at 128, with the baseline at y 40 of the 64 px height.
        bmpCanvas.drawText(text, (float) (256 / 2), 40.0F, DrawingHolder.paint);
        return Gameplay.createMaterial(ImageUtil.fromBitmap(bmp));
    }

/**
 * Holds all HUD and list-scrolling state in static fields shared by every screen.
 */
    public static JointNode headerNode;
    public static JointNode rankPage;
    public static JointNode nextRankPage;
    public static JointNode menuNode;
    public static JointNode dialogButton;
    public static JointNode buttonBottom;
    public static int currentTarget;
    public static int lastIndex;
    public static Frame itemPanel = null;
    public static DrawingHolder iconCanvas = null;
    public static DrawingHolder overlayCanvas = null;


    /**
     * Builds the sprites for one screen. mode is stored in flags first, so a mode other than 256,
     * 4096, 4 or 1024 only updates flags. Most sprites are tagged mode | 1.
     */
    public static void drawHud(int mode) {
        flags = mode;
        switch (mode) {
            case 256: {
                Gameplay.wave = 1;
                float aspect = GameRenderer.aspectRatio;
                addImageSprite(2131558531, aspect, 1.0f, 0.0f, 0.0f, 6.0f, mode | 1, -1);
                addImageSprite(2131558549, 0.2349f, 0.13f, -GameRenderer.aspectRatio * 0.5f + 0.112449996f, 0.435f, 5.0f, mode | 1, -1);
                addImageSprite(2131558548, GameRenderer.aspectRatio - 0.22489999f, 0.13f, 0.112449996f, 0.435f, 5.0f, mode | 1, -1);
                // Tag 95 is looked up so that this sprite is added only once. Unlike its
                // neighbours it is created with flags 1, not mode | 1.
                if (findUnitByTag(95) == null) {
                    releaseCanvases();
                    addSprite(0.48f, 0.12f, -GameRenderer.aspectRatio * 0.5f + 0.36f, 0.435f, 3.0f, 1, 95, dialogRenderer);
                }
                drawProgressBar();
                addSprite(0.05f, 0.05f, -GameRenderer.aspectRatio * 0.5f + 0.05f, 0.438f, 3.0f, mode | 1, 23, cardPanel);
                addSprite(0.1f, 0.1f, 0.02f, 0.442f, 3.0f, mode | 1, 24, cachedFrame);
                PlayerProfile nodeData = Gameplay.scrollOffset;
                if (nodeData.registered && nodeData.accountId > 0) {
                    addSprite(0.1f, 0.1f, -0.1f, 0.442f, 3.0f, mode | 1, 25, levelIcon);

                    if (GameState.currentMode != GameState.idleMode) {
                        addImageSprite(2131558542, 0.035f, 0.07f, -0.095f, 0.41f, 2.8f, mode | 1, -1);
                    }
                }

                // In this case the returned frames are stored, so the first visit creates
                // coinLabel and backdropLayer.
                coinLabel = drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.18f, 0.445f, 3.0f, mode | 1, -1, coinLabel);
                backdropLayer = drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.gems, true, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.5f, 0.445f, 3.0f, mode | 1, -1, backdropLayer);


                boolean requesting = ServerSession.requesting;
                ServerSession.localClock = System.currentTimeMillis();

                Frame panelFrame = drawPanel(null);
                // Every 0.6 of aspect ratio beyond 1.5 moves the side panels out by 0.1. At 2.1
                // that puts panelX at 0.475; below 1.5 panelX stays at 0.375.
                float extraWidth = (GameRenderer.aspectRatio - 1.5f) / 6.0f;
                // Panels move outward on wide screens, never inward
                float panelX = 0.375f + (!(extraWidth < 0.0f) ? extraWidth : 0.0f);

                buttonI = addPersistentSprite(0.75f, 0.75f, panelX, -0.07f, 4.0f, mode | 1, -1, panelFrame);
                if (Gameplay.scrollOffset.battleLevel <= 370) {
                    JointNode labelNode = addPersistentSprite(0.38f, 0.19f, panelX + 0.14f, -0.29f, 3.0f, mode | 1, 9, buildLabelTexture(false));
                    if (!Gameplay.scrollOffset.registered) {
                        GameState.highlightTarget(labelNode.position, 1, true);
                    }
                }

                if (Gameplay.scrollOffset.registered) {
                    addSprite(0.24f, 0.06f, panelX - 0.21f, 0.15f, 3.0f, mode | 1, 7, bonusFrame);
                }

                PlayerProfile nodeEx = Gameplay.scrollOffset;
                if (nodeEx.registered && nodeEx.getCoinIncomeUpgradeCost() > 0) {
                    // The icon canvas is recycled right after drawCount, so drawCount has to
                    // finish with it before that line.
                    DrawingHolder iconHolder = loadSprite(2131558488);
                    Frame countFrame = drawCount(null, iconHolder, Gameplay.scrollOffset.getCoinIncomeUpgradeCost(), true);
                    iconHolder.recycleBitmap();
                    addPersistentSprite(0.13f, 0.13f, panelX + 0.02f, 0.17f, 3.0f, mode | 1, 6, countFrame);
                }

                nodeEx = Gameplay.scrollOffset;
                if (nodeEx.registered && nodeEx.gemIncomeLevel < 5) {
                    DrawingHolder iconHolder = loadSprite(2131558488);
                    Frame countFrame = drawCount(null, iconHolder, Gameplay.scrollOffset.getGemIncomeUpgradePrice() * GameState.rate, false);
                    iconHolder.recycleBitmap();
                    addPersistentSprite(0.13f, 0.13f, panelX + 0.02f, -0.06f, 3.0f, mode | 1, 4, countFrame);
                }

                if (Gameplay.scrollOffset.collectGemIncome(false) > 0) {
                    addSprite(0.24f, 0.06f, panelX - 0.21f, -0.077f, 3.0f, mode | 1, 8, bonusFrame);
                }

                // The node is created without a skin first, because renderPanel takes the node
                // itself.
                JointNode leftNode = addPersistentSprite(0.75f, 0.75f, -panelX, -0.07f, 4.0f, mode | 1, -1, null);
                badgeSprite2 = leftNode;
                leftNode.skin = renderPanel(null, leftNode);
                lastTime = System.currentTimeMillis();
                int sessionFlags = ServerSession.flags;
                // Menu 6 opens only when session bit 2 is set and bit 1 is clear.
                if ((2 & sessionFlags) > 0 && (sessionFlags & 1) == 0) {
                    buildMenu(6);
                }

                if (tickCounter == 0) {
                    PlayerProfile profile = Gameplay.scrollOffset;
                    if (profile.registered && !profile.termsAccepted) {
                        buildMenu(24);
                    }
                }

                if (tickCounter == 0 && !paused) {
                    PlayerProfile profile = Gameplay.scrollOffset;
                    if (profile.registered && !profile.promoAccepted) {
                        // paused is set before the tutorial menu opens, so a later call with
                        // tickCounter still 0 does not open it again.
                        paused = true;
                        buildMenu(23);
                        return;
                    }
                }
            }
            break;
            case 4096: {
                addImageSprite(2131558529, GameRenderer.aspectRatio - 0.1f, 0.72f, 0.0f, 0.04f, 5.0f, mode | 1, -1);
                addImageSprite(2131558532, GameRenderer.aspectRatio - 0.06f, 0.2f, 0.0f, -0.4f, 5.0f, mode | 1, -1);
                DrawingHolder canvasA = loadSprite(2131558439);
                DrawingHolder canvasB = loadSprite(2131558424);
                DrawingHolder canvasC = loadSprite(2131558480);
                if (footerFrame == null) {
                    footerFrame = createTextMesh(canvasB, EngineUtil.activity.getString(2131624135), 42);
                }

                // The first card's left edge starts 0.14 in from the left screen edge. Each later
                // card is 0.37 further right, for example -0.435 at aspect 1.5.
                float drawX = (0.35f - GameRenderer.aspectRatio) * 0.5f + 0.14f;
                // 4112 is 4096 | 16 and is used on every card and footer here.
                bonusSprite = addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(canvasA, canvasC, 871));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 31, footerFrame);
                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(canvasA, canvasC, 872));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 32, footerFrame);

                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(canvasA, canvasC, 873));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 33, footerFrame);
                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(canvasA, canvasC, 874));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 34, footerFrame);
                drawX += 0.37f;
                addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(canvasA, canvasC, 875));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 35, footerFrame);
                drawX += 0.37f;
                bottomSprite = addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(canvasA, canvasC, 880));
                addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 37, footerFrame);

                // With session bit 1024 clear, an extra card is added and bottomSprite points to
                // it instead of the one above.
                if ((ServerSession.flags & 1024) == 0) {
                    drawX += 0.37f;
                    bottomSprite = addPersistentSprite(0.35f, 0.6615f, drawX, 0.03f, 4.0f, 4112, -1, renderItemCard(canvasA, canvasC, 883));
                    addSprite(0.329f, 0.07875f, drawX, -0.254445f, 3.5f, 4112, 36, footerFrame);
                }

                // The three source canvases are recycled only after every card that draws from
                // them is built.
                canvasA.recycleBitmap();
                canvasB.recycleBitmap();
                canvasC.recycleBitmap();
                addImageSprite(2131558597, 0.25f, 1.0f, -GameRenderer.aspectRatio * 0.5f + 0.123f, 0.0f, 3.0f, mode | 1, -1);
                addImageSprite(2131558599, 0.25f, 1.0f, GameRenderer.aspectRatio * 0.5f - 0.125f, 0.0f, 3.0f, mode | 1, -1);
                addImageSprite(2131558598, GameRenderer.aspectRatio - 0.49f, 0.828f, 0.0f, 0.086f, 3.5f, mode | 1, -1);
                if (findUnitByTag(95) == null) {
                    releaseCanvases();
                    addSprite(0.48f, 0.12f, -GameRenderer.aspectRatio * 0.5f + 0.36f, 0.435f, 2.5f, 1, 95, dialogRenderer);
                }
                drawProgressBar();

                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.18f, 0.445f, 2.5f, mode | 1, -1, coinLabel);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.5f, 0.445f, 2.5f, mode | 1, -1, backdropLayer);
                if (GameState.currentMode != GameState.idleMode) {
                    // Render the status line into its own bitmap
                    String statusText = GameState.statusText;
                    int lane = Gameplay.currentLane;
                    // Sizes scale down by the lane value, so lane 2 gives a 512x64 bitmap with
                    // 60/2 = 30 text. Integer division means lane must be at least 1.
                    int bitmapWidth = 1024 / lane;
                    int bitmapHeight = 128 / lane;
                    int textSize = 60 / lane;
                    Bitmap statusBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas statusCanvas = statusBitmap != null ? new Canvas(statusBitmap) : null;

                    statusBitmap.eraseColor(0);
                    // DrawingHolder.paint is shared, so every text setting is set here rather than
                    // relying on whatever was set before.
                    DrawingHolder.paint.setColor(-16711936);
                    DrawingHolder.paint.setTextAlign(Paint.Align.CENTER);
                    DrawingHolder.paint.setFakeBoldText(false);
                    DrawingHolder.paint.setTextSize((float) textSize);
                    DrawingHolder.paint.setTextSkewX(0.0f);
                    DrawingHolder.paint.setStyle(Paint.Style.FILL);
                    // The baseline at 60% of the height roughly centres the text vertically.
                    statusCanvas.drawText(statusText, (float) bitmapWidth * 0.5f, (float) bitmapHeight * 0.6f, DrawingHolder.paint);
                    addPersistentSprite(1.1f, 0.14f, 0.0f, -0.39f, 2.8f, mode | 1, -1, Gameplay.createMaterial(ImageUtil.fromBitmap(statusBitmap)));
                }

                addSprite(0.07f, 0.09f, -GameRenderer.aspectRatio * 0.5f + 0.05f, 0.438f, 2.5f, mode | 1, 11, bottomPanel);
            }
            break;
            case 4:
            case 1024: {
                addImageSprite(2131558529, GameRenderer.aspectRatio - 0.1f, 0.72f, 0.0f, 0.04f, 5.0f, mode | 1, -1);
                addImageSprite(2131558532, GameRenderer.aspectRatio - 0.06f, 0.2f, 0.0f, -0.4f, 5.0f, mode | 1, -1);

                if (mode == 4) {
                    DrawingHolder slotBackground = loadSprite(2131558439);
                    DrawingHolder slotFill = loadSprite(2131558424);
                    DrawingHolder slotIcon = loadSprite(2131558488);
                    float slotX = (0.35f - GameRenderer.aspectRatio) * 0.5f + 0.14f;
                    // Only tiers that BattleActor.isCompatible accepts for this wave take a slot,
                    // and slotX only advances after a drawn slot, so the row has no gaps. Tier 11
                    // is placed before tier 10.
                    bonusSprite = null;
                    if (BattleActor.isCompatible(2, Gameplay.wave)) {
                        drawSlot(2, Gameplay.scrollOffset.unitLevels.kind2, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(3, Gameplay.wave)) {
                        drawSlot(3, Gameplay.scrollOffset.unitLevels.kind3, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(4, Gameplay.wave)) {
                        drawSlot(4, Gameplay.scrollOffset.unitLevels.kind4, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(5, Gameplay.wave)) {
                        drawSlot(5, Gameplay.scrollOffset.unitLevels.kind5, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(6, Gameplay.wave)) {
                        drawSlot(6, Gameplay.scrollOffset.unitLevels.kind6, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(7, Gameplay.wave)) {
                        drawSlot(7, Gameplay.scrollOffset.unitLevels.kind7, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(8, Gameplay.wave)) {
                        drawSlot(8, Gameplay.scrollOffset.unitLevels.kind8, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(9, Gameplay.wave)) {
                        drawSlot(9, Gameplay.scrollOffset.unitLevels.kind9, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(11, Gameplay.wave)) {
                        drawSlot(11, Gameplay.scrollOffset.unitLevels.kind11, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(10, Gameplay.wave)) {
                        drawSlot(10, Gameplay.scrollOffset.unitLevels.kind10, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(12, Gameplay.wave)) {
                        drawSlot(12, Gameplay.scrollOffset.unitLevels.kind12, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(13, Gameplay.wave)) {
                        drawSlot(13, Gameplay.scrollOffset.unitLevels.kind13, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                    }

                    slotBackground.recycleBitmap();
                    slotFill.recycleBitmap();
                    slotIcon.recycleBitmap();
                } else {
                    arrowSprite = addImageSprite(2131558556, 0.1f, 0.1f, 0.0f, 0.0f, 3.0f, mode | 1, -1);
                }

                addImageSprite(2131558597, 0.25f, 1.0f, -GameRenderer.aspectRatio * 0.5f + 0.123f, 0.0f, 3.3f, mode | 1, -1);
                addImageSprite(2131558599, 0.25f, 1.0f, GameRenderer.aspectRatio * 0.5f - 0.125f, 0.0f, 3.3f, mode | 1, -1);
                addImageSprite(2131558598, GameRenderer.aspectRatio - 0.49f, 0.828f, 0.0f, 0.086f, 3.5f, mode | 1, -1);
                if (findUnitByTag(95) == null) {
                    releaseCanvases();
                    addSprite(0.48f, 0.12f, -GameRenderer.aspectRatio * 0.5f + 0.36f, 0.435f, 2.5f, 1, 95, dialogRenderer);
                }
                drawProgressBar();

                if (mode == 4 && Gameplay.scrollOffset.baseLevel < 130) {
                    addSprite(0.30f, 0.075f, -0.05f, 0.445f, 2.8f, mode | 1, 18, badgePanel);
                }

                // The returned frames are not stored here. This relies on coinLabel and
                // backdropLayer having been created earlier.
                drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.18f, 0.445f, 3.0f, mode | 1, -1, coinLabel);
                drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.gems, true, true);
                addSprite(0.3f, 0.075f, GameRenderer.aspectRatio * 0.5f - 0.5f, 0.445f, 3.0f, mode | 1, -1, backdropLayer);
                addSprite(0.07f, 0.09f, -GameRenderer.aspectRatio * 0.5f + 0.05f, 0.438f, 2.5f, mode | 1, 11, bottomPanel);
                if (Gameplay.wave > 9) {
                    if (mode == 4) {
                        Frame labelFrame = buildLabelTexture(true);
                        addPersistentSprite(0.38f, 0.19f, GameRenderer.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 13, labelFrame);
                    } else {
                        Frame labelFrame = buildLabelTexture(true);
                        // Only the mode 1024 label with tag 15 is created with dirty cleared.
                        addPersistentSprite(0.38f, 0.19f, GameRenderer.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 15, labelFrame).dirty = false;
                    }
                } else {
                    Frame labelFrame = buildLabelTexture(true);
                    addPersistentSprite(0.38f, 0.19f, GameRenderer.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 10, labelFrame);
                    // For waves up to 9, menu 12 opens only at multiplier level 10 or 20, and only
                    // without rated.
                    playSoundEffect(true);

                    PlayerProfile nodeEx = Gameplay.scrollOffset;
                    if (!nodeEx.rated) {
                        int level = nodeEx.battleLevel;
                        if (level == 10 || level == 20) {
                            buildMenu(12);
                        }
                    }
                }

                if (mode == 4) {
                    PlayerProfile nodeTmp = Gameplay.scrollOffset;
                    int level = nodeTmp.battleLevel;
                    // Level 2 opens menu 20 and returns, so the inviteStage update below does not run.
                    if (level == 2) {
                        buildMenu(20);
                        return;
                    }
                    // inviteStage goes from 1 to 2 once, for levels 9 to 12. It is saved only when
                    // registered is set.
                    if (level >= 9 && level <= 12 && nodeTmp.inviteStage == 1 && tickCounter == 0) {
                        nodeTmp.inviteStage = 2;
                        if (nodeTmp.registered) {
                            nodeTmp.saveToFile();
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

    public static void scrollList(ArrayList list, boolean z) {
        JointNode page = rankPage;
        if (page != null) {
            JointNode next = nextRankPage;
            clamp:
            {
                // A tickCounter of -1 turns off dragging and snap-back, but the page swaps below
                // still run. nextRankPage is dereferenced after this block without a null check,
                // so it must be set whenever rankPage is.
                if (tickCounter != -1 && next != null) {
                    Vec3 pagePos = page.position;
                    float pageY = pagePos.y;
                    Vec3 nextPos = next.position;
                    // Dragging is only enabled when both pages, plus one page height and a 0.02
                    // margin, span at least the 0.775 view. A shorter list stays where it is.
                    if (!(pageY - nextPos.y + page.offsetY + 0.02f < 0.775f)) {
                        updateOffsets();
                        float halfHeight = page.offsetY * 0.5f;
                        float top = 0.375f - halfHeight;
                        float bottom = halfHeight + -0.4f;
                        if (Gameplay.touchActive) {
                            float touchY = offsetY;
                            if (touchY < 0.375f && touchY > -0.4f) {
                                float touchX = offsetX;
                                float pageX = pagePos.x;
                                float halfWidth = page.offsetX * 0.5f;
                                if (touchX > pageX - halfWidth && touchX < halfWidth + pageX) {
                                    float speed;
                                    if (Gameplay.dragging) {
                                        float delta = (Gameplay.touchY - Gameplay.lastTouchX) / Gameplay.tiltOffset;
                                        float deadZone = Gameplay.deadZone;
                                        if (!(delta < deadZone) || !(delta > -deadZone)) {
                                            // Vertical speed is inverted and scaled by 1.7. Deltas
                                            // inside the dead zone give no movement, so small
                                            // jitter does not scroll.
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
                                        // stops the drag. The check at 417 does the same at the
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
                                    setSpeed(8192, 0.0f, speed);
                                    // While a finger is on the list, the snap-back below is
                                    // skipped, so overshoot is only corrected after release.
                                    break clamp;
                                }
                            }
                        }
                        // Snap the pages back inside their limits
                        float currentY = pagePos.y;
                        if (currentY < top) {
                            float step = EngineUtil.deltaTime;
                            // Snap-back moves deltaTime per frame but never past the limit. At
                            // 0.005 below top with a step of 0.016, it moves exactly 0.005.
                            setSpeed(8192, 0.0f, currentY + step > top ? top - currentY : step);
                        } else {
                            float nextY = nextPos.y;
                            if (nextY > bottom) {
                                float step = -EngineUtil.deltaTime;
                                setSpeed(8192, 0.0f, nextY + step < bottom ? bottom - nextY : step);
                            }
                        }
                    }
                }
            }

            // Recycle the two pages as the list scrolls in either direction
            if (nextRankPage.position.y > 0.0f && list.size() > lastIndex + 20) {
                JointNode previous = rankPage;
                JointNode current = rankPage = nextRankPage;
                nextRankPage = previous;
                // Page swap going down: the page that scrolled off the top moves 0.95 below the
                // other one. Each page shows 10 rows, so lastIndex, the first row on rankPage,
                // steps by 10. This runs outside the clamp block, so it happens even while the
                // list is not draggable.
                previous.position.y = current.position.y - 0.95f;
                previous.updateWorldMatrix();
                int index = lastIndex;
                lastIndex = index + 10;
                // The new bottom page is filled from the old lastIndex + 20, the row just past the
                // 20 already on screen. The guard above needs more than lastIndex + 20 entries in
                // the list before it swaps.
                buildRankList(nextRankPage.skin, list, index + 20, z);
                // Only one swap per call. A backward swap is never checked in the same frame as a
                // forward one.
                return;
            }
            JointNode first = rankPage;
            float firstY = first.position.y;
            // Page swap going up: the pages trade roles and the new top page is placed 0.95 above.
            // It is refilled from lastIndex - 10. lastIndex never goes below 0 because the swap
            // needs lastIndex > 0.
            if (firstY < -0.05f && lastIndex > 0) {
                JointNode second = nextRankPage;
                nextRankPage = first;
                rankPage = second;
                second.position.y = firstY + 0.95f;
                second.updateWorldMatrix();
                int index = lastIndex -= 10;
                buildRankList(rankPage.skin, list, index, z);
            }
        }
    }

    /**
     * Draws a number with its icon on top of a 256x64 background. When frame is null, a new
     * material is created and returned. Otherwise the bitmap of frame is redrawn and the same
     * frame is returned, so callers that ignore the result depend on frame already being set.
     */
    public static Frame drawCounter(Frame frame, DrawingHolder background, int value, boolean green, boolean large) {
        DrawingHolder holder = new DrawingHolder(2);
        // Grouped output, for example 1234567 becomes "1,234,567".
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
            icon = badgeSprite;
        } else {
            DrawingHolder.setPaintOrange();
            icon = emblemSprite;
        }

        float textSize = 50;
        Paint.Align align = Paint.Align.CENTER;
        DrawingHolder.setTextStyle(textSize, true, 0.0f, align);
        // Shrink the font for long numbers
        float measured = DrawingHolder.paint.measureText(text);
        // Widths over 170, 190 and 210 pixels drop the text size to 48, 45 and 42. Anything up to
        // 170 keeps size 50.
        if (measured > 210.0f) {
            DrawingHolder.setTextStyle(42, true, 0.0f, align);
        } else if (measured > 190.0f) {
            DrawingHolder.setTextStyle(45, true, 0.0f, align);
        } else if (measured > 170.0f) {
            DrawingHolder.setTextStyle(48, true, 0.0f, align);
        }

        // Measured again after the size change, so the icon sits next to the text that is actually
        // drawn.
        float textWidth = DrawingHolder.paint.measureText(text);
        if (large) {
            // The text is centred at x 145, so its left edge is 145 - width/2. A large icon ends 5
            // pixels before that edge and a small one 7 pixels before it. For text 100 wide, the
            // text starts at 95 and the large icon spans 46 to 90.
            holder.drawBitmapRect((Bitmap) icon.holder, 96 - (int) (textWidth * 0.5f), 10, 44, 44);
        } else {
            holder.drawBitmapRect((Bitmap) icon.holder, 104 - (int) (textWidth * 0.5f), 14, 34, 34);
        }

        holder.drawTextFill(text, 145.0f, 44.0f);
        if (frame == null) {
            return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) holder.holder));
        }
        frame.getImage().commit();
        return frame;
    }

    /**
     * Horizontal counterpart of scrollList for a row from first to last between left and right.
     * The return value tells whether the row moved this frame.
     */
    public static boolean slideBetween(JointNode first, JointNode last, float left, float right, int mode) {
        if (first != null && last != null && first != last) {
            Vec3 lastPos = last.position;
            float lastX = lastPos.x;
            Vec3 firstPos = first.position;
            // A row with one node (first == last), or one narrower than the strip from left to
            // right, never scrolls and returns false.
            if (!(lastX - firstPos.x + first.offsetX + 0.02f < right - left)) {
                updateOffsets();
                float halfWidth = first.offsetX * 0.5f;
                float minX = halfWidth + left;
                float maxX = right - halfWidth;
                if (Gameplay.touchActive) {
                    float touchX = offsetX;
                    if (touchX > left && touchX < right) {
                        float touchY = offsetY;
                        float firstY = firstPos.y;
                        float halfHeight = first.offsetY * 0.5f;
                        if (touchY > firstY - halfHeight && touchY < halfHeight + firstY) {
                            float speed;
                            if (Gameplay.dragging) {
                                float delta = (Gameplay.touchStartX - Gameplay.dragStartX) / Gameplay.sensitivity;
                                float deadZone = Gameplay.deadZone;
                                if (!(delta < deadZone) || !(delta > -deadZone)) {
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
                            // Pulling right past minX, or left past maxX, keeps only 0.1 minus the
                            // overshoot of the speed, floored at 0.
                            if (speed > 0.0f && (currentX = firstPos.x) > minX) {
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
                            setSpeed(mode, speed, 0.0f);
                            // Returns false while the finger is held still, even though the
                            // snap-back is skipped for that frame.
                            return speed != 0.0f;
                        }
                    }
                }
                // Snap the row back inside its limits
                float currentX = firstPos.x;
                if (currentX > minX) {
                    float step = -EngineUtil.deltaTime;
                    // Snap-back moves deltaTime per frame and never past the limit. Returns true
                    // while the row is still being corrected.
                    setSpeed(mode, currentX + step < minX ? minX - currentX : step, 0.0f);
                    return true;
                }
                float endX = lastPos.x;
                if (endX < maxX) {
                    float step = EngineUtil.deltaTime;
                    setSpeed(mode, endX + step > maxX ? maxX - endX : step, 0.0f);
                    return true;
                }
            }
        }
        return false;
    }

    public static DrawingHolder extraCanvas;
    public static DrawingHolder backCanvas;
    public static DrawingHolder playerSurface;
    public static DrawingHolder backgroundCanvas;
    /**
     * Slot whose icon and costs screens 1 and 2 draw.
     */
    public static int baseCost;
    public static Frame glowSprite;
    public static Frame accentSprite;
    public static JointNode footerSprite;
    public static Frame dialogPanel;
    public static Frame headerPanel;
    public static Frame headerFrame;
    public static Frame bannerTexture;
    public static JointNode backgroundNode;
    public static JointNode itemButton;
    public static Frame frameSprite;
    public static JointNode headerSprite;
    public static JointNode titleSprite;
    public static Frame bestLabelFrame;
    public static JointNode cursorSprite;
    public static Frame itemPanelFrame;
    public static Frame fastIconOffFrame;
    public static DrawingHolder coinIconSmall = null;
    public static DrawingHolder cheerIcon = null;
    public static Frame cachedBannerFrame = null;
    public static Frame scorePanel = null;
    public static Frame timerLabel = null;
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
    * Holds Slot entries. releaseSlots resets their textures and then empties the list.
    */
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
            holder.createBitmap(256 / Gameplay.currentLane, 512 / Gameplay.currentLane);
        else
            holder.setBitmap(existing.getSurface().getBitmap());

        // Clears first so a reused bitmap shows none of its previous drawing.
        holder.clearBitmap();
        holder.drawBitmapRect((android.graphics.Bitmap) source.holder, 0, 0,
                256 / Gameplay.currentLane, 512 / Gameplay.currentLane);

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
                        256 / Gameplay.currentLane, 256 / Gameplay.currentLane,
                        20 / Gameplay.currentLane, 40 / Gameplay.currentLane,
                        210 / Gameplay.currentLane, 210 / Gameplay.currentLane);
                break;

            case 2:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        256 / Gameplay.currentLane, 194 / Gameplay.currentLane,
                        0, 50 / Gameplay.currentLane,
                        256 / Gameplay.currentLane, 200 / Gameplay.currentLane);
                break;

            case 3:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        226 / Gameplay.currentLane, 226 / Gameplay.currentLane,
                        26 / Gameplay.currentLane, 24 / Gameplay.currentLane,
                        226 / Gameplay.currentLane, 226 / Gameplay.currentLane);
                break;

            case 4:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.currentLane, 274 / Gameplay.currentLane,
                        20 / Gameplay.currentLane, 66 / Gameplay.currentLane,
                        212 / Gameplay.currentLane, 146 / Gameplay.currentLane);
                break;

            case 5:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 20 / Gameplay.currentLane, 0,
                        258 / Gameplay.currentLane, 194 / Gameplay.currentLane,
                        0, 50 / Gameplay.currentLane,
                        252 / Gameplay.currentLane, 200 / Gameplay.currentLane);
                break;

            case 6:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        300 / Gameplay.currentLane, 230 / Gameplay.currentLane,
                        6 / Gameplay.currentLane, 40 / Gameplay.currentLane,
                        242 / Gameplay.currentLane, 206 / Gameplay.currentLane);
                break;

            case 7:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        300 / Gameplay.currentLane, 230 / Gameplay.currentLane,
                        6 / Gameplay.currentLane, 40 / Gameplay.currentLane,
                        242 / Gameplay.currentLane, 206 / Gameplay.currentLane);
                break;

            case 8:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        320 / Gameplay.currentLane, 210 / Gameplay.currentLane,
                        6 / Gameplay.currentLane, 40 / Gameplay.currentLane,
                        242 / Gameplay.currentLane, 206 / Gameplay.currentLane);
                break;

            case 9:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.currentLane, 266 / Gameplay.currentLane,
                        6 / Gameplay.currentLane, 40 / Gameplay.currentLane,
                        242 / Gameplay.currentLane, 206 / Gameplay.currentLane);
                break;

            case 10:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 20 / Gameplay.currentLane, 0,
                        260 / Gameplay.currentLane, 210 / Gameplay.currentLane,
                        10 / Gameplay.currentLane, 20 / Gameplay.currentLane,
                        244 / Gameplay.currentLane, 230 / Gameplay.currentLane);
                break;

            case 11:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        308 / Gameplay.currentLane, 230 / Gameplay.currentLane,
                        10 / Gameplay.currentLane, 30 / Gameplay.currentLane,
                        224 / Gameplay.currentLane, 220 / Gameplay.currentLane);
                break;

            case 12:
                holder.drawBitmapRects((android.graphics.Bitmap) icon.holder, 0, 0,
                        400 / Gameplay.currentLane, 130 / Gameplay.currentLane,
                        24 / Gameplay.currentLane, 80 / Gameplay.currentLane,
                        208 / Gameplay.currentLane, 94 / Gameplay.currentLane);
                break;
            }
        }

        // A positive tier shows the stats table; zero or below shows the cost line and the footer.
        if (tier > 0)
        {
            // Labels are right-aligned at x 234 and values left-aligned at x 18. Rows start at y
            // 290 and step by 34, giving 290, 324, 358, 392 and 426. With a factor of 3 the step
            // truncates to 11.
            int labelX = 234 / Gameplay.currentLane;
            int valueX = 18 / Gameplay.currentLane;
            int startY = 290 / Gameplay.currentLane;
            int stepY = 34 / Gameplay.currentLane;

            // params must be filled by applyTuning before any of its fields are read below.
            PhysicsParams params = new PhysicsParams();
            PhysicsParams.applyTuning(skillId, tier, params);

            DrawingHolder.setTextStyle(32 / Gameplay.currentLane, false, 0.0F,
                    android.graphics.Paint.Align.RIGHT);
            DrawingHolder.paint.setColor(-66816);

            // The five labels here and the five values below must stay in the same order and
            // count, or rows mismatch.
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

            // Resets row so each value lands on the same y as its label.
            row = startY;
            DrawingHolder.setTextStyle(32 / Gameplay.currentLane, true, 0.0F,
                    android.graphics.Paint.Align.LEFT);
            DrawingHolder.setPaintGreen();

            holder.drawTextFill(String.valueOf(params.level), valueX, row);
            row += stepY;
            // damage is truncated, then grouped, so 12345.7 prints as "12,345".
            holder.drawTextFill(numberFormat.format((int) params.damage), valueX, row);
            row += stepY;
            float val = params.maxHp;
            // Below 0.5 a dash is shown; from 0.5 to under 1 truncation still prints "0".
            if (val < 0.5F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(numberFormat.format((int) val), valueX, row);
            row += stepY;
            float val3 = params.reach;
            // reach is shown times 5 and truncated, so 1.3 prints "6"; below 0.1 a dash is shown.
            if (val3 < 0.1F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(String.valueOf((int)(val3 * 5.0F)), valueX, row);
            row += stepY;
            float val4 = params.moveSpeed;
            // moveSpeed uses a 0.5 threshold and the same times 5, so 0.5 prints "2".
            if (val4 < 0.5F)
                holder.drawTextFill("-", valueX, row);
            else
                holder.drawTextFill(String.valueOf((int)(val4 * 5.0F)), valueX, row);
        }
        else
        {
            DrawingHolder.setTextStyle(30 / Gameplay.currentLane, false, 0.0F,
                    android.graphics.Paint.Align.CENTER);
            DrawingHolder.paint.setColor(-66816);
            String costText = EngineUtil.activity.getString(2131624079) + " "
                    + BattleActor.getCost(skillId) + " "
                    + EngineUtil.activity.getString(2131624076);
            // 256 / (scaleFactor * 2) is the horizontal centre of the card; with a factor of 2
            // that is 64 of 128.
            holder.drawTextFill(costText, 256 / (Gameplay.currentLane * 2), 330 / Gameplay.currentLane);

            DrawingHolder.setTextStyle(36 / Gameplay.currentLane, true, 0.0F,
                    android.graphics.Paint.Align.CENTER);
            DrawingHolder.setPaintGreen();
            String footer = EngineUtil.activity.getString(2131623979);
            holder.drawTextFill(footer, 256 / (Gameplay.currentLane * 2), 410 / Gameplay.currentLane);
        }

        if (existing == null)
            return Gameplay.createMaterial(ImageUtil.toTexture((android.graphics.Bitmap) holder.holder));

        // The surface is released only after all drawing into its bitmap is done.
        existing.getSurface().commit();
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
                Gameplay.scrollOffset.coins += BattleActor.getDuration(status.kind, status.level);
                // Caps the total at 2,000,000,000.
                if (Gameplay.scrollOffset.coins > 2000000000)
                    Gameplay.scrollOffset.coins = 2000000000;
                drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
                // The duration and the status fields are read before removeStatus, and the
                // recorded action reuses the fields of the same captured entry.
                Gameplay.removeStatus(status.kind, status.level);
                ServerSession.recordAction(2, BattleActor.toSlot(status.kind), status.level, 0);
                GameState.playSound(4);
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
                animating = true;
                return true;

            case 37:
                GameState.purchase("mpa2_coins_2");
                return true;

            // This branch always buys item 2 with its count, even when the count is zero, and
            // plays a sound; the others branch on the count.
            case 2001:
                buyItem(2, Gameplay.scrollOffset.unitLevels.kind2);
                playSoundEffect(false);
                return true;

            // Ids 2002 to 2012 share a rule: with a positive count the item is bought with that
            // count. At zero the item number goes into baseCost and menu 2 opens. The mapping is
            // not sequential: 2008 goes to 11, 2009 to 10 and 2010 to 5.
            case 2002:
                int count3 = Gameplay.scrollOffset.unitLevels.kind3;
                if (count3 > 0)
                {
                    buyItem(3, count3);
                    return true;
                }
                baseCost = 3;
                buildMenu(2);
                return true;

            case 2003:
                int count4 = Gameplay.scrollOffset.unitLevels.kind4;
                if (count4 > 0)
                {
                    buyItem(4, count4);
                    return true;
                }
                baseCost = 4;
                buildMenu(2);
                return true;

            case 2004:
                int count6 = Gameplay.scrollOffset.unitLevels.kind6;
                if (count6 > 0)
                {
                    buyItem(6, count6);
                    return true;
                }
                baseCost = 6;
                buildMenu(2);
                return true;

            case 2005:
                int count7 = Gameplay.scrollOffset.unitLevels.kind7;
                if (count7 > 0)
                {
                    buyItem(7, count7);
                    return true;
                }
                baseCost = 7;
                buildMenu(2);
                return true;

            case 2006:
                int count8 = Gameplay.scrollOffset.unitLevels.kind8;
                if (count8 > 0)
                {
                    buyItem(8, count8);
                    return true;
                }
                baseCost = 8;
                buildMenu(2);
                return true;

            case 2007:
                int count9 = Gameplay.scrollOffset.unitLevels.kind9;
                if (count9 > 0)
                {
                    buyItem(9, count9);
                    return true;
                }
                baseCost = 9;
                buildMenu(2);
                return true;

            case 2008:
                int count11 = Gameplay.scrollOffset.unitLevels.kind11;
                if (count11 > 0)
                {
                    buyItem(11, count11);
                    return true;
                }
                baseCost = 11;
                buildMenu(2);
                return true;

            case 2009:
                int count10 = Gameplay.scrollOffset.unitLevels.kind10;
                if (count10 > 0)
                {
                    buyItem(10, count10);
                    return true;
                }
                baseCost = 10;
                buildMenu(2);
                return true;

            case 2010:
                int count5 = Gameplay.scrollOffset.unitLevels.kind5;
                if (count5 > 0)
                {
                    buyItem(5, count5);
                    return true;
                }
                baseCost = 5;
                buildMenu(2);
                return true;

            case 2011:
                int count12 = Gameplay.scrollOffset.unitLevels.kind12;
                if (count12 > 0)
                {
                    buyItem(12, count12);
                    return true;
                }
                baseCost = 12;
                buildMenu(2);
                return true;

            case 2012:
                int count13 = Gameplay.scrollOffset.unitLevels.kind13;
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
                frameCount = Gameplay.scrollOffset.unitLevels.kind2;
                buildMenu(1);
                return true;

            case 3002:
                baseCost = 3;
                frameCount = Gameplay.scrollOffset.unitLevels.kind3;
                buildMenu(1);
                return true;

            case 3003:
                baseCost = 4;
                frameCount = Gameplay.scrollOffset.unitLevels.kind4;
                buildMenu(1);
                return true;

            case 3004:
                baseCost = 6;
                frameCount = Gameplay.scrollOffset.unitLevels.kind6;
                buildMenu(1);
                return true;

            case 3005:
                baseCost = 7;
                frameCount = Gameplay.scrollOffset.unitLevels.kind7;
                buildMenu(1);
                return true;

            case 3006:
                baseCost = 8;
                frameCount = Gameplay.scrollOffset.unitLevels.kind8;
                buildMenu(1);
                return true;

            case 3007:
                baseCost = 9;
                frameCount = Gameplay.scrollOffset.unitLevels.kind9;
                buildMenu(1);
                return true;

            case 3008:
                baseCost = 11;
                frameCount = Gameplay.scrollOffset.unitLevels.kind11;
                buildMenu(1);
                return true;

            case 3009:
                baseCost = 10;
                frameCount = Gameplay.scrollOffset.unitLevels.kind10;
                buildMenu(1);
                return true;

            case 3010:
                baseCost = 5;
                frameCount = Gameplay.scrollOffset.unitLevels.kind5;
                buildMenu(1);
                return true;

            case 3011:
                baseCost = 12;
                frameCount = Gameplay.scrollOffset.unitLevels.kind12;
                buildMenu(1);
                return true;

            case 3012:
                baseCost = 13;
                frameCount = Gameplay.scrollOffset.unitLevels.kind13;
                buildMenu(1);
                return true;
            }

        case 4:
            buildMenu(14);
            return true;

        case 5:
            // Nothing happens while a request is pending or while coins is below the spawn
            // interval.
            if (ServerSession.requesting || Gameplay.scrollOffset.coins < Gameplay.getSpawnInterval())
                return true;
            beginLevel();
            return true;

        case 6:
            // Menu 4 opens only once gems reaches the boost amount; otherwise a message card
            // is shown.
            if (Gameplay.scrollOffset.gems >= Gameplay.scrollOffset.getCoinIncomeUpgradeCost())
                buildMenu(4);
            else
                drawCard(EngineUtil.activity.getString(2131624016),
                        EngineUtil.activity.getString(2131624114),
                        EngineUtil.activity.getString(2131624115),
                        null, 214, 206);
            return true;

        case 7:
            int reward = Gameplay.scrollOffset.collectCoinIncome();
            // A zero or negative collection shows nothing.
            if (reward > 0)
                showCollectedReward(reward, true);
            return true;

        case 8:
            // With no unit tagged 8, nothing is collected and the action is still consumed.
            JointNode worker = findUnitByTag(8);
            if (worker == null)
                return true;
            int payout = Gameplay.scrollOffset.collectGemIncome(true);
            // The payout is added to gems before the counter is redrawn, so the display
            // shows the new total.
            Gameplay.scrollOffset.gems += payout;
            drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.gems, true, true);
            ServerSession.recordAction(9, 0, 0, 0);
            Frame numberTex = createNumberSprite(payout, 80, 2);
            // The worker's position and flags are read here, before releaseRowsByKind(8) below. The
            // popup keeps the worker's flags with bit 0x200 added.
            JointNode popup = addPersistentSprite(0.3F, 0.075F, worker.position.x, worker.position.y, worker.position.z - 0.5F, worker.animationIndex | 0x200, -1, numberTex);
            popup.elapsed = popup.position.y + 0.1F;
            releaseRowsByKind(8);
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
            if (ServerSession.requesting || Gameplay.scrollOffset.coins < Gameplay.getSpawnInterval())
                return true;

            // The cost is deducted and the counter redrawn before the request is sent.
            Gameplay.scrollOffset.coins -= Gameplay.getSpawnInterval();
            drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
            disposeSpritesByFlag(4);
            clearSlotOwners();
            drawHud(1024);
            arrangeEntries();
            buildMenu(50);
            ServerSession.sendRequest(4);
            return true;

        case 14:
            // Together with the guard above, this deduction cannot take coins below zero.
            if (ServerSession.requesting || Gameplay.scrollOffset.coins < Gameplay.getSpawnInterval())
                return true;

            Gameplay.scrollOffset.coins -= Gameplay.getSpawnInterval();
            drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
            releaseCanvases();
            releaseSlots();
            arrowSprite = addImageSprite(2131558556, 0.1F, 0.1F, 0.0F, 0.0F, 3.0F, 1025, -1);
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
            // currentTarget must be set before buildMenu(5) reads it.
            currentTarget = ServerSession.currentTournament.playerCount;
            buildMenu(5);
            return true;

        case 18:
            buildMenu(7);
            return true;

        case 19:
        case 20:
            Stats stats = ServerSession.currentTournament;
            // While the own slot's start time is still in the future, the target is the own count;
            // otherwise it is the rival's count.
            if (stats.startTime > ServerSession.currentServerTime())
                currentTarget = stats.playerCount;
            else
                currentTarget = ServerSession.nextTournament.playerCount;
            buildMenu(5);
            return true;

        case 21:
            // Does nothing unless registered is set and no request is pending.
            if (ServerSession.requesting || !Gameplay.scrollOffset.registered)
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
            if (ServerSession.requesting || !Gameplay.scrollOffset.registered)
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

/**
 * Holds only static state: the sprites, frames and counters shared by the menu screens, plus one
 * entry point that renders a screen by id. Nothing here is tied to an instance.
 */

    public static DrawingHolder auxSprite;
    public static DrawingHolder background;
    public static DrawingHolder panelSprite;
    public static Frame titleFrame;
    public static JointNode jointNode;
    public static Frame overlayFrame;
    public static DrawingHolder cachedSprite = null;
    public static Frame extraFrame = null;
    public static DrawingHolder spareSprite = null;

    /**
     * Redraws the whole screen for screenId into the shared canvas and commits backdrop's layer.
     * Ids 50 and 51 are handled before the switch, and 1–18 and 20–24 have layouts. Any other id
     * leaves the canvas cleared and still commits it. The title size is 90 / Config.scale in
     * integer division, so a scale of 4 gives 22 and a scale of 0 throws ArithmeticException.
     */
    public static void drawScreen(int screenId) {

        // Title text size, scaled to the current screen
        int textSize = 90 / Gameplay.currentLane;
        // Clearing first means nothing from the previously shown screen survives. Every branch
        // below, including unmatched ids, starts from an empty bitmap.
        canvas.clearBitmap();

        if (screenId != 50) {
            if (screenId != 51) {
                // Local alias of the shared static numberFormat. DecimalFormat is not
                // synchronized, so drawScreen must not run on two threads at once.
                NumberFormat numFmt = numberFormat;

                switch (screenId) {
                    case 1:
                        // Each layout first fills the canvas with the background image, then draws
                        // the title and body on top of it.
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        drawPortrait(baseCost);
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624219),
                            scaleValue(512), scaleValue(130));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.RIGHT);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623972),
                            scaleValue(950), scaleValue(300));
                        // This left alignment applies to both the label and the amount drawn after
                        // the icon.
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);
                        canvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(840), scaleValue(400));
                        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, scaleValue(540), scaleValue(360), scaleValue(50), scaleValue(50));
                        // Paint state persists between draw calls. Changing to bright green only
                        // after the label keeps the label white and the amount green.
                        canvas.setPaintBrightGreen();
                        canvas.drawTextFill(
                            numFmt.format(BattleActor.getStat(baseCost, frameCount)),
                            scaleValue(600), scaleValue(400));
                        drawResultTable(true);
                        break;

                    case 2:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        drawPortrait(baseCost);
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623980),
                            scaleValue(512), scaleValue(130));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.RIGHT);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623971),
                            scaleValue(950), scaleValue(300));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);

                        canvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(840), scaleValue(400));

                        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, scaleValue(540), scaleValue(360), scaleValue(50), scaleValue(50));
                        canvas.setPaintBrightGreen();
                        canvas.drawTextFill(
                            numFmt.format(BattleActor.getXpBonus(baseCost)),
                            scaleValue(600), scaleValue(400));
                        // Resets the shared frameCount to 1, but only after the base cost has been
                        // drawn. Screen 1 passes this same counter to Battle.levelCost, so showing
                        // this screen changes what screen 1 prices next.
                        frameCount = 1;
                        drawResultTable(false);
                        break;

                    case 3:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        drawStats(textSize);
                        break;

                    case 4:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624219),
                            scaleValue(512), scaleValue(130));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.CENTER);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623975),
                            scaleValue(512), scaleValue(300));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);

                        canvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(630), scaleValue(400));

                        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, scaleValue(330), scaleValue(360), scaleValue(50), scaleValue(50));
                        canvas.setPaintBrightGreen();
                        canvas.drawTextFill(
                            numFmt.format(Gameplay.scrollOffset.getCoinIncomeUpgradeCost()),
                            scaleValue(390), scaleValue(400));
                        drawRankRows(true);
                        break;

                    case 5:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624124),
                            scaleValue(512), scaleValue(130));
                        drawStats();
                        break;

                    case 6:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624177),
                            scaleValue(512), scaleValue(130));

                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.RIGHT);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624077),
                            scaleValue(880), scaleValue(300));
                        // counts[0] picks one of three texts. Exactly 1 shows a fixed word, above
                        // 1 shows the count, and 0 or any negative value shows a separate message.
                        if (ServerSession.tournamentPrize[0] == 1) {
                            canvas.drawTextFill(
                                EngineUtil.activity.getString(2131624167) + " : "
                                    + EngineUtil.activity.getString(2131623991),
                                scaleValue(880), scaleValue(440));
                        } else if (ServerSession.tournamentPrize[0] > 1) {
                            canvas.drawTextFill(
                                EngineUtil.activity.getString(2131624167) + " : "
                                    + ServerSession.tournamentPrize[0],
                                scaleValue(880), scaleValue(440));
                        } else {
                            canvas.drawTextFill(
                                EngineUtil.activity.getString(2131624121),
                                scaleValue(880), scaleValue(440));
                        }

                        canvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624179, new StringBuilder(), " : "),
                            scaleValue(880), scaleValue(540));

                        // The color switches to bright green only after the three right-aligned
                        // lines, which keep the white set for the title.
                        canvas.setPaintBrightGreen();
                        canvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.LEFT);
                        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, scaleValue(500), scaleValue(500), scaleValue(50), scaleValue(50));
                        canvas.drawTextFill(String.valueOf(ServerSession.tournamentPrize[1]), scaleValue(560), scaleValue(540));

                        // counts[2] is drawn in gray with no icon, while counts[1] above sits
                        // beside the currency icon in green.
                        canvas.setPaintGray();
                        canvas.drawTextFill(String.valueOf(ServerSession.tournamentPrize[2]), scaleValue(500), scaleValue(640));
                        break;

                    case 7:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        // Meter.instance.current() must return a sprite here; its bitmap fills the
                        // left column beside the text.
                        canvas.drawBitmapRect(Hud.baseTowerMaterial.getNode().getBitmap(), scaleValue(28), scaleValue(126), scaleValue(202), scaleValue(804));

                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624220),
                            scaleValue(512), scaleValue(130));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.CENTER);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623973),
                            scaleValue(612), scaleValue(300));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.LEFT);

                        canvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(730), scaleValue(400));

                        // This layout uses emblemSprite and orange text instead of the currency
                        // icon and green used by screens 1, 2 and 4. It shows the play time from
                        // Clock.toDisplay through the same digit grouping.
                        canvas.drawBitmapRect((Bitmap) emblemSprite.holder, scaleValue(330), scaleValue(360), scaleValue(50), scaleValue(50));
                        canvas.setPaintOrange();
                        canvas.drawTextFill(
                            numFmt.format(PlayerProfile.getBaseUpgradeCost(Gameplay.scrollOffset.baseLevel)),
                            scaleValue(390), scaleValue(400));

                        drawHeader();
                        break;

                    case 8:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624139),
                            scaleValue(512), scaleValue(130));

                        drawResults();
                        break;

                    case 9:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624122),
                            scaleValue(512),
                            scaleValue(130));
                        break;

                    case 10:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624087),
                            scaleValue(512), scaleValue(130));
                        // Profiles that are not linked see only the background and title on this
                        // screen.
                        if (Gameplay.scrollOffset.registered) {
                            canvas.setTextStyle(scaleValue(34), false, 0, Paint.Align.RIGHT);
                            canvas.drawTextFill(
                                EngineUtil.activity.getString(2131624213),
                                scaleValue(970), scaleValue(304));
                            canvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.RIGHT);
                            canvas.drawTextFill(EngineUtil.activity.getString(2131624214), scaleValue(960), scaleValue(260));
                            canvas.setTextStyle(scaleValue(52), false, 0, Paint.Align.LEFT);
                            // Sets the color on the static DrawingHolder.paint field directly
                            // rather than through a canvas helper. It applies to the user code
                            // drawn next.
                            DrawingHolder.paint.setColor(-66816);
                            // Shows userCode without its first two characters, so "ab1234"
                            // displays as "1234". userCode must be non-null and at least two
                            // characters long, or substring throws.
                            canvas.drawTextFill(Gameplay.scrollOffset.accountKey.substring(2, Gameplay.scrollOffset.accountKey.length()), scaleValue(50), scaleValue(260));
                        }
                        break;

                    case 11:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623964),
                            scaleValue(512), scaleValue(130));
                        canvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);

                        // GameState.message.value is cast to String, so it must hold a String
                        // whenever this screen is drawn, or the cast throws ClassCastException.
                        drawWrappedText(
                            canvas,
                            (String) ServerSession.command.arg1,
                            scaleValue(900),
                            scaleValue(512), scaleValue(300),
                            scaleValue(100));
                        break;

                    case 12:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623994),
                            scaleValue(512),
                            scaleValue(130));

                        // This sprite is loaded fresh every time this screen is drawn and recycled
                        // at the end of the case. It must stay alive until the drawBitmapRect that
                        // uses it has run.
                        DrawingHolder bmpPc = loadSprite(2131558422);

                        canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);

                        canvas.drawBitmapRect((Bitmap) bmpPc.holder,
                            262 / Gameplay.currentLane,
                            280 / Gameplay.currentLane,
                            500 / Gameplay.currentLane,
                            100 / Gameplay.currentLane);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623995),
                            512 / Gameplay.currentLane,
                            500 / Gameplay.currentLane);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623996),
                            512 / Gameplay.currentLane,
                            600 / Gameplay.currentLane);
                        // Recycled after the last draw that uses bmpPc; the text draws in between
                        // do not touch it.
                        bmpPc.recycleBitmap();
                        break;

                    case 13:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624204), scaleValue(512),
                            scaleValue(130));

                        canvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624207),
                            scaleValue(512), scaleValue(260));

                        canvas.setTextStyle(scaleValue(66), false, 0, Paint.Align.RIGHT);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624208),
                            scaleValue(960), scaleValue(360));
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624209),
                            scaleValue(940), scaleValue(440));
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624210),
                            scaleValue(960), scaleValue(540));
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624211),
                            scaleValue(960), scaleValue(640));
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624212),
                            scaleValue(940), scaleValue(720));
                        break;

                    case 14:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624219),
                            scaleValue(512), scaleValue(130));
                        canvas.setTextStyle(scaleValue(60), false, 0, Paint.Align.CENTER);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623974),
                            scaleValue(512), scaleValue(300));

                        // Alignment is still CENTER from the subtitle and the paint is still
                        // white. Unlike screen 4, both this label and the amount are centered on
                        // their x, and no icon is drawn.
                        canvas.drawTextFill(
                            StringUtil.appendResource(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(630), scaleValue(400));
                        canvas.drawTextFill(
                            numFmt.format(GameState.rate * Gameplay.scrollOffset.getGemIncomeUpgradePrice()) + " "
                                + EngineUtil.activity.getString(2131624198),
                            scaleValue(390), scaleValue(400));
                        drawRankRows(false);
                        break;

                    // Ids 15 and 17 share one layout, as do 16 and 18 below. The cleared rectangle
                    // leaves an empty panel under the title.
                    case 17:
                    case 15:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.fillRectClear(scaleValue(30), scaleValue(166), scaleValue(964), scaleValue(678));
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624199),
                            scaleValue(512), scaleValue(130));
                        break;

                    case 18:
                    case 16:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        canvas.fillRectClear(scaleValue(30), scaleValue(166), scaleValue(964), scaleValue(678));
                        canvas.setTextStyle(textSize, true, 0, Paint.Align.CENTER);
                        canvas.setPaintColor(Color.WHITE);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131624098),
                            scaleValue(512), scaleValue(130));
                        break;

                    // Ids 20–24 are matched in a nested switch. Any id not listed here or above
                    // draws nothing past the cleared canvas.
                    default:
                        switch (screenId) {
                            case 20:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131623969),
                                    scaleValue(512),
                                    scaleValue(130));
                                canvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);

                                drawWrappedText(
                                    canvas,
                                    EngineUtil.activity.getString(2131624067),
                                    scaleValue(840),
                                    scaleValue(512), scaleValue(350),
                                    scaleValue(100));
                                break;
                            case 21:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Gameplay.currentLane, 1024 / Gameplay.currentLane);

                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624033),
                                    512 / Gameplay.currentLane, 130 / Gameplay.currentLane);
                                canvas.setTextStyle(50 / Gameplay.currentLane, true, 0, Paint.Align.RIGHT);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624037),
                                    970 / Gameplay.currentLane, 230 / Gameplay.currentLane);

                                // A code of "0" selects the alternate second line and suppresses
                                // the code line at the bottom. GameState.code must be non-null or
                                // equalsIgnoreCase throws. Digits have no case, so the comparison
                                // acts as an exact match.
                                if (!ServerSession.icode.equalsIgnoreCase("0")) {

                                    canvas.drawTextFill(
                                        EngineUtil.activity.getString(2131624039),
                                        970 / Gameplay.currentLane, 320 / Gameplay.currentLane);
                                } else {
                                    canvas.drawTextFill(
                                        EngineUtil.activity.getString(2131624038),
                                        970 / Gameplay.currentLane, 320 / Gameplay.currentLane);
                                }

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624040),
                                    970 / Gameplay.currentLane, 410 / Gameplay.currentLane);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624041),
                                    946 / Gameplay.currentLane, 480 / Gameplay.currentLane);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624042),
                                    946 / Gameplay.currentLane, 550 / Gameplay.currentLane);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624043),
                                    970 / Gameplay.currentLane, 640 / Gameplay.currentLane);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624044),
                                    946 / Gameplay.currentLane, scaleValue(710));

                                // Same "0" test as above. Any other code is drawn right-aligned
                                // after a label, in the color set directly on DrawingHolder.paint.
                                if (!ServerSession.icode.equalsIgnoreCase("0")) {
                                    canvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.RIGHT);
                                    DrawingHolder.paint.setColor(-66816);
                                    canvas.drawTextFill(EngineUtil.activity.getString(2131624228) + " " + ServerSession.icode, scaleValue(946), scaleValue(800));
                                }
                                break;

                            case 22:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Gameplay.currentLane, 1024 / Gameplay.currentLane);
                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624033),
                                    512 / Gameplay.currentLane,
                                    130 / Gameplay.currentLane);
                                canvas.setTextStyle(60 / Gameplay.currentLane, true, 0, Paint.Align.CENTER);

                                drawWrappedText(
                                    canvas,
                                    EngineUtil.activity.getString(2131624066),
                                    900 / Gameplay.currentLane,
                                    512 / Gameplay.currentLane, 300 / Gameplay.currentLane,
                                    70 / Gameplay.currentLane);
                                break;
                            case 23:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Gameplay.currentLane, 1024 / Gameplay.currentLane);
                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624182),
                                    512 / Gameplay.currentLane,
                                    130 / Gameplay.currentLane);
                                // Same load, draw, recycle order as screen 12. recycleBitmap must
                                // come after drawBitmapRect, and the sprite is reloaded each time
                                // this screen is drawn.
                                DrawingHolder bmpCoin = loadSprite(2131558486);

                                canvas.drawBitmapRect((Bitmap) bmpCoin.holder, 50 /
                                        Gameplay.currentLane, 240 / Gameplay.currentLane, 390 / Gameplay.currentLane, 390 / Gameplay.currentLane);
                                bmpCoin.recycleBitmap();

                                canvas.setTextStyle(64 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
                                drawWrappedText(
                                    canvas,
                                    EngineUtil.activity.getString(2131624180),
                                    540 / Gameplay.currentLane,
                                    720 / Gameplay.currentLane, 220 / Gameplay.currentLane,
                                    76 / Gameplay.currentLane);
                                break;
                            case 24:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Gameplay.currentLane, 1024 / Gameplay.currentLane);
                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131623966),
                                    512 / Gameplay.currentLane,
                                    130 / Gameplay.currentLane);
                                canvas.setTextStyle(70 / Gameplay.currentLane, true, 0, Paint.Align.CENTER);
                                drawWrappedText(
                                    canvas,
                                    EngineUtil.activity.getString(2131623967),
                                    880 / Gameplay.currentLane,
                                    512 / Gameplay.currentLane, 300 / Gameplay.currentLane,
                                    100 / Gameplay.currentLane);
                                break;
                        }
                        break;
                }
                // Every top-level branch ends with its own commit, so each call commits backdrop's
                // layer exactly once, whether or not the id matched.
                backdrop.getLayer().commit();
            } else {
                // Id 51 hands all drawing to drawResultStats before the commit.
                drawResultStats();
                backdrop.getLayer().commit();
            }
        } else {
            // Id 50 draws no background, only one centered line over the cleared canvas.
            canvas.setTextStyle(scaleValue(70), false, 0, Paint.Align.CENTER);
            canvas.setPaintColor(Color.WHITE);
            canvas.drawTextFill(
                EngineUtil.activity.getString(2131624022),
                scaleValue(512), scaleValue(300));
            backdrop.getLayer().commit();
        }
    }

/**
 * Static holder for the shared screen canvases, sprites and lists. Every pixel layout here is
 * authored at a 1024-wide base and integer-divided by Gameplay.currentLane, so currentLane must be
 * at least 1; with 2, a 294-high band becomes 147.
 */

   /**
    * These are loaded on first use and then kept for later calls, so they stay null until the
    * first draw that needs them.
    */
   public static DrawingHolder bottomPanelCanvas = null;

    /**
     * With a null frame, draws into a new square bitmap (1024 / currentLane per side) and returns
     * a new material. Otherwise redraws the frame's own bitmap, refreshes its texture and returns
     * the same frame.
     */
    public static Frame drawPanel(Frame frame) {
      DrawingHolder drawing = new DrawingHolder(2);
      if (frame == null) {
         int size = 1024 / Gameplay.currentLane;
         drawing.createBitmap(size, size);
      } else {
         drawing.setBitmap(frame.getTexture().getBitmap());
      }

      // A reused bitmap still holds the previous panel, so it is cleared before anything is drawn.
      drawing.clearBitmap();
      if (backgroundCanvas == null) {
         backgroundCanvas = loadSprite(2131558429);
      }
      // The same cached background is drawn again lower down for the second band, at y 312 /
      // currentLane.
      drawing.drawBitmapRect((Bitmap)backgroundCanvas.holder, 0, 0, 1024 / Gameplay.currentLane, 294 / Gameplay.currentLane);
      drawing.setTextStyle(60 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
      drawing.setPaintColor(-1);
      drawing.drawTextFill(EngineUtil.activity.getString(2131624034), 512 / Gameplay.currentLane, 56 / Gameplay.currentLane);
      if (Gameplay.scrollOffset.registered) {
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131624125), 850 / Gameplay.currentLane, 86 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintOrange();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getCoinsPerHour(Gameplay.scrollOffset.coinIncomeLevel)), 850 / Gameplay.currentLane, 134 / Gameplay.currentLane);
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintColor(-1);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623990), 850 / Gameplay.currentLane, 196 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintOrange();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getCoinStorage(Gameplay.scrollOffset.coinIncomeLevel)), 850 / Gameplay.currentLane, 244 / Gameplay.currentLane);
         drawing.setTextStyle(100 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.drawTextFill(String.valueOf(Gameplay.scrollOffset.collectCoinIncome()), 200 / Gameplay.currentLane, 140 / Gameplay.currentLane);
      } else {
         drawing.setTextStyle(70 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintYellow();
         drawing.drawTextFill(EngineUtil.activity.getString(2131624092), 512 / Gameplay.currentLane, 190 / Gameplay.currentLane);
      }
      drawing.drawBitmapRect((Bitmap)backgroundCanvas.holder, 0, 312 / Gameplay.currentLane, 1024 / Gameplay.currentLane, 294 / Gameplay.currentLane);
      drawing.setTextStyle(60 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
      drawing.setPaintColor(-1);
      drawing.drawTextFill(EngineUtil.activity.getString(2131624031), 512 / Gameplay.currentLane, 368 / Gameplay.currentLane);
      if (Gameplay.scrollOffset.registered) {
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131624125), 850 / Gameplay.currentLane, 398 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintBrightGreen();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getGemsPerHour(Gameplay.scrollOffset.gemIncomeLevel)), 850 / Gameplay.currentLane, 446 / Gameplay.currentLane);
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintColor(-1);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623990), 850 / Gameplay.currentLane, 508 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintBrightGreen();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getGemStorage(Gameplay.scrollOffset.gemIncomeLevel)), 850 / Gameplay.currentLane, 556 / Gameplay.currentLane);
         // Only a positive result is shown as a number. Zero or less shows the waiting text and a
         // countdown instead.
         int speedIncome = Gameplay.scrollOffset.collectGemIncome(false);
         if (speedIncome > 0) {
            drawing.setTextStyle(100 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
            drawing.drawTextFill(String.valueOf(speedIncome), 200 / Gameplay.currentLane, 452 / Gameplay.currentLane);
         } else {
            drawing.setTextStyle(60 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
            drawing.setPaintColor(-1);
            drawing.drawTextFill(EngineUtil.activity.getString(2131624196), 200 / Gameplay.currentLane, 452 / Gameplay.currentLane);
            // time left until the next speed income
            drawing.drawTextFill(Gameplay.formatTime(Gameplay.scrollOffset.gemIncomeStart + 3600000 / PlayerProfile.getGemsPerHour(Gameplay.scrollOffset.gemIncomeLevel) - ServerSession.currentServerTime()), 200 / Gameplay.currentLane, 520 / Gameplay.currentLane);
         }
      } else {
         drawing.setTextStyle(70 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintYellow();
         drawing.drawTextFill(EngineUtil.activity.getString(2131624092), 512 / Gameplay.currentLane, 510 / Gameplay.currentLane);
      }

      if (bottomPanelCanvas == null) {
         bottomPanelCanvas = loadSprite(2131558425);
      }
      drawing.drawBitmapRect((Bitmap)bottomPanelCanvas.holder, 0, 624 / Gameplay.currentLane, 1024 / Gameplay.currentLane, 384 / Gameplay.currentLane);
      if (Gameplay.scrollOffset.battleLevel > 370) {
         drawing.setTextStyle(80 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintYellow();
         drawing.drawTextFill(EngineUtil.activity.getString(2131624023), 512 / Gameplay.currentLane, 820 / Gameplay.currentLane);
      } else {
         drawing.setPaintColor(-1);
         drawing.setTextStyle(90 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623989), 280 / Gameplay.currentLane, 820 / Gameplay.currentLane);
      }

      if (frame == null) {
         return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap)drawing.holder));
      } else {
         frame.getTexture().commit();
         return frame;
      }
   }

    /**
     * Maps the result of v_2.b(kind) to an id. The order is not sequential: 4 gives 3010, 9 gives
     * 3009 and 10 gives 3008. Any other value gives 0.
     */
    public static int kindToId(int kind) {
        switch (androidx.fragment.app.v_2.b(kind)) {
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
     * Removes every active item whose animationIndex shares a bit with flags. Locked items have
     * their skin texture released first, and unlocked ones are only dropped from the list.
     */
    public static void disposeSpritesByFlag(int flags) {
        ArrayList list = activeItems;

        JointNode item;
        // Walks backwards so that remove(i) does not shift items that have not been checked yet.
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

    public static void clearSlotOwners() {
        // Drops active items with bit 8, then clears params on every status effect. The Slot
        // entries themselves stay in the list.
        disposeSpritesByFlag(8);

        ArrayList list = Gameplay.statusEffects;
        for (int i = 0; i < list.size(); ++i) {
            SpriteHolder slot = (SpriteHolder) list.get(i);
            slot.node = null;
        }

    }

    public static void releaseSlots() {
        // Drops active items with bit 2048 before the pooled slot textures are reset.
        disposeSpritesByFlag(2048);

        ArrayList list = pooledSlots;
        for (int i = 0; i < list.size(); ++i) {
            SpriteHolder slot = (SpriteHolder) list.get(i);
            GlTexture texture = slot.material.getTexture();
            // Both fields are set before reset() so the reset sees no bitmaps to keep.
            texture.keepBitmaps = false;
            texture.bitmaps = null;
            texture.reset();
        }

        // Cleared only after every texture is reset, so each slot is handled exactly once.
        list.clear();
    }


    /**
     * The ShapeDrawer is reached through the sprite's parent, so each call overwrites its texture
     * and state before drawing.
     */
    public static void applySpriteState(JointNode sprite) {
      ShapeDrawer sd = sprite.parent;
      sd.shapeTexture = sprite.skin;
      sd.state = sprite.worldMatrix;
      sd.draw();
   }

    /**
     * Redraws extraCanvas as a 256 / currentLane square: background, kind icon, "x" plus count at
     * the bottom and level at the top left. A null icon skips straight to the text. A null texture
     * means nothing is refreshed.
     */
    public static void drawIcon(int kind, GlTexture texture, int count, int level) {
       DrawingHolder icon = getIconTexture(kind);
        extraCanvas.clearBitmap();
        extraCanvas.drawBitmapRect((Bitmap)backCanvas.holder, 0, 0, 256 / Gameplay.currentLane, 256 / Gameplay.currentLane);
        if (icon != null) {
           // each kind's icon is cropped and placed differently
           switch(androidx.fragment.app.v_2.b(kind)) {
           case 1:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 20 / Gameplay.currentLane, 0 / Gameplay.currentLane, 216 / Gameplay.currentLane, 216 / Gameplay.currentLane, 20 / Gameplay.currentLane, 20 / Gameplay.currentLane, 226 / Gameplay.currentLane, 226 / Gameplay.currentLane);
              break;
           case 2:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 20 / Gameplay.currentLane, 0 / Gameplay.currentLane, 226 / Gameplay.currentLane, 226 / Gameplay.currentLane, 10 / Gameplay.currentLane, 20 / Gameplay.currentLane, 246 / Gameplay.currentLane, 230 / Gameplay.currentLane);
              break;
           case 3:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.currentLane, 0 / Gameplay.currentLane, 226 / Gameplay.currentLane, 226 / Gameplay.currentLane, 10 / Gameplay.currentLane, 20 / Gameplay.currentLane, 246 / Gameplay.currentLane, 230 / Gameplay.currentLane);
              break;
           case 4:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.currentLane, 0 / Gameplay.currentLane, 400 / Gameplay.currentLane, 274 / Gameplay.currentLane, 4 / Gameplay.currentLane, 70 / Gameplay.currentLane, 246 / Gameplay.currentLane, 168 / Gameplay.currentLane);
              break;
           case 5:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 30 / Gameplay.currentLane, 0 / Gameplay.currentLane, 238 / Gameplay.currentLane, 208 / Gameplay.currentLane, 10 / Gameplay.currentLane, 20 / Gameplay.currentLane, 246 / Gameplay.currentLane, 230 / Gameplay.currentLane);
              break;
           case 6:
           case 7:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.currentLane, 0 / Gameplay.currentLane, 300 / Gameplay.currentLane, 230 / Gameplay.currentLane, 2 / Gameplay.currentLane, 30 / Gameplay.currentLane, 252 / Gameplay.currentLane, 210 / Gameplay.currentLane);
              break;
           case 8:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.currentLane, 0 / Gameplay.currentLane, 320 / Gameplay.currentLane, 208 / Gameplay.currentLane, 2 / Gameplay.currentLane, 30 / Gameplay.currentLane, 252 / Gameplay.currentLane, 210 / Gameplay.currentLane);
              break;
           case 9:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.currentLane, 0 / Gameplay.currentLane, 400 / Gameplay.currentLane, 266 / Gameplay.currentLane, 2 / Gameplay.currentLane, 30 / Gameplay.currentLane, 252 / Gameplay.currentLane, 210 / Gameplay.currentLane);
              break;
           case 10:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 20 / Gameplay.currentLane, 0 / Gameplay.currentLane, 260 / Gameplay.currentLane, 210 / Gameplay.currentLane, 10 / Gameplay.currentLane, 20 / Gameplay.currentLane, 244 / Gameplay.currentLane, 230 / Gameplay.currentLane);
              break;
           case 11:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.currentLane, 0 / Gameplay.currentLane, 308 / Gameplay.currentLane, 210 / Gameplay.currentLane, 2 / Gameplay.currentLane, 50 / Gameplay.currentLane, 236 / Gameplay.currentLane, 200 / Gameplay.currentLane);
              break;
           case 12:
              extraCanvas.drawBitmapRects((Bitmap)icon.holder, 0 / Gameplay.currentLane, 0 / Gameplay.currentLane, 400 / Gameplay.currentLane, 130 / Gameplay.currentLane, 20 / Gameplay.currentLane, 80 / Gameplay.currentLane, 221 / Gameplay.currentLane, 100 / Gameplay.currentLane);
              break;
           // An icon with an unmapped kind returns here, so no text is drawn and the texture is
           // not refreshed.
           default:
              return;
           }
        }

        extraCanvas.setPaintColor(-1);
        extraCanvas.setTextStyle(50 / Gameplay.currentLane, false, 0.0F, Align.LEFT);
        float crossWidth = extraCanvas.paint.measureText("x");
        extraCanvas.drawTextFill("x", 20 / Gameplay.currentLane, 240 / Gameplay.currentLane);
        extraCanvas.setTextStyle(70 / Gameplay.currentLane, true, 0.0F, Align.LEFT);
        // The count starts just after the measured "x". At currentLane 1 with an "x" 25 wide, it
        // is drawn at x 49.
        extraCanvas.drawTextFill(String.valueOf(count), 24 / Gameplay.currentLane + crossWidth, 240 / Gameplay.currentLane);
        extraCanvas.setTextStyle(70 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
        extraCanvas.drawTextFill(String.valueOf(level), 36 / Gameplay.currentLane, 56 / Gameplay.currentLane);
        if (texture != null) {
           texture.commit();
        }
    }

    /**
     * Records the action, bumps the per-kind upgrade counter, and then redraws or creates the
     * unit's panel, counter and stat sprites for frameCount + 1.
     */
    public static void recordActionAndDraw() {
       GameState.playSound(2);
       ServerSession.recordAction(3, BattleActor.toSlot(baseCost), 0, 0);
       ItemStats stats = Gameplay.scrollOffset.unitLevels;
       int cost = baseCost;
       // Values outside 1 to 12 increment no counter, but drawing still continues.
       switch(androidx.fragment.app.v_2.b(cost)) {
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

       JointNode unit = findUnitByTag(getSkillCode(baseCost));
       if (unit == null) {
          // Returning here happens before any sprite is loaded, so nothing is left to recycle.
          return;
       }

       // These three are loaded fresh on every call, unlike the cached canvases, and are recycled
       // at the end.
       DrawingHolder panelSprite = loadSprite(2131558439);
       DrawingHolder counterSprite = loadSprite(2131558424);
       DrawingHolder statSprite = loadSprite(2131558488);
       renderPanel(unit.skin, panelSprite, baseCost, frameCount + 1);
       JointNode counterUnit = findUnitByTag(toResourceId(baseCost));
       if (counterUnit != null) {
          // The counter is drawn only into an existing unit. If there is none, no new sprite is
          // added for it.
          drawCounter(counterUnit.skin, counterSprite, BattleActor.getDuration(baseCost, frameCount + 1), false, false);
       }

       JointNode statUnit = findUnitByTag(kindToId(baseCost));
       Frame statFrame;
       if (statUnit != null) {
          // An existing stat unit is redrawn in place. Otherwise a new frame is drawn and attached
          // as a persistent sprite beside the unit.
          drawCount(statUnit.skin, statSprite, BattleActor.getStat(baseCost, frameCount + 1), true);
       } else {
          statFrame = drawCount(null, statSprite, BattleActor.getStat(baseCost, frameCount + 1), true);
          // The size is 35% of the unit's offsetX. For an offsetX of 2.0 this gives a 0.7 by 0.7
          // sprite, which is placed 0.5 lower in z than the unit.
          float size = unit.offsetX * 0.35F;
          Vec3 position = unit.position;
          float x = position.x + 0.12F;
          addPersistentSprite(size, size, x, unit.offsetY * 0.38F + position.y, position.z - 0.5F, unit.animationIndex, kindToId(baseCost), statFrame);
       }

       // Recycled only after all three draws, so none of these holders may be used after this
       // point.
       panelSprite.recycleBitmap();
       counterSprite.recycleBitmap();
       statSprite.recycleBitmap();
    }

/**
 * Static drawing helpers for overlay screens. Every coordinate and text size is written against
 * one base layout and divided by Gameplay.currentLane, so all elements scale together.
 */

    public static DrawingHolder popupCanvas = null;
    public static final ArrayList slots = new ArrayList<>();


    /**
     * Draws three label rows (rank, speed, price) and, beside each, a comparison of the current
     * index against the next one (index + 1). When sign is true the rows use rankIndex with tier
     * price and tier limit; otherwise they use speedIndex with income rate and capacity limit.
     */
    public static void drawRankRows(boolean sign) {
        float y1 = 500 / Gameplay.currentLane;
        float y2 = 100 / Gameplay.currentLane;
        float x1 = 630 / Gameplay.currentLane;

        // The icon is loaded on every call and recycled at the end of the method, so it is not
        // kept between frames.
        DrawingHolder uIcon = loadSprite(R.drawable.ranks);

        canvas.setTextStyle(50 / Gameplay.currentLane, false, 0, Paint.Align.LEFT);
        canvas.setPaintColor(Color.WHITE);
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, R.string.rank,
                new StringBuilder(), " :"),x1, y1);
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, R.string.speed,
                new StringBuilder(), " :"),x1, y1 + y2);
        canvas.drawTextFill(StringUtil.appendResource(EngineUtil.activity, R.string.price,
                new StringBuilder(), " :"),x1, y1 + y2*2);

        float x2 = 500 / Gameplay.currentLane;
        canvas.setPaintColor(Color.WHITE);

        // x2 starts at 500, the same base value as y1, and steps by y2 like the labels. Each
        // comparison row therefore lines up with its label at y1, y1 + y2 and y1 + 2*y2.
        if (sign) drawComparisonRow(Gameplay.scrollOffset.coinIncomeLevel,
                1 + Gameplay.scrollOffset.coinIncomeLevel,
                x2, 320 / Gameplay.currentLane, uIcon);
        else drawComparisonRow(Gameplay.scrollOffset.gemIncomeLevel,
                1 + Gameplay.scrollOffset.gemIncomeLevel,
                x2, 320 / Gameplay.currentLane, uIcon);

        x2 += y2;
        // This colour is not reset, so it applies to both the second and the third row. Only the
        // first row is white.
        if(sign) canvas.setPaintOrange();
        else canvas.setPaintBrightGreen();

        if (sign) drawComparisonRow(PlayerProfile.getCoinsPerHour(Gameplay.scrollOffset.coinIncomeLevel),
                PlayerProfile.getCoinsPerHour(1 + Gameplay.scrollOffset.coinIncomeLevel),
                x2, 320 / Gameplay.currentLane, uIcon);
        else drawComparisonRow(PlayerProfile.getGemsPerHour(Gameplay.scrollOffset.gemIncomeLevel),
                PlayerProfile.getGemsPerHour(1 + Gameplay.scrollOffset.gemIncomeLevel),
                x2, 320 / Gameplay.currentLane, uIcon);

        x2 += y2;

        if (sign) drawComparisonRow(PlayerProfile.getCoinStorage(Gameplay.scrollOffset.coinIncomeLevel),
                PlayerProfile.getCoinStorage(1 + Gameplay.scrollOffset.coinIncomeLevel),
                x2, 320 / Gameplay.currentLane, uIcon);
        else drawComparisonRow(PlayerProfile.getGemStorage(Gameplay.scrollOffset.gemIncomeLevel),
                PlayerProfile.getGemStorage(1 + Gameplay.scrollOffset.gemIncomeLevel),
                x2, 320 / Gameplay.currentLane, uIcon);

        uIcon.recycleBitmap();
    }

    /**
     * Exactly one bubble sprite stays attached to the unit. With predicate true the large layout
     * is drawn and tag 19 is kept while tag 20 is released. With predicate false it is the other
     * way round.
     */
    public static void drawSlotInfo(DrawingHolder canvas,boolean predicate,Stats character, JointNode unit) {

        if (predicate) {
            canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
            canvas.setPaintColor(Color.WHITE);
            String countText = EngineUtil.activity.getString(R.string.unlocked);
            canvas.drawTextFill(countText, 512 / Gameplay.currentLane, 500 / Gameplay.currentLane);

            canvas.setTextStyle(80 / Gameplay.currentLane, true, 0, Paint.Align.CENTER);
            canvas.setPaintGreen();
            String title = character.title;
            canvas.drawTextFill(title, 512 / Gameplay.currentLane, 640 / Gameplay.currentLane);
            canvas.setPaintYellow();

            // The remaining time is counted against the server clock, not the device clock.
            String remainingTimeText = Gameplay.formatTime(character.startTime -ServerSession.currentServerTime());
            canvas.drawTextFill(remainingTimeText, 512 / Gameplay.currentLane, 800 / Gameplay.currentLane);
            // The other layout's bubble is released first, so switching predicate swaps the
            // sprites instead of stacking them.
            releaseRowsByKind(20);

            // This method runs on every redraw, and the tag lookup stops a new bubble from being
            // added each time.
            if (findUnitByTag(19) == null)
                addSprite(0.24f, 0.06f, unit.position.x, unit.position.y - 0.29f,
                        unit.position.z - 0.5f, unit.animationIndex, 19, bubbleSprite);

        } else {
            canvas.setTextStyle(50 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
            canvas.setPaintColor(Color.WHITE);

            String countText = EngineUtil.activity.getString(R.string.unlocked) + ": " + character.title;
            canvas.drawTextFill(countText, 512 / Gameplay.currentLane, 860 / Gameplay.currentLane);
            canvas.setPaintYellow();
            canvas.setTextStyle(60 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);

            String timeText = Gameplay.formatTime(character.startTime -ServerSession.currentServerTime());

            canvas.drawTextFill(timeText, 512 / Gameplay.currentLane, 940 / Gameplay.currentLane);
            releaseRowsByKind(19);

            if (findUnitByTag(20) == null)
                addSprite(0.16f, 0.04f,unit.position.x -0.23f, unit.position.y - 0.305f,
                        unit.position.z - 0.5f, unit.animationIndex, 20, bubbleSprite);
        }
    }

    public static void drawHelpText(DrawingHolder canvas) {

        canvas.setTextStyle(60 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
        canvas.setPaintYellow();
        String titleText = EngineUtil.activity.getString(R.string.want_money);
        canvas.drawTextFill(titleText, 512 / Gameplay.currentLane, 540 / Gameplay.currentLane);

        canvas.setPaintColor(Color.WHITE);
        String line1 = EngineUtil.activity.getString(R.string.no);
        canvas.drawTextFill(line1, 512 / Gameplay.currentLane, 680 / Gameplay.currentLane);
        String line2 = EngineUtil.activity.getString(R.string.click);
        canvas.drawTextFill(line2, 512 / Gameplay.currentLane, 780 / Gameplay.currentLane);
    }

    /**
     * Draws the challenge header: the name, icon and tier, the level number sprite, the
     * rankPoints count, the join bonus amounts, and an optional holiday line.
     */
    public static void drawResultStats() {
        Session c = ServerSession.opponent;
        canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        // shrink the title font when the title is too wide
        float m=DrawingHolder.paint.measureText(c.name);
        // The width is measured at size 70, so the checks must run from widest to narrowest. Above
        // 450 the size drops to 62, above 400 to 66, and otherwise it stays at 70.
        if(m>450) canvas.setTextStyle(62 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        else if(m>400) canvas.setTextStyle(66 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        canvas.setPaintColor(Color.WHITE);

        canvas.drawTextFill(c.name, 790 / Gameplay.currentLane, 240 / Gameplay.currentLane);
        canvas.drawBitmapRect((Bitmap) badgeIcon.holder, 890 / Gameplay.currentLane, 160 / Gameplay.currentLane, 120 / Gameplay.currentLane, 128 / Gameplay.currentLane);

        canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
        canvas.drawTextFill(String.valueOf(c.tier), 952 / Gameplay.currentLane, 240 / Gameplay.currentLane);

        canvas.setTextStyle(60 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
        String bonusLabel = EngineUtil.activity.getString(R.string.join_bonus);
        canvas.drawTextFill(bonusLabel, 512 / Gameplay.currentLane, 700 / Gameplay.currentLane);
        canvas.setPaintColor(Color.GREEN);

        String leftText = EngineUtil.activity.getString(R.string.left_amount) + ": " + Gameplay.getBonusStep(true) + "+";
        canvas.drawTextFill(leftText, 824 / Gameplay.currentLane, 730 / Gameplay.currentLane);

        // The right amount appears only when the step is negative. It is negated so the number
        // shows as positive, with a "-" suffix.
        if (Gameplay.getBonusStep(false) < 0) {

            canvas.setPaintColor(Color.RED);
            String rightText = EngineUtil.activity.getString(R.string.right_amount) + ": " + -Gameplay.getBonusStep(false) + "-";
            canvas.drawTextFill(rightText, 200 / Gameplay.currentLane, 730 / Gameplay.currentLane);

        }
        canvas.setPaintColor(Color.WHITE);

        // This sprite is built for the current level and scale, and it is recycled as soon as it
        // has been drawn.
        DrawingHolder numSprite = loadNumberSprite(PlayerProfile.getLevelFor(c.experience), Gameplay.currentLane);
        canvas.drawBitmapRect((Bitmap) numSprite.holder, 810 / Gameplay.currentLane, 160 / Gameplay.currentLane, 70 / Gameplay.currentLane, 124 / Gameplay.currentLane);
        numSprite.recycleBitmap();

        canvas.drawBitmapRect((Bitmap) bannerTop.holder, 2 / Gameplay.currentLane, 170 / Gameplay.currentLane, 80 / Gameplay.currentLane, 100 / Gameplay.currentLane);

        String lblCount = String.valueOf(c.rankPoints);
        canvas.setTextStyle(80 / Gameplay.currentLane, false, 0, Paint.Align.LEFT);
        // This colour is set on the shared paint directly, bypassing setPaintColor.
        DrawingHolder.paint.setColor(Color.rgb(212, 159, 67));
        canvas.drawTextFill(lblCount, 90 / Gameplay.currentLane, 240 / Gameplay.currentLane);



        // The holiday line shows only when more than 50 slots report the status for the current
        // wave.
        if (Gameplay.countStatus(slots, Gameplay.wave) > 50) {
            canvas.setTextStyle(56 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
            canvas.setPaintYellow();
            String bonusMessage = EngineUtil.activity.getString(R.string.holiday_bonus);
            canvas.drawTextFill(bonusMessage, 512 / Gameplay.currentLane, 340 / Gameplay.currentLane);
        }
    }

    /**
     * Draws the prize table. The labels sit in a right-aligned column at x1, the prize amounts in
     * green at x2 with a badge, and the limits in gray at x3.
     */
    public static void drawStats() {
        // Stat column headers
        float y1 = 220 / Gameplay.currentLane;
        float y2 = 68/ Gameplay.currentLane;
        float y3 = 310 / Gameplay.currentLane;
        float x1 = 940 / Gameplay.currentLane;
        float x2 = 480 / Gameplay.currentLane;
        float x3 = 100 / Gameplay.currentLane;

        // The higher threshold must be tested first, because any total above 2000000 is also above
        // 10000. Either banner moves the header to 280, the rows to 360, and tightens the row step
        // to 60.
        if( Gameplay.scrollOffset.total>2000000){
            canvas.setTextStyle(52 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
            canvas.setPaintYellow();
            canvas.drawTextFill(EngineUtil.activity.getString(R.string.maximum_buy), 512 / Gameplay.currentLane, 220 / Gameplay.currentLane);
            y1 = 280 / Gameplay.currentLane;
            y3 = 360 / Gameplay.currentLane;
            y2 = 60/ Gameplay.currentLane;
        }
        else  if( Gameplay.scrollOffset.total>10000) {
            canvas.setTextStyle(52 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
            canvas.setPaintYellow();
            canvas.drawTextFill(EngineUtil.activity.getString(R.string.spend_limit), 512 / Gameplay.currentLane, 220 / Gameplay.currentLane);
            y1 = 280 / Gameplay.currentLane;
            y3 = 360 / Gameplay.currentLane;
            y2 = 60/ Gameplay.currentLane;
        }

        canvas.setTextStyle(60 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        canvas.setPaintColor(Color.WHITE);

        canvas.drawTextFill(EngineUtil.activity.getString(R.string.total_food), x1, y1);
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.unit_price), 560 / Gameplay.currentLane, y1);
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.limit), 300 / Gameplay.currentLane, y1);

        // The first label sits 90 below the header. In the default layout that gives 220 + 90 =
        // 310, the same start as y3.
        float y4 = y1 + (90 / Gameplay.currentLane);
        canvas.setTextStyle(50 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.prize), x1, y4);
        y4 += y2;
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.price_1), x1, y4);
        y4 += y2;
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.price_2), x1, y4);
        y4 += y2;
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.price_3), x1, y4);
        y4 += y2;
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.price_4), x1, y4);
        y4 += y2;
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.price_5), x1, y4);
        y4 += y2;
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.price_6), x1, y4);
        y4 += y2;
        canvas.drawTextFill(EngineUtil.activity.getString(R.string.price_7), x1, y4);

        canvas.setTextStyle(50 / Gameplay.currentLane, true, 0, Paint.Align.LEFT);
        canvas.setPaintBrightGreen();

        // There are eight rows: currentTarget times 280, 200, 140, 100, 60, 30, 10 and 2. The badge is
        // drawn 50 left of each value and 34 above its baseline.
        int total = currentTarget;
        canvas.drawTextFill(String.valueOf(total * 280), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);
        y3 += y2;
        canvas.drawTextFill(String.valueOf(total * 200), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);
        y3 += y2;
        canvas.drawTextFill(String.valueOf(total * 140), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);
        y3 += y2;
        canvas.drawTextFill(String.valueOf(total * 100), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);
        y3 += y2;
        canvas.drawTextFill(String.valueOf(total * 60), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);
        y3 += y2;
        canvas.drawTextFill(String.valueOf(total * 30), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);
        y3 += y2;
        canvas.drawTextFill(String.valueOf(total * 10), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);

        y3 += y2;
        canvas.drawTextFill(String.valueOf(total * 2), x2, y3);
        canvas.drawBitmapRect((Bitmap) badgeSprite.holder, (int) x2 - 50 / Gameplay.currentLane, (int) y3 - 34/ Gameplay.currentLane, 40 / Gameplay.currentLane, 40 / Gameplay.currentLane);

        // the right column is halved unless flag 0x1000 is set
        int sign = 2;
        // The AND yields either 0 or 0x1000, so this test means "bit not set". The divisor stays
        // 2, halving the gray column, only when bit 0x1000 of ServerSession.flags is set.
        if ((ServerSession.flags & 0x1000) <= 0) sign = 1;

        canvas.setTextStyle(50 / Gameplay.currentLane, true, 0, Paint.Align.LEFT);
        canvas.setPaintGray();
        // After seven steps, y3 - y2*7 is back at the first green row, so the gray values line up
        // row by row with the green ones. Every multiplier is even, so halving never truncates.
        // For example, currentTarget 3 with the bit set gives 180000 / 2 = 90000. The product is
        // computed in int before dividing, so it overflows once currentTarget exceeds 35791.
        canvas.drawTextFill(String.valueOf(total * 60000 / sign), x3, y3 - y2 * 7);
        canvas.drawTextFill(String.valueOf(total * 30000 / sign), x3, y3 - y2 * 6);
        canvas.drawTextFill(String.valueOf(total * 12000 / sign), x3, y3 - y2 * 5);
        canvas.drawTextFill(String.valueOf(total * 5000 / sign), x3, y3 - y2 * 4);
        canvas.drawTextFill(String.valueOf(total * 2000 / sign), x3, y3 - y2 * 3);
        canvas.drawTextFill(String.valueOf(total * 1000 / sign), x3, y3 - y2 * 2);
        canvas.drawTextFill(String.valueOf(total * 400 / sign), x3, y3 - y2 * 1);
        canvas.drawTextFill(String.valueOf(total * 200 / sign),x3, y3);
    }

	public static JointNode
	headerButton,
	iconButton,
	leftButton,
	middleButton,
	rightButton,
	optionButton,
	footerButton;

	public static Frame
	fastIconOff = null,
	cachedBanner = null;

	public static DrawingHolder dialogCanvas = null;


	public static boolean handleClick(boolean fastPause)
	{
		// Refresh offsetX and offsetY before any hit test reads them.
		updateOffsets();
		final ArrayList slots = activeItems;
		final int count = slots.size();
		int action2 = tickCounter;

		// Menu mode (tickCounter == -1)
		if (action2 == -1) {
			for (int u = 0; u < count; u++) {
				JointNode node = (JointNode) slots.get(u);
				if (node.dirty && containsPoint(node, offsetX, offsetY)) {

					switch (node.stateId) {
						case 200:
							EngineUtil.activity.finish();
							break;

						case 201:
							resetCounter();
							if (Gameplay.scrollOffset.registered) {
								ServerSession.sendRequest(3);
							} else {
								ServerSession.sendRequest(1);
							}
							break;

						case 202:
							if (!ServerSession.requesting) {
								// The counter is kept when GameRenderer.mode is 6.
								if (GameRenderer.mode != 6) {
									resetCounter();
								}
								ServerSession.outbox = "";
								ServerSession.reportText = "";
								ServerSession.pendingBuy = null;
								ServerSession.pendingSell = null;
								ServerSession.pendingCoinCollectTime = 0L;
								ServerSession.sendRequest(2);
							}
							// When a request is already in flight this case does nothing, yet it
							// still falls through to the sound and returns true, so the tap is
							// consumed.
							break;

						case 203:
							resetCounter();
							drawFrame(true);
							break;

						case 204:
							resetCounter();
							ServerSession.sendRequest(4);
							break;

						case 205:
							resetCounter();
							drawFrame(true);
							break;

						case 206:
							resetCounter();
							break;

						case 207:
							resetCounter();
							Gameplay.restoreStatuses(Gameplay.pendingEvents);
							enterState(true);
							break;

						case 208:
							resetCounter();
							Gameplay.restoreStatuses(Gameplay.pendingEvents);
							enterState(false);
							break;

						case 209: // Exit
							resetCounter();
							EngineUtil.activity.finish();
							break;

						case 210: // Update
							resetCounter();
							boolean update = Gameplay.boosting;
							// The link is opened before the activity finishes, so the intent is
							// sent while the activity still exists.
							openUrl("myket://download/com.simiyaworld.mpa2", false);
							EngineUtil.activity.finish();
							break;

						case 211:
							if (!ServerSession.requesting) {
								resetCounter();
								ServerSession.outbox = "";
								ServerSession.reportText = "";
								ServerSession.pendingBuy = null;
								ServerSession.pendingSell = null;
								ServerSession.pendingCoinCollectTime = 0L;
								ServerSession.sendRequest(7);
							}
							break;

						case 212:
							resetCounter();
							ServerSession.sendRequest(8);
							break;

						case 213:
							resetCounter();
							releaseCanvases();
							break;

						case 214:
							resetCounter();
							disposeSpritesByFlag(1);
							clearSlotOwners();
							releaseCanvases();
							releaseSlots();
							drawHud(4096);
							break;

						case 215:
							resetCounter();
							// This runs only after case 214 or case 118 has applied flag 4096;
							// otherwise the tap just resets the counter.
							if (flags == 4096) {
								disposeSpritesByFlag(4096);
								drawHud(256);
								if (animating) {
									ServerSession.flags |= 1024;
									animating = false;
								}
							}
							break;

						default:
							// An unhandled stateId does not consume the tap: the loop moves on to
							// the next enabled node under the same point, and only the first node
							// with a handled id wins.
							continue;
					}
					GameState.playSound(1);
					return true;
				}
			}
		} else if (!fastPause) {

			// In-game buttons (0 < tickCounter < 50)
			if (tickCounter > 0 && tickCounter < 50) {

				for (int i = 0; i < count; i++) {
					JointNode node = (JointNode) slots.get(i);
					if (node.dirty && containsPoint(node, offsetX, offsetY)) {
						switch (node.stateId) {

							case 100:
								GameState.restorePending = false;
								releaseCanvases();
								break;

							case 101: {
								int needed = BattleActor.getStat(baseCost, frameCount);
								if (needed <= Gameplay.scrollOffset.gems) {
									PlayerProfile profile = Gameplay.scrollOffset;
									// The payment is taken only when it is affordable, so this
									// path never drives gems below zero.
									profile.gems = profile.gems - BattleActor.getStat(baseCost, frameCount);
									drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.gems, true, true);
									recordActionAndDraw();
									releaseCanvases();
								} else {
									// 214 and 206 match menu-mode cases: 214 tears down the
									// sprites, canvases and slots and applies flag 4096, and 206
									// only resets the counter.
									drawCard(
											EngineUtil.activity.getString(2131624016),
											EngineUtil.activity.getString(2131624114),
											EngineUtil.activity.getString(2131624115),
											(String) null,
											214, 206
									);
								}
								// restorePending is cleared whether or not the purchase went
								// through.
								GameState.restorePending = false;
								break;
							}

							case 102: {
								int cost = BattleActor.getXpBonus(baseCost);
								if (cost <= Gameplay.scrollOffset.gems) {
									PlayerProfile profile = Gameplay.scrollOffset;
									profile.gems = profile.gems - BattleActor.getXpBonus(baseCost);
									drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.gems, true, true);
									// Case 101 prices with frameCount, so clearing it here changes
									// what that case charges next.
									frameCount = 0;
									recordActionAndDraw();
									releaseCanvases();
								} else {
									drawCard(
											EngineUtil.activity.getString(2131624016),
											EngineUtil.activity.getString(2131624114),
											EngineUtil.activity.getString(2131624115),
											(String) null,
											214, 206
									);
								}
								break;
							}

							case 103:
								enterState(false);
								break;

							case 104:
								enterState(true);
								break;

							case 105: {
								// Pending income is applied before the boost amount is deducted
								// and coinIncomeLevel is raised.
								int incomeRate = Gameplay.scrollOffset.collectCoinIncome();
								if (incomeRate > 0) {
									showCollectedReward(incomeRate, false);
								}

								PlayerProfile profile;
								profile = Gameplay.scrollOffset;
								profile.gems -= profile.getCoinIncomeUpgradeCost();
								Gameplay.scrollOffset.coinIncomeLevel++;

								drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.gems, true, true);
								ServerSession.recordAction(10, 0, 0, 0);

								// getCoinIncomeUpgradeCost is read again after coinIncomeLevel was raised;
								// when it drops to zero, the kind-6 rows are removed instead of
								// redrawn.
								if (Gameplay.scrollOffset.getCoinIncomeUpgradeCost() == 0) {
									releaseRowsByKind(6);
									releaseCanvases();
								} else {
									JointNode actor = findUnitByTag(6);
									// With no tag-6 node the canvases stay up, but the tap still
									// counts as handled.
									if (actor == null) { break; }

									DrawingHolder a = loadSprite(2131558488);
									drawCount(actor.skin, a, Gameplay.scrollOffset.getCoinIncomeUpgradeCost(), true);
									// The decoded sprite is needed only for this one draw and is
									// recycled at once.
									a.recycleBitmap();
									releaseCanvases();
								}
								break;
							}

							case 106: {
								int cost = PlayerProfile.getBaseUpgradeCost(Gameplay.scrollOffset.baseLevel);
								if (cost <= Gameplay.scrollOffset.coins) {
									PlayerProfile profile = Gameplay.scrollOffset;
									// The cost is read from the current baseLevel, before the
									// increment below.
									profile.coins = profile.coins - PlayerProfile.getBaseUpgradeCost(Gameplay.scrollOffset.baseLevel);
									drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.coins, false, true);
									releaseCanvases();
									Gameplay.scrollOffset.baseLevel++;
									// Kind-18 rows are removed once the level passes 129, so the
									// step from 129 to 130 is the one that removes them.
									if (Gameplay.scrollOffset.baseLevel > 129) {
										releaseRowsByKind(18);
									}
									ServerSession.recordAction(11, 0, 0, 0);
								}
								break;
							}

							case 107:
								releaseCanvases();
								GameState.revealStep = 0;
								buildMenu(8);
								break;

							case 108:
								releaseCanvases();
								GameRenderer.mode = 5;
								break;

							case 109:
								// The dialog buttons 207 and 208 lead to the menu cases that run
								// the same restore and enterState call.
								if (ServerSession.requesting) {
									releaseCanvases();
									Gameplay.restoreStatuses(Gameplay.pendingEvents);
									enterState(true);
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
									releaseCanvases();
									Gameplay.restoreStatuses(Gameplay.pendingEvents);
									enterState(false);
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

									// Each skin is decoded once and cached in its static field, so
									// later toggles reuse it.
									if (itemPanel == null) {
										itemPanel = Gameplay.createMaterial(ImageUtil.decode(2131558595, Gameplay.currentLane, null));
									}
									sndNode.skin = itemPanel;
									GameState.soundOn = false;
								} else {
									JointNode sndNode = findUnitByTag(111);
									if (sndNode == null) { break; }

									if (bestLabel == null) {
										bestLabel = Gameplay.createMaterial(ImageUtil.decode(2131558596, Gameplay.currentLane, null));
									}
									sndNode.skin = bestLabel;
									GameState.soundOn = true;
								}
								// The toggle is written to disk only when registered is set;
								// otherwise it lasts only for the session.
								if (Gameplay.scrollOffset.registered) {
									Gameplay.scrollOffset.saveToFile();
								}
								break;

							case 112:
								if (GameState.animationOn) {
									GameState.stopAnimation();
									JointNode animNode = findUnitByTag(112);
									if (animNode == null) { break; }

									if (cachedBanner == null) {
										cachedBanner = Gameplay.createMaterial(ImageUtil.decode(2131558566, Gameplay.currentLane, null));
									}
									animNode.skin = cachedBanner;
									GameState.animationOn = false;
								} else {
									JointNode animNode = findUnitByTag(112);
									if (animNode == null) { break; }

									if (fastIconOff == null) {
										fastIconOff = Gameplay.createMaterial(ImageUtil.decode(2131558567, Gameplay.currentLane, null));
									}
									animNode.skin = fastIconOff;
									GameState.animationOn = true;
								}
								if (Gameplay.scrollOffset.registered) {
									Gameplay.scrollOffset.saveToFile();
								}
								break;

							case 113:
								if (ServerSession.requesting) { break; }
								ServerSession.sendRequest(11);
								break;

							case 114: { // Support e-mail
								Intent msg = new Intent("android.intent.action.SENDTO");
								msg.setData(Uri.parse("mailto:"));
								msg.putExtra("android.intent.extra.EMAIL", new String[]{"support@studio.example"});
								msg.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));

								if (Gameplay.scrollOffset.registered) {
									msg.putExtra("android.intent.extra.TEXT",
											EngineUtil.activity.getString(2131624221) + ": " + Gameplay.scrollOffset.displayName + "\n" +
													EngineUtil.activity.getString(2131624161) + ": " + Gameplay.scrollOffset.experience + "\n");
								}

								// startActivity would throw ActivityNotFoundException when no mail
								// app can take the intent, so the intent is sent only when one
								// resolves.
								if (msg.resolveActivity(EngineUtil.activity.getPackageManager()) != null) {
									EngineUtil.activity.startActivity(msg);
								}
								releaseCanvases();
								break;
							}

							case 115: // Evaluation
								releaseCanvases();
								Gameplay.scrollOffset.rated = true;
								if (Gameplay.scrollOffset.registered) {
									Gameplay.scrollOffset.saveToFile();
								}
								openUrl("myket://comment?id=com.simiyaworld.mpa2", false);
								break;

							case 116: // Privacy Policy
								openUrl("https://www.studio.example/mpa2_agreement.html", true);
								break;

							case 117:
								MainActivity activity = EngineUtil.activity;
								final String textx = activity.getString(2131624015);
								activity.runOnUiThread(new LengthInputDialog(activity, 14, textx, 2));
								releaseCanvases();
								break;

							case 118:
								releaseCanvases();
								if (Gameplay.scrollOffset.registered) {
									disposeSpritesByFlag(256);
									drawHud(4096);
								}
								break;

							case 119:
								openUrl((String) ServerSession.command.arg2, false);
								break;

							case 120:
								releaseCanvases();
								beginLevel();
								break;

							case 121: {
								// Only gemIncomeLevel 1 to 4 starts a purchase; any other value just
								// closes the canvases.
								switch (Gameplay.scrollOffset.gemIncomeLevel) {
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
								releaseCanvases();
								break;
							}

							case 122:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								rankPage = null;
								buildMenu(15);
								ServerSession.sendRequest(9);
								break;

							case 123:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								rankPage = null;
								buildMenu(16);
								ServerSession.sendRequest(9);
								break;

							case 124:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								rankPage = null;
								buildMenu(18);
								ServerSession.sendRequest(10);
								break;

							case 125:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								rankPage = null;
								buildMenu(17);
								ServerSession.sendRequest(10);
								break;

							case 129: {
								releaseCanvases();
								Gameplay.scrollOffset.inviteStage = 3;
								if (Gameplay.scrollOffset.registered) {
									Gameplay.scrollOffset.saveToFile();
								}
								String tgX = "https://t.me/example_channel";
								openUrl(tgX, false);
								break;
							}

							case 130: { // Share
								int lvl = PlayerProfile.getLevelFor(Gameplay.scrollOffset.experience);
								Intent share = new Intent("android.intent.action.SEND");
								share.setType("text/plain");
								share.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));
								StringBuilder sb = new StringBuilder();
								sb.append(EngineUtil.activity.getString(2131624128)).append(" ");
								sb.append(stageLabel(lvl)).append(" ");
								share.putExtra("android.intent.extra.TEXT",
										StringUtil.appendResource(EngineUtil.activity, 2131624129, sb, "\n\n") + "https://myket.ir/app/com.simiyaworld.mpa2");
								// A chooser intent always has a handler, so no resolve check is
								// needed before starting it.
								share = Intent.createChooser(share, EngineUtil.activity.getString(2131624127));
								EngineUtil.activity.startActivity(share);
								break;
							}

							case 131:
								if (ServerSession.requesting) { break; }
								// Case 131 acts only on screen 21 and case 132 only on screen 22.
								if (tickCounter == 21) {
									ServerSession.sendRequest(12);
								}
								break;

							case 132:
								if (ServerSession.requesting) { break; }
								if (tickCounter == 22) {
									MainActivity showBars = EngineUtil.activity;
									showBars.runOnUiThread(new LengthInputDialog(showBars, 9, showBars.getString(2131624065), 3));
								}
								break;

							case 133: { // Share
								Intent shareMsg = new Intent("android.intent.action.SEND");
								shareMsg.setType("text/plain");
								shareMsg.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));
								StringBuilder sb = new StringBuilder();
								StringBuilder share = sb;
								String t = StringUtil.appendResource(EngineUtil.activity, 2131624072, share, "\n\n");
								boolean rate = Gameplay.boosting;
								shareMsg.putExtra("android.intent.extra.TEXT", t + "https://myket.ir/app/com.simiyaworld.mpa2");
								shareMsg = Intent.createChooser(shareMsg, EngineUtil.activity.getString(2131624127));
								EngineUtil.activity.startActivity(shareMsg);
								break;
							}

							case 134: { // Share Image
								DrawingHolder drawingholder = loadSprite(2131558487);
								Bitmap bitmap = (Bitmap) drawingholder.holder;
								int screenMode = GameRenderer.mode;

								// The directory and file name here must match the path read back
								// below for the content URI.
								try {
									File cachePath = new File(EngineUtil.activity.getCacheDir(), "images");
									cachePath.mkdirs();
									FileOutputStream stream = new FileOutputStream(cachePath + "/image.jpg");
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									stream.close();
								} catch (IOException e) {
									break;
								}

								String msgx;
								// The same threshold as drawShareImage applies: waves 0 to 9 share
								// the progress text and wave 10 or later shares rank and
								// challenge.
								if (Gameplay.wave < 10) {
									StringBuilder text = new StringBuilder();
									text.append(EngineUtil.activity.getString(2131624130)).append(" ");
									text.append(Gameplay.scrollOffset.battleLevel - 1).append(" ");
									msgx = StringUtil.appendResource(EngineUtil.activity, 2131624131, text, "\n\n");
								} else {
									StringBuilder text = new StringBuilder();
									text.append(EngineUtil.activity.getString(2131624132)).append(" ");
									text.append(tournament.GameState.slot).append(", ");
									Session challenge = ServerSession.opponent;
									text.append(challenge.name).append(" ").append(EngineUtil.activity.getString(2131624134)).append(" ");
									text.append(stageLabel(PlayerProfile.getLevelFor(challenge.experience))).append(" ");
									msgx = StringUtil.appendResource(EngineUtil.activity, 2131624133, text, "\n");
								}

								File cachePath = new File(EngineUtil.activity.getCacheDir(), "images");
								File newFile = new File(cachePath, "image.jpg");
								// FileProvider throws IllegalArgumentException unless the
								// authority matches a declared provider whose paths cover this
								// cache subdirectory.
								Uri uri = FileProvider.getUriForFile(EngineUtil.activity, "com.simiyaworld.mpa2" + ".fileprovider", newFile);

								if (uri != null) {
									Intent shareImage = new Intent();
									shareImage.setAction("android.intent.action.SEND");
									// Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION; without it
									// the receiving app cannot open the content URI.
									shareImage.addFlags(1);
									// The MIME type is taken from the provider, which derives it
									// from the file extension.
									shareImage.setDataAndType(uri, EngineUtil.activity.getContentResolver().getType(uri));
									shareImage.putExtra("android.intent.extra.STREAM", uri);
									shareImage.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));
									boolean rate = Gameplay.boosting;
									shareImage.putExtra("android.intent.extra.TEXT", msgx + "https://plink.ir/NmcVA");
									shareImage = Intent.createChooser(shareImage, EngineUtil.activity.getString(2131624127));
									EngineUtil.activity.startActivity(shareImage);
								}

								break;
							}

							case 135:
								Gameplay.scrollOffset.promoAccepted = true;
								// Unlike the other settings, this flag is saved whether or not
								// registered is set.
								Gameplay.scrollOffset.saveToFile();
								openUrl("myket://download/com.novinsheed.sc", false);
								break;

							case 136: // Exit
								EngineUtil.activity.finish();
								break;

							case 137:
								releaseCanvases();
								if (Gameplay.scrollOffset.registered) {
									Gameplay.scrollOffset.termsAccepted = true;
									Gameplay.scrollOffset.saveToFile();
								}
								break;

							default: continue;
						}

						// Cases 101 and 102 never play sound 1, whether the purchase succeeds or
						// the shortage card is shown.
						int stateIdx = node.stateId;
						if (stateIdx != 101 && stateIdx != 102) {
							GameState.playSound(1);
						}
						return true;
					}
				}
				// Taps in the in-game range that hit no handled node stop here and never reach
				// handleAction.
				return false;
			}

			// Other screens: the action handler decides; tags 2001..3000 play sound 4
			int i = 0;
			while (true) {
				if (i >= count) return false;
				final JointNode node = (JointNode) slots.get(i);
				if (node.dirty && containsPoint(node, offsetX, offsetY)) {

					if (handleAction(node.stateId)) {
						int stateId = node.stateId;

						// Below 1000 or above 3000 plays sound 1; 1001..2000 plays nothing;
						// 2001..3000 plays sound 4. For example, 1500 is silent, 2500 plays sound
						// 4 and 3500 plays sound 1.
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
	 * Draws the share banner into target's bitmap when one is given, otherwise into a new 512x256
	 * canvas. Every coordinate is written for 512x256 and divided by currentLane, which must be
	 * nonzero. With currentLane 2, the canvas is 256x128 and the icon starts at x 206.
	 */
	public static Frame drawShareImage(Frame target, DrawingHolder icon) {
		DrawingHolder frameBuffer = new DrawingHolder(2);
		boolean w_flag = true;

		if (target == null) {
			frameBuffer.createBitmap(512 / Gameplay.currentLane, 256 / Gameplay.currentLane);
		} else {
			frameBuffer.setBitmap(target.getTexture().getBitmap());
		}
		frameBuffer.clearBitmap();

		Bitmap iconBitmap = (Bitmap) icon.holder;
		frameBuffer.drawBitmapRect(iconBitmap, 412 / Gameplay.currentLane, 0, 100 / Gameplay.currentLane, 178 / Gameplay.currentLane);

		// cheerIcon must be loaded before this is called.
		Bitmap cityBannerBmp = (Bitmap) cheerIcon.holder;
		frameBuffer.drawBitmapRect(cityBannerBmp, 2 / Gameplay.currentLane, 20 / Gameplay.currentLane, 412 / Gameplay.currentLane, 54 / Gameplay.currentLane);

		// Matches the wave threshold used by the image-share case: the title is drawn only from
		// wave 10 on.
		if (Gameplay.wave > 9) {
			DrawingHolder.setTextStyle(50 / Gameplay.currentLane, w_flag, 0.0f, Paint.Align.CENTER);

			Session cityRef = ServerSession.opponent;
			String cityName = cityRef.name;

			if (DrawingHolder.paint.measureText(cityName) > 350.0f) {
				DrawingHolder.setTextStyle(40 / Gameplay.currentLane, w_flag, 0.0f, Paint.Align.CENTER);
			}

			DrawingHolder.setPaintColor(Color.WHITE);
			frameBuffer.drawTextFill(cityRef.name, 232 / Gameplay.currentLane, 110 / Gameplay.currentLane);

			if (LevelState.tickCount > 40) {
				DrawingHolder.setPaintColor(Color.WHITE);
				DrawingHolder.setTextStyle(50 / Gameplay.currentLane, w_flag, 0.0f, Paint.Align.CENTER);

				// Shown only when tickCount is above 40, so it counts down from 9: tickCount 45
				// shows 5.
				int remainingSecs = 50 - LevelState.tickCount;
				String timeText = EngineUtil.activity.getString(2131624118) + " " + remainingSecs;

				frameBuffer.drawTextFill(timeText, 232 / Gameplay.currentLane, 170 / Gameplay.currentLane);
			}
		}

		if (target == null) {
			Bitmap outBitmap = (Bitmap) frameBuffer.holder;
			return Gameplay.createMaterial(ImageUtil.fromBitmap(outBitmap));
		} else {
			// The drawing went straight into the target's bitmap, so the texture has to be
			// reloaded to show it.
			target.getTexture().commit();
			return target;
		}
	}

	/**
	 * Maps result codes 1 to 12 to ids 2001 to 2012, which are not in order, and anything else to
	 * 0. These ids fall in the range for which handleClick plays sound 4 once handleAction accepts
	 * them.
	 */
	public static int toResourceId(int unitType) {
		switch (androidx.fragment.app.v_2.b(unitType)) {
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

/**
 * Static state and helpers for the result screen: rank list pages, the player panel texture and
 * the sprites placed around it. All fields are shared, so calls must stay on one thread.
 */
    public static JointNode infoNode;
    public static JointNode markerNode;

    public static DrawingHolder rankCanvas = null;


    /**
     * Rebuilds the rank list sprites. The arrow sprite is always removed first, even when the
     * method returns early without building anything.
     */
    public static void layoutRows(boolean asRank, boolean local) {
        removeItem(arrowSprite);
        arrowSprite = null;
        float py = -0.125f;
        ArrayList<ResultData> dataList;
        if(!asRank){
            dataList = local ? ServerSession.rankBoardExtra : ServerSession.leaderboardExtra;
            // Find the player's own entry in the list
            int index = -1;
            int l = dataList.size();
            for (int i = 0; i < l; i++) {
                if (dataList.get(i).accountId == Gameplay.scrollOffset.accountId) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return;
            }
            // Rounds down to the start of the player's page of ten, then steps back one page when
            // possible. For example, index 23 gives 20 and then 10. Index 7 gives 0 and keeps the
            // default height.
            lastIndex = index / 10 * 10;
            if (lastIndex >= 10) {
                lastIndex -= 10;
                py = 0.825f;
            }
            dataList = local ? ServerSession.rankBoardExtra : ServerSession.leaderboardExtra;
        }else{
            lastIndex = 0;
            dataList = local ? ServerSession.rankBoard : ServerSession.leaderboard;
        }

        rankPage = addPersistentSprite(1, 1, 0f, py, 2.3f, 8224, -1, null);
        rankPage.skin = buildRankList(null, dataList, lastIndex, local);
        // The second page holds entries from lastIndex + 10 on and sits 0.95 below the first page.
        if (dataList.size() > lastIndex + 10) {
            nextRankPage = addPersistentSprite(1, 1, 0f, py - 0.95f, 2.3f, 8224, -1, null);
            nextRankPage.skin = buildRankList(null, dataList, lastIndex + 10, local);
            return;
        }
        // With ten or fewer entries from lastIndex on, both fields point to the same node, so
        // nextRankPage is never left null after a full layout.
        nextRankPage = rankPage;
    }

    /**
     * Levels 1 to 20 each have their own string. Zero, negatives and anything above 20 fall to the
     * default.
     */
    public static String stageLabel(int a) {
        switch (a) {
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

    public static Frame renderPanel(Frame frame, JointNode gameoverNode) {
        // All layout is written for 1024 pixels and divided by p with integer division, so p must
        // be nonzero. With p = 2 the bitmap is 512x512 and 294 / p becomes 147. With p = 4 it
        // becomes 73.
        final int p = Gameplay.currentLane;
        DrawingHolder canvas = new DrawingHolder(2);
        // With no frame, a new bitmap is drawn and a new material is returned. Otherwise the
        // frame's own bitmap is redrawn and its texture refreshed.
        if (frame == null) {
            canvas.createBitmap(1024 / p, 1024 / p);
        } else {
            canvas.setBitmap(frame.getTexture().getBitmap());
        }
        canvas.clearBitmap();
        // Loaded once and kept for later calls.
        if(backgroundCanvas == null) {
            backgroundCanvas = loadSprite(2131558429);
        }
        canvas.drawBitmapRect((Bitmap) backgroundCanvas.holder, 0, 0, 1024 / p, 294 / p);
        DrawingHolder.setTextStyle(60 / p, false, 0f, Paint.Align.CENTER);
        DrawingHolder.setPaintColor(0xffffffff);
        canvas.drawTextFill(EngineUtil.activity.getString(2131624126),512 / p,56 / p);
        final int lv = PlayerProfile.getLevelFor(Gameplay.scrollOffset.experience);
        // The tag check keeps the level icon from being added again on each redraw.
        if (findUnitByTag(21) == null) {
            Frame bitmap = buildIcon(lv);
            Vec3 gamePos = gameoverNode.position;
            addPersistentSprite(0.15f, 0.15f, gamePos.x + 0.280f, gamePos.y + 0.265f, gamePos.z - 0.5f, gameoverNode.animationIndex, 21, bitmap);
        }
        // Levels 3 and below draw no level text.
        if (lv > 3) {
            DrawingHolder.setTextStyle(60 / p, false, 0f, Paint.Align.RIGHT);
            DrawingHolder.setPaintGray();
            canvas.drawTextFill(stageLabel(lv), 790 / p, 130 / p);
        }
        DrawingHolder.setTextStyle(70 / p, false, 0f, Paint.Align.RIGHT);
        DrawingHolder.setPaintColor(0xffffffff);
        // Shrink the font for long player names
        if ((ServerSession.flags & 0x08) > 0) {
            final float width = DrawingHolder.paint.measureText(Gameplay.scrollOffset.displayName);
            if (width > 800 / p) {
                DrawingHolder.setTextStyle(58 / p, false, 0f, Paint.Align.RIGHT);
            } else if (width > 700 / p) {
                DrawingHolder.setTextStyle(64 / p, false, 0f, Paint.Align.RIGHT);
            }
            canvas.drawTextFill(Gameplay.scrollOffset.displayName, 790 / p, 220 / p);
        } else {
            canvas.drawTextFill(EngineUtil.activity.getString(2131624106), 790 / p, 220 / p);
        }

        if ((ServerSession.flags & 0x10) == 0 && findUnitByTag(22) == null) {
            Vec3 gamePos = gameoverNode.position;
            addImageSprite(2131558528, 0.4f, 0.1f, gamePos.x - 0.01f, gamePos.y + 0.240f, gamePos.z - 0.5f, gameoverNode.animationIndex, 22);
        }
        // Once the rival slot has started, it becomes the own slot
        Stats scoreNode = ServerSession.nextTournament;
        if (scoreNode.exists && scoreNode.startTime < ServerSession.currentServerTime()) {
            Stats ownNode = ServerSession.currentTournament;
            ownNode.exists = scoreNode.exists;
            ownNode.level = scoreNode.level;
            ownNode.title = scoreNode.title;
            ownNode.startTime = scoreNode.startTime;
            ownNode.endTime = scoreNode.endTime;
            ownNode.playerCount = scoreNode.playerCount;
            scoreNode.exists = false;
            // Clears bit 1, which later decides whether the budget and score rows are drawn.
            ServerSession.flags &= ~1;
            Gameplay.scrollOffset.rewardState = 0;
            releaseRowsByKind(16);
        }
        if(rankCanvas == null) {
            rankCanvas = loadSprite(2131558431);
        }
        canvas.drawBitmapRect((Bitmap) rankCanvas.holder, 0, 312 / p, 1024 / p, 712 / p);

        if(Gameplay.scrollOffset.battleLevel < 6){
            DrawingHolder.setTextStyle(60 / p, false, 0f, Paint.Align.CENTER);
            DrawingHolder.setPaintColor(0xffffffff);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624200),512 / p,480 / p);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624201),512 / p,580 / p);
            canvas.drawTextFill(EngineUtil.activity.getString(2131624202),512 / p,680 / p);
            DrawingHolder.setTextStyle(70 / p, false, 0f, Paint.Align.CENTER);
            DrawingHolder.setPaintYellow();
            canvas.drawTextFill(EngineUtil.activity.getString(2131624203),512 / p,820 / p);
        }else {
            Stats scoreNode2 = ServerSession.currentTournament;
            // Help text when no slot is active or every active slot ended more than a day ago
            if(!(!scoreNode2.exists && !scoreNode.exists
                    || (!scoreNode2.exists || ServerSession.currentServerTime() >= scoreNode2.endTime + 86400000L)
                    && (!scoreNode.exists || ServerSession.currentServerTime() >= scoreNode.endTime + 86400000L))){
                // Own slot not started yet.
                if (scoreNode2.startTime > ServerSession.currentServerTime()) {
                    drawSlotInfo(canvas, true, scoreNode2, gameoverNode);
                    releaseRowsByKind(17);
                } else if (scoreNode2.endTime > ServerSession.currentServerTime()) {
                    drawPlayerInfo(canvas, gameoverNode);
                    if ((ServerSession.flags & 1) > 0) {
                        DrawingHolder.setTextStyle(70 / p, false, 0f, Paint.Align.CENTER);
                        DrawingHolder.setPaintColor(0xffffffff);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624004), 720 / p, 660 / p);
                        if (findUnitByTag(5) == null) {
                            final DrawingHolder dhbg = loadSprite(2131558436);
                            // The number mesh is built before dhbg is recycled. Recycling first
                            // would leave it nothing to draw from.
                            Frame bitmap = drawCounter(null, dhbg, Gameplay.getSpawnInterval(), false, false);
                            Vec3 gamePos = gameoverNode.position;
                            addPersistentSprite(0.26f, 0.065f, gamePos.x + 0.160f, gamePos.y - 0.160f, gamePos.z - 0.5f, gameoverNode.animationIndex, 5, bitmap);
                            dhbg.recycleBitmap();
                        }
                        drawScore(canvas, gameoverNode);
                        if (scoreNode.exists && scoreNode.startTime > ServerSession.currentServerTime()) {
                            drawSlotInfo(canvas, false, scoreNode, gameoverNode);
                        } else {
                            releaseRowsByKind(19);
                            releaseRowsByKind(20);
                        }
                    } else {
                        DrawingHolder.setTextStyle(60 / p, false, 0f, Paint.Align.CENTER);
                        DrawingHolder.setPaintColor(0xffffffff);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624200),512 / p,640 / p);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624201),512 / p,720 / p);
                        canvas.drawTextFill(EngineUtil.activity.getString(2131624202),512 / p,800 / p);

                        if (findUnitByTag(12) == null) {
                            DrawingHolder dhbg = loadSprite(2131558436);
                            Frame bitmap = createTextMesh(dhbg, EngineUtil.activity.getString(2131624187), 50);
                            Vec3 gamePos = gameoverNode.position;
                            addPersistentSprite(0.28f, 0.07f, gamePos.x, gamePos.y - 0.29f, gamePos.z - 0.5f, gameoverNode.animationIndex, 12, bitmap);
                            dhbg.recycleBitmap();
                        }
                        // Not joined (yet, or again after a tournament ended): no fee or stamp.
                        releaseRowsByKind(5);
                        releaseRowsByKind(16);
                        releaseRowsByKind(19);
                        releaseRowsByKind(20);
                    }

                } else {
                    if ((ServerSession.flags & 1) > 0) {
                        releaseRowsByKind(5);
                        releaseRowsByKind(12);
                        drawPlayerInfo(canvas, gameoverNode);
                        drawScore(canvas, gameoverNode);
                        if (scoreNode.exists && scoreNode.startTime > ServerSession.currentServerTime()) {
                            drawSlotInfo(canvas, false, scoreNode, gameoverNode);
                        } else {
                            releaseRowsByKind(19);
                            releaseRowsByKind(20);
                        }
                    } else {
                        if (scoreNode.exists && scoreNode.startTime > ServerSession.currentServerTime()) {
                            releaseRowsByKind(5);
                            releaseRowsByKind(12);
                            releaseRowsByKind(16);
                            releaseRowsByKind(17);
                            drawSlotInfo(canvas, true, scoreNode, gameoverNode);
                        } else {
                            releaseRowsByKind(5);
                            releaseRowsByKind(12);
                            releaseRowsByKind(16);
                            releaseRowsByKind(17);
                            releaseRowsByKind(19);
                            releaseRowsByKind(20);
                            drawHelpText(canvas);
                        }

                    }

                }
            }else{
                drawHelpText(canvas);
            }
        }

        // A new material is made only for a new bitmap. A passed frame is returned as is.
        if (frame == null) {
            return Gameplay.createMaterial(ImageUtil.createTexture((Bitmap) canvas.holder));
        } else {
            frame.getTexture().commit();
        }
        return frame;
    }

    /**
     * Removes every active item whose stateId matches. The loop runs backwards so each removal
     * does not shift unvisited entries.
     */
    public static void releaseRowsByKind(int param) {
        final ArrayList hlist = activeItems;
        for (int i = hlist.size() - 1; i >= 0; i--) {
            final JointNode item = (JointNode) hlist.get(i);
            if (item.stateId == param) {
                // Only locked items have their texture released and their skin cleared. Others are
                // just dropped from the list.
                if (item.locked) {
                    ImageUtil.releaseTexture(item.skin.getTexture());
                    item.skin = null;
                }
                hlist.remove(i);
            }
        }
    }

/**
 * Shared static state for building and animating screen sprites; every member is static, so only
 * one screen's sprites exist at a time.
 */
	
	public static DrawingHolder cardPainter;
	public static DrawingHolder textPainter;
	
	public static Frame cardTex;
	public static Frame overlayTex;
	
	public static Frame okButtonTex;
	public static Frame closeButtonTex;
	public static Frame actionButtonTex;
	public static Frame secondaryActionTex;
	public static Frame optionButtonTex;
	public static Frame tutorialButtonTex;
	public static Frame highlightButtonTex;
	public static Frame menuButtonTex;
	public static Frame spareButtonTex;
	public static Frame spinButtonTex;
	public static Frame spinAltButtonTex;
	
	public static JointNode titleNode;
	public static JointNode hintNode;
	public static JointNode iconNode;
	public static JointNode labelNode;
	public static JointNode overlayNode;
	public static JointNode focusNode;
	
 
	/**
	 * Redraws each sprite whose dirty flag is set, then moves the pointer sprite if it is active.
	 */
	public static void updateItems() {
		
		ArrayList<JointNode> lst = activeItems;
		int size = lst.size();
		JointNode item;
		ShapeDrawer shapeDrawer;
		for(int i = 0; i < size; i++) {
			item = lst.get(i);
			
			if(item.dirty) {
				
				shapeDrawer = item.parent;
				
				// The texture and matrix must be set on the shared drawer before draw(), because
				// that drawer is reused by every item.
				shapeDrawer.shapeTexture = item.skin;
				
				shapeDrawer.state = item.worldMatrix;
				shapeDrawer.draw();
			}
		}
		
		if(GameState.pointerActive) {

			switch(GameState.pointerMode) {
				case 2: {
					// A negative velocity makes the offset grow. For example, with deltaTime 0.016
					// and velocity -0.5 the offset rises by 0.008 per frame.
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					// Mode 2 bobs the offset between 0 and 0.07 by flipping the velocity sign at
					// each end.
					if(GameState.pointerOffset < 0) {
						
						GameState.pointerVelocity = -0.5f;
							
					} else if(GameState.pointerOffset > 0.07f) {
					
						GameState.pointerVelocity = 0.5f;
					}
				} break;
				
				case 1: {
					
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					// Mode 1 is the same bob with a wider range, from 0 to 0.2.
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
					
					// Mode 4 raises the top limit to 0.14 + 0.28 = 0.42, so the pointer travels
					// three times as far as in mode 3.
					if(GameState.pointerMode == 4) { 
						maxLimit += 0.28f;
					}
					
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					// While pressed, the offset rises at 0.35 per second. Past the top it switches
					// to the idle frame and upright angle and falls at 0.5 per second.
					if(GameState.pointerPressed) {
						
						if(GameState.pointerOffset > maxLimit) {
							
							GameState.pointerPressed = false;
							GameState.pointerSprite.skin = GameState.pointerIdleFrame;
							GameState.pointerSprite.angle = 0;
							GameState.pointerVelocity = 0.5f;
						}
						
					} else {
						
						// The offset falls until it drops below 0, then the pressed frame and 0.4
						// tilt are shown and it starts rising again.
						if(GameState.pointerOffset < minLimit) {
							
							GameState.pointerPressed = true;
							GameState.pointerSprite.skin = GameState.pointerPressFrame;
							GameState.pointerSprite.angle = 0.4f;
							
							GameState.pointerVelocity = -0.35f;
						}
					}
					
				} break;
			}
			
			GameState.pointerSprite.position.x = GameState.pointerTarget.x;
			// Half of offsetY is added so the sprite sits above the target point instead of
			// centred on it.
			GameState.pointerSprite.position.y = GameState.pointerTarget.y + GameState.pointerOffset + (GameState.pointerSprite.offsetY * 0.5f);
			
			// The world matrix must be rebuilt before the sprite state is applied, or the old
			// position is drawn.
			GameState.pointerSprite.updateWorldMatrix();
			applySpriteState(GameState.pointerSprite);
		}
	}
	
	/** remove item from list ***/
	public static void removeItem(JointNode item) {
		ArrayList<JointNode> lst = activeItems;
		
		// The list is scanned from the end and only the first match found is removed, so a
		// duplicate entry nearer the front stays. If the item is absent, nothing happens.
		for(int i = (lst.size() - 1); i >= 0; i--) {
			if(item == lst.get(i)) {
				// Locked items own their skin texture, so it is released and the reference cleared
				// before the item leaves the list.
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
	
	public static void drawCard(String title, String desc, String desc2, String reward, int reward1, int reward2) {
		
		// Layout values are written for a 512-pixel card and divided by Game.scale. For example,
		// with scale 2 the card is 256 and the title baseline is 33.
		cardPainter.clearBitmap();
		int size = (int)(512 / Gameplay.currentLane);
		cardPainter.drawBitmapRect((Bitmap)background.holder, 0, 0, size, size);
		
		DrawingHolder.setPaintColor(Color.WHITE);
		DrawingHolder.setTextStyle((int)(44 / Gameplay.currentLane), false, 0, Paint.Align.CENTER);
		cardPainter.drawTextFill(title, (int)(256 / Gameplay.currentLane), (int)(66 / Gameplay.currentLane));
		
		int lineY = 180;
		
		// With fewer than three text lines, the block starts 30 units lower. Lines sit at lineY,
		// lineY + 70 and lineY + 140, so a full card uses 180, 250 and 320.
		if(desc2 == null || reward == null) {
			lineY = 210;
		}
		
		DrawingHolder.setTextStyle((int)(40 / Gameplay.currentLane), false, 0, Paint.Align.CENTER);
		cardPainter.drawTextFill(desc, (int)(256 / Gameplay.currentLane), (int)(lineY / Gameplay.currentLane));
		
		if(desc2 != null) {
			cardPainter.drawTextFill(desc2, (int)(256 / Gameplay.currentLane), (int)((lineY + 70) / Gameplay.currentLane));
		}
		
		if(reward != null) {
			cardPainter.drawTextFill(reward, (int)(256 / Gameplay.currentLane), (int)((lineY + 140) / Gameplay.currentLane));
		}
		
		cardTex.draw().commit();
		
		//Create Card Box
		addSprite(0.7f, 0.7f, 0, 0, 0.9f, 128, 0, cardTex);
		
		if(reward1 > 0) {
			// With both buttons, this one sits at +0.14 and the other at -0.14; a single button is
			// centred.
			addSprite(0.24f, 0.06f, reward2 > 0 ? 0.14f : 0, -0.22f, 0.5f, 128, reward1, okButtonTex);
		}
		
		if(reward2 > 0) {
			// A value above 300 selects the highlight texture and is stored as 100 less. For
			// example, 350 gives id 250.
			addSprite(0.24f, 0.06f, reward1 > 0 ? -0.14f : 0, -0.22f, 0.5f, 128, reward2 > 300 ? reward2 - 100 : reward2, reward2 > 300 ? highlightButtonTex : closeButtonTex);
		}
		
		// This keeps the screen id recorded by buildMenu in counter before tickCounter is cleared.
		counter = tickCounter;
		tickCounter = -1;
		GameState.playSound(9);
	}
	
	/** BUILD MENU SPRITES **/
	
	public static void buildMenu(int screenID) {
		// Any pointer from the previous screen is hidden first; case 1 may show it again further
		// down.
		GameState.pointerActive = false;
		tickCounter = screenID;
		
		drawScreen(screenID);
		
		// These screens add their own background at a different size and depth below.
		if(screenID != 16 && screenID != 15 && screenID != 18 && screenID != 17 && screenID != 24) {
			addSprite(1, 1, 0, 0, 2, 32, -1, backdrop);
		}
		
		switch(screenID) {
			case 1: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 101, actionButtonTex);
				
				if(baseCost == 2 && Gameplay.scrollOffset.unitLevels.kind2 == 1) {
					
					JointNode item = findUnitByTag(101);
					
					// The pointer is shown only if the sprite tagged 101 was found.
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
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 102, secondaryActionTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 3: {
			
				if(GameState.hasBadges) {
				
					JointNode item = addImageSprite(2131558555, 0.8f, 0.9f, -0.3f, -0.15f, 2f, 96, 0);
					
					item.skin.shapeTexture[0] = 0;
					item.elapsed = 0.25f;
					item.speed = 1.5384616f;
				}
				
				if(GameState.mode == 1 && (Gameplay.wave < 10 && Gameplay.scrollOffset.battleLevel > 3 || 
					Gameplay.wave >= 10)) {
				
					addHintLabel(134, -0.17f);
				}
				
			} break;
			
			case 7: {
				addSprite(0.3f, 0.075f, 0.23f, -0.35f, 1f, 32, 106, actionButtonTex);
				addSprite(0.3f, 0.075f, -0.10f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 4: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 105, actionButtonTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 24: {
            	
				addSprite(0.9f, 0.9f, 0, 0, 2f, 32, -1, backdrop);
				
            	DrawingHolder generator = loadSprite(2131558436);
            	
            	addSprite(0.32f, 0.08f, -0.19f, -0.30f, 1.5f, 32, 136, closeButtonTex);
            	addPersistentSprite(0.32f, 0.08f, 0.19f, -0.30f, 1.5f, 32, 137, createTextMesh(generator, //
            			EngineUtil.activity.getString(2131623965), 42));
            	addPersistentSprite(0.32f, 0.08f, 0, -0.19f, 1.5f, 32, 116, createTextMesh(generator, //
            			EngineUtil.activity.getString(2131624184), 42));
            
            	// Bitmaps are recycled only after every text mesh has been made from them.
            	generator.recycleBitmap();
            	
            } break;
            
            case 23: {
            
            	DrawingHolder generator = loadSprite(2131558437);
            
            	addPersistentSprite(0.32f, 0.08f, -0.19f, -0.34f, 1.5f, 32, 100, createTextMesh(generator, 
            			EngineUtil.activity.getString(2131624078), 42));
            	generator.recycleBitmap();
            	
            	addSprite(0.32f, 0.08f, 0.19f, -0.34f, 1.5f, 32, 135, okButtonTex);
            } break;
			
			case 8: {
            	
            	boolean attacked = PlayerProfile.canLevelUp(GameState.totalExp, GameState.bonusExp());
            	
            	if(GameRenderer.mode == 6) {
            	
            		// An attack hint goes on the left at -0.17, so the button moves to +0.17; with
            		// no hint it is centred.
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
	            			addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 104, optionButtonTex);
	            		} else {
	            			addSprite(0.3f, 0.075f, 0f, -0.35f, 1.5f, 32, 104, optionButtonTex);
	            		}
					
					} else {
						
						if(Gameplay.scrollOffset.battleLevel <= 370) {
							
							if(attacked) {
							
								// From progress 6 onward, the hint moves to the right side, where
								// the tutorial button would otherwise sit.
								if(Gameplay.scrollOffset.battleLevel < 6) {
									addHintLabel(130, -0.17f);
								} else {
									addHintLabel(130, 0.17f);
								}
							}
							
							// Below progress 6, the tutorial button shows alongside an attack
							// hint; at 6 and above it is shown only without an attack.
							if(!attacked || Gameplay.scrollOffset.battleLevel < 6) {
								if(GameState.mode == 1) {
									addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 103, tutorialButtonTex);
								
								} else {
									addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 103, highlightButtonTex);
								}
							}
						}
						
						if(Gameplay.scrollOffset.battleLevel >= 6) {
							addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1.5f, 32, 104, optionButtonTex);
						}
					}
            	}
            	
            	if(attacked) {
	            	int tap = GameState.totalExp;
	            	
	            	JointNode item = addPersistentSprite(0.9f, 0.9f, -0.3f, -0.15f, 1.5f, 96, 0, //
	            			buildIcon(PlayerProfile.getLevelFor(GameState.bonusExp() + tap)));
					
					item.skin.shapeTexture[0] = 0;
					item.elapsed = 0.25f;
					item.speed = 1.5384616f;
	            }
            
			} break;
			
            case 12: {
            
            	DrawingHolder generator = loadSprite(2131558436);
            	
            	addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
            	
            	addPersistentSprite(0.36f, 0.09f, 0.19f, -0.33f, 1.5f, 32, 115, createTextMesh(generator, //
            			EngineUtil.activity.getString(2131623994), 42));
            
            	generator.recycleBitmap();
            	
            } break;
            
			case 15:
			case 16:
			case 17:
			case 18: {
				addImageSprite(2131558530, 1.05f, 1.05f, 0, 0, 2.5f, 32, -1);
				arrowSprite = addImageSprite(2131558556, 0.1f, 0.1f, 0, 0, 1.5f, 32, -1);
				
				addSprite(1.05f, 1.05f, 0, 0, 1.8f, 32, -1, backdrop);
				addSprite(0.30f, 0.075f, -0.17f, -0.38f, 1.5f, 32, 100, closeButtonTex);
				
				int buttonID = -1;
				
				// Each of the screens 15 to 18 has its own button id; ids 122 and 125, from
				// screens 16 and 18, use the alternate spin texture.
				if(screenID == 18) {
					buttonID = 125;
				} else if(screenID == 17) {
					buttonID = 124;
				} else if(screenID == 16) {
					buttonID = 122;
				} else if(screenID == 15) {
					buttonID = 123;
				}
				
				Frame btnTex = buttonID == 122 || buttonID == 125 ? spinAltButtonTex : spinButtonTex;
				addSprite(0.30f, 0.075f, 0.17f, -0.38f, 1.5f, 32, buttonID, btnTex);
			
			} break;
			
			case 9: {
				addToggleButtons(false);
				
				if(Gameplay.wave < 10) {
					addSprite(0.36f, 0.09f, 0f, -0.30f, 1.50f, 32, 109, optionButtonTex);
					addSprite(0.36f, 0.09f, 0f, -0.18f, 1.50f, 32, 110, highlightButtonTex);
				}
				
				addSprite(0.36f, 0.09f, 0f, -0.06f, 1.50f, 32, 108, menuButtonTex);
			} break;
			
			case 10: {
				addToggleButtons(true);
				
				DrawingHolder generator = loadSprite(2131558438);
				DrawingHolder generator2 = loadSprite(2131558436);
				
				if(Gameplay.scrollOffset.registered) {
					addPersistentSprite(0.36f, 0.09f, -0.15f, 0.06f, 1.50f, 32, 116, createTextMesh(generator, //
							EngineUtil.activity.getString(2131623966), 42));
					// Button 113 (request 11, the invite code of menu 21) is the column's fourth, beside close.
					addPersistentSprite(0.36f, 0.09f, -0.15f, -0.30f, 1.50f, 32, 113, createTextMesh(generator, //
							EngineUtil.activity.getString(2131624033), 42));
				} else {
					addPersistentSprite(0.36f, 0.09f, -0.15f, 0.06f, 1.50f, 32, 117, createTextMesh(generator, //
							EngineUtil.activity.getString(2131624011), 42));
				}
				
				addPersistentSprite(0.36f, 0.09f, -0.15f, -0.06f, 1.50f, 32, 115, createTextMesh(generator, //
						EngineUtil.activity.getString(2131623994), 42));
				addPersistentSprite(0.36f, 0.09f, -0.15f, -0.18f, 1.50f, 32, 114, createTextMesh(generator, //
						EngineUtil.activity.getString(2131624003), 42));
				
				addSprite(0.28f, 0.07f, 0.25f, -0.30f, 1.50f, 32, 100, closeButtonTex);
				
				generator.recycleBitmap();
				generator2.recycleBitmap();
			} break;
			
			case 20: {
				addSprite(0.36f, 0.09f, 0f, -0.33f, 1.5f, 32, 100, okButtonTex);
			} break;
			
			case 11: {
				
				switch(ServerSession.command.type) {
					
					case 1: {
						addSprite(0.32f, 0.08f, 0f, -0.33f, 1.5f, 32, 100, okButtonTex);
					} break;
					
					case 2: {
					
						DrawingHolder generator = loadSprite(2131558436);
						addPersistentSprite(0.32f, 0.08f, 0.19f, -0.33f, 1.5f, 32, 118, createTextMesh(generator, //
								EngineUtil.activity.getString(2131624189), 42));
			            	
			            addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
			            generator.recycleBitmap();
					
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
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 121, actionButtonTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 21: {
            	
            	DrawingHolder generator;
				
            	// Only the button id and label differ between these branches; both load the same
            	// sprite.
            	if(ServerSession.icode.equalsIgnoreCase("0")) {
					generator = loadSprite(2131558436);
					addPersistentSprite(0.36f, 0.09f, 0.19f, -0.34f, 1.5f, 32, 131, createTextMesh(generator, //
							EngineUtil.activity.getString(2131624032), 42));
				} else {
					generator = loadSprite(2131558436);
					addPersistentSprite(0.36f, 0.09f, 0.19f, -0.34f, 1.5f, 32, 133, createTextMesh(generator, //
							EngineUtil.activity.getString(2131624071), 42));
				}
            	
            	generator.recycleBitmap();
            	addSprite(0.36f, 0.09f, -0.2f, -0.34f, 1.5f, 32, 100, closeButtonTex);
            	
            } break;
            
            case 22: {
            	
            	DrawingHolder generator;
            	generator = loadSprite(2131558436);
				addPersistentSprite(0.36f, 0.09f, 0.19f, -0.33f, 1.5f, 32, 132, createTextMesh(generator, //
						EngineUtil.activity.getString(2131624065), 42));
				
				generator.recycleBitmap();
				addSprite(0.36f, 0.09f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
            	
            } break;
        }
	}
	
	
	public static Frame cachedTexture = null;
	
	
	public static Frame createNumberSprite(int val, int size, int color) {
		
		// The 256 by 64 bitmap limits the text; its baseline is at y 50, centred at x 128.
		Bitmap bmp = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        
		Canvas canvas = (bmp == null ? null : new Canvas(bmp));
		
		bmp.eraseColor(0);
		// Any other color value keeps whatever color the shared paint already holds.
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
		
		// Only positive values get the "+ " prefix; zero and negatives are shown as they are.
		String txt = val > 0 ? "+ " + val : String.valueOf(val);
		
		// Text wider than 254 is shrunk by 4 only once, so very long values can still be clipped.
		if(DrawingHolder.paint.measureText(txt) > 254) {
			DrawingHolder.setTextStyle(size - 4, true, 0, Paint.Align.CENTER);
		}
		
		DrawingHolder.paint.setStyle(Paint.Style.FILL);
		canvas.drawText(txt, 256 / 2, 50, DrawingHolder.paint);
		
		return Gameplay.createMaterial(ImageUtil.fromBitmap(bmp));
	}
	
	
	
    /**
     * The result is an int, so the division truncates. A Game.scale of 0 throws
     * ArithmeticException.
     */
    public static int scaleValue(int n) {
        return n / Gameplay.currentLane;
    }

// Builds item cards and number icons, lays out and animates the HUD sprites, starts a new game and checks touch hits.
    public static Frame overlayTexture;

    /**
     * The digit is stretched into the band from 56 to 200 at full height, which centres it: (256 -
     * 144) / 2 = 56.
     */
    public static Frame buildIcon(int i) {
        DrawingHolder dh = loadNumberSprite(i, Gameplay.currentLane);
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
        return Gameplay.createMaterial(ImageUtil.fromBitmap(mBitmap));
    }

    /**
     * Highlights tag 3001 when stage and payout call for it. Otherwise, with sound off, it
     * highlights 2001 when there are no slots or the first slot's x is 9 or less, and 10 when that
     * x is above 9. A missing unit is skipped.
     */
    public static void playSoundEffect(boolean z) {
        JointNode unit;
        if (Gameplay.scrollOffset.unitLevels.kind2 == 1 && Gameplay.scrollOffset.gems >= BattleActor.getStat(2, 1) && Gameplay.scrollOffset.battleLevel < 6) {
            unit = findUnitByTag(3001);
            if (unit != null) GameState.highlightTarget(unit.position, 1, z);
        } else if (Gameplay.scrollOffset.registered || Gameplay.statusEffects.size() <= 0 || ((SpriteHolder) Gameplay.statusEffects.get(0)).count <= 9) {
            // With sound on, nothing is highlighted.
            if (Gameplay.scrollOffset.registered) return;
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
        if (GameState.soundOn) {
            if (bestLabel == null) bestLabel = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558596, Gameplay.currentLane, null));
            frame = bestLabel;
        } else {
            if (itemPanel == null) itemPanel = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558595, Gameplay.currentLane, null));
            frame = itemPanel;
        }
        if (z) addSprite(0.14f, 0.14f, 0.19f, -0.15f, 1.5f, 32, 111, frame);
        else addSprite(0.15f, 0.15f, -0.1f, 0.2f, 1.5f, 32, 111, frame);

        Frame frame2;
        if (GameState.animationOn) {
            if (fastIconOff == null) fastIconOff = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558567, Gameplay.currentLane, null));
            frame2 = fastIconOff;
        } else {
            if (cachedBanner == null) cachedBanner = Gameplay.createMaterial(ImageUtil.loadBitmap(2131558566, Gameplay.currentLane, null));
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
        DrawingHolder.setTextStyle(100 / Gameplay.currentLane, false, 0.0f, Paint.Align.LEFT);
        DrawingHolder.paint.setColor(-2842813);
        canvas.drawTextFill(String.valueOf(Gameplay.scrollOffset.rankPoints), 240 / Gameplay.currentLane, 700 / Gameplay.currentLane);
        JointNode stamp = findUnitByTag(16);
        // The stamp with tag 16 is created only once and placed relative to the parent's position.
        if (stamp == null) {
            Frame tex = Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) loadSprite(2131558442).holder));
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
        dh.createBitmap(256 / Gameplay.currentLane, 512 / Gameplay.currentLane);
        dh.clearBitmap();
        dh.drawBitmapRect((Bitmap) bg.holder, 0, 0, 256 / Gameplay.currentLane, 512 / Gameplay.currentLane);

        DrawingHolder bmp;
        switch (type) {
            case 871:
                bmp = loadSprite(2131558447);
                dh.drawBitmapRect((Bitmap) bmp.holder, 30 / Gameplay.currentLane, 100 / Gameplay.currentLane, 206 / Gameplay.currentLane, 108 / Gameplay.currentLane);
                break;
            case 872:
                bmp = loadSprite(2131558444);
                dh.drawBitmapRect((Bitmap) bmp.holder, 60 / Gameplay.currentLane, 60 / Gameplay.currentLane, 156 / Gameplay.currentLane, 180 / Gameplay.currentLane);
                break;
            case 873:
                bmp = loadSprite(2131558446);
                dh.drawBitmapRect((Bitmap) bmp.holder, 36 / Gameplay.currentLane, 30 / Gameplay.currentLane, 196 / Gameplay.currentLane, 210 / Gameplay.currentLane);
                break;
            case 874:
                bmp = loadSprite(2131558448);
                dh.drawBitmapRect((Bitmap) bmp.holder, 30 / Gameplay.currentLane, 50 / Gameplay.currentLane, 210 / Gameplay.currentLane, 210 / Gameplay.currentLane);
                break;
            case 875:
                bmp = loadSprite(2131558445);
                dh.drawBitmapRect((Bitmap) bmp.holder, 14 / Gameplay.currentLane, 24 / Gameplay.currentLane, 230 / Gameplay.currentLane, 230 / Gameplay.currentLane);
                break;
            case 880:
                bmp = loadSprite(2131558441);
                dh.drawBitmapRect((Bitmap) bmp.holder, 14 / Gameplay.currentLane, 24 / Gameplay.currentLane, 230 / Gameplay.currentLane, 230 / Gameplay.currentLane);
                break;
            case 883:
                bmp = loadSprite(2131558489);
                dh.drawBitmapRect((Bitmap) bmp.holder, 40 / Gameplay.currentLane, 50 / Gameplay.currentLane, 160 / Gameplay.currentLane, 160 / Gameplay.currentLane);
                break;
            default:
                bmp = null;
                break;
        }

        if (bmp != null) DrawingHolder.setPaintYellow();
        if (bmp != null) bmp.recycleBitmap();
        DrawingHolder.setTextStyle(44 / Gameplay.currentLane, false, 0.0f, Paint.Align.CENTER);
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
                DrawingHolder.setTextStyle(40 / Gameplay.currentLane, false, 0.0f, Paint.Align.CENTER);
                dh.drawTextFill(EngineUtil.activity.getString(2131624226), 128 / Gameplay.currentLane, 306 / Gameplay.currentLane);
                dh.drawTextFill(EngineUtil.activity.getString(2131624227), 128 / Gameplay.currentLane, 350 / Gameplay.currentLane);
                break;
            default:
                // Any other type returns null before any text or price is drawn.
                return null;
        }

        if (type != 883) {
            dh.drawTextFill(title, 128 / Gameplay.currentLane, 310 / Gameplay.currentLane);
            if (desc != null) {
                DrawingHolder.setPaintYellow();
                DrawingHolder.setTextStyle(28 / Gameplay.currentLane, false, 0.0f, Paint.Align.CENTER);
                dh.drawTextFill(desc, 128 / Gameplay.currentLane, 346 / Gameplay.currentLane);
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

        DrawingHolder.setTextStyle(36 / Gameplay.currentLane, false, 0.0f, Paint.Align.CENTER);
        DrawingHolder.setPaintColor(Color.WHITE);
        dh.drawTextFill(price, 128 / Gameplay.currentLane, 400 / Gameplay.currentLane);

        // When income differs from baseIncome, the bar image is drawn over the first price line
        // and the price is repeated in green below it.
        if (GameState.income != GameState.baseIncome) {
            dh.drawBitmapRect((Bitmap) barImg.holder, 50 / Gameplay.currentLane, 384 / Gameplay.currentLane, 156 / Gameplay.currentLane, 16 / Gameplay.currentLane);
            DrawingHolder.setPaintColor(Color.GREEN);
            dh.drawTextFill(price, 128 / Gameplay.currentLane, 430 / Gameplay.currentLane);
        }

        return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) dh.holder));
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
        node.locked = true;
        return node;
    }

    public static void startNewGame() {
        GameState.active = false;
        disposeSpritesByFlag(1);
        GameRenderer.mode = 5;
        GameState.revealStep = 0;
        GameState.totalExp = Gameplay.scrollOffset.experience;
        GameState.count = 0;
        GameState.missCount = 0;
        GameState.baseLimit = 0;
        GameState.revealTimer = 0;
        GameState.bonusShown = false;
        GameState.paused = false;
        GameState.hasBadges = false;
        // The snapshot is cleared first so it holds only this game's slots, one {slotOf, x, y}
        // triple each.
        ArrayList arr = Gameplay.pendingEvents;
        arr.clear();
        ArrayList src = Gameplay.statusEffects;
        for (int i = 0, n = src.size(); i < n; i++) {
            SpriteHolder h = (SpriteHolder) src.get(i);
            arr.add(new int[]{BattleActor.toSlot(h.kind), h.count, h.level});
        }
        Gameplay.coins = 0;
        if (Gameplay.wave == 1) {
            // Sent only when no request is in flight and the level is above 1.
            if (!ServerSession.requesting && Gameplay.scrollOffset.battleLevel > 1) ServerSession.sendRequest(3);
            Hud.updateFieldWidth(Gameplay.scrollOffset.battleLevel);
            // Stage cycles through 1 to 6 and changes every ten levels: levels 1 to 10 give 1, 11
            // to 20 give 2, and level 61 wraps back to 1.
            Hud.initialize(1 + (Gameplay.scrollOffset.battleLevel - 1) / 10 % 6);
            int level = Gameplay.scrollOffset.battleLevel;
            LevelState.loadLevel(level);
            LevelState.speedStart = LevelState.offsetY = PlayerProfile.getBaseHp(level / 3);
            // Level 1 takes 10000; levels 2 to 5 take 2.0, and each later band of five lowers the
            // rate by 0.2 down to 1.2 for levels 21 to 45; level 46 and above jumps to 2.2.
            if (level == 1) LevelState.baseY = 10000.0f;
            else if (level < 6) LevelState.baseY = 2.0f;
            else if (level < 11) LevelState.baseY = 1.8f;
            else if (level < 16) LevelState.baseY = 1.6f;
            else if (level < 21) LevelState.baseY = 1.4f;
            else if (level < 46) LevelState.baseY = 1.2f;
            else LevelState.baseY = 2.2f;
            // Mask 18 tests bits 2 and 16; when either is set, the five counters start again from
            // zero.
            if ((LevelState.modeFlags & 18) > 0) LevelState.slotIds = new int[]{0, 0, 0, 0, 0};
        } else {
            releaseCanvases();
            releaseSlots();
            Hud.updateFieldWidth(0);
            Hud.initialize(Gameplay.randomInRange(1, 6));
            float old = LevelState.speedStart;
            // Outside mode 1, activeSession must be non-null, because its limit and items are read
            // directly.
            Session ss = ServerSession.opponent;
            LevelState.speedStart = LevelState.offsetY = PlayerProfile.getBaseHp(ss.baseLevel);
            LevelState.queue.clear();
            int pc = ss.units.size();
            for (int i = 0; i < pc; i++) {
                int[] d = (int[]) ServerSession.opponent.units.get(i);
                LevelState.enqueue(BattleActor.toIndex(d[0]), d[1], d[2]);
            }
            if (Gameplay.randomInRange(1, 4) == 1) LevelState.modeFlags = 1;
            else LevelState.modeFlags = 2;
            // Bits 4 and 32 are always added and bit 16 never is, so the counts reset below only
            // happens when the base value 2 was picked, never with 1.
            LevelState.modeFlags |= 36;
            if (Gameplay.randomInRange(1, 3) > 1) LevelState.modeFlags |= 8;
            if (Gameplay.randomInRange(1, 7) > 1) LevelState.modeFlags |= 128;
            // Dividing by 100 maps the bounds 100 and 120 to 1.0 and 1.2; the offset below maps 0
            // and 20 to 0 and -2.0 in steps of 0.1.
            LevelState.baseY = Gameplay.randomInRange(100, 120) / 100.0f;
            LevelState.targetY = -(float) Gameplay.randomInRange(0, 20) / 10.0f;
            if ((LevelState.modeFlags & 18) > 0) LevelState.slotIds = new int[]{0, 0, 0, 0, 0};
            LevelState.tickCount = 0;
        }
        ServerSession.recordAction(4, 0, 0, Gameplay.wave);
        // energyMax and energyCap start equal.
        Gameplay.maxValue = Gameplay.budget = PlayerProfile.getBaseHp(Gameplay.scrollOffset.baseLevel);
        Gameplay.phase = 1;
        Gameplay.trackPosition.x = Hud.rightBaseX + 1.0f - Gameplay.edgeInset;
        // cardH is half of cardW, so it also serves as the half-width in the x positions below;
        // with aspect 1.6, cardW is 0.496 and cardH is 0.248.
        float cardW = GameRenderer.aspectRatio * 0.31f;
        float cardH = cardW * 0.5f;
        playerSurface = loadNumberSprite(PlayerProfile.getLevelFor(Gameplay.scrollOffset.experience), Gameplay.currentLane);
        if (Gameplay.wave > 9) coinIconSmall = loadNumberSprite(PlayerProfile.getLevelFor(ServerSession.opponent.experience), Gameplay.currentLane); else coinIconSmall = loadSprite(2131558479);
        bannerBottom = loadSprite(2131558450);
        cheerIcon = loadSprite(2131558451);
        // Integer division: with scale 2 the banner bitmap is 512 by 128.
        int surfW = 1024 / Gameplay.currentLane;
        int surfH = 256 / Gameplay.currentLane;
        Bitmap bmp = Bitmap.createBitmap(surfW, surfH, Bitmap.Config.ARGB_8888);
        Canvas canvas = bmp == null ? null : new Canvas(bmp);
        bmp.eraseColor(0);
        // Outside mode 1, ServerSession.currentTournament must be non-null, because its label is drawn.
        if (Gameplay.wave != 1) {
            DrawingHolder.setPaintColor(-352249);
            DrawingHolder.setTextStyle(80 / Gameplay.currentLane, false, -0.3f, Paint.Align.CENTER);
            String heading = EngineUtil.activity.getString(2131624204);
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(heading, 512 / Gameplay.currentLane, 100 / Gameplay.currentLane, DrawingHolder.paint);
            DrawingHolder.setTextStyle(120 / Gameplay.currentLane, false, 0.0f, Paint.Align.CENTER);
            DrawingHolder.setPaintGreen();
            String label = tournament.GameState.label;
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(label, 512 / Gameplay.currentLane, 220 / Gameplay.currentLane, DrawingHolder.paint);
        } else {
            DrawingHolder.setPaintColor(-352249);
            DrawingHolder.setTextStyle(160 / Gameplay.currentLane, false, -0.3f, Paint.Align.CENTER);
            String heading = new StringBuilder().append(EngineUtil.activity.getString(2131623978)).append(" ").append(Gameplay.scrollOffset.battleLevel).toString();
            DrawingHolder.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(heading, 512 / Gameplay.currentLane, 160 / Gameplay.currentLane, DrawingHolder.paint);
        }
        JointNode textNode = addPersistentSprite(0.8f, 0.2f, 0.0f, 0.6f, 4.0f, 2, 0,
                Gameplay.createMaterial(ImageUtil.fromBitmap(bmp)));
        // This node starts at y 0.6, advanceDrag's upper bound, and is the node advanceDrag
        // slides.
        buttonL = textNode;
        bottomSprite2 = addSprite(0.0f, 0.045f, 0.0f, 0.44f, 5.0f, 2, 0, backgroundTexture);
        Frame tex = drawStatus(null, playerSurface);
        float cardY = 0.49f - cardH * 0.5f;
        // The centre sits half a card plus 0.01 in from the left edge, and cardY keeps the top
        // edge at 0.49.
        bannerBox = addPersistentSprite(cardW, cardH, -GameRenderer.aspectRatio * 0.5f + cardH + 0.01f, cardY, 4.0f, 2, 0, tex);
        layoutBars(true);
        buttonSprite = addSprite(0.0f, 0.045f, 0.0f, 0.44f, 5.0f, 2, 0, cachedButton);
        Frame img = drawShareImage(null, coinIconSmall);
        // This mirrors bannerBox against the right edge.
        baseSprite = addPersistentSprite(cardW, cardH, GameRenderer.aspectRatio * 0.5f - cardH - 0.01f, cardY, 4.0f, 2, 0, img);
        layoutBars(false);
        if (Gameplay.scrollOffset.battleLevel > 1) addImageSprite(2131558539, 0.09f, 0.09f, -GameRenderer.aspectRatio * 0.5f + 0.065f, 0.23f, 2.5f, 2, 511);
        JointNode sel = GameState.selectedNode;
        sel.position.y = 0.56f;
        sel.updateWorldMatrix();
        ArrayList slots = Gameplay.statusEffects;
        for (int i = 0, n = slots.size(); i < n; i++) {
            SpriteHolder sh = (SpriteHolder) slots.get(i);
            BattleActor.loadModels(sh.kind);
        }
        ArrayList extra = LevelState.queue;
        for (int i = 0, n = extra.size(); i < n; i++) {
            SpriteHolder sh = (SpriteHolder) extra.get(i);
            BattleActor.loadModels(sh.kind);
        }
    }

    public static JointNode addImageSprite(int resId, float w, float h, float x, float y, float z, int type, int id) {
        Frame tex = Gameplay.createMaterial(ImageUtil.loadBitmap(resId, Gameplay.currentLane, null));
        JointNode node = addSprite(w, h, x, y, z, type, id, tex);
        node.locked = true;
        return node;
    }

    public static void beginLevel() {
        if ((ServerSession.flags & 8) == 0) {
            MainActivity act = EngineUtil.activity;
            String msg = act.getString(2131624013);
            // Posted to the UI thread, because the name dialog builds views.
            act.runOnUiThread(new LengthInputDialog(act, 20, msg, 1));
        } else {
            // The mode is set before arrangeEntries, which filters entries by Config.mode.
            Gameplay.wave = tournament.GameState.mode;
            disposeSpritesByFlag(0x100);
            drawHud(4);
            arrangeEntries();
        }
    }

    public static void arrangeEntries() {
        // The row starts 0.135 in from the left edge.
        float startX = -GameRenderer.aspectRatio * 0.5f + 0.08f + 0.055f;
        float x = startX;
        int size = Gameplay.statusEffects.size();
        // Shift the row right when the first placed entry sits left of the start position.
        for (int i = 0; i < size; i++) {
            SpriteHolder entry = (SpriteHolder) Gameplay.statusEffects.get(i);
            if (BattleActor.isCompatible(entry.kind, Gameplay.wave) && entry.node != null && entry.node.position.x < startX) {
                // This makes x equal to the entry's current x, so the row continues from where
                // that entry already sits.
                x += entry.node.position.x - startX;
                break;
            }
        }
        for (int i = 0; i < size; i++) {
            SpriteHolder entry = (SpriteHolder) Gameplay.statusEffects.get(i);
            if (BattleActor.isCompatible(entry.kind, Gameplay.wave)) {
                if (entry.node == null) entry.node = addSprite(0.16f, 0.16f, x, -0.41f, 4.0f, 8, i + 1000, entry.material);
                else {
                    entry.node.position.x = x;
                    entry.node.updateWorldMatrix();
                    // stateId i + 1000 ties the node to its slot index, the same id new nodes get
                    // above.
                    entry.node.stateId = i + 1000;
                }
                // A step of 0.17 leaves a 0.01 gap between sprites 0.16 wide.
                x += 0.17f;
                // buttonA and buttonB change only when the first or last slot matches the mode.
                if (i == 0) buttonA = entry.node;
                else if (i == size - 1) buttonB = entry.node;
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
        x *= GameRenderer.aspectRatio;

        boolean inside = false;
        // The comparisons are strict, so edge points miss. A node at x 0.2 with width 0.16 hits
        // for world x between 0.12 and 0.28.
        if (x > originX - width * 0.5f && x < originX + width * 0.5f && y > originY - height * 0.5f && y < originY + height * 0.5f) inside = true;
        return inside;
    }
}
