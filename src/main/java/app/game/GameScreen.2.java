package app.game;

import android.graphics.Bitmap;
import android.graphics.Paint.Align;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import state.GameState;
import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import R.Vec3;
import util.StringUtil;
import emoji.widget.DrawingHolder;

/**
 * Shared static drawing state and helpers for the result, header and rank list screens.
 */
public abstract class GameScreen {

    public static DrawingHolder canvas;//canvas
    public static Frame backdropLayer = null;
    /**
     * Groups thousands with the default locale's separator, so 1234567 prints as "1,234,567" with
     * commas.
     */
    public final static DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    public static Frame backdrop, backdropLayer2;
    public static long lastTime;

    public static DrawingHolder bannerTop;
    public static DrawingHolder badgeIcon;
    public static Frame backgroundTexture;
    public static Frame cardPanel;

    public static JointNode buttonA;
    public static JointNode buttonH;
    public static JointNode buttonI;
    public static JointNode buttonItem;
    public static DrawingHolder badgeSprite;//small badge icon
    public static DrawingHolder emblemSprite;
    public static int flags;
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
        int labelSize = 60 / Gameplay.scale;
        int valueSize = 64 / Gameplay.scale;
        int textY = 250 / Gameplay.scale;//text y position
        int textSpacing = 78 / Gameplay.scale;//line spacing

        int col1 = 940 / Gameplay.scale;
        int col2 = 200 / Gameplay.scale;

        // Modes other than 1 show fewer rows, so they get wider spacing; mode 1 with badges has
        // one more row and gets tighter spacing.
        if (GameState.mode != 1) {
            textSpacing = 84 / Gameplay.scale;
        } else if (GameState.hasBadges) {
            textSpacing = 72 / Gameplay.scale;
        }

