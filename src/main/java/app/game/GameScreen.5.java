package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import app.engine.Vector2;
import app.state.GameState;
import emoji.widget.DrawingHolder;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds all HUD and list-scrolling state in static fields shared by every screen.
 */
public abstract class GameScreen {
    public static boolean paused;
    public static DrawingHolder badgeSprite;
    public static DrawingHolder emblemSprite;
    public static DrawingHolder baseCanvas;
    public static DrawingHolder barCanvas;
    public static Frame dialogRenderer;
    public static Frame cachedButton;
    public static float offsetX;
    public static float offsetY;
    public static JointNode headerNode;
    public static Frame cardPanel;
    public static JointNode arrowSprite;
    public static JointNode bonusSprite;
    public static Frame cachedFrame;
    public static JointNode bottomSprite;
    public static Frame levelIcon;
    public static JointNode rankPage;
    public static Frame bottomPanel;
    public static JointNode nextRankPage;
    public static JointNode rightPanel;
    public static JointNode badgeSprite2;
    public static JointNode bonusSprite2;
    public static JointNode buttonItem;
    public static JointNode buttonSprite;
    public static JointNode menuNode;
    public static Frame bonusFrame;
    public static JointNode dialogButton;
    public static JointNode baseSprite;
    public static JointNode buttonBottom;
    public static int frameCount;
    public static Frame badgePanel;
    public static int flags;
    public static int tickCounter;
    public static int currentTarget;
    public static int counter;
    public static int lastIndex;
    public static long lastTime;
    public static float accumulator;
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    public static Frame coinLabel = null;
    public static Frame backdropLayer = null;
    public static Frame footerFrame = null;
    public static Frame bestLabel = null;
    public static Frame itemPanel = null;
    public static DrawingHolder iconCanvas = null;
    public static DrawingHolder overlayCanvas = null;
    public static DrawingHolder panelCanvas = null;


