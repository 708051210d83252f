package game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import java.util.ArrayList;
import emoji.widget.DrawingHolder;
import R.EngineUtil;
import R.Frame;
import R.JointNode;
import util.StringUtil;

/**
 * Static drawing helpers for overlay screens. Every coordinate and text size is written against
 * one base layout and divided by Gameplay.currentLane, so all elements scale together.
 */
public abstract class GameScreen {

    public static DrawingHolder canvas;
    public static DrawingHolder badgeSprite;
    public static DrawingHolder bannerTop;
    public static DrawingHolder icon;
    public static DrawingHolder backCanvas;
    public static Frame cachedButton;
    public static Frame bannerTexture;
    public static Frame backgroundTexture;
    public static JointNode buttonA;
    public static JointNode buttonB;
    public static JointNode buttonH;
    public static Frame backdropLayer;
    public static Frame bubbleSprite;
    public static int frameCount;
    public static int flags;
    public static int prizeUnit;
    public static DrawingHolder bufferCanvas = null;
    public static DrawingHolder overlayCanvas = null;
    public static DrawingHolder popupCanvas = null;
    public static Frame bonusFrame = null;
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
        canvas.drawTextFill(StringUtil.format(EngineUtil.activity, R.string.rank,
                new StringBuilder(), " :"),x1, y1);
        canvas.drawTextFill(StringUtil.format(EngineUtil.activity, R.string.speed,
                new StringBuilder(), " :"),x1, y1 + y2);
        canvas.drawTextFill(StringUtil.format(EngineUtil.activity, R.string.price,
                new StringBuilder(), " :"),x1, y1 + y2*2);

        float x2 = 500 / Gameplay.currentLane;
        canvas.setPaintColor(Color.WHITE);

        // x2 starts at 500, the same base value as y1, and steps by y2 like the labels. Each
        // comparison row therefore lines up with its label at y1, y1 + y2 and y1 + 2*y2.
        if (sign) drawComparisonRow(Gameplay.scrollOffset.rankIndex,
                1 + Gameplay.scrollOffset.rankIndex,
                x2, 320 / Gameplay.currentLane, uIcon);
        else drawComparisonRow(Gameplay.scrollOffset.speedIndex,
                1 + Gameplay.scrollOffset.speedIndex,
                x2, 320 / Gameplay.currentLane, uIcon);

        x2 += y2;
        // This colour is not reset, so it applies to both the second and the third row. Only the
        // first row is white.
        if(sign) canvas.setPaintOrange();
        else canvas.setPaintBrightGreen();

        if (sign) drawComparisonRow(PlayerProfile.getTierPrice(Gameplay.scrollOffset.rankIndex),
                PlayerProfile.getTierPrice(1 + Gameplay.scrollOffset.rankIndex),
                x2, 320 / Gameplay.currentLane, uIcon);
        else drawComparisonRow(PlayerProfile.getIncomeRate(Gameplay.scrollOffset.speedIndex),
                PlayerProfile.getIncomeRate(1 + Gameplay.scrollOffset.speedIndex),
                x2, 320 / Gameplay.currentLane, uIcon);

        x2 += y2;

        if (sign) drawComparisonRow(PlayerProfile.getTierLimit(Gameplay.scrollOffset.rankIndex),
                PlayerProfile.getTierLimit(1 + Gameplay.scrollOffset.rankIndex),
                x2, 320 / Gameplay.currentLane, uIcon);
        else drawComparisonRow(PlayerProfile.getCapacityLimit(Gameplay.scrollOffset.speedIndex),
                PlayerProfile.getCapacityLimit(1 + Gameplay.scrollOffset.speedIndex),
                x2, 320 / Gameplay.currentLane, uIcon);