        canvas.setTextStyle(titleSize, true, 0.0F, Align.CENTER);
        canvas.setPaintColor(0xFFffffff);
        if (GameState.mode == 1) {
            canvas.drawTextFill(EngineUtil.activity.getString(2131624223), 512 / Gameplay.scale, 110 / Gameplay.scale);
        } else
            canvas.drawTextFill(EngineUtil.activity.getString(2131624008), 512 / Gameplay.scale, 130 / Gameplay.scale);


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
            canvas.drawTextFill("+" + GameState.bonus + " ( " + Gameplay.scrollOffset.tierProgress + " / " + ((Gameplay.scrollOffset.tier + 1) * 3 + 3) + " )", 140 / Gameplay.scale, textY);
            if (GameState.mode != 1)
                textY += textSpacing + 80 / Gameplay.scale;
            else
                textY += textSpacing + (GameState.hasBadges ? 20 / Gameplay.scale : 40 / Gameplay.scale);
        }

        if (GameState.revealStep > 3) {
            if (Gameplay.stage > 9) {
                int bonusStep = Gameplay.getBonusStep(GameState.mode == 1);
                canvas.drawBitmapRect((Bitmap) bannerTop.holder, 450 / Gameplay.scale, textY - 80 / Gameplay.scale, 80 / Gameplay.scale, 100 / Gameplay.scale);
                canvas.setTextStyle(100 / Gameplay.scale, true, 0.0F, Align.LEFT);
                canvas.paint.setColor(0xffd49f43);
                String s;
                // Positive steps get an explicit plus sign; negative values already carry a minus
                // and zero prints as "0".
                if (bonusStep > 0) s = "+" + bonusStep;
                else s = String.valueOf(bonusStep);
                canvas.drawTextFill(s, 550 / Gameplay.scale, textY);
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
            canvas.drawTextFill(EngineUtil.activity.getString(2131624179), 512 / Gameplay.scale, textY);
            textY += textSpacing;
        }

        // iconX stays 0 only while revealStep is 4 or less; every row that uses it needs
        // revealStep above 4, so it is always set before use.
        int iconX = 0;
        if (GameState.revealStep > 4) {
            if (GameState.hasBadges) {
                iconX = 420 / Gameplay.scale;
                canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                canvas.drawTextFill(EngineUtil.activity.getString(2131624080), col1, textY);
                canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                canvas.setPaintBrightGreen();
                canvas.drawBitmapRect((Bitmap) badgeSprite.holder, iconX - 58 / Gameplay.scale, textY - 42 / Gameplay.scale, 48 / Gameplay.scale, 48 / Gameplay.scale);
                // Badge value rises by 2 every 5 tiers through integer division: tiers 1 to 5 give
                // 2, tiers 6 to 10 give 4.
                int badgeValue = ((Gameplay.scrollOffset.tier - 1) / 5 + 1) * 2;
                canvas.drawTextFill(String.valueOf(badgeValue), iconX, textY);
                textY += textSpacing;
            } else {
                iconX = 210 / Gameplay.scale;
            }
        }


        if (GameState.revealStep > 5) {
            if (GameState.mode == 1) {
                canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                canvas.drawTextFill(StringUtil.getStringWithSuffix(EngineUtil.activity, 2131624223, new StringBuilder(), " :"), col1, textY);

                if (Gameplay.stage > 9) {
                    canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                    canvas.setPaintOrange();
                    canvas.drawBitmapRect((Bitmap) emblemSprite.holder, iconX - 58 / Gameplay.scale, textY - 42 / Gameplay.scale, 48 / Gameplay.scale, 48 / Gameplay.scale);
                    canvas.drawTextFill(String.valueOf(GameState.emblemCount), iconX, textY);
                } else {
                    canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                    canvas.setPaintBrightGreen();
                    canvas.drawBitmapRect((Bitmap) badgeSprite.holder, iconX - 58 / Gameplay.scale, textY - 42 / Gameplay.scale, 48 / Gameplay.scale, 48 / Gameplay.scale);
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
            canvas.drawBitmapRect((Bitmap) emblemSprite.holder, iconX - 58 / Gameplay.scale, textY - 42 / Gameplay.scale, 48 / Gameplay.scale, 48 / Gameplay.scale);
            canvas.drawTextFill(String.valueOf(GameState.emblemTotal), iconX, textY);
            textY += textSpacing;
        }

        if (GameState.revealStep > 7) {
            if (GameState.mode == 1 && Gameplay.stage == 1) {
                canvas.setTextStyle(labelSize, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                canvas.drawTextFill(EngineUtil.activity.getString(2131624009), col1, textY);
                canvas.setTextStyle(valueSize, false, 0, Align.LEFT);
                canvas.setPaintOrange();
                canvas.drawBitmapRect((Bitmap) emblemSprite.holder, iconX - 58 / Gameplay.scale, textY - 42 / Gameplay.scale, 48 / Gameplay.scale, 48 / Gameplay.scale);
                canvas.drawTextFill(String.valueOf(GameState.emblemCount), iconX, textY);
            }
        }

        if (!GameState.hintDismissed) {
            canvas.setTextStyle(50 / Gameplay.scale, false, 0.0F, Align.CENTER);
            canvas.setPaintColor(0xffffffff);
            canvas.drawTextFill(EngineUtil.activity.getString(2131623998), 512 / Gameplay.scale, 880 / Gameplay.scale);
        }

    }

    public static void drawHeader() {
        int ySpacing = 100 / Gameplay.scale;
        float y = 500 / Gameplay.scale;//y position for text

        float yMesaj = 730 / Gameplay.scale;//x position for text
        // Loaded for this call only and recycled at the end, so it must not be kept past this
        // method.
        DrawingHolder small = loadSprite(2131558423);

        canvas.setTextStyle(50 / Gameplay.scale, false, 0.0f, Align.LEFT);
        canvas.setPaintColor(0xffffffff);
        canvas.drawTextFill(StringUtil.getStringWithSuffix(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), yMesaj, (float) y);
        canvas.drawTextFill(StringUtil.getStringWithSuffix(EngineUtil.activity, 2131623970, new StringBuilder(), " :"), yMesaj, (float) y + ySpacing);

        // Both rows start from the same y; the second is offset by ySpacing.
        y = 500 / Gameplay.scale;

        canvas.setPaintColor(0xFFffffff);

        // Each row compares the current upgrade level with the next one.
        drawComparisonRow(Gameplay.scrollOffset.upgradeLevel, Gameplay.scrollOffset.upgradeLevel + 1, y, 420 / Gameplay.scale, small);

        canvas.setPaintGreen();

        drawComparisonRow(PlayerProfile.scaleCost(Gameplay.scrollOffset.upgradeLevel), PlayerProfile.scaleCost(Gameplay.scrollOffset.upgradeLevel + 1), y + ySpacing, 420 / Gameplay.scale, small);


        small.recycleBitmap();

    }

    public static void drawPlayerInfo(DrawingHolder target, JointNode anchor) {
        Stats slot = ServerSession.ownSlot;
        String title = slot.tag;
        // The suffix is added only when bit 1 of the flags is set and bit 0x1000 is clear.
        if ((ServerSession.flags & 1) > 0 && (ServerSession.flags & 0x1000) == 0) {
            StringBuilder builder = new StringBuilder().append(title).append(" (");
            title = StringUtil.getStringWithSuffix(EngineUtil.activity, 2131623992, builder, ")");
        }

        canvas.setTextStyle(80 / Gameplay.scale, true, 0.0f, Align.RIGHT);
        canvas.setPaintGreen();

        // The title is measured at size 80 and shrinks to 72 past 500 or to 64 past 600.
        if (canvas.paint.measureText(title) > 600 / Gameplay.scale) {
            canvas.setTextStyle(64 / Gameplay.scale, true, 0.0f, Align.RIGHT);
        } else if (canvas.paint.measureText(title) > 500 / Gameplay.scale) {
            canvas.setTextStyle(72 / Gameplay.scale, true, 0.0f, Align.RIGHT);
        }

        target.drawTextFill(title, 880 / Gameplay.scale, 450 / Gameplay.scale);

        canvas.setPaintYellow();
        // Once server time passes slot.total the results are shown; before that a countdown of the
        // remaining time is drawn.
        if (ServerSession.currentServerTime() > slot.total) {

            canvas.setTextStyle(60 / Gameplay.scale, false, 0.0f, Align.CENTER);
            if ((ServerSession.flags & 2) > 0) {
                target.drawTextFill(EngineUtil.activity.getString(2131624023), 512 / Gameplay.scale, 540 / Gameplay.scale);

                canvas.setTextStyle(70 / Gameplay.scale, false, 0, Align.RIGHT);
                canvas.setPaintColor(0xffffffff);
                // extraStats[0] of 1 gets its own wording, values above 1 are printed as numbers,
                // and 0 or less falls back to a separate message.
                if (ServerSession.extraStats[0] == 1) {
                    String line = EngineUtil.activity.getString(2131624167) + " : " + EngineUtil.activity.getString(2131623991);
                    target.drawTextFill(line, 880 / Gameplay.scale, 630 / Gameplay.scale);
                } else if (ServerSession.extraStats[0] > 1) {
                    String line = EngineUtil.activity.getString(2131624167) + " : " + ServerSession.extraStats[0];
                    target.drawTextFill(line, 880 / Gameplay.scale, 640 / Gameplay.scale);
                } else
                    target.drawTextFill(EngineUtil.activity.getString(2131624121), 880 / Gameplay.scale, 640 / Gameplay.scale);
                target.drawTextFill(StringUtil.getStringWithSuffix(EngineUtil.activity, 2131624179, new StringBuilder(), " : "), 880 / Gameplay.scale, 720 / Gameplay.scale);

                canvas.setPaintBrightGreen();
                canvas.setTextStyle(70 / Gameplay.scale, true, 0, Align.LEFT);
                target.drawBitmapRect((Bitmap) badgeSprite.holder, 530 / Gameplay.scale, 676 / Gameplay.scale, 48 / Gameplay.scale, 48 / Gameplay.scale);
                target.drawTextFill(String.valueOf(ServerSession.extraStats[1]), 580 / Gameplay.scale, 720 / Gameplay.scale);

                canvas.setPaintGray();
                target.drawTextFill(String.valueOf(ServerSession.extraStats[2]), 530 / Gameplay.scale, 800 / Gameplay.scale);
            } else {
                target.drawTextFill(EngineUtil.activity.getString(2131624224), 512 / Gameplay.scale, 540 / Gameplay.scale);
            }
        } else {
            canvas.setTextStyle(70 / Gameplay.scale, false, 0, Align.RIGHT);
            target.drawTextFill(StringUtil.getStringWithSuffix(EngineUtil.activity, 2131624193, new StringBuilder(), " :"), 880 / Gameplay.scale, 550 / Gameplay.scale);

            canvas.setTextStyle(70 / Gameplay.scale, false, 0, Align.LEFT);
            target.drawTextFill(Gameplay.formatTime((slot.total - ServerSession.currentServerTime())), 140 / Gameplay.scale, 550 / Gameplay.scale);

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
        float rowHeight = 94 / Gameplay.scale;
        DrawingHolder holder = new DrawingHolder(2);
        // The row background is loaded once and kept for later calls.
        if (bufferCanvas == null) {
            bufferCanvas = loadSprite(2131558453);
        }

        if (frame == null) {
            holder.createBitmap(1024 / Gameplay.scale, 1024 / Gameplay.scale);
        } else {
            holder.setBitmap(frame.getTexture().getHandle());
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
        float rowY = 94 / Gameplay.scale;

        for (int i = 0; i < start; ++i) {
            holder.setPaintColor(0xffffffff);
            Object data = rows.get(offset + i);
            ResultData list = (ResultData) data;
            holder.drawBitmapRect((Bitmap) bufferCanvas.holder, 2 / Gameplay.scale, (int) rowY - 62 / Gameplay.scale, 1020 / Gameplay.scale, 86 / Gameplay.scale);
            // Font shrinks as the score gains digits so wide numbers keep fitting their column.
            if (list.score < 1000) {
                holder.setTextStyle(68 / Gameplay.scale, false, 0.0f, Align.CENTER);
            } else if (list.score < 10000) {
                holder.setTextStyle(64 / Gameplay.scale, false, 0.0f, Align.CENTER);
            } else {
                holder.setTextStyle(60 / Gameplay.scale, false, 0.0f, Align.CENTER);
            }

            NumberFormat shared = numberFormat;
            float leftEdge = 940 / Gameplay.scale;
            holder.drawTextFill(shared.format(list.score), leftEdge, rowY);
            holder.drawBitmapRect((Bitmap) badgeIcon.holder, 784 / Gameplay.scale, (int) rowY - 60 / Gameplay.scale, 80 / Gameplay.scale, 84 / Gameplay.scale);

            float normalized = 48 / Gameplay.scale;
            holder.setTextStyle(normalized, false, 0.0f, Align.CENTER);
            String badgeText = String.valueOf(list.badgeNumber);
            holder.drawTextFill(badgeText, 824 / Gameplay.scale, rowY - 6 / Gameplay.scale);
            // With showExperience the level sprite sits at the far left and the experience column
            // replaces the bonus banner; without it the sprite moves next to the name.
            if (showExperience) {
                holder.drawBitmapRect((Bitmap) getCachedNumberSprite(PlayerProfile.getLevelFor(list.experience)).holder, 20 / Gameplay.scale, (int) rowY - 60 / Gameplay.scale, 48 / Gameplay.scale, 84 / Gameplay.scale);
            } else {
                holder.drawBitmapRect((Bitmap) getCachedNumberSprite(PlayerProfile.getLevelFor(list.experience)).holder, 730 / Gameplay.scale, (int) rowY - 60 / Gameplay.scale, 48 / Gameplay.scale, 84 / Gameplay.scale);
            }

            float scaled = 60 / Gameplay.scale;
            holder.setTextStyle(scaled, false, 0.0f, Align.RIGHT);
            // Names are measured at size 60 and shrink to 54 past 420 or to 48 past 520.
            if (holder.paint.measureText(list.name) > 520 / Gameplay.scale) {
                scaled = 48 / Gameplay.scale;
                holder.setTextStyle(scaled, false, 0.0f, Align.RIGHT);
            } else if (holder.paint.measureText(list.name) > 420 / Gameplay.scale) {
                scaled = 54 / Gameplay.scale;
                holder.setTextStyle(scaled, false, 0.0f, Align.RIGHT);
            }

            // The player's own row is drawn in green. The colour is changed again before the next
            // text, so only the name uses it.
            if (list.playerId == Gameplay.scrollOffset.playerId) {
                holder.setPaintColor(0xff00aa00);
            }

            if (showExperience) {
                holder.drawTextFill(list.name, 772 / Gameplay.scale, rowY - 6 / Gameplay.scale);
            } else {
                holder.drawTextFill(list.name, 720 / Gameplay.scale, rowY - 6 / Gameplay.scale);
            }

            if (showExperience) {
                if (list.experience >= 1000000) {
                    scaled = 56 / Gameplay.scale;
                    holder.setTextStyle(scaled, false, 0.0f, Align.LEFT);
                } else {
                    scaled = 62 / Gameplay.scale;
                    holder.setTextStyle(scaled, false, 0.0f, Align.LEFT);
                }

                holder.setPaintGray();
                holder.drawTextFill(shared.format(list.experience), 80 / Gameplay.scale, rowY);
            } else {
                holder.drawBitmapRect((Bitmap) bannerTop.holder, 10 / Gameplay.scale, (int) rowY - 60 / Gameplay.scale, 76 / Gameplay.scale, 80 / Gameplay.scale);
                scaled = 66 / Gameplay.scale;
                holder.setTextStyle(scaled, false, 0.0f, Align.LEFT);
                holder.paint.setColor(-2842813);
                holder.drawTextFill(shared.format(list.bonusPoints), 100 / Gameplay.scale, rowY);
            }

            rowY += rowHeight;
        }

        // A new bitmap must be turned into a texture; a reused frame only needs its texture
        // reloaded.
        if (frame == null) {
            return Gameplay.createFrame(ImageUtil.createTexture((Bitmap) holder.holder));
        }
        frame.getTexture().reload();
        return frame;
    }


}
