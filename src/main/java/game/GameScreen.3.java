package game;

import android.graphics.Bitmap;
import android.graphics.Paint.Align;
import core.GameState;
import emoji.widget.DrawingHolder;
import R.EngineUtil;
import R.Frame;
import R.GlTexture;
import R.ImageUtil;
import R.JointNode;
import R.ShapeDrawer;
import R.Vec3;
import java.util.ArrayList;

/**
 * Static holder for the shared screen canvases, sprites and lists. Every pixel layout here is
 * authored at a 1024-wide base and integer-divided by Gameplay.currentLane, so currentLane must be
 * at least 1; with 2, a 294-high band becomes 147.
 */
public abstract class GameScreen {

   public static DrawingHolder emblemSprite;
   public static DrawingHolder canvas;
   public static DrawingHolder backCanvas;
   public static JointNode bonusSprite;
   public static JointNode buttonI;
   public static JointNode buttonA;
   public static JointNode buttonB;
   public static JointNode buttonL;
   public static JointNode arrowSprite;
   public static JointNode backgroundSprite2;
   public static JointNode badgeSprite2;
   public static DrawingHolder badgeCanvas;
   public static DrawingHolder extraCanvas;
   public static Frame cachedFrame3;
   public static Frame cachedButton;
   public static float offsetX;
   public static float offsetY;
   public static boolean paused;
   public static boolean animating;
   public static int baseCost;
   public static int frameCount;
   public static long lastTime;
   public static int flags;
   /**
    * These are loaded on first use and then kept for later calls, so they stay null until the
    * first draw that needs them.
    */
   public static DrawingHolder bottomPanelCanvas = null;
   public static DrawingHolder backgroundCanvas = null;
   public static Frame backdropLayer = null;
   public static Frame footerFrame = null;
   public static DrawingHolder iconCanvas = null;
   public static DrawingHolder overlayCanvas = null;
   public static DrawingHolder labelCanvas = null;
   public static DrawingHolder borderCanvas = null;
   /**
    * Holds JointNode entries. disposeSpritesByFlag casts every element to JointNode.
    */
   public static final ArrayList activeItems = new ArrayList<>();
   /**
    * Holds Slot entries. releaseSlots resets their textures and then empties the list.
    */
   public static final ArrayList pooledSlots = new ArrayList<>();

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
      if (Gameplay.scrollOffset.soundEnabled) {
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131624125), 850 / Gameplay.currentLane, 86 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintOrange();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getTierPrice(Gameplay.scrollOffset.capacityLevel)), 850 / Gameplay.currentLane, 134 / Gameplay.currentLane);
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintColor(-1);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623990), 850 / Gameplay.currentLane, 196 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintOrange();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getTierLimit(Gameplay.scrollOffset.capacityLevel)), 850 / Gameplay.currentLane, 244 / Gameplay.currentLane);
         drawing.setTextStyle(100 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.drawTextFill(String.valueOf(Gameplay.scrollOffset.collectCapacityIncome()), 200 / Gameplay.currentLane, 140 / Gameplay.currentLane);
      } else {
         drawing.setTextStyle(70 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintYellow();
         drawing.drawTextFill(EngineUtil.activity.getString(2131624092), 512 / Gameplay.currentLane, 190 / Gameplay.currentLane);
      }
      drawing.drawBitmapRect((Bitmap)backgroundCanvas.holder, 0, 312 / Gameplay.currentLane, 1024 / Gameplay.currentLane, 294 / Gameplay.currentLane);
      drawing.setTextStyle(60 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
      drawing.setPaintColor(-1);
      drawing.drawTextFill(EngineUtil.activity.getString(2131624031), 512 / Gameplay.currentLane, 368 / Gameplay.currentLane);
      if (Gameplay.scrollOffset.soundEnabled) {
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.drawTextFill(EngineUtil.activity.getString(2131624125), 850 / Gameplay.currentLane, 398 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintBrightGreen();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getIncomeRate(Gameplay.scrollOffset.speedLevel)), 850 / Gameplay.currentLane, 446 / Gameplay.currentLane);
         drawing.setTextStyle(40 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
         drawing.setPaintColor(-1);
         drawing.drawTextFill(EngineUtil.activity.getString(2131623990), 850 / Gameplay.currentLane, 508 / Gameplay.currentLane);
         drawing.setTextStyle(50 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
         drawing.setPaintBrightGreen();
         drawing.drawTextFill(String.valueOf(PlayerProfile.getCapacityLimit(Gameplay.scrollOffset.speedLevel)), 850 / Gameplay.currentLane, 556 / Gameplay.currentLane);
         // Only a positive result is shown as a number. Zero or less shows the waiting text and a
         // countdown instead.
         int speedIncome = Gameplay.scrollOffset.collectSpeedIncome(false);
         if (speedIncome > 0) {
            drawing.setTextStyle(100 / Gameplay.currentLane, true, 0.0F, Align.CENTER);
            drawing.drawTextFill(String.valueOf(speedIncome), 200 / Gameplay.currentLane, 452 / Gameplay.currentLane);
         } else {
            drawing.setTextStyle(60 / Gameplay.currentLane, false, 0.0F, Align.CENTER);
            drawing.setPaintColor(-1);
            drawing.drawTextFill(EngineUtil.activity.getString(2131624196), 200 / Gameplay.currentLane, 452 / Gameplay.currentLane);
            // time left until the next speed income
            drawing.drawTextFill(Gameplay.formatTime(Gameplay.scrollOffset.speedStart + 3600000 / PlayerProfile.getIncomeRate(Gameplay.scrollOffset.speedLevel) - ServerSession.currentServerTime()), 200 / Gameplay.currentLane, 520 / Gameplay.currentLane);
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
      if (Gameplay.scrollOffset.multiplierLevel > 370) {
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
         frame.getTexture().refreshTexture();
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
            Slot slot = (Slot) list.get(i);
            slot.params = null;
        }

    }

    public static void releaseSlots() {
        // Drops active items with bit 2048 before the pooled slot textures are reset.
        disposeSpritesByFlag(2048);

        ArrayList list = pooledSlots;
        for (int i = 0; i < list.size(); ++i) {
            Slot slot = (Slot) list.get(i);
            GlTexture texture = slot.loader.getTexture();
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
           texture.refreshTexture();
        }
    }

    /**
     * Records the action, bumps the per-kind upgrade counter, and then redraws or creates the
     * unit's panel, counter and stat sprites for frameCount + 1.
     */
    public static void recordActionAndDraw() {
       GameState.trigger(2);
       ServerSession.recordAction(3, BattleActor.toSlot(baseCost), 0, 0);
       ItemStats stats = Gameplay.scrollOffset.progress;
       int cost = baseCost;
       // Values outside 1 to 12 increment no counter, but drawing still continues.
       switch(androidx.fragment.app.v_2.b(cost)) {
       case 1:
          ++stats.firstUpgrades;
          break;
       case 2:
          ++stats.secondUpgrades;
          break;
       case 3:
          ++stats.thirdUpgrades;
          break;
       case 4:
          ++stats.fourthUpgrades;
          break;
       case 5:
          ++stats.fifthUpgrades;
          break;
       case 6:
          ++stats.sixthUpgrades;
          break;
       case 7:
          ++stats.seventhUpgrades;
          break;
       case 8:
          ++stats.eighthUpgrades;
          break;
       case 9:
          ++stats.ninthUpgrades;
          break;
       case 10:
          ++stats.tenthUpgrades;
          break;
       case 11:
          ++stats.eleventhUpgrades;
          break;
       case 12:
          ++stats.twelfthUpgrades;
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



}