        uIcon.recycleBitmap();
    }

    /**
     * Exactly one bubble sprite stays attached to the unit. With predicate true the large layout
     * is drawn and tag 19 is kept while tag 20 is released. With predicate false it is the other
     * way round.
     */
    public static void drawPlayerInfo(DrawingHolder canvas,boolean predicate,Stats character, JointNode unit) {

        if (predicate) {
            canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
            canvas.setPaintColor(Color.WHITE);
            String countText = EngineUtil.activity.getString(R.string.unlocked);
            canvas.drawTextFill(countText, 512 / Gameplay.currentLane, 500 / Gameplay.currentLane);

            canvas.setTextStyle(80 / Gameplay.currentLane, true, 0, Paint.Align.CENTER);
            canvas.setPaintGreen();
            String title = character.tag;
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

            String countText = EngineUtil.activity.getString(R.string.unlocked) + ": " + character.tag;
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
     * Draws the challenge header: the title, icon and capacity, the level number sprite, the
     * offset count, the join bonus amounts, and an optional holiday line.
     */
    public static void drawResultStats() {
        Session c = ServerSession.challenge;
        canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        // shrink the title font when the title is too wide
        float m=DrawingHolder.paint.measureText(c.title);
        // The width is measured at size 70, so the checks must run from widest to narrowest. Above
        // 450 the size drops to 62, above 400 to 66, and otherwise it stays at 70.
        if(m>450) canvas.setTextStyle(62 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        else if(m>400) canvas.setTextStyle(66 / Gameplay.currentLane, false, 0, Paint.Align.RIGHT);
        canvas.setPaintColor(Color.WHITE);

        canvas.drawTextFill(c.title, 790 / Gameplay.currentLane, 240 / Gameplay.currentLane);
        canvas.drawBitmapRect((Bitmap) icon.holder, 890 / Gameplay.currentLane, 160 / Gameplay.currentLane, 120 / Gameplay.currentLane, 128 / Gameplay.currentLane);

        canvas.setTextStyle(70 / Gameplay.currentLane, false, 0, Paint.Align.CENTER);
        canvas.drawTextFill(String.valueOf(c.capacity), 952 / Gameplay.currentLane, 240 / Gameplay.currentLane);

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
        DrawingHolder numSprite = loadNumberSprite(PlayerProfile.getLevelFor(c.used), Gameplay.currentLane);
        canvas.drawBitmapRect((Bitmap) numSprite.holder, 810 / Gameplay.currentLane, 160 / Gameplay.currentLane, 70 / Gameplay.currentLane, 124 / Gameplay.currentLane);
        numSprite.recycleBitmap();

        canvas.drawBitmapRect((Bitmap) bannerTop.holder, 2 / Gameplay.currentLane, 170 / Gameplay.currentLane, 80 / Gameplay.currentLane, 100 / Gameplay.currentLane);

        String lblCount = String.valueOf(c.offset);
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

        // There are eight rows: prizeUnit times 280, 200, 140, 100, 60, 30, 10 and 2. The badge is
        // drawn 50 left of each value and 34 above its baseline.
        int total = prizeUnit;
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
        // For example, prizeUnit 3 with the bit set gives 180000 / 2 = 90000. The product is
        // computed in int before dividing, so it overflows once prizeUnit exceeds 35791.
        canvas.drawTextFill(String.valueOf(total * 60000 / sign), x3, y3 - y2 * 7);
        canvas.drawTextFill(String.valueOf(total * 30000 / sign), x3, y3 - y2 * 6);
        canvas.drawTextFill(String.valueOf(total * 12000 / sign), x3, y3 - y2 * 5);
        canvas.drawTextFill(String.valueOf(total * 5000 / sign), x3, y3 - y2 * 4);
        canvas.drawTextFill(String.valueOf(total * 2000 / sign), x3, y3 - y2 * 3);
        canvas.drawTextFill(String.valueOf(total * 1000 / sign), x3, y3 - y2 * 2);
        canvas.drawTextFill(String.valueOf(total * 400 / sign), x3, y3 - y2 * 1);
        canvas.drawTextFill(String.valueOf(total * 200 / sign),x3, y3);
    }
}
