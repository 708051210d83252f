package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import data.GameState;
import R.EngineUtil;
import R.Frame;
import R.JointNode;
import R.Vec3;
import emoji.widget.DrawingHolder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import ui.OptionsActivity;
import util.StringUtil;

/**
 * Screen drawing helpers: result panel, unit stats, portraits, level icons and coin rewards.
 */
public abstract class GameScreen {
    public static DrawingHolder hud;
    public static DrawingHolder coinIcon;
    public static DrawingHolder panelHolder;
    public static DrawingHolder digitsHolder;
    public static int unitType;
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
    public static int unitLevel;
    public static int panelFlags;
    public static long startTime;
    public static float animationTime;
    /**
     * Groups thousands using the default locale's separator, for example 1234567 becomes
     * "1,234,567".
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    public static DrawingHolder[] numberSprites = null;
    public static Frame coinCounterFrame = null;
    public static Frame bonusFrame = null;
    public static Frame stageFrame = null;
    /**
     * Raw list. findNode casts each entry to JointNode, so only JointNode instances may be added.
     */
    public static final ArrayList nodes = new ArrayList<>();

    /** Draws the result panel step by step: gained and total experience, next level, level-up reward. */
    public static void drawResults() {
        int scale = Config.scale;
        int labelSize = 60 / scale;
        int valueSize = 64 / scale;
        int labelX = 940 / scale;
        int valueX = 100 / scale;
        int y = 250 / scale;
        int lineHeight = 78 / scale;
        // Mode 6 skips the gained-experience row, and the rows below move up because y only
        // advances when a row is drawn.
        if (GameState.resultStep > 0 && GameMode.current != 6) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(-1);
            String label = EngineUtil.activity.getString(2131624117);
            float rowY = y;
            hud.drawText(label, labelX, rowY);
            DrawingHolder.setTextStyle(valueSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.setPaintColor(-1542144);
            hud.drawText(String.valueOf(GameState.gainedExp), valueX, rowY);
            y += lineHeight;
        }
        // Each row appears only once resultStep passes its threshold, so raising resultStep
        // reveals the panel row by row.
        if (GameState.resultStep > 1) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(-1);
            StringBuilder builder = new StringBuilder();
            String label = StringUtil.appendResource(EngineUtil.activity, 2131624161, builder, " :");
            float rowY = y;
            hud.drawText(label, labelX, rowY);
            float valueTextSize = valueSize;
            DrawingHolder.setTextStyle(valueTextSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.applyValueStyle();
            // The doubled-reward row is laid out by hand: each piece's x comes from measureText
            // with the paint style set just before it. Changing sizes or the order of the
            // setTextStyle calls shifts the pieces.
            if ((GameControl.flags & 0x400) > 0) {
                // Doubled reward: "+gained x 2 ( total )"
                String gained = "+" + GameState.gainedExp;
                float gainedWidth = DrawingHolder.paint.measureText(gained);
                float valueLeft = valueX;
                hud.drawText(gained, valueLeft, rowY);
                float smallSize = valueSize - 24 / Config.scale;
                DrawingHolder.setTextStyle(smallSize, false, 0.0F, Paint.Align.LEFT);
                hud.drawText("x", valueLeft + gainedWidth + 10 / Config.scale, rowY);
                // The "x" is measured at the smaller size and "+gained" at the value size,
                // matching how each was drawn.
                float prefixWidth = DrawingHolder.paint.measureText("x") + gainedWidth;
                DrawingHolder.setTextStyle(valueTextSize, false, 0.0F, Paint.Align.LEFT);
                int totalExp = GameState.totalExp;
                // The value in parentheses is the total after the bonus, totalExp + bonusExp().
                hud.drawText("2 ( " + (GameState.bonusExp() + totalExp) + " )", valueLeft + prefixWidth + 20 / Config.scale, rowY);
            } else {
                int gainedExp = GameState.gainedExp;
                int totalExp = GameState.totalExp;
                hud.drawText("+" + gainedExp + " ( " + (GameState.bonusExp() + totalExp) + " )", valueX, rowY);
            }
            y += lineHeight;
        }
        int level = PlayerData.levelForExp(GameState.totalExp);
        int totalExp = GameState.totalExp;
        int newLevel = PlayerData.levelForExp(GameState.bonusExp() + totalExp);
        // The next-level threshold is hidden once the level before the bonus reaches 21.
        if (GameState.resultStep > 2 && level < 21) {
            DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.RIGHT);
            DrawingHolder.setPaintColor(-1);
            StringBuilder builder = new StringBuilder();
            String label = StringUtil.appendResource(EngineUtil.activity, 2131624104, builder, " :");
            float rowY = y;
            hud.drawText(label, labelX, rowY);
            DrawingHolder.setTextStyle(valueSize, false, 0.0F, Paint.Align.LEFT);
            DrawingHolder.applyValueStyle();
            // After a level-up, the threshold shown is the one for the level after the new level,
            // not the next level from before.
            if (PlayerData.isLevelUp(GameState.totalExp, GameState.bonusExp())) {
                hud.drawText(String.valueOf(PlayerData.expForLevel(newLevel + 1)), valueX, rowY);
            } else {
                hud.drawText(String.valueOf(PlayerData.expForLevel(level + 1)), valueX, rowY);
            }
            // Leaves a double gap before the level-up or next-level section.
            y += lineHeight * 2;
        }
        if (PlayerData.isLevelUp(GameState.totalExp, GameState.bonusExp())) {
            if (GameState.resultStep > 3) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintColor(-1);
                hud.drawText(EngineUtil.activity.getString(2131624162), 680 / Config.scale, y);
                y += lineHeight;
            }
            if (GameState.resultStep > 4) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.applyValueStyle();
                hud.drawText(stageLabel(newLevel), 680 / Config.scale, y);
                y += 30 / Config.scale + lineHeight;
            }
            if (GameState.resultStep > 5) {
                float labelTextSize = labelSize;
                DrawingHolder.setTextStyle(labelTextSize, false, 0.0F, Paint.Align.RIGHT);
                DrawingHolder.setPaintColor(-16720896);
                StringBuilder builder = new StringBuilder();
                String label = StringUtil.appendResource(EngineUtil.activity, 2131624179, builder, " :");
                float rewardLabelX = 820 / Config.scale;
                float rowY = y;
                hud.drawText(label, rewardLabelX, rowY);
                DrawingHolder.applyDefaultStyle();
                DrawingHolder.setTextStyle(labelTextSize, false, 0.0F, Paint.Align.LEFT);
                // The level-up coin reward is three per new level. For example, reaching level 7
                // shows 21.
                hud.drawText(String.valueOf(newLevel * 3), 520 / Config.scale, rowY);
                Bitmap icon = (Bitmap) coinIcon.holder;
                int iconScale = Config.scale;
                int iconSize = 48 / iconScale;
                hud.drawBitmap(icon, 464 / iconScale, y - 40 / iconScale, iconSize, iconSize);
                // The reward row is the last one, so nothing more is drawn after it.
                return;
            }
        } else {
            if (GameState.resultStep > 3 && level < 21) {
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.setPaintColor(-1);
                hud.drawText(EngineUtil.activity.getString(2131624103), 680 / Config.scale, y);
                y += lineHeight;
            }
            if (GameState.resultStep > 4 && level < 21) {
                // Only the local copy is raised, to show the level the player is working toward.
                level++;
                // The icon is decoded on every call and recycled right after it is drawn, at a
                // fixed spot that does not follow y.
                DrawingHolder levelIcon = loadNumberSprite(level, Config.scale);
                DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.CENTER);
                DrawingHolder.applyValueStyle();
                hud.drawText(stageLabel(level), 680 / Config.scale, y);
                Bitmap iconBitmap = (Bitmap) levelIcon.holder;
                int iconScale = Config.scale;
                hud.drawBitmap(iconBitmap, 220 / iconScale, 500 / iconScale, 144 / iconScale, 256 / iconScale);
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
                holder.drawText(text, x, y);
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
                holder.drawText(text.substring(0, spaceIndex), x, y);
            } else {
                rest = text.substring(lastFit + 1, text.length());
                holder.drawText(text.substring(0, lastFit), x, y);
            }
            y += lineHeight;
            text = rest;
        }
        holder.drawText(text, x, y);
    }

    public static void drawPortrait(int type) {
        DrawingHolder portrait = loadPortrait(type);
        if (portrait != null) {
            // Types the switch does not list draw nothing. Each case uses a rectangle in
            // full-scale units, divided by Config.scale.
            switch (androidx.fragment.app.v_2.b(type)) {
                case 1:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 80 / scale, 180 / scale, 320 / scale, 640 / scale);
                        return;
                    }
                case 2:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 40 / scale, 190 / scale, 410 / scale, 620 / scale);
                        return;
                    }
                case 3:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 60 / scale, 140 / scale, 310 / scale, 680 / scale);
                        return;
                    }
                case 4:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 60 / scale, 300 / scale, 400 / scale, 274 / scale);
                        return;
                    }
                case 5:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 40 / scale, 190 / scale, 430 / scale, 620 / scale);
                        return;
                    }
                case 6:
                case 7:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 40 / scale, 200 / scale, 500 / scale, 386 / scale);
                        return;
                    }
                case 8:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 40 / scale, 200 / scale, 500 / scale, 336 / scale);
                        return;
                    }
                case 9:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 40 / scale, 200 / scale, 500 / scale, 334 / scale);
                        return;
                    }
                case 10:
                case 11:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 40 / scale, 180 / scale, 480 / scale, 640 / scale);
                        return;
                    }
                case 12:
                    {
                        Bitmap bitmap = (Bitmap) portrait.holder;
                        int scale = Config.scale;
                        hud.drawBitmap(bitmap, 40 / scale, 400 / scale, 442 / scale, 200 / scale);
                        return;
                    }
                default:
                    break;
            }
        }
    }

    /** Draws the current unit's stats; with showUpgrade, the values of the next level beside them. */
    public static void drawUnitStats(boolean showUpgrade) {
        int scale = Config.scale;
        float top = 480 / scale;
        float rowHeight = 80 / scale;
        float labelX = 840 / scale;
        UnitStats stats = new UnitStats();
        UnitStats.load(unitType, unitLevel, stats);
        float labelSize = 50 / Config.scale;
        DrawingHolder.setTextStyle(labelSize, false, 0.0F, Paint.Align.LEFT);
        DrawingHolder.setPaintColor(-1);
        // In upgrade mode, each stat is shown as level to level + 1.
        if (showUpgrade) {
            DrawingHolder arrow = loadSprite(2131558423);
            hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624079, new StringBuilder(), " :"), labelX, top);
            float rowY = top + rowHeight;
            hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, rowY);
            rowY += rowHeight;
            // The extra stat row, both label and value, appears only when the current level's
            // value is positive, so the rows below move up when it is absent.
            if (stats.extra > 0.0F) {
                hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, rowY);
                rowY += rowHeight;
            }
            hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624123, new StringBuilder(), " :"), labelX, rowY);
            UnitStats next = new UnitStats();
            UnitStats.load(unitType, unitLevel + 1, next);
            float valueY = 480 / Config.scale;
            DrawingHolder.applyStatStyle();
            drawStatChange(stats.count, next.count, valueY, 520 / Config.scale, arrow);
            valueY += rowHeight;
            drawStatChange((int) stats.attack, (int) next.attack, valueY, 520 / Config.scale, arrow);
            valueY += rowHeight;
            float extra = stats.extra;
            if (extra > 0.0F) {
                drawStatChange((int) extra, (int) next.extra, valueY, 520 / Config.scale, arrow);
                valueY += rowHeight;
            }
            DrawingHolder.applyTotalStyle();
            // The price row compares the price at this level with the price at the next level.
            drawStatChange(StatTable.price(unitType, unitLevel), StatTable.price(unitType, unitLevel + 1), valueY, 520 / Config.scale, arrow);
            // The arrow bitmap is loaded on each call and released once all rows are drawn.
            arrow.recycleBitmap();
            return;
        }
        float valueX = 630 / Config.scale;
        hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624006, new StringBuilder(), " :"), labelX, top);
        float rowY = top + rowHeight;
        hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624036, new StringBuilder(), " :"), labelX, rowY);
        rowY += rowHeight;
        hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624138, new StringBuilder(), " :"), labelX, rowY);
        hud.drawText(StringUtil.appendResource(EngineUtil.activity, 2131624186, new StringBuilder(), " :"), labelX, rowY + rowHeight);
        int valueScale = Config.scale;
        float valueY = 480 / valueScale;
        float valueSize = 54 / valueScale;
        DrawingHolder.setTextStyle(valueSize, true, 0.0F, Paint.Align.RIGHT);
        DrawingHolder.applyStatStyle();
        NumberFormat format = numberFormat;
        hud.drawText(format.format((int) stats.attack), valueX, valueY);
        valueY += rowHeight;
        hud.drawText(format.format((int) stats.extra), valueX, valueY);
        valueY += rowHeight;
        // Speed and range are shown times five and truncated. For example, 1.5 shows as 7.
        hud.drawText(String.valueOf((int) (stats.speed * 5.0F)), valueX, valueY);
        hud.drawText(String.valueOf((int) (stats.range * 5.0F)), valueX, valueY + rowHeight);
    }

    /** Draws "current -> next" for one stat row, with the arrow bitmap between the values. */
    public static void drawStatChange(int current, int next, float y, float x, DrawingHolder arrow) {
        int scale = Config.scale;
        float nextOffset = 120 / scale;
        float textSize = 54 / scale;
        DrawingHolder.setTextStyle(textSize, true, 0.0F, Paint.Align.RIGHT);
        NumberFormat format = numberFormat;
        hud.drawText(format.format(current), x, y);
        float nextSize = 54 / Config.scale;
        DrawingHolder.setTextStyle(nextSize, true, 0.0F, Paint.Align.LEFT);
        hud.drawText(format.format(next), nextOffset + x, y);
        Bitmap bitmap = (Bitmap) arrow.holder;
        int arrowScale = Config.scale;
        int arrowHeight = 20 / arrowScale;
        hud.drawBitmap(bitmap, (int) (x + arrowHeight), (int) y - arrowHeight, 80 / arrowScale, arrowHeight);
    }

    /** Returns the most recently added node of the given type, or null. */
    public static JointNode findNode(int type) {
        ArrayList list = nodes;
        for (int index = list.size() - 1; index >= 0; index--) {
            JointNode node = (JointNode) list.get(index);
            if (node.type == type) {
                return node;
            }
        }
        return null;
    }

    public static void addCoins(int amount, boolean notify) {
        // With no node of type 7 the call does nothing at all: no coins are added and no popup
        // appears.
        JointNode source = findNode(7);
        if (source == null) {
            return;
        }
        PlayerData player = Config.player;
        player.coins += amount;
        player.lastUpdate = GameControl.now();
        // Refreshes the coin counter after the balance changes so that it shows the new total.
        setNumberFrame(coinCounterFrame, digitsHolder, Config.player.coins, false, true);
        if (notify) {
            GameControl.postEvent(8, 0, 0, 0);
        }
        Frame numberFrame = createNumberFrame(amount, 60, 1);
        Vec3 position = source.position;
        // The popup starts at the source node, 0.5 nearer in z, with flag 0x200 added to the
        // source's flags.
        JointNode popup = spawnNode(0.3F, 0.075F, position.x, position.y, position.z - 0.5F, source.flags | 0x200, -1, numberFrame);
        // The popup's target is 0.1 above its start.
        popup.targetY = popup.position.y + 0.1F;
    }

    public static DrawingHolder loadSprite(final int resId) {
        // The bitmap is decoded with inSampleSize equal to Config.scale, so it comes out already
        // shrunk the same way as every coordinate divided by Config.scale. For example, scale 2
        // gives half width and height.
        final DrawingHolder canvas = new DrawingHolder(2);
        final OptionsActivity activity = EngineUtil.activity;
        final int size = Config.scale;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // Turns off density scaling so that only the sample size sets the decoded bitmap's size.
        opts.inScaled = false;
        opts.inSampleSize = size;
        canvas.holder = BitmapFactory.decodeResource(activity.getResources(), resId, opts);
        return canvas;
    }

    public static void drawFrame(final boolean isHorizontal) {
        // Existing objects, canvases and slots are cleared before the new HUD is built.
        removeObjects(1024);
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
        drawMapIcons();
    }

    public static int getTiltLevel() {
        final float offset = GameScreen.tiltY;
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
        GameScreen.tiltX = Config.touchX / Config.screenWidth - 0.5f;
        GameScreen.tiltY = 0.5f - (Config.touchY / Config.screenHeight);
    }

    /** Loads the icon for the given level with a temporary sample size. */
    public static DrawingHolder loadNumberSprite(final int digit, final int sizeCode) {
        // loadSprite reads Config.scale, so the value is swapped for the duration of the load and
        // then restored. Callers can pick a sample size without changing the global one.
        final int savedCode = Config.scale;
        Config.scale = sizeCode;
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
        Config.scale = savedCode;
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
        if (GameScreen.numberSprites == null) {
            GameScreen.numberSprites = new DrawingHolder[21];
            for (int i = 0; i < 21; ++i) {
                GameScreen.numberSprites[i] = null;
            }
        }
        final DrawingHolder[] sprites = GameScreen.numberSprites;
        // The valid digit range is 1..21. Anything else indexes outside the 21-slot array and
        // throws.
        final int index = digit - 1;
        if (sprites[index] == null) {
            sprites[index] = loadNumberSprite(digit, 2);
        }
        return GameScreen.numberSprites[index];
    }
}
