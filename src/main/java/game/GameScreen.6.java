package game;

import android.graphics.Bitmap;
import android.graphics.Paint;
import emoji.widget.DrawingHolder;
import engine.AppContext;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import R.Vec3;
import java.util.ArrayList;

/**
 * Static state and helpers for the result screen: rank list pages, the player panel texture and
 * the sprites placed around it. All fields are shared, so calls must stay on one thread.
 */
public abstract class GameScreen {

    public static DrawingHolder bufferCanvas;
    public static DrawingHolder bubbleSprite;
    public static int flags;

    public static int tickCounter;
    public static long lastTime;
    public static float accumulator;

    public static JointNode backgroundSprite2;
    public static JointNode secondPageSprite;
    public static JointNode arrowSprite;
    public static JointNode infoNode;
    public static JointNode markerNode;
    public static JointNode bannerBox;
    public static JointNode headerNode;

    public static Frame cachedButton;
    public static Frame bonusFrame;
    public static Frame bottomSprite2;

    public static DrawingHolder backgroundSprite = null;
    public static DrawingHolder panelCanvas = null;
    public static DrawingHolder backgroundCanvas = null;
    public static Frame accentSprite;
    public static Frame backdropLayer = null;
    public static Frame cachedBanner = null;

    public static int lastIndex;
    public static DrawingHolder rankCanvas = null;
    /**
     * Holds JointNode entries. releaseRowsByKind casts every element to JointNode.
     */
    public static final ArrayList activeItems = new ArrayList<>();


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
                if (dataList.get(i).count == Gameplay.scrollOffset.id) {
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

        backgroundSprite2 = addPersistentSprite(1, 1, 0f, py, 2.3f, 8224, -1, null);
        backgroundSprite2.skin = createRankList(null, dataList, 0, local);
        // The second page holds entries from 10 on and sits 0.95 below the first page.
        if (dataList.size() > 10) {
            secondPageSprite = addPersistentSprite(1, 1, 0f, py - 0.95f, 2.3f, 8224, -1, null);
            secondPageSprite.skin = createRankList(null, dataList, 10, local);
            return;
        }
        // With ten or fewer entries, both fields point to the same node, so secondPageSprite is
        // never left null after a full layout.
        secondPageSprite = backgroundSprite2;
    }

