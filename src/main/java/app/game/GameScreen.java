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

public abstract class GameScreen {
    public static boolean paused = false;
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
    public static JointNode buttonH, buttonI;
    public static JointNode bonusSprite;
    public static JointNode buttonA, buttonB;
    public static DrawingHolder[] canvasArray = null;


    public static DrawingHolder statCanvas = null;
    public static DrawingHolder panelCanvas = null;

    //=== Shared Frames ===
    public static Frame backdropLayer = null;
    public static DrawingHolder bannerCanvas;
    public static DrawingHolder bannerBottom;
    public static DrawingHolder bannerSurface;
    public static DrawingHolder emblemSprite = null;
    public static DrawingHolder badgeSprite;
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
            return Config.createMaterial(ImageUtil.toTexture((Bitmap) holder.holder));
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
        // The first slot becomes buttonA and every later one becomes buttonB, so a third slot
        // replaces the second.
        if (buttonA == null) {
            buttonA = slot;
        } else {
            buttonB = slot;
        }
        boolean isBonus;
        int durationOrBonus;
        // A positive type shows a duration and adds a damage badge. Zero or a negative type shows
        // the xp bonus and no damage badge.
        if (type > 0) {
            isBonus = false;
            durationOrBonus = Battle.getDuration(kind, type);
        } else {
            isBonus = true;
            durationOrBonus = Battle.getXpBonus(kind);
        }
        Frame statFrame = drawStatCount(null, anim8, durationOrBonus, isBonus, false);
        addPersistentSprite(0.329F, 0.07875F, x, -0.254445F, 3.5F, level, toResourceId(kind), statFrame);

        if (type > 0) {
            int dmg = Battle.getStat(kind, type);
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
            holder.createBitmap(512 / Config.scale, 256 / Config.scale);
        else
            holder.setBitmap(existingFrame.getNode().getBitmap());
        holder.clearBitmap();
        holder.drawBitmapRect((Bitmap) iconSprite.holder,
                0, 0, 100 / Config.scale, 178 / Config.scale);
        holder.drawBitmapRect((Bitmap) bannerBottom.holder,
                98 / Config.scale, 20 / Config.scale, 412 / Config.scale, 54 / Config.scale);

        // The name and turn count are drawn only after wave 9.
        if (Config.wave > 9) {
            DrawingHolder.setTextStyle(50 / Config.scale, true, 0.0F, Paint.Align.CENTER);
            if (DrawingHolder.paint.measureText(Config.player.name) > 350) {
                DrawingHolder.setTextStyle(40 / Config.scale, true, 0.0F, Paint.Align.CENTER);
            }
            DrawingHolder.setPaintColor(0xFFFFFFFF);
            holder.drawTextFill(Config.player.name, 280 / Config.scale,
                    110 / Config.scale);
            // Past 40 turns, the turns left out of 50 are shown in red: at 45 turns it shows 5.
            if (Config.turns > 40) {
                DrawingHolder.setPaintColor(0xFFFF2222);
                DrawingHolder.setTextStyle(50 / Config.scale, true, 0.0F, Paint.Align.CENTER);
                String turnText = EngineUtil.activity.getString(2131624118)
                        + " " + (50 - Config.turns);
                holder.drawTextFill(turnText, 280 / Config.scale,
                        170 / Config.scale);
            }
        }

        if (existingFrame == null) {
            result = Config.createMaterial(ImageUtil.toTexture((Bitmap) holder.holder));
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
            bottomSprite2.offsetX = Config.current / Config.maxValue * bannerWidth;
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
            buttonSprite.offsetX = ScaleFactors.current / ScaleFactors.total * bannerWidth;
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
        float barFraction = (float) Config.player.xp
                / (3 * (Config.player.level + 1) + 3) * 280;
        Bitmap fill = Config.iconFrame.getNode().getBitmap();
        int left = 120 / Config.scale;
        int top = 24 / Config.scale;
        Rect rect = new Rect();
        rect.left = left;
        // The cast binds before the division, so the fraction is truncated first and then scaled
        // down.
        rect.right = left + (int) barFraction / Config.scale;
        rect.top = top;
        rect.bottom = top + 48 / Config.scale;
        // draw the filled part of the bar tinted through a lighting filter
        DrawingHolder.paint.setColorFilter(new LightingColorFilter(-891614, 0));
        ((Canvas) badgeCanvas.canvas).drawBitmap(fill, null, rect, DrawingHolder.paint);
        DrawingHolder.paint.setColorFilter(null);
        // The overlay is drawn after the fill so it sits on top of it.
        badgeCanvas.drawBitmapRect((Bitmap) barImage.holder,
                0, 0, 512 / Config.scale, 128 / Config.scale);
        barImage.recycleBitmap();
        DrawingHolder.setPaintColor(0xFFFFFFFF);
        // Levels of three digits get a smaller font.
        if (Config.player.level < 100) {
            DrawingHolder.setTextStyle(60 / Config.scale, true, 0.0F, Paint.Align.CENTER);
        } else {
            DrawingHolder.setTextStyle(50 / Config.scale, true, 0.0F, Paint.Align.CENTER);
        }
        badgeCanvas.drawTextFill(String.valueOf(Config.player.level),
                64 / Config.scale,
                80 / Config.scale);
        dialogRenderer.getNode().commit();
    }


    public static void resetCounter() {
        // Runs only while tickCounter holds -1. Afterwards tickCounter takes the value of counter,
        // so the next call returns at once until something sets it back to -1.
        if (tickCounter != -1) return;
        disposeSpritesByFlag(128);
        tickCounter = counter;
    }
}
