package game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import data.Balance;
import R.EngineUtil;
import R.Frame;
import R.JointNode;
import emoji.widget.DrawingHolder;
import util.StringUtil;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Holds only static state: the sprites, frames and counters shared by the menu screens, plus one
 * entry point that renders a screen by id. Nothing here is tied to an instance.
 */
public abstract class GameScreen {

    public static DrawingHolder canvas;
    public static DrawingHolder currencyIcon;
    public static DrawingHolder emblemSprite;
    public static DrawingHolder auxSprite;
    public static DrawingHolder background;
    public static DrawingHolder panelSprite;
    /**
     * Slot whose icon and costs screens 1 and 2 draw.
     */
    public static int selectedSlot;
    public static Frame titleFrame;
    public static Frame backdrop;
    public static Frame footerFrame;
    public static JointNode jointNode;
    public static Frame overlayFrame;
    /**
     * Passed to Battle.levelCost on screen 1 and reset to 1 whenever screen 2 is drawn.
     */
    public static int frameCount;
    /**
     * Groups digits in threes with the default locale's separator; in an English locale 1234567
     * becomes "1,234,567". The pattern has no fraction digits, so fractions are rounded away
     * (HALF_EVEN by default).
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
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
        int textSize = 90 / Config.scale;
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
                        drawIcon(selectedSlot);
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
                            StringUtil.appendString(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(840), scaleValue(400));
                        canvas.drawBitmapRect((Bitmap) currencyIcon.holder, scaleValue(540), scaleValue(360), scaleValue(50), scaleValue(50));
                        // Paint state persists between draw calls. Changing to bright green only
                        // after the label keeps the label white and the amount green.
                        canvas.setPaintBrightGreen();
                        canvas.drawTextFill(
                            numFmt.format(Battle.levelCost(selectedSlot, frameCount)),
                            scaleValue(600), scaleValue(400));
                        drawResultTable(true);
                        break;

                    case 2:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        drawIcon(selectedSlot);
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
                            StringUtil.appendString(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(840), scaleValue(400));

                        canvas.drawBitmapRect((Bitmap) currencyIcon.holder, scaleValue(540), scaleValue(360), scaleValue(50), scaleValue(50));
                        canvas.setPaintBrightGreen();
                        canvas.drawTextFill(
                            numFmt.format(Battle.baseCost(selectedSlot)),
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
                            StringUtil.appendString(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(630), scaleValue(400));

                        canvas.drawBitmapRect((Bitmap) currencyIcon.holder, scaleValue(330), scaleValue(360), scaleValue(50), scaleValue(50));
                        canvas.setPaintBrightGreen();
                        canvas.drawTextFill(
                            numFmt.format(Config.profile.getAmount()),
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
                        drawPanel();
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
                        if (GameState.counts[0] == 1) {
                            canvas.drawTextFill(
                                EngineUtil.activity.getString(2131624167) + " : "
                                    + EngineUtil.activity.getString(2131623991),
                                scaleValue(880), scaleValue(440));
                        } else if (GameState.counts[0] > 1) {
                            canvas.drawTextFill(
                                EngineUtil.activity.getString(2131624167) + " : "
                                    + GameState.counts[0],
                                scaleValue(880), scaleValue(440));
                        } else {
                            canvas.drawTextFill(
                                EngineUtil.activity.getString(2131624121),
                                scaleValue(880), scaleValue(440));
                        }

                        canvas.drawTextFill(
                            StringUtil.appendString(EngineUtil.activity, 2131624179, new StringBuilder(), " : "),
                            scaleValue(880), scaleValue(540));

                        // The color switches to bright green only after the three right-aligned
                        // lines, which keep the white set for the title.
                        canvas.setPaintBrightGreen();
                        canvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.LEFT);
                        canvas.drawBitmapRect((Bitmap) currencyIcon.holder, scaleValue(500), scaleValue(500), scaleValue(50), scaleValue(50));
                        canvas.drawTextFill(String.valueOf(GameState.counts[1]), scaleValue(560), scaleValue(540));

                        // counts[2] is drawn in gray with no icon, while counts[1] above sits
                        // beside the currency icon in green.
                        canvas.setPaintGray();
                        canvas.drawTextFill(String.valueOf(GameState.counts[2]), scaleValue(500), scaleValue(640));
                        break;

                    case 7:
                        canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, scaleValue(1024), scaleValue(1024));
                        // Meter.instance.current() must return a sprite here; its bitmap fills the
                        // left column beside the text.
                        canvas.drawBitmapRect(Meter.instance.current().getBitmap(), scaleValue(28), scaleValue(126), scaleValue(202), scaleValue(804));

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
                            StringUtil.appendString(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(730), scaleValue(400));

                        // This layout uses emblemSprite and orange text instead of the currency
                        // icon and green used by screens 1, 2 and 4. It shows the play time from
                        // Clock.toDisplay through the same digit grouping.
                        canvas.drawBitmapRect((Bitmap) emblemSprite.holder, scaleValue(330), scaleValue(360), scaleValue(50), scaleValue(50));
                        canvas.setPaintOrange();
                        canvas.drawTextFill(
                            numFmt.format(Clock.toDisplay(Config.profile.playTime)),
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

                        drawAttackPanel();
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
                        if (Config.profile.linked) {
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
                            canvas.drawTextFill(Config.profile.userCode.substring(2, Config.profile.userCode.length()), scaleValue(50), scaleValue(260));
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
                            (String) GameState.message.value,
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

                        canvas.setTextStyle(70 / Config.scale, false, 0, Paint.Align.CENTER);

                        canvas.drawBitmapRect((Bitmap) bmpPc.holder,
                            262 / Config.scale,
                            280 / Config.scale,
                            500 / Config.scale,
                            100 / Config.scale);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623995),
                            512 / Config.scale,
                            500 / Config.scale);
                        canvas.drawTextFill(
                            EngineUtil.activity.getString(2131623996),
                            512 / Config.scale,
                            600 / Config.scale);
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
                            StringUtil.appendString(EngineUtil.activity, 2131624005, new StringBuilder(), " :"),
                            scaleValue(630), scaleValue(400));
                        canvas.drawTextFill(
                            numFmt.format(Balance.multiplier * Config.profile.getQuantity()) + " "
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
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Config.scale, 1024 / Config.scale);

                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624033),
                                    512 / Config.scale, 130 / Config.scale);
                                canvas.setTextStyle(50 / Config.scale, true, 0, Paint.Align.RIGHT);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624037),
                                    970 / Config.scale, 230 / Config.scale);

                                // A code of "0" selects the alternate second line and suppresses
                                // the code line at the bottom. GameState.code must be non-null or
                                // equalsIgnoreCase throws. Digits have no case, so the comparison
                                // acts as an exact match.
                                if (!GameState.code.equalsIgnoreCase("0")) {

                                    canvas.drawTextFill(
                                        EngineUtil.activity.getString(2131624039),
                                        970 / Config.scale, 320 / Config.scale);
                                } else {
                                    canvas.drawTextFill(
                                        EngineUtil.activity.getString(2131624038),
                                        970 / Config.scale, 320 / Config.scale);
                                }

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624040),
                                    970 / Config.scale, 410 / Config.scale);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624041),
                                    946 / Config.scale, 480 / Config.scale);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624042),
                                    946 / Config.scale, 550 / Config.scale);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624043),
                                    970 / Config.scale, 640 / Config.scale);

                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624044),
                                    946 / Config.scale, scaleValue(710));

                                // Same "0" test as above. Any other code is drawn right-aligned
                                // after a label, in the color set directly on DrawingHolder.paint.
                                if (!GameState.code.equalsIgnoreCase("0")) {
                                    canvas.setTextStyle(scaleValue(60), true, 0, Paint.Align.RIGHT);
                                    DrawingHolder.paint.setColor(-66816);
                                    canvas.drawTextFill(EngineUtil.activity.getString(2131624228) + " " + GameState.code, scaleValue(946), scaleValue(800));
                                }
                                break;

                            case 22:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Config.scale, 1024 / Config.scale);
                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624033),
                                    512 / Config.scale,
                                    130 / Config.scale);
                                canvas.setTextStyle(60 / Config.scale, true, 0, Paint.Align.CENTER);

                                drawWrappedText(
                                    canvas,
                                    EngineUtil.activity.getString(2131624066),
                                    900 / Config.scale,
                                    512 / Config.scale, 300 / Config.scale,
                                    70 / Config.scale);
                                break;
                            case 23:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Config.scale, 1024 / Config.scale);
                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131624182),
                                    512 / Config.scale,
                                    130 / Config.scale);
                                // Same load, draw, recycle order as screen 12. recycleBitmap must
                                // come after drawBitmapRect, and the sprite is reloaded each time
                                // this screen is drawn.
                                DrawingHolder bmpCoin = loadSprite(2131558486);

                                canvas.drawBitmapRect((Bitmap) bmpCoin.holder, 50 /
                                        Config.scale, 240 / Config.scale, 390 / Config.scale, 390 / Config.scale);
                                bmpCoin.recycleBitmap();

                                canvas.setTextStyle(64 / Config.scale, false, 0, Paint.Align.CENTER);
                                drawWrappedText(
                                    canvas,
                                    EngineUtil.activity.getString(2131624180),
                                    540 / Config.scale,
                                    720 / Config.scale, 220 / Config.scale,
                                    76 / Config.scale);
                                break;
                            case 24:
                                canvas.drawBitmapRect((Bitmap) background.holder, 0, 0, 1024 / Config.scale, 1024 / Config.scale);
                                canvas.setTextStyle(textSize, false, 0, Paint.Align.CENTER);
                                canvas.setPaintColor(Color.WHITE);
                                canvas.drawTextFill(
                                    EngineUtil.activity.getString(2131623966),
                                    512 / Config.scale,
                                    130 / Config.scale);
                                canvas.setTextStyle(70 / Config.scale, true, 0, Paint.Align.CENTER);
                                drawWrappedText(
                                    canvas,
                                    EngineUtil.activity.getString(2131623967),
                                    880 / Config.scale,
                                    512 / Config.scale, 300 / Config.scale,
                                    100 / Config.scale);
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

}