    /**
     * Builds the sprites for one screen. mode is stored in flags first, so a mode other than 256,
     * 4096, 4 or 1024 only updates flags. Most sprites are tagged mode | 1.
     */
    public static void drawHud(int mode) {
        flags = mode;
        switch (mode) {
            case 256: {
                Gameplay.wave = 1;
                float aspect = ScreenMetrics.aspectRatio;
                addImageSprite(2131558531, aspect, 1.0f, 0.0f, 0.0f, 6.0f, mode | 1, -1);
                addImageSprite(2131558549, 0.2349f, 0.13f, -ScreenMetrics.aspectRatio * 0.5f + 0.112449996f, 0.435f, 5.0f, mode | 1, -1);
                addImageSprite(2131558548, ScreenMetrics.aspectRatio - 0.22489999f, 0.13f, 0.112449996f, 0.435f, 5.0f, mode | 1, -1);
                // Tag 95 is looked up so that this sprite is added only once. Unlike its
                // neighbours it is created with flags 1, not mode | 1.
                if (findUnitByTag(95) == null) {
                    releaseCanvases();
                    addSprite(0.48f, 0.12f, -ScreenMetrics.aspectRatio * 0.5f + 0.36f, 0.435f, 3.0f, 1, 95, dialogRenderer);
                }
                addSprite(0.05f, 0.05f, -ScreenMetrics.aspectRatio * 0.5f + 0.05f, 0.438f, 3.0f, mode | 1, 23, cardPanel);
                addSprite(0.1f, 0.1f, 0.02f, 0.442f, 3.0f, mode | 1, 24, cachedFrame);
                PlayerProfile nodeData = Gameplay.scrollOffset;
                if (nodeData.soundEnabled && nodeData.saveVersion > 0) {
                    addSprite(0.1f, 0.1f, -0.1f, 0.442f, 3.0f, mode | 1, 25, levelIcon);

                    if (GameState.currentMode != GameState.idleMode) {
                        addImageSprite(2131558542, 0.035f, 0.07f, -0.095f, 0.41f, 2.8f, mode | 1, -1);
                    }
                }

                // In this case the returned frames are stored, so the first visit creates
                // coinLabel and backdropLayer.
                coinLabel = drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.gapLimit, false, true);
                addSprite(0.3f, 0.075f, ScreenMetrics.aspectRatio * 0.5f - 0.18f, 0.445f, 3.0f, mode | 1, -1, coinLabel);
                backdropLayer = drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.lastPayout, true, true);
                addSprite(0.3f, 0.075f, ScreenMetrics.aspectRatio * 0.5f - 0.5f, 0.445f, 3.0f, mode | 1, -1, backdropLayer);


                boolean requesting = ServerSession.requesting;
                ServerSession.localClock = System.currentTimeMillis();

                Frame panelFrame = drawPanel(null);
                // Every 0.6 of aspect ratio beyond 1.5 moves the side panels out by 0.1. At 2.1
                // that puts panelX at 0.475; below 1.5 panelX stays at 0.375.
                float extraWidth = (ScreenMetrics.aspectRatio - 1.5f) / 6.0f;
                // Panels move outward on wide screens, never inward
                float panelX = 0.375f + (!(extraWidth < 0.0f) ? extraWidth : 0.0f);

                rightPanel = addPersistentSprite(0.75f, 0.75f, panelX, -0.07f, 4.0f, mode | 1, -1, panelFrame);
                if (Gameplay.scrollOffset.multiplierLevel <= 370) {
                    JointNode labelNode = addPersistentSprite(0.38f, 0.19f, panelX + 0.14f, -0.29f, 3.0f, mode | 1, 9, buildLabelTexture(false));
                    if (!Gameplay.scrollOffset.soundEnabled) {
                        GameState.animateTo(labelNode.position, 1, true);
                    }
                }

                if (Gameplay.scrollOffset.soundEnabled) {
                    addSprite(0.24f, 0.06f, panelX - 0.21f, 0.15f, 3.0f, mode | 1, 7, bonusFrame);
                }

                PlayerProfile nodeEx = Gameplay.scrollOffset;
                if (nodeEx.soundEnabled && nodeEx.getBoostAmount() > 0) {
                    // The icon canvas is recycled right after drawCount, so drawCount has to
                    // finish with it before that line.
                    DrawingHolder iconHolder = loadSprite(2131558488);
                    Frame countFrame = drawCount(null, iconHolder, Gameplay.scrollOffset.getBoostAmount(), true);
                    iconHolder.recycleBitmap();
                    addPersistentSprite(0.13f, 0.13f, panelX + 0.02f, 0.17f, 3.0f, mode | 1, 6, countFrame);
                }

                nodeEx = Gameplay.scrollOffset;
                if (nodeEx.soundEnabled && nodeEx.speedLevel < 5) {
                    DrawingHolder iconHolder = loadSprite(2131558488);
                    Frame countFrame = drawCount(null, iconHolder, Gameplay.scrollOffset.getSpeedBonus() * GameState.rate, false);
                    iconHolder.recycleBitmap();
                    addPersistentSprite(0.13f, 0.13f, panelX + 0.02f, -0.06f, 3.0f, mode | 1, 4, countFrame);
                }

                if (Gameplay.scrollOffset.collectSpeedIncome(false) > 0) {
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
                    if (profile.soundEnabled && !profile.premium) {
                        buildMenu(24);
                    }
                }

                if (tickCounter == 0 && !paused) {
                    PlayerProfile profile = Gameplay.scrollOffset;
                    if (profile.soundEnabled && !profile.tutorialShown) {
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
                addImageSprite(2131558529, ScreenMetrics.aspectRatio - 0.1f, 0.72f, 0.0f, 0.04f, 5.0f, mode | 1, -1);
                addImageSprite(2131558532, ScreenMetrics.aspectRatio - 0.06f, 0.2f, 0.0f, -0.4f, 5.0f, mode | 1, -1);
                DrawingHolder canvasA = loadSprite(2131558439);
                DrawingHolder canvasB = loadSprite(2131558424);
                DrawingHolder canvasC = loadSprite(2131558480);
                if (footerFrame == null) {
                    footerFrame = createTextMesh(canvasB, EngineUtil.activity.getString(2131624135), 42);
                }

                // The first card's left edge starts 0.14 in from the left screen edge. Each later
                // card is 0.37 further right, for example -0.435 at aspect 1.5.
                float drawX = (0.35f - ScreenMetrics.aspectRatio) * 0.5f + 0.14f;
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
                addImageSprite(2131558597, 0.25f, 1.0f, -ScreenMetrics.aspectRatio * 0.5f + 0.123f, 0.0f, 3.0f, mode | 1, -1);
                addImageSprite(2131558599, 0.25f, 1.0f, ScreenMetrics.aspectRatio * 0.5f - 0.125f, 0.0f, 3.0f, mode | 1, -1);
                addImageSprite(2131558598, ScreenMetrics.aspectRatio - 0.49f, 0.828f, 0.0f, 0.086f, 3.5f, mode | 1, -1);
                if (findUnitByTag(95) == null) {
                    releaseCanvases();
                    addSprite(0.48f, 0.12f, -ScreenMetrics.aspectRatio * 0.5f + 0.36f, 0.435f, 2.5f, 1, 95, dialogRenderer);
                }

                addSprite(0.3f, 0.075f, ScreenMetrics.aspectRatio * 0.5f - 0.18f, 0.445f, 2.5f, mode | 1, -1, coinLabel);
                addSprite(0.3f, 0.075f, ScreenMetrics.aspectRatio * 0.5f - 0.5f, 0.445f, 2.5f, mode | 1, -1, backdropLayer);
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

                addSprite(0.07f, 0.09f, -ScreenMetrics.aspectRatio * 0.5f + 0.05f, 0.438f, 2.5f, mode | 1, 11, bottomPanel);
            }
            break;
            case 4:
            case 1024: {
                addImageSprite(2131558529, ScreenMetrics.aspectRatio - 0.1f, 0.72f, 0.0f, 0.04f, 5.0f, mode | 1, -1);
                addImageSprite(2131558532, ScreenMetrics.aspectRatio - 0.06f, 0.2f, 0.0f, -0.4f, 5.0f, mode | 1, -1);

                if (mode == 4) {
                    DrawingHolder slotBackground = loadSprite(2131558439);
                    DrawingHolder slotFill = loadSprite(2131558424);
                    DrawingHolder slotIcon = loadSprite(2131558488);
                    float slotX = (0.35f - ScreenMetrics.aspectRatio) * 0.5f + 0.14f;
                    // Only tiers that BattleActor.isCompatible accepts for this wave take a slot,
                    // and slotX only advances after a drawn slot, so the row has no gaps. Tier 11
                    // is placed before tier 10.
                    bonusSprite = null;
                    if (BattleActor.isCompatible(2, Gameplay.wave)) {
                        drawSlot(2, Gameplay.scrollOffset.progress.tierTwo, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(3, Gameplay.wave)) {
                        drawSlot(3, Gameplay.scrollOffset.progress.tierThree, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(4, Gameplay.wave)) {
                        drawSlot(4, Gameplay.scrollOffset.progress.tierFour, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(5, Gameplay.wave)) {
                        drawSlot(5, Gameplay.scrollOffset.progress.tierFive, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(6, Gameplay.wave)) {
                        drawSlot(6, Gameplay.scrollOffset.progress.tierSix, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(7, Gameplay.wave)) {
                        drawSlot(7, Gameplay.scrollOffset.progress.tierSeven, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(8, Gameplay.wave)) {
                        drawSlot(8, Gameplay.scrollOffset.progress.tierEight, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(9, Gameplay.wave)) {
                        drawSlot(9, Gameplay.scrollOffset.progress.tierNine, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(11, Gameplay.wave)) {
                        drawSlot(11, Gameplay.scrollOffset.progress.tierEleven, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(10, Gameplay.wave)) {
                        drawSlot(10, Gameplay.scrollOffset.progress.tierTen, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(12, Gameplay.wave)) {
                        drawSlot(12, Gameplay.scrollOffset.progress.tierTwelve, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                        slotX += 0.37f;
                    }

                    if (BattleActor.isCompatible(13, Gameplay.wave)) {
                        drawSlot(13, Gameplay.scrollOffset.progress.tierThirteen, slotX, mode | 17, slotBackground, slotFill, slotIcon);
                    }

                    slotBackground.recycleBitmap();
                    slotFill.recycleBitmap();
                    slotIcon.recycleBitmap();
                } else {
                    bonusSprite2 = addImageSprite(2131558556, 0.1f, 0.1f, 0.0f, 0.0f, 3.0f, mode | 1, -1);
                }

                addImageSprite(2131558597, 0.25f, 1.0f, -ScreenMetrics.aspectRatio * 0.5f + 0.123f, 0.0f, 3.3f, mode | 1, -1);
                addImageSprite(2131558599, 0.25f, 1.0f, ScreenMetrics.aspectRatio * 0.5f - 0.125f, 0.0f, 3.3f, mode | 1, -1);
                addImageSprite(2131558598, ScreenMetrics.aspectRatio - 0.49f, 0.828f, 0.0f, 0.086f, 3.5f, mode | 1, -1);
                if (findUnitByTag(95) == null) {
                    releaseCanvases();
                    addSprite(0.48f, 0.12f, -ScreenMetrics.aspectRatio * 0.5f + 0.36f, 0.435f, 2.5f, 1, 95, dialogRenderer);
                }

                if (mode == 4 && Gameplay.scrollOffset.upgradeLevel < 130) {
                    addSprite(0.30f, 0.075f, -0.05f, 0.445f, 2.8f, mode | 1, 18, badgePanel);
                }

                // The returned frames are not stored here. This relies on coinLabel and
                // backdropLayer having been created earlier.
                drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.gapLimit, false, true);
                addSprite(0.3f, 0.075f, ScreenMetrics.aspectRatio * 0.5f - 0.18f, 0.445f, 3.0f, mode | 1, -1, coinLabel);
                drawCounter(backdropLayer, baseCanvas, Gameplay.scrollOffset.lastPayout, true, true);
                addSprite(0.3f, 0.075f, ScreenMetrics.aspectRatio * 0.5f - 0.5f, 0.445f, 3.0f, mode | 1, -1, backdropLayer);
                addSprite(0.07f, 0.09f, -ScreenMetrics.aspectRatio * 0.5f + 0.05f, 0.438f, 2.5f, mode | 1, 11, bottomPanel);
                if (Gameplay.wave > 9) {
                    if (mode == 4) {
                        Frame labelFrame = buildLabelTexture(true);
                        addPersistentSprite(0.38f, 0.19f, ScreenMetrics.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 13, labelFrame);
                    } else {
                        Frame labelFrame = buildLabelTexture(true);
                        // Only the mode 1024 label with tag 15 is created with dirty cleared.
                        addPersistentSprite(0.38f, 0.19f, ScreenMetrics.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 15, labelFrame).dirty = false;
                    }
                } else {
                    Frame labelFrame = buildLabelTexture(true);
                    addPersistentSprite(0.38f, 0.19f, ScreenMetrics.aspectRatio * 0.5f - 0.19f, -0.41f, 2.8f, mode | 1, 10, labelFrame);
                    // For waves up to 9, menu 12 opens only at multiplier level 10 or 20, and only
                    // without autoSave.
                    playSoundEffect(true);

                    PlayerProfile nodeEx = Gameplay.scrollOffset;
                    if (!nodeEx.autoSave) {
                        int level = nodeEx.multiplierLevel;
                        if (level == 10 || level == 20) {
                            buildMenu(12);
                        }
                    }
                }

                if (mode == 4) {
                    PlayerProfile nodeTmp = Gameplay.scrollOffset;
                    int level = nodeTmp.multiplierLevel;
                    // Level 2 opens menu 20 and returns, so the energy update below does not run.
                    if (level == 2) {
                        buildMenu(20);
                        return;
                    }
                    // energy goes from 1 to 2 once, for levels 9 to 12. It is saved only when
                    // soundEnabled is set.
                    if (level >= 9 && level <= 12 && nodeTmp.energy == 1) {
                        nodeTmp.energy = 2;
                        if (nodeTmp.soundEnabled) {
                            nodeTmp.saveToFile();
                        }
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
                    Vector2 pagePos = page.position;
                    float pageY = pagePos.y;
                    Vector2 nextPos = next.position;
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
                                        float delta = (Gameplay.touchY - Gameplay.lastTouchY) / Gameplay.tiltOffset;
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
        holder.drawBitmapRect((Bitmap) background.bitmap, 0, 0, 256, 64);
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
            holder.drawBitmapRect((Bitmap) icon.bitmap, 96 - (int) (textWidth * 0.5f), 10, 44, 44);
        } else {
            holder.drawBitmapRect((Bitmap) icon.bitmap, 104 - (int) (textWidth * 0.5f), 14, 34, 34);
        }

        holder.drawTextFill(text, 145.0f, 44.0f);
        if (frame == null) {
            return Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap) holder.bitmap));
        }
        frame.getImage().release();
        return frame;
    }

    /**
     * Horizontal counterpart of scrollList for a row from first to last between left and right.
     * The return value tells whether the row moved this frame.
     */
    public static boolean scrollRow(JointNode first, JointNode last, float left, float right, int mode) {
        if (first != null && last != null && first != last) {
            Vector2 lastPos = last.position;
            float lastX = lastPos.x;
            Vector2 firstPos = first.position;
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
                                float delta = (Gameplay.touchX - Gameplay.lastTouchX) / Gameplay.tiltOffsetX;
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

}
