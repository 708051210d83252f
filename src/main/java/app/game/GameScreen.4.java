package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import emoji.widget.DrawingHolder;
import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import R.ShapeDrawer;
import R.Vec3;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import render.Matrix4;

public abstract class GameScreen {

    public static final ArrayList activeItems = new ArrayList();
    /**
     * Groups digits in thousands, e.g. 1234567 becomes "1,234,567".
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    public static JointNode arrowSprite;
    public static JointNode bonusSprite;
    public static JointNode altSprite;
    public static JointNode baseSprite;
    public static JointNode backgroundSprite2;
    public static JointNode bottomSprite;
    public static JointNode bottomSprite2;
    public static JointNode buttonItem;
    public static JointNode buttonA;
    public static JointNode buttonB;
    public static JointNode buttonH;
    public static JointNode buttonI;
    public static JointNode buttonL;
    public static int flags;
    public static long lastTime;
    public static Frame cachedButton;
    public static float offsetX;
    public static float offsetY;
    public static float accumulator;
    public static Frame coinLabel = null;
    public static Frame backdropLayer = null;
    public static Frame footerFrame = null;
    public static Frame bestLabel = null;
    public static ShapeDrawer batch;
    public static Frame bottomPanel;
    public static Frame centerPanel;
    public static Frame badgePanel;
    public static Frame orbSprite;
    public static Frame levelIcon;
    public static Frame bonusFrame;
    public static Frame bubbleSprite;
    public static Frame sidePanel;
    public static int tickCounter;
    public static boolean animating;
    public static float accel;
    public static boolean paused;
    public static int frameCount;
    public static Frame cachedFrame;
    public static DrawingHolder baseCanvas;
    public static DrawingHolder bannerCanvas;
    public static DrawingHolder badgeCanvas;
    public static DrawingHolder canvasX = null;
    public static DrawingHolder canvasY = null;
    public static DrawingHolder canvasZ = null;
    public static DrawingHolder kindFourIcon = null;
    public static DrawingHolder kindFiveIcon = null;
    public static DrawingHolder bannerSurface = null;
    public static DrawingHolder barCanvas = null;
    public static DrawingHolder cachedPainter = null;
    public static DrawingHolder kindTenIcon = null;
    public static DrawingHolder kindNineIcon = null;
    public static DrawingHolder kindElevenIcon = null;
    public static DrawingHolder borderCanvas = null;

    public static void update() {

        int screen = Screen.mode;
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
                        float f = Screen.aspectRatio * 0.5F;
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
                                if (Config.touching) {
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
                                    play.RoundState.playEffect(4);
                                    Screen.zoomX = Screen.zoomY = 3000.0F;
                                }
                            }
                        }
                        float f = Screen.aspectRatio * 0.5F;
                        slideBetween(buttonA, buttonB, -f + 0.055F, f - 0.37F, 8);
                        slideBetween(bonusSprite, bottomSprite, -f + 0.14F, f - 0.14F, 16);
                        return;
                    }
                    case 0x1000 : {
                        float f = Screen.aspectRatio * 0.5F;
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
                                scrollList(GameState.leaderboard, false);
                                break;

                            case 16:

                                scrollList(GameState.leaderboardExtra, false);
                                break;

                            case 17:
                                scrollList(GameState.rankBoard, true);
                                break;
                            case 18:
                                scrollList(GameState.rankBoardExtra, true);
                                break;

                        }
                        float f = accumulator + EngineUtil.deltaTime;
                        accumulator = f;
                        // Runs this block about every 0.33 s. The remainder is kept, so a long
                        // frame runs it only once and carries the excess forward.
                        if (f > 0.33F) {
                            accumulator -= 0.33F;
                            drawPanel(buttonI.skin);
                            boolean showBonus = Config.clock.pendingCount(false) > 0;
                            if (showBonus) {
                                // A sprite with action 8 is added only while findUnitByTag(8)
                                // returns null, so repeated ticks do not stack bonus sprites.
                                showBonus = findUnitByTag(8) == null;
                                if (showBonus) {
                                    JointNode source = buttonI;
                                    addSprite(0.24F, 0.06F, source.position.x - 0.21F, -0.077F, 3.0F, source.animationIndex, 8, bonusFrame);
                                }
                            }
                            if (!GameState.requesting) {
                                renderPanel(bottomSprite2.skin, bottomSprite2);
                                // refresh at most once a minute
                                if (Config.clock.loggedIn && lastTime + 60000L < System.currentTimeMillis()) {
                                    GameState.sendRequest(5);
                                    lastTime = System.currentTimeMillis();
                                }
                            }
                            int pending = GameState.flags;
                            if ((pending & 256) > 0) {
                                drawCard(EngineUtil.activity.getString(2131623997), EngineUtil.activity.getString(2131624068), EngineUtil.activity.getString(2131624070), EngineUtil.activity.getString(2131624069), 206, 0);
                                // -257 is ~256, so this clears only bit 256. That bit takes
                                // precedence, and bit 32 is left for a later tick.
                                GameState.flags &= -257;
                            } else {
                                if (tickCounter == 0 && (pending & 32) > 0 && GameState.command.count > 0) {
                                    buildMenu(11);
                                    // -33 is ~32, so this clears only bit 32, once the menu has
                                    // been built.
                                    GameState.flags &= -33;
                                }
                            }
                            break;
                        }
                        break;
                    }
                }
                break;
            case 4: {
                float f = Screen.aspectRatio * 0.5F;
                if (slideBetween(buttonA, buttonB, -f + 0.05F, f - 0.05F, 8)) {
                    Battle battle;
                    // The pending battle starts only once slideBetween returns true, and it is
                    // cleared so later frames do not start it again.
                    if ((battle = Config.pendingBattle) != null) {
                        Config.startBattle(battle);
                        Config.pendingBattle = null;
                    }
                }
                return;
            }
            case 7: {
                updateFalling();
                int tick = tickCounter;
                if (tick == 3) {
                    boolean latePhase = Config.phase > 9;
                    if (latePhase) {
                        updateParticles();
                    }
                    // set once the reveal step has already redrawn this frame
                    boolean redrawn = false;
                    // revealCount and revealTimer are shared with advanceCounter. This path caps
                    // them at 8, while advanceCounter stops at 6.
                    if (play.RoundState.revealCount < 8) {
                        play.RoundState.revealTimer = play.RoundState.revealTimer + EngineUtil.deltaTime;
                        if (play.RoundState.revealTimer > 0.15F) {

                            play.RoundState.revealTimer -= 0.15F;
                            ++play.RoundState.revealCount;
                            drawScreen(3);
                            redrawn = true;
                        }
                    }
                    if (play.RoundState.showBadge && findUnitByTag(103) == null) {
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
        Config.prepare();
        if (pressed) {
            drawHud(256);
        } else {
            if (Config.clock.level == 2) {
                Config.applyResults(GameState.resultList);
                clearSlotOwners();
            }
            drawHud(4);
            arrangeEntries();
        }
        // The mode is switched only after the HUD has been drawn for the chosen branch.
        Screen.mode = 6;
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
        drawer.shapeMatrix.setProjection(Screen.aspectRatio, 1.0F, 0.0F, 100.0F);
    }

    public static void advanceCounter() {
        // Adds one reveal step every 0.15 s until revealCount reaches 6, carrying the leftover
        // time forward. Each step redraws and plays an effect.
        if (play.RoundState.revealCount < 6) {
            play.RoundState.revealTimer = play.RoundState.revealTimer + EngineUtil.deltaTime;
            if (play.RoundState.revealTimer > 0.15F) {
                play.RoundState.revealTimer -= 0.15F;
                ++play.RoundState.revealCount;
                drawScreen(8);
                play.RoundState.playEffect(10);
            }
        }

    }

    public static void moveSprites(int action, float dx, float dy) {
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
        if (!GameState.requesting && Config.clock.loggedIn) {
            GameState.sendRequest(3);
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
            if (Config.clock.mode == 5) {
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
                drawCount(unit.skin, counter, Config.clock.reward() * play.RoundState.multiplier, false);
                counter.recycleBitmap();
                return;
            }
        } else {
            // Coin and premium counters are redrawn before the results are applied.
            drawCounter(coinLabel, baseCanvas, Config.clock.coins, false, true);
            drawCounter(backdropLayer, baseCanvas, Config.clock.premium, true, true);
            Config.applyResults(GameState.resultList);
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
        int phase = Config.phase;
        if (phase == 1) {
            // The level label starts at size 50 and drops to 44 if it measures wider than 230 px
            // in the 256 px texture.
            DrawingHolder.setTextStyle(50.0F, true, -0.3F, Paint.Align.CENTER);
            String label = EngineUtil.activity.getString(2131623978) + " " + Config.clock.level;
            if (DrawingHolder.paint.measureText(label) > 230.0F) {
                DrawingHolder.setTextStyle(44.0F, true, -0.3F, Paint.Align.CENTER);
            }
            holder.drawTextFill(label, 120.0F, 72.0F);
        } else if (phase > 9) {
            if (GameScreen.flags == 4) {
                DrawingHolder.setTextStyle(40.0F, true, -0.3F, Paint.Align.CENTER);
                holder.drawTextFill(EngineUtil.activity.getString(2131624120), 120.0F, 50.0F);
                holder.drawTextFill(EngineUtil.activity.getString(2131624021), 120.0F, 94.0F);
            } else {
                DrawingHolder.setTextStyle(60.0F, true, -0.3F, Paint.Align.CENTER);
                holder.drawTextFill(EngineUtil.activity.getString(2131623978), 120.0F, 72.0F);
            }
        }
        return Config.createFrame(ImageUtil.fromBitmap((Bitmap) holder.holder));
    }

    public static void buyItem(int comp, int index) {
        int amount = Battle.price(comp, index);
        Clock clock = Config.clock;
        int coins = clock.coins;
        // If there are too few coins, nothing happens. Coins are deducted and redrawn before the
        // item is added.
        if (coins >= amount) {
            coins -= amount;
            clock.coins = coins;
            drawCounter(coinLabel, baseCanvas, coins, false, true);
            Config.addItem(comp, 1, index);
            arrangeEntries();
            GameState.logEvent(1, Battle.itemCode(comp), 0, 0);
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
        return Config.createFrame(ImageUtil.fromBitmap(bmp));
    }
}