    /**
     * Levels 1 to 20 each have their own string. Zero, negatives and anything above 20 fall to the
     * default.
     */
    public static String getLvEnum(int a) {
        switch (a) {
            case 1 : return AppContext.activity.getString(2131624140);
            case 2 : return AppContext.activity.getString(2131624151);
            case 3 : return AppContext.activity.getString(2131624154);
            case 4 : return AppContext.activity.getString(2131624155);
            case 5 : return AppContext.activity.getString(2131624156);
            case 6 : return AppContext.activity.getString(2131624157);
            case 7 : return AppContext.activity.getString(2131624158);
            case 8 : return AppContext.activity.getString(2131624159);
            case 9 : return AppContext.activity.getString(2131624160);
            case 10 : return AppContext.activity.getString(2131624141);
            case 11 : return AppContext.activity.getString(2131624142);
            case 12 : return AppContext.activity.getString(2131624143);
            case 13 : return AppContext.activity.getString(2131624144);
            case 14 : return AppContext.activity.getString(2131624145);
            case 15 : return AppContext.activity.getString(2131624146);
            case 16 : return AppContext.activity.getString(2131624147);
            case 17 : return AppContext.activity.getString(2131624148);
            case 18 : return AppContext.activity.getString(2131624149);
            case 19 : return AppContext.activity.getString(2131624150);
            case 20 : return AppContext.activity.getString(2131624152);
            default: return AppContext.activity.getString(2131624153);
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
        canvas.drawTextFill(AppContext.activity.getString(2131624126),512 / p,56 / p);
        final int lv = PlayerProfile.getLevelFor(Gameplay.scrollOffset.experience);
        // The tag check keeps the level icon from being added again on each redraw.
        if (findUnitByTag(21) == null) {
            Frame bitmap = buildIcon(lv);
            Vec3 gamePos = gameoverNode.position;
            addPersistentSprite(0.15f, 0.15f, gamePos.x + 0.280f, gamePos.y + 0.265f, gamePos.z - 0.5f, gameoverNode.angle, 21, bitmap);
        }
        // Levels 3 and below draw no level text.
        if (lv > 3) {
            DrawingHolder.setTextStyle(60 / p, false, 0f, Paint.Align.RIGHT);
            DrawingHolder.setPaintGray();
            canvas.drawTextFill(getLvEnum(lv), 790 / p, 130 / p);
        }
        DrawingHolder.setTextStyle(70 / p, false, 0f, Paint.Align.RIGHT);
        DrawingHolder.setPaintColor(0xffffffff);
        // Shrink the font for long player names
        if ((ServerSession.flags & 0x08) > 0) {
            final float width = DrawingHolder.paint.measureText(Gameplay.scrollOffset.nickname);
            if (width > 800 / p) {
                DrawingHolder.setTextStyle(58 / p, false, 0f, Paint.Align.RIGHT);
            } else if (width > 700 / p) {
                DrawingHolder.setTextStyle(64 / p, false, 0f, Paint.Align.RIGHT);
            }
            canvas.drawTextFill(Gameplay.scrollOffset.nickname, 790 / p, 220 / p);
        } else {
            canvas.drawTextFill(AppContext.activity.getString(2131624106), 790 / p, 220 / p);
        }

        if ((ServerSession.flags & 0x10) == 0 && findUnitByTag(22) == null) {
            Vec3 gamePos = gameoverNode.position;
            addImageSprite(2131558528, 0.4f, 0.1f, gamePos.x - 0.01f, gamePos.y + 0.240f, gamePos.z - 0.5f, gameoverNode.angle, 22);
        }
        // Once the rival slot has started, it becomes the own slot
        Stats scoreNode = ServerSession.rivalSlot;
        if (scoreNode.dirty && scoreNode.startTime < ServerSession.currentServerTime()) {
            Stats ownNode = ServerSession.ownSlot;
            ownNode.dirty = scoreNode.dirty;
            ownNode.level = scoreNode.level;
            ownNode.tag = scoreNode.tag;
            ownNode.startTime = scoreNode.startTime;
            ownNode.total = scoreNode.total;
            ownNode.count = scoreNode.count;
            scoreNode.dirty = false;
            // Clears bit 1, which later decides whether the budget and score rows are drawn.
            ServerSession.flags &= ~1;
            Gameplay.scrollOffset.rewardState = 0;
            releaseRowsByKind(16);
        }
        if(rankCanvas == null) {
            rankCanvas = loadSprite(2131558431);
        }
        canvas.drawBitmapRect((Bitmap) rankCanvas.holder, 0, 312 / p, 1024 / p, 712 / p);

        if(Gameplay.scrollOffset.playCount < 6){
            DrawingHolder.setTextStyle(60 / p, false, 0f, Paint.Align.CENTER);
            DrawingHolder.setPaintColor(0xffffffff);
            canvas.drawTextFill(AppContext.activity.getString(2131624200),512 / p,480 / p);
            canvas.drawTextFill(AppContext.activity.getString(2131624201),512 / p,580 / p);
            canvas.drawTextFill(AppContext.activity.getString(2131624202),512 / p,680 / p);
            DrawingHolder.setTextStyle(70 / p, false, 0f, Paint.Align.CENTER);
            DrawingHolder.setPaintYellow();
            canvas.drawTextFill(AppContext.activity.getString(2131624203),512 / p,820 / p);
        }else {
            Stats scoreNode2 = ServerSession.ownSlot;
            // Help text when no slot is active or every active slot ended more than a day ago
            if(!(!scoreNode2.dirty && !scoreNode.dirty
                    || (!scoreNode2.dirty || ServerSession.currentServerTime() >= scoreNode2.total + 86400000L)
                    && (!scoreNode.dirty || ServerSession.currentServerTime() >= scoreNode.total + 86400000L))){
                // Own slot not started yet.
                if (scoreNode2.startTime > ServerSession.currentServerTime()) {
                    drawSlotInfo(canvas, true, scoreNode2, gameoverNode);
                    releaseRowsByKind(17);
                } else if (scoreNode2.total > ServerSession.currentServerTime()) {
                    drawPlayerInfo(canvas, gameoverNode);
                    if ((ServerSession.flags & 1) > 0) {
                        DrawingHolder.setTextStyle(70 / p, false, 0f, Paint.Align.CENTER);
                        DrawingHolder.setPaintColor(0xffffffff);
                        canvas.drawTextFill(AppContext.activity.getString(2131624004), 720 / p, 660 / p);
                        if (findUnitByTag(5) == null) {
                            final DrawingHolder dhbg = loadSprite(2131558436);
                            // The number mesh is built before dhbg is recycled. Recycling first
                            // would leave it nothing to draw from.
                            Frame bitmap = createNumberMesh(null, dhbg, Gameplay.budget(), false, false);
                            Vec3 gamePos = gameoverNode.position;
                            addPersistentSprite(0.26f, 0.065f, gamePos.x + 0.160f, gamePos.y - 0.160f, gamePos.z - 0.5f, gameoverNode.angle, 5, bitmap);
                            dhbg.recycleBitmap();
                        }
                        drawScore(canvas, gameoverNode);
                        if (scoreNode.dirty && scoreNode.startTime > ServerSession.currentServerTime()) {
                            drawSlotInfo(canvas, false, scoreNode, gameoverNode);
                        } else {
                            releaseRowsByKind(19);
                            releaseRowsByKind(20);
                        }
                    } else {
                        DrawingHolder.setTextStyle(60 / p, false, 0f, Paint.Align.CENTER);
                        DrawingHolder.setPaintColor(0xffffffff);
                        canvas.drawTextFill(AppContext.activity.getString(2131624200),512 / p,640 / p);
                        canvas.drawTextFill(AppContext.activity.getString(2131624201),512 / p,720 / p);
                        canvas.drawTextFill(AppContext.activity.getString(2131624202),512 / p,800 / p);

                        if (findUnitByTag(12) == null) {
                            DrawingHolder dhbg = loadSprite(2131558436);
                            Frame bitmap = createTextMesh(dhbg, AppContext.activity.getString(2131624187), 50);
                            Vec3 gamePos = gameoverNode.position;
                            addPersistentSprite(0.28f, 0.07f, gamePos.x, gamePos.y - 0.29f, gamePos.z - 0.5f, gameoverNode.angle, 12, bitmap);
                            dhbg.recycleBitmap();
                        }
                        releaseRowsByKind(19);
                        releaseRowsByKind(20);
                    }

                } else {
                    if ((ServerSession.flags & 1) > 0) {
                        releaseRowsByKind(5);
                        releaseRowsByKind(12);
                        drawPlayerInfo(canvas, gameoverNode);
                        drawScore(canvas, gameoverNode);
                        if (scoreNode.dirty && scoreNode.startTime > ServerSession.currentServerTime()) {
                            drawSlotInfo(canvas, false, scoreNode, gameoverNode);
                        } else {
                            releaseRowsByKind(19);
                            releaseRowsByKind(20);
                        }
                    } else {
                        if (scoreNode.dirty && scoreNode.startTime > ServerSession.currentServerTime()) {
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
            frame.getTexture().refresh();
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
}
