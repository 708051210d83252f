/*
 * Runs the game's GL thread and keeps all of its state in static fields shared with Gameplay,
 * HudRenderer, ServerSession and GameState. onSurfaceCreated sets GL defaults, starts the billing
 * service binding once, and compiles and links the one shader program. It then either does
 * first-time font, text-texture and camera setup or reloads the textures lost with the previous
 * context. onSurfaceChanged derives aspectRatio, the viewport and the projection from the surface
 * size and adds the splash image until assets are loaded. Each onDrawFrame first drains
 * eventQueue, applying touch, back, server-result and purchase events, then runs the branch that
 * EnumNumbers.ordinal picks from mode.
 */
package app.game;

import app.billing.BillingHelper;

import billing2.BillingServiceConnection;
import billing2.BillingSession;

import state.GameState;

import emoji.span.SpanDeleter;
import emoji.widget.DrawingHolder;

import R.Camera;
import R.EngineUtil;
import R.TextureSampler;
import R.Material;
import R.GlTexture;
import R.ImageUtil;
import R.JointNode;
import R.ModelLoader;
import R.TransitionState;
import R.Shader;
import R.Vec3;

import math.Matrix4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer whose state is static and shared with the rest of the game. Input and server results
 * arrive as GameEvent entries in eventQueue and are applied on the GL thread at the start of each
 * frame. The frame is then drawn according to mode.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
   /**
    * Raw mode value read and written across the game. The event and draw switches map it through
    * EnumNumbers.ordinal first, but the touch-up, reported and tournament handlers and the
    * profile-reset check compare the raw value directly. It starts at 1, and the first
    * onSurfaceCreated sets it to 2.
    */
   public static int mode = 1;
   /**
    * Width divided by height from the latest onSurfaceChanged. Any value below 1 suspends both
    * event handling and drawing in onDrawFrame. It also sizes the minimap sprites, the clamp on
    * the opponent row and the splash image.
    */
   public static float aspectRatio = 1.0F;
   public static float pressX;
   public static float pressY;
   /**
    * Wall-clock milliseconds from System.currentTimeMillis(), compared in the splash branch of the
    * draw switch.
    */
   public static long splashStartTime;
   /**
    * Holds raw entries that onDrawFrame casts to GameEvent, so anything else added here fails with
    * a ClassCastException when it is drained. Entries are taken from index 0, so the head is
    * always the oldest.
    */
   public static final ArrayList eventQueue = new ArrayList();

   /**
    * Turns ServerSession.failedRequest into a two-action card. Kinds 1 and 2 pick different text sets,
    * and any other kind draws nothing. failedRequest is always cleared, including on the early returns
    * for codes 4 and 5, so a second call falls to the default actions 200 and 0.
    */
   public static void showErrorDialog(int kind) {
      // The open card is closed before the switch, so the early returns for codes 4 and 5 leave no
      // card on screen at all.
      HudRenderer.closeCard();
      int request = ServerSession.failedRequest;
      // 206 is the starting primary action, and only the group of codes 6, 11, 12 and 13 keeps it.
      // That group pairs it with a secondary action of 0.
      int primaryAction = 206;
      int secondaryAction;
      switch(request) {
      case 1:
      case 3:
         primaryAction = 201;
         secondaryAction = 200;
         break;
      case 2:
         primaryAction = 202;
         secondaryAction = 200;
         break;
      // Code 4 shows a card only while HudRenderer.hudMode is 1024; otherwise it is dropped without
      // a card.
      case 4:
         if(HudRenderer.hudMode == 1024) {
            secondaryAction = 203;
            primaryAction = 204;
            break;
         }
         ServerSession.failedRequest = 0;
         return;
      case 5:
         ServerSession.failedRequest = 0;
         return;
      case 6:
      case 11:
      case 12:
      case 13:
         secondaryAction = 0;
         break;
      case 7:
         primaryAction = 211;
         secondaryAction = 206;
         break;
      case 8:
         primaryAction = 212;
         secondaryAction = 200;
         break;
      case 9:
      case 10:
         primaryAction = 213;
         secondaryAction = 0;
         break;
      default:
         primaryAction = 200;
         secondaryAction = 0;
      }

      ServerSession.failedRequest = 0;
      // kind decides both the text set and the order of the actions. Kind 1 passes primary then
      // secondary. Kind 2 adds 100 to the primary and passes it second. Example: failedRequest 8
      // with kind 2 gives primary 212, raised to 312, and the call drawCard(..., 200, 312). Code 6
      // with kind 2 gives (0, 306), so a 0 lands in the first action slot.
      switch(kind) {
      case 1:
         HudRenderer.drawCard(EngineUtil.activity.getString(2131623999), EngineUtil.activity.getString(2131624000), EngineUtil.activity.getString(2131624001), EngineUtil.activity.getString(2131624002), primaryAction, secondaryAction);
         break;
      case 2:
         primaryAction += 100;
         HudRenderer.drawCard(EngineUtil.activity.getString(2131624082), EngineUtil.activity.getString(2131624083), EngineUtil.activity.getString(2131624084), EngineUtil.activity.getString(2131624085), secondaryAction, primaryAction);
      }

   }

   /**
    * Called once per frame on the GL thread. Events are handled before the draw switch, so a mode
    * change made by an event takes effect in the same frame's drawing. The asset-loading branch
    * switches mode to 4 and returns, so its new mode applies from the next frame.
    */
   @Override
   public final void onDrawFrame(GL10 gl) {
      // Nothing is drawn and no queued event is handled while the surface is narrower than it is
      // tall, so events stay in eventQueue until the ratio reaches 1. The default ratio of 1.0
      // lets frames through before onSurfaceChanged has run.
      if(!(aspectRatio < 1.0F)) {
         ArrayList queue = eventQueue;
         // The events queued before this frame are handled oldest first, in the order add()
         // appended them; those added meanwhile wait for the next frame.
         for(int i = queue.size() - 1; i > -1; i--) {
            // remove(0) shifts the remaining entries down, so each pass takes the new head. i only
            // counts the passes and is never used as an index, which keeps the count fixed at the
            // size read before the first removal.
            switch((GameEvent)queue.remove(0)) {
            // A press acts only in mapped states 4 and 5. In state 5 it arms button repeat on the
            // first item hit. In state 4 it starts dragging a unit card, but only during phase 5
            // and only when nothing is already being dragged.
            case EVENT_TOUCH_DOWN: {
               int state = androidx.fragment.app.EnumNumbers.ordinal(mode);
               ArrayList items = HudRenderer.activeItems;
               if(state != 4) {
                  if(state != 5) {
                     break;
                  }

                  HudRenderer.updatePointer();
                  // Items are tested in list order. The loop stops at the first dirty item with a
                  // positive stateId under the pointer, even if that item falls outside both id
                  // ranges and sets no held button.
                  int size = items.size();

                  for(int index = 0; index < size; ++index) {
                     JointNode item = (JointNode)items.get(index);
                     if(item.dirty && item.stateId > 0 && HudRenderer.containsPoint(item, HudRenderer.pointerX, HudRenderer.pointerY)) {
                        // Two id ranges arm the repeat: stateIds from kindToBuyId(2) through
                        // kindToBuyId(13) inclusive, or ids strictly between 999 and 1999, that is
                        // 1000 to 1998. Either way the item becomes heldButton and repeatTimer
                        // restarts at -0.2.
                        if(HudRenderer.kindToBuyId(2) <= item.stateId && HudRenderer.kindToBuyId(13) >= item.stateId) {
                           HudRenderer.heldButton = item;
                           HudRenderer.repeatTimer = -0.2F;
                        } else {
                           int stateId = item.stateId;
                           if(stateId > 999 && stateId < 1999) {
                              HudRenderer.heldButton = item;
                              HudRenderer.repeatTimer = -0.2F;
                           }
                        }
                        break;
                     }
                  }
               } else if(Gameplay.phase == 5 && Gameplay.draggedItem == null && (Gameplay.wave <= 9 || Gameplay.placedUnits < 50)) {
                  HudRenderer.updatePointer();
                  int size = items.size();

                  for(int index = 0; index < size; ++index) {
                     JointNode item = (JointNode)items.get(index);
                     // Only items with bit value 8 set in animationIndex are treated as unit cards
                     // here.
                     if(item.dirty && (item.animationIndex & 8) != 0 && item.stateId > 0 && HudRenderer.containsPoint(item, HudRenderer.pointerX, HudRenderer.pointerY)) {
                        // unitCards is indexed by stateId minus 1000, so a pickable item needs
                        // a stateId of at least 1000 or get() throws.
                        SpriteHolder holder = (SpriteHolder)Gameplay.unitCards.get(item.stateId - 1000);
                        (Gameplay.draggedItem = Gameplay.createEntity(holder.kind, holder.level, false)).updatePosition();
                        break;
                     }
                  }
               }
               break;
            }
            // Release is tested on the raw mode. Mode 5 finishes a drag, mode 6 clears the held
            // repeat button, and any other mode ignores the event.
            case EVENT_TOUCH_UP: {
               int currentMode = mode;
               if(currentMode == 5) {
                  BattleActor actor = Gameplay.draggedItem;
                  if(actor != null) {
                     Gameplay.draggedItem = null;
                     // If the cap was reached while the actor was being dragged, the actor is
                     // discarded and no card is used.
                     if(Gameplay.wave > 9 && Gameplay.placedUnits >= 50) {
                        Gameplay.removeEntity(actor);
                        break;
                     }

                     // Three checks can cancel the drop, each removing the actor without touching
                     // its card. The cap is tested first. A type 5 actor must then pass canPlace.
                     // Finally, a lane of 0 under the release point also cancels.
                     HudRenderer.updatePointer();
                     actor.lane = HudRenderer.getPointerLane();
                     if(actor.type == 5 && !Gameplay.canPlace(actor)) {
                        Gameplay.removeEntity(actor);
                        break;
                     }

                     int placedState = actor.lane;
                     if(placedState == 0) {
                        Gameplay.removeEntity(actor);
                        break;
                     }

                     // The actor is reset with its nonzero lane before its card is removed. The
                     // placement is then sent to ServerSession.recordAction as action 5, with the
                     // slot from BattleActor.toSlot, the level and the actor id.
                     actor.reset(placedState);
                     Gameplay.removeCard(actor.type, actor.stats.level);
                     ServerSession.recordAction(5, BattleActor.toSlot(actor.type), actor.stats.level, actor.id);
                     // Each placement counts one unit. From wave 10 on, reaching 50 units stops
                     // further pickups because of the gate in the press handler.
                     ++Gameplay.placedUnits;
                     GameState.playSound(8);
                     // Runs once per setting of sfxPending and only for unregistered profiles. If
                     // LevelState has queued entries, it dispatches one picked by
                     // pickWeightedIndex toward the same lane. It then restarts spawning at a 2.5
                     // interval with the timer at 0.
                     if(GameState.sfxPending && !Gameplay.profile.registered) {
                        int target = actor.lane;
                        if(LevelState.queue.size() > 0) {
                           LevelState.dispatch(LevelState.pickWeightedIndex(), target);
                        }

                        LevelState.spawnInterval = 2.5F;
                        LevelState.spawnTimer = 0.0F;
                        GameState.sfxPending = false;
                     }

                     // placedUnits was already incremented, so past wave 9 the 41st through 50th
                     // placements each redraw the player card. The cap stops any placement after
                     // the 50th.
                     if(Gameplay.wave > 9 && Gameplay.placedUnits > 40) {
                        HudRenderer.drawPlayerCard(HudRenderer.playerCard.skin, HudRenderer.playerLevelIcon);
                     }
                  }
                  break;
               }

               if(currentMode == 6) {
                  HudRenderer.heldButton = null;
               }
               break;
            }
            // Clicks go to HudRenderer.handleClick with true in mapped states 1 and 4 and with
            // false in states 5, 6 and 7. Every other state ignores them.
            case EVENT_TOUCH_CLICK: {
               int state = androidx.fragment.app.EnumNumbers.ordinal(mode);
               if(state != 1) {
                  if(state != 4) {
                     if(state != 5 && state != 6 && state != 7) {
                        break;
                     }

                     HudRenderer.handleClick(false);
                     break;
                  }

                  // In state 4, a click that handleClick(true) did not consume is tested against
                  // the unit tagged 511. A hit sets mode 7 and builds menu 9, the same result as
                  // Back in state 4 once battleLevel exceeds 1.
                  if(!HudRenderer.handleClick(true)) {
                     JointNode unit = HudRenderer.findUnitByTag(511);
                     if(unit == null) {
                        break;
                     }

                     HudRenderer.updatePointer();
                     if(HudRenderer.containsPoint(unit, HudRenderer.pointerX, HudRenderer.pointerY)) {
                        mode = 7;
                        HudRenderer.buildMenu(9);
                     }
                  }
                  break;
               }

               HudRenderer.handleClick(true);
               break;
            }
            case EVENT_BACK: {
               // An openMenuId of -1 makes this event do nothing in every mode.
               if(HudRenderer.openMenuId == -1) {
                  break;
               }

               // Back is routed by mapped state. State 4 opens menu 9 past battle level 1. State 5
               // depends on openMenuId and hudMode. State 6 closes the menu and sets mode 5. Other
               // states ignore it.
               int state = androidx.fragment.app.EnumNumbers.ordinal(mode);
               if(state != 4) {
                  if(state == 5) {
                     // A positive openMenuId only closes the menu. The flag-specific
                     // handling below runs only when it is 0 or less.
                     if(HudRenderer.openMenuId > 0) {
                        HudRenderer.closeMenu();
                        break;
                     }

                     // hudMode selects the action here. 4 disposes its sprites and entry nodes and
                     // shows hud 256. 256 asks to confirm the exit. 1024 rebuilds the hud unless
                     // ServerSession.requesting is set. 4096 disposes its sprites and shows hud
                     // 256. Any other value does nothing.
                     int flags = HudRenderer.hudMode;
                     if(flags != 4) {
                        if(flags != 256) {
                           if(flags != 1024) {
                              if(flags != 4096) {
                                 break;
                              }

                              HudRenderer.disposeSpritesByFlag(4096);
                              HudRenderer.drawHud(256);
                              break;
                           }

                           if(!ServerSession.requesting) {
                              HudRenderer.rebuildHud(false);
                           }
                           break;
                        }

                        HudRenderer.showExitConfirm();
                        break;
                     }

                     HudRenderer.disposeSpritesByFlag(4);
                     HudRenderer.clearEntryNodes();
                     HudRenderer.drawHud(256);
                     break;
                  }

                  if(state != 6) {
                     break;
                  }

                  HudRenderer.closeMenu();
                  mode = 5;
                  break;
               }

               if(Gameplay.profile.battleLevel > 1) {
                  mode = 7;
                  HudRenderer.buildMenu(9);
               }
               break;
            }
            // Ends the pending request and shows a card chosen by the mapped resultCode.
            // resultCode is then set back to 1 whatever case ran, including mapped values that
            // have no case.
            case EVENT_SITUATION:
               HudRenderer.closeCard();
               ServerSession.requesting = false;
               switch(androidx.fragment.app.EnumNumbers.ordinal(ServerSession.resultCode)) {
               // Mapped codes 2 and 3 reuse showErrorDialog with text sets 2 and 1. That call also
               // consumes ServerSession.failedRequest.
               case 2:
                  showErrorDialog(2);
                  break;
               case 3:
                  showErrorDialog(1);
                  break;
               case 4:
                  // Code 4 drops the local profile: registered is cleared, the fields go back to
                  // defaults and the profile file is deleted. In raw mode 2 no card is shown and
                  // mode becomes 3 instead.
                  Gameplay.profile.registered = false;
                  Gameplay.profile.resetToDefaults();
                  EngineUtil.activity.deleteFile("mpa2_profile.pro");
                  if(mode == 2) {
                     mode = 3;
                     break;
                  }

                  HudRenderer.drawCard(EngineUtil.activity.getString(2131624016), EngineUtil.activity.getString(2131624116), null, null, 206, 0);
                  break;
               case 5:
               case 6:
                  HudRenderer.drawCard(EngineUtil.activity.getString(2131624016), EngineUtil.activity.getString(2131624190), EngineUtil.activity.getString(2131624191), EngineUtil.activity.getString(2131624192), 202, 0);
                  break;
               case 7:
                  // Codes 7 and 8 show a card only while hudMode is 1024, and both cards use
                  // action 205. In other hud modes they only clear requesting and reset
                  // resultCode.
                  if(HudRenderer.hudMode == 1024) {
                     HudRenderer.drawCard(EngineUtil.activity.getString(2131624107), EngineUtil.activity.getString(2131624108), EngineUtil.activity.getString(2131624109), EngineUtil.activity.getString(2131624110), 205, 0);
                  }
                  break;
               case 8:
                  if(HudRenderer.hudMode == 1024) {
                     HudRenderer.drawCard(EngineUtil.activity.getString(2131624016), EngineUtil.activity.getString(2131624194), EngineUtil.activity.getString(2131624195), null, 205, 0);
                  }
                  break;
               case 9:
                  HudRenderer.drawCard(EngineUtil.activity.getString(2131624016), EngineUtil.activity.getString(2131623976), EngineUtil.activity.getString(2131623977), null, 200, 0);
                  break;
               case 10:
                  // The menu is closed before the card is drawn. inviteStage is then set to 2, the
                  // same steps the intro prize event takes.
                  HudRenderer.closeMenu();
                  HudRenderer.drawCard(EngineUtil.activity.getString(2131624016), EngineUtil.activity.getString(2131624045), EngineUtil.activity.getString(2131624046), EngineUtil.activity.getString(2131624047), 206, 0);
                  Gameplay.profile.inviteStage = 2;
                  // The profile is written only when registered is set. Event 7 saves first and
                  // then sets it.
                  if(Gameplay.profile.registered) {
                     Gameplay.profile.saveToFile();
                  }
                  break;
               case 11:
                  HudRenderer.drawCard(EngineUtil.activity.getString(2131624016), EngineUtil.activity.getString(2131624073), EngineUtil.activity.getString(2131624074), null, 206, 0);
                  break;
               // Mapped code 1 is the only result card here with a second action, 200. Every other
               // card passes 0.
               case 1:
                  HudRenderer.drawCard(EngineUtil.activity.getString(2131624218), EngineUtil.activity.getString(2131624215), EngineUtil.activity.getString(2131624216), EngineUtil.activity.getString(2131624217), 210, 200);
               }

               ServerSession.resultCode = 1;
               break;
            // requesting is cleared before the dialog is built, and text set 1 is always used for
            // connection errors.
            case EVENT_CONNECTION_ERROR:
               ServerSession.requesting = false;
               showErrorDialog(1);
               break;
            // Invalid data only ends the pending request, with no card and no mode change.
            case EVENT_INVALID_DATA:
               ServerSession.requesting = false;
               break;
            case EVENT_SAVE_PROFILE:
               Gameplay.profile.saveToFile();
               Gameplay.profile.registered = true;
               break;
            case EVENT_DATA_RECEIVED: {
               ServerSession.requesting = false;
               // Mapped state 1 goes to mode 3. States 4 and 7 reset the game and switch to mode
               // 6, calling restoreCards after drawHud. State 5 clears sprites, slots and
               // menu, then calls restoreCards before drawHud.
               int state = androidx.fragment.app.EnumNumbers.ordinal(mode);
               if(state != 1) {
                  if(state != 7 && state != 4) {
                     if(state != 5) {
                        break;
                     }

                     // sfxPending is cleared in mapped states 4, 5 and 7. This disables the
                     // one-time dispatch in the touch-up handler until something sets it again.
                     GameState.sfxPending = false;
                     HudRenderer.closeCard();
                     HudRenderer.disposeSpritesByFlag(1);
                     HudRenderer.clearEntryNodes();
                     HudRenderer.closeMenu();
                     HudRenderer.releaseSlots();
                     Gameplay.restoreCards(ServerSession.resultList);
                     HudRenderer.drawHud(256);
                     break;
                  }

                  GameState.sfxPending = false;
                  Gameplay.resetGame();
                  HudRenderer.drawHud(256);
                  Gameplay.restoreCards(ServerSession.resultList);
                  mode = 6;
                  break;
               }

               mode = 3;
               break;
            }
            // The opponent row is built only while hudMode is 1024; otherwise this event only
            // clears requesting. The loading spinner is removed and its reference nulled before
            // the row and menu 51 are built.
            case EVENT_OPPONENT_RECEIVED: {
               ServerSession.requesting = false;
               if(HudRenderer.hudMode != 1024) {
                  break;
               }

               HudRenderer.removeItem(HudRenderer.loadingSpinner);
               HudRenderer.loadingSpinner = null;
               HudRenderer.closeMenu();
               // Units sit 0.25 apart, and the row starts at -0.135 times the number of gaps.
               // Three units therefore get x = -0.27, -0.02 and 0.23. At a ratio of 1.7 that start
               // is inside the -0.595 limit and stays unclamped.
               int count = ServerSession.opponent.units.size();
               int last = count - 1;
               float left = -0.135F * last;
               // The start is clamped so the row never begins left of minLeft. At an aspect ratio
               // of 1.7 that limit is -0.595, and it first applies at 6 units, whose unclamped
               // start is -0.675. With an empty list no node is made, and rowFirst and
               // rowLast keep their old values.
               float minLeft = (0.23F - aspectRatio) * 0.5F + 0.14F;
               if(left < minLeft) {
                  left = minLeft;
               }

               for(int index = 0; index < count; index++) {
                  // Each entry is an int array. Index 0 is converted with BattleActor.toType, and
                  // indices 1 and 2 go to loadBitmap.
                  int[] entry = (int[])ServerSession.opponent.units.get(index);
                  SpriteHolder holder = new SpriteHolder(BattleActor.toType(entry[0]));
                  holder.loadBitmap(entry[1], entry[2]);
                  // Holders kept in pooledSlots are redrawn and their textures reloaded by
                  // onSurfaceCreated after a context loss, while hudMode is still 1024.
                  HudRenderer.pooledSlots.add(holder);
                  Material frame = holder.material;
                  JointNode node = new JointNode();
                  node.parent = HudRenderer.spriteDrawer;
                  node.scaleX = 0.23F;
                  node.scaleY = 0.23F;
                  Vec3 position = node.position;
                  position.x = left;
                  position.y = 0.0F;
                  position.z = 4.0F;
                  node.dirty = true;
                  node.updateWorldMatrix();
                  node.skin = frame;
                  node.animationIndex = 2048;
                  node.stateId = -1;
                  // Each node is inserted at index 2, so later nodes land before earlier ones and
                  // the row is held in reverse order from that point. activeItems must already
                  // hold at least two entries, or add throws. stateId -1 keeps these nodes out of
                  // the touch-down hit tests, which need a positive id.
                  HudRenderer.activeItems.add(2, node);
                  holder.node = node;
                  // The first unit sets both rowFirst and rowLast, and only the last unit
                  // replaces rowLast. With a single unit both point at the same node.
                  if(index == 0) {
                     HudRenderer.rowFirst = node;
                     HudRenderer.rowLast = node;
                  } else if(index == last) {
                     HudRenderer.rowLast = node;
                  }

                  left += 0.25F;
               }

               // The label sprite is recycled only after drawCounter has drawn the entry fee from
               // it into the persistent sprite.
               HudRenderer.buildMenu(51);
               DrawingHolder label = HudRenderer.loadSprite(2131558438);
               HudRenderer.addPersistentSprite(0.3F, 0.075F, 0.0F, -0.25F, 1.5F, 32, 14, HudRenderer.drawCounter(null, label, Gameplay.getEntryFee(), false, false));
               label.recycleBitmap();
               // The unit tagged 15 is marked dirty when present. The touch handlers require dirty
               // on any item they hit.
               JointNode unit = HudRenderer.findUnitByTag(15);
               if(unit == null) {
                  break;
               }

               unit.dirty = true;
               break;
            }
            // Payout needs bit value 2 set and bit value 4 clear. Gems grow by prize[1], and the
            // profile gains the full prize[2]. gainedExp shows prize[2], halved with integer
            // division when bit 1024 is set. Example: prize[2] of 25 with bit 1024 gives a
            // gainedExp of 12, but the profile still gains 25.
            case EVENT_TOURNAMENT_INFO_RECEIVED: {
               ServerSession.requesting = false;
               int flags = ServerSession.flags;
               if((flags & 2) > 0 && (flags & 4) == 0) {
                  Gameplay.profile.gems += ServerSession.tournamentPrize[1];
                  GameState.gainedExp = ServerSession.tournamentPrize[2];
                  if((ServerSession.flags & 1024) > 0) {
                     GameState.gainedExp /= 2;
                  }

                  PlayerProfile profile = Gameplay.profile;
                  // GameState.totalExp keeps the experience from before the prize; canLevelUp then
                  // compares it with the gain.
                  int experience = GameState.totalExp = profile.experience;
                  int gained = ServerSession.tournamentPrize[2];
                  profile.experience = experience + gained;
                  // canLevelUp sees the carry-over from before the gain is added. The bonus is 3
                  // per level of the new total, so level 4 adds 12 to gems.
                  if(PlayerProfile.canLevelUp(GameState.totalExp, gained)) {
                     int level = PlayerProfile.getLevelFor(Gameplay.profile.experience);
                     Gameplay.profile.gems += level * 3;
                  }
               }

               // The coin and gem counters are redrawn only in raw mode 6, so other modes keep the
               // old values on screen after a payout.
               if(mode != 6) {
                  break;
               }

               HudRenderer.drawCounter(HudRenderer.coinLabel, HudRenderer.counterBackground, Gameplay.profile.coins, false, true);
               HudRenderer.drawCounter(HudRenderer.gemLabel, HudRenderer.counterBackground, Gameplay.profile.gems, true, true);
               // Menu 8 opens only when HudRenderer.hudMode is 256 and openMenuId is not -1, and it
               // repeats the payout flag test from above.
               if(HudRenderer.hudMode != 256 || HudRenderer.openMenuId == -1) {
                  break;
               }

               int resultFlags = ServerSession.flags;
               if((resultFlags & 2) > 0 && (resultFlags & 4) == 0) {
                  GameState.revealStep = 0;
                  HudRenderer.closeCard();
                  HudRenderer.closeMenu();
                  HudRenderer.buildMenu(8);
               }
               break;
            }
            case EVENT_NAME_CHANGED:
               ServerSession.requesting = false;
               break;
            case EVENT_REPORTED: {
               ServerSession.requesting = false;
               int currentMode = mode;
               // This test uses the raw mode value, not the mapped state. A request is sent only
               // in mode 8, or in mode 5 once phase is past 5, and only when something is pending;
               // otherwise the game is marked idle. registered selects request 3 over request 1.
               if((currentMode == 8 || Gameplay.phase > 5 && currentMode == 5) && (ServerSession.pendingBuy != null || ServerSession.pendingSell != null || ServerSession.pendingCoinCollectTime > 0L || !ServerSession.outbox.isEmpty())) {
                  // idle is cleared whenever a request is sent and set when none is sent, so each
                  // reported event updates it.
                  GameState.idle = false;
                  if(Gameplay.profile.registered) {
                     ServerSession.sendRequest(3);
                  } else {
                     ServerSession.sendRequest(1);
                  }
               } else {
                  GameState.idle = true;
                  // The round's XP for the result screen (menu 8); bit 1024 shows it as doubled.
                  GameState.gainedExp = (ServerSession.flags & 1024) > 0 ? GameState.bonusExp() / 2 : GameState.bonusExp();
               }
               break;
            }
            case EVENT_LEADERBOARD_RECEIVED: {
               ServerSession.requesting = false;
               // Rows are laid out only if their menu is still open. For the plain leaderboard,
               // menu 15 passes true and menu 16 passes false as the first argument. The rank
               // variant below does the same for 17 and 18, with the second argument true.
               int tick = HudRenderer.openMenuId;
               if(tick == 16) {
                  HudRenderer.layoutRows(false, false);
               } else if(tick == 15) {
                  HudRenderer.layoutRows(true, false);
               }
               break;
            }
            case EVENT_RANK_LEADERBOARD_RECEIVED: {
               ServerSession.requesting = false;
               int tick = HudRenderer.openMenuId;
               if(tick == 18) {
                  HudRenderer.layoutRows(false, true);
               } else if(tick == 17) {
                  HudRenderer.layoutRows(true, true);
               }
               break;
            }
            // A received invite code opens menu 21, but only from hud 256. A newly generated code
            // rebuilds menu 21 only when that menu is already open.
            case EVENT_ICODE_RECEIVED:
               ServerSession.requesting = false;
               if(HudRenderer.hudMode == 256) {
                  HudRenderer.closeMenu();
                  HudRenderer.buildMenu(21);
               }
               break;
            case EVENT_ICODE_GENERATED:
               ServerSession.requesting = false;
               if(HudRenderer.openMenuId == 21) {
                  HudRenderer.closeMenu();
                  HudRenderer.buildMenu(21);
               }
               break;
            case EVENT_INTRO_PRIZE:
               ServerSession.requesting = false;
               // The counters are redrawn from the profile values as they are now; this handler
               // does not change coins or gems itself.
               HudRenderer.drawCounter(HudRenderer.coinLabel, HudRenderer.counterBackground, Gameplay.profile.coins, false, true);
               HudRenderer.drawCounter(HudRenderer.gemLabel, HudRenderer.counterBackground, Gameplay.profile.gems, true, true);
               HudRenderer.closeMenu();
               HudRenderer.drawCard(EngineUtil.activity.getString(2131623997), EngineUtil.activity.getString(2131624068), EngineUtil.activity.getString(2131624069), null, 206, 0);
               Gameplay.profile.inviteStage = 2;
               if(Gameplay.profile.registered) {
                  Gameplay.profile.saveToFile();
               }
               break;
            // Both purchase results open the result screen, with true for the mine purchase and
            // false for the other.
            case EVENT_MINE_PURCHASE:
               HudRenderer.showResultScreen(true);
               break;
            case EVENT_CONSUME_PURCHASE:
               if(GameState.billing == null) {
                  break;
               }

               // ConsumeTask is posted to the UI thread rather than run on the GL thread, and only
               // when the billing helper exists.
               EngineUtil.activity.runOnUiThread(new ConsumeTask());
               break;
            case EVENT_PURCHASE:
               HudRenderer.showResultScreen(false);
               break;
            default:
               break;
            }
         }

         // The mapped state picks the frame. States 1 and 3 draw only HUD items with blending, and
         // 3 also times the splash. State 2 loads assets once. State 4 runs game logic and render.
         // State 5 updates and draws the HUD with the depth test on. States 6 and 7 update the HUD
         // and render with deltaTime set to 0.
         switch(androidx.fragment.app.EnumNumbers.ordinal(mode)) {
         case 1: {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            HudRenderer.drawItems();
            // Blending is turned off again before returning, restoring the disabled state set in
            // onSurfaceCreated.
            GLES20.glDisable(GLES20.GL_BLEND);
            return;
         }
         case 2: {
            // The pool allows at most 10 streams at once. Each load call returns a sample id,
            // which is stored in the matching GameState field.
            AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            GameState.soundPool = (new SoundPool.Builder()).setAudioAttributes(attributes).setMaxStreams(10).build();
            GameState.sfxStart = GameState.soundPool.load(EngineUtil.activity, 2131558504, 1);
            GameState.sfxTick = GameState.soundPool.load(EngineUtil.activity, 2131558505, 1);
            GameState.sfxHit = GameState.soundPool.load(EngineUtil.activity, 2131558524, 1);
            GameState.sfxFall = GameState.soundPool.load(EngineUtil.activity, 2131558519, 1);
            GameState.sfxMerge = GameState.soundPool.load(EngineUtil.activity, 2131558507, 1);
            GameState.sfxDrop = GameState.soundPool.load(EngineUtil.activity, 2131558525, 1);
            GameState.sfxSwap = GameState.soundPool.load(EngineUtil.activity, 2131558506, 1);
            GameState.sfxCombo = GameState.soundPool.load(EngineUtil.activity, 2131558508, 1);
            GameState.sfxWin = GameState.soundPool.load(EngineUtil.activity, 2131558514, 1);
            GameState.sfxLose = GameState.soundPool.load(EngineUtil.activity, 2131558517, 1);
            GameState.sfxBonus = GameState.soundPool.load(EngineUtil.activity, 2131558520, 1);
            GameState.sfxCoin = GameState.soundPool.load(EngineUtil.activity, 2131558521, 1);
            GameState.sfxBoost = GameState.soundPool.load(EngineUtil.activity, 2131558522, 1);
            GameState.sfxAlarm = GameState.soundPool.load(EngineUtil.activity, 2131558523, 1);
            GameState.sfxClick = GameState.soundPool.load(EngineUtil.activity, 2131558518, 1);
            GameState.sfxPower = GameState.soundPool.load(EngineUtil.activity, 2131558513, 1);
            GameState.sfxPause = GameState.soundPool.load(EngineUtil.activity, 2131558509, 1);
            GameState.sfxResume = GameState.soundPool.load(EngineUtil.activity, 2131558510, 1);
            GameState.sfxMenu = GameState.soundPool.load(EngineUtil.activity, 2131558511, 1);
            GameState.sfxBack = GameState.soundPool.load(EngineUtil.activity, 2131558512, 1);
            GameState.sfxError = GameState.soundPool.load(EngineUtil.activity, 2131558515, 1);
            GameState.sfxInfo = GameState.soundPool.load(EngineUtil.activity, 2131558516, 1);
            // The screen, level bar and entry icon canvases are bitmaps sized by textureDivisor.
            // Only the screen and level bar canvases are also wrapped as materials here.
            HudRenderer.screenCanvas = new DrawingHolder(2);
            // Bitmap sizes are divided by textureDivisor, so a value of 2 turns the 1024 canvas into
            // 512. textureDivisor must not be 0.
            int side = 1024 / Gameplay.textureDivisor;
            HudRenderer.screenCanvas.createBitmap(side, side);
            HudRenderer.screenFrame = Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap)HudRenderer.screenCanvas.holder));
            HudRenderer.levelBarCanvas = new DrawingHolder(2);
            int lane = Gameplay.textureDivisor;
            HudRenderer.levelBarCanvas.createBitmap(512 / lane, 128 / lane);
            HudRenderer.levelBarFrame = Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap)HudRenderer.levelBarCanvas.holder));
            HudRenderer.playerBarTex = Gameplay.createMaterial(ImageUtil.loadTexture(2131558551, Gameplay.textureDivisor, "tex_hpbar"));
            // The player and enemy bars load the same image. They differ only in which coords
            // entries are zeroed: 1 and 3 for the player, 2 and 3 for the enemy.
            HudRenderer.playerBarTex.coords[3] = 0.0F;
            HudRenderer.playerBarTex.coords[1] = 0.0F;
            HudRenderer.enemyBarTex = Gameplay.createMaterial(ImageUtil.loadTexture(2131558551, Gameplay.textureDivisor, "tex_hpbar"));
            HudRenderer.enemyBarTex.coords[3] = 0.0F;
            HudRenderer.enemyBarTex.coords[2] = 0.0F;
            HudRenderer.settingsButtonTex = Gameplay.createMaterial(ImageUtil.loadTexture(2131558538, Gameplay.textureDivisor, null));
            HudRenderer.shopButtonTex = Gameplay.createMaterial(ImageUtil.loadTexture(2131558540, Gameplay.textureDivisor, null));
            HudRenderer.exitButtonTex = Gameplay.createMaterial(ImageUtil.loadTexture(2131558537, Gameplay.textureDivisor, null));
            HudRenderer.backButtonTex = Gameplay.createMaterial(ImageUtil.loadTexture(2131558536, Gameplay.textureDivisor, null));
            HudRenderer.entryIconCanvas = new DrawingHolder(2);
            int extraSide = 256 / Gameplay.textureDivisor;
            HudRenderer.entryIconCanvas.createBitmap(extraSide, extraSide);
            HudRenderer.gemSprite = HudRenderer.loadSprite(2131558443);
            HudRenderer.coinSprite = HudRenderer.loadSprite(2131558440);
            HudRenderer.rankPointsIcon = HudRenderer.loadSprite(2131558442);
            HudRenderer.numberBadge = HudRenderer.loadSprite(2131558427);
            HudRenderer.counterBackground = HudRenderer.loadSprite(2131558430);
            HudRenderer.entryIconBackground = HudRenderer.loadSprite(2131558432);
            Material buttonFrame = Gameplay.createMaterial(ImageUtil.loadTexture(2131558568, Gameplay.textureDivisor, null));
            // The minimap and its lane strip take aspectRatio times 0.36 as their first argument,
            // so the ratio current when this branch runs is built in. A ratio of about 1.778 gives
            // about 0.64.
            GameState.minimap = HudRenderer.createSprite(aspectRatio * 0.36F, 0.11F, 0.44F, 1.0F, buttonFrame);
            buttonFrame = Gameplay.createMaterial(ImageUtil.loadTexture(2131558571, Gameplay.textureDivisor, null));
            GameState.minimapLane = HudRenderer.createSprite(aspectRatio * 0.36F, 0.022F, 0.43F, 1.0F, buttonFrame);
            GameState.minimapView = HudRenderer.createSprite(0.3F, 0.11F, 0.44F, 1.0F, Gameplay.createMaterial(ImageUtil.loadTexture(2131558569, Gameplay.textureDivisor, null)));
            GameState.unitMarker = HudRenderer.createSprite(0.5F, 0.11F, 0.3F, 1.0F, Gameplay.createMaterial(ImageUtil.loadTexture(2131558570, Gameplay.textureDivisor, null)));
            GameState.directedMarker = HudRenderer.createSprite(0.5F, 0.11F, 0.3F, 1.0F, Gameplay.createMaterial(ImageUtil.loadTexture(2131558573, Gameplay.textureDivisor, null)));
            GameState.largeMarker = HudRenderer.createSprite(0.5F, 0.11F, 0.3F, 1.0F, Gameplay.createMaterial(ImageUtil.loadTexture(2131558572, Gameplay.textureDivisor, null)));
            TransitionState renderState = Gameplay.renderState;
            renderState.enabled = false;
            renderState.visible = false;
            Gameplay.identityMatrix.setIdentity();
            Gameplay.laneHighlightModel = new ModelLoader();
            Gameplay.laneHighlightModel.load(EngineUtil.openResource(2131558602));
            // materialSlots is reused for every model. Slot 0 is overwritten before each
            // assignMaterials call, so each model receives its own material.
            Material[] slots = Gameplay.materialSlots;
            Material tint = Gameplay.createMaterial(ImageUtil.loadTexture(2131558591, Gameplay.textureDivisor, null));
            Gameplay.laneHighlightMaterial = tint;
            slots[0] = tint;
            tint.coords[3] = 0.0F;
            Gameplay.laneHighlightModel.assignMaterials(slots);
            Gameplay.healthFrameModel = new ModelLoader();
            Gameplay.healthFrameModel.load(EngineUtil.openResource(2131558419));
            slots[0] = Gameplay.healthFrameMaterial = Gameplay.createMaterial(ImageUtil.loadTexture(2131558550, Gameplay.textureDivisor, null));
            Gameplay.healthFrameModel.assignMaterials(slots);
            Gameplay.healthBarModel = new ModelLoader();
            Gameplay.healthBarModel.load(EngineUtil.openResource(2131558418));
            tint = Gameplay.createMaterial(ImageUtil.loadTexture(2131558551, Gameplay.textureDivisor, "tex_hpbar"));
            Gameplay.healthBarMaterial = tint;
            slots[0] = tint;
            tint.coords[3] = 0.0F;
            Gameplay.healthBarModel.assignMaterials(slots);
            Hud.baseTowerMaterial = Gameplay.createMaterial(ImageUtil.loadTexture(2131558601, Gameplay.textureDivisor, null));
            Repulsor.lightMaterial = Gameplay.createMaterial(ImageUtil.loadTexture(2131558541, Gameplay.textureDivisor, null));
            Repulsor.darkMaterial = Gameplay.createMaterial(ImageUtil.loadTexture(2131558535, Gameplay.textureDivisor, null));
            // Cards from the last server result are restored. assetsLoaded makes later context
            // recreations take the full reload branch, and mode 4 takes effect from the next frame
            // because this branch returns.
            Gameplay.restoreCards(ServerSession.resultList);
            Gameplay.assetsLoaded = true;
            mode = 4;
            return;
         }
         case 3: {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            HudRenderer.drawItems();
            GLES20.glDisable(GLES20.GL_BLEND);
            // The splash stays up for 1500 ms from splashStartTime, which is set in onSurfaceCreated.
            // The image tagged 513, added in onSurfaceChanged, is then released and mode becomes
            // 6.
            if(System.currentTimeMillis() - splashStartTime > 1500L) {
               HudRenderer.removeItemsByTag(513);
               HudRenderer.drawHud(256);
               mode = 6;
            }
            break;
         }
         case 4: {
            // localClock is refreshed before the logic step. frameCounter is advanced only in this
            // branch, so it counts logic frames alone.
            ServerSession.localClock = System.currentTimeMillis();
            Gameplay.updateLogic();
            Gameplay.render();
            EngineUtil.updateDeltaTime();
            ++EngineUtil.frameCounter;
            return;
         }
         case 5: {
            ServerSession.localClock = System.currentTimeMillis();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            HudRenderer.update();
            HudRenderer.drawItems();
            EngineUtil.updateDeltaTime();
            return;
         }
         case 6:
         case 7:
            HudRenderer.update();
            // render sees a deltaTime of 0 in these states. updateDeltaTime then refreshes the
            // value after the frame.
            EngineUtil.deltaTime = 0.0F;
            Gameplay.render();
            EngineUtil.updateDeltaTime();
            return;
         default:
            break;
         }
      }

   }

   /**
    * Recomputes everything that depends on the surface size. The splash image is added only before
    * assets are loaded, and an existing item tagged 513 prevents a second copy when the surface
    * changes again.
    */
   @Override
   public final void onSurfaceChanged(GL10 gl, int width, int height) {
      // Because the division is in float, a zero height gives an infinite aspectRatio instead of
      // an exception. For 1920x1080 the ratio is about 1.778, halfViewWidth about 8.89 and the
      // projection width about 17.78.
      Gameplay.surfaceHeight = height;
      float surfaceWidth = width;
      Gameplay.surfaceWidth = surfaceWidth;
      Gameplay.halfViewWidth = (aspectRatio = surfaceWidth / Gameplay.surfaceHeight) * 5.0F;
      HudRenderer.initSpriteDrawer(false);
      GLES20.glViewport(0, 0, width, height);
      Camera camera = Gameplay.camera;
      float viewWidth = aspectRatio * 10.0F;
      camera.projection.perspective(viewWidth, 10.0F, 1.0F, 30.0F);
      // deadZone grows with the width in pixels. A width of 1920 gives 1.92 times 0.002, or
      // 0.00384.
      Gameplay.deadZone = surfaceWidth / 1000.0F * 0.002F;
      if(!Gameplay.assetsLoaded && HudRenderer.findUnitByTag(513) == null) {
         // The splash width is aspectRatio clamped to the range 1.62 to 1.72. A 2.0 screen uses
         // 1.72, and a 1.333 screen uses 1.62.
         float clampedRatio;
         if(aspectRatio > 1.72F) {
            clampedRatio = 1.72F;
         } else if(aspectRatio < 1.62F) {
            clampedRatio = 1.62F;
         } else {
            clampedRatio = aspectRatio;
         }

         HudRenderer.addImageSprite(2131558557, clampedRatio, 1.0F, 0.0F, 0.0F, 4.0F, 0, 513);
      }

   }

   /**
    * The steps run in order: GL defaults, then billing setup while billingStarted is false, then
    * shader compile and link, then uniform and attribute binding, and finally the branch that sets
    * up or reloads assets.
    */
   @Override
   public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // Runs for every new EGL context, and GL objects from an earlier context are not valid in
      // it. Gameplay.initialized and Gameplay.assetsLoaded choose between first setup, texture reload only,
      // and a full reload of textures and shader.
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClearDepthf(1.0F);
      boolean loaded = Gameplay.initialized;
      // The empty Material at index 0 is inserted only on the first creation.
      if(!loaded) {
         // Later recreations skip this, so the empty Material added on first creation stays at
         // index 0 of ImageUtil.materials.
         Material emptyFrame = new Material();
         ImageUtil.materials.add(0, emptyFrame);
      }

      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      GLES20.glDepthFunc(GLES20.GL_LESS);
      GLES20.glDisable(GLES20.GL_BLEND);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      // lastFrameTime restarts from the current time on every new context.
      EngineUtil.lastFrameTime = System.currentTimeMillis();
      if(!GameState.billingStarted) {
         // The helper is created once and kept in GameState.billing. The binding is attempted only
         // while billingStarted is false, and billingStarted is set once the attempt completes
         // without throwing, whether or not the bind succeeded.
         if(GameState.billing == null) {
            Context activity = EngineUtil.activity;
            BillingHelper newHelper = new BillingHelper();
            newHelper.parentView = new SpanDeleter(8);
            newHelper.disposed = false;
            newHelper.nestedOffset = null;
            newHelper.context = activity.getApplicationContext();
            newHelper.nestedOffset = "YOUR_BASE64_PUBLIC_KEY";
            GameState.billing = newHelper;
         }

         GameState.billing.checkNotDisposed();
         BillingHelper helper = GameState.billing;
         InventoryRefresher refresher = new InventoryRefresher();
         helper.checkNotDisposed();
         // A helper that already has a service throws here, so this setup must not run twice for
         // one helper.
         if(helper.service != null) {
            throw new IllegalStateException("IAB helper is already set up.");
         }

         SpanDeleter deleter = (SpanDeleter)helper.parentView;
         String marketId = helper.getMarketId();
         String bindAddress = helper.getMarketBindAddress();
         String publicKey = (String)helper.nestedOffset;
         // The session is built from the helper's parentView, market id, bind address and the key
         // string kept in nestedOffset. Its async fields start with no operation in progress.
         BillingSession session = new BillingSession(deleter, marketId, bindAddress, publicKey);
         session.asyncInProgress = false;
         session.asyncOperation = "";
         DrawingHolder listener = new DrawingHolder(helper, refresher);
         helper.service = session;
         Context context = (Context)helper.context;
         session.logger.getClass();
         session.connection = new BillingServiceConnection(session, listener);
         String action = session.actionName;
         Intent intent = new Intent(action);
         intent.setPackage(session.packageName);
         // Binding is tried only if the package manager resolves the intent to a service. No
         // match, a false return from bindService, or any exception all fall back to
         // listener.initBillingService(). Flag 1 is Context.BIND_AUTO_CREATE.
         List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
         if(services != null && !services.isEmpty()) {
            try {
               if(!context.bindService(intent, session.connection, 1)) {
                  listener.initBillingService();
               }
            } catch (Exception e) {
               listener.initBillingService();
            }
         } else {
            listener.initBillingService();
         }
         GameState.billingStarted = true;
      }

      // Both sources are read and compiled on every surface creation. A zero id from
      // glCreateShader skips compilation for that stage.
      String vertexSource = EngineUtil.readRawText(2131558603);
      String fragmentSource = EngineUtil.readRawText(2131558500);
      int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
      if(vertexShader != 0) {
         GLES20.glShaderSource(vertexShader, vertexSource);
         GLES20.glCompileShader(vertexShader);
         int[] status = new int[1];
         GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, status, 0);
         if(status[0] == 0) {
            GLES20.glGetShaderInfoLog(vertexShader);
            GLES20.glDeleteShader(vertexShader);
         }
      }

      int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
      if(fragmentShader != 0) {
         GLES20.glShaderSource(fragmentShader, fragmentSource);
         GLES20.glCompileShader(fragmentShader);
         int[] status = new int[1];
         GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, status, 0);
         if(status[0] == 0) {
            GLES20.glGetShaderInfoLog(fragmentShader);
            GLES20.glDeleteShader(fragmentShader);
         }
      }

      // Before assets are loaded, a new empty Shader becomes defaultShader. Afterwards the same
      // object is kept, and if it was linked, its GL program and its uniform, attribute and
      // sampler lists are dropped.
      if(!Gameplay.assetsLoaded) {
         Shader newShader = new Shader();
         newShader.programId = 0;
         newShader.linked = false;
         newShader.uniforms = new ArrayList<>();
         newShader.attributes = new ArrayList<>();
         newShader.samplers = new ArrayList<>();
         newShader.translation = new Vec3();
         newShader.scale = new Vec3();
         Gameplay.defaultShader = newShader;
      } else {
         Shader oldShader = Gameplay.defaultShader;
         if(oldShader.linked) {
            GLES20.glDeleteProgram(oldShader.programId);
            oldShader.linked = false;
            oldShader.programId = 0;
            oldShader.attributes.clear();
            oldShader.uniforms.clear();
            oldShader.samplers.clear();
         }
      }

      Shader shader = Gameplay.defaultShader;
      // A program is created only for an unlinked shader. linked becomes true only when
      // GL_LINK_STATUS is nonzero, and a zero id from glCreateProgram leaves it false.
      if(!shader.linked) {
         int program = GLES20.glCreateProgram();
         shader.programId = program;
         if(program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(shader.programId, fragmentShader);
            GLES20.glLinkProgram(shader.programId);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(shader.programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if(linkStatus[0] == 0) {
               GLES20.glDeleteProgram(shader.programId);
            } else {
               shader.linked = true;
            }
         }
      }

      // Bindings are made after linking on every call, filling the lists that were emptied or
      // newly created above.
      Gameplay.defaultShader.bindUniform(4, "u_mTransformation");
      Gameplay.defaultShader.bindAttribute(0, 3, "a_Position");
      Gameplay.defaultShader.bindAttribute(3, 2, "a_TextureCoordinates");
      Gameplay.defaultShader.bindUniform(19, "u_Color");
      Shader samplerShader = Gameplay.defaultShader;
      int textureUnit = GLES20.glGetUniformLocation(samplerShader.programId, "u_TextureUnit");
      // A sampler entry is added only for a valid location; glGetUniformLocation returns -1 when
      // the program has no active uniform of that name.
      if(textureUnit >= 0 && textureUnit != GLES20.GL_INVALID_VALUE && textureUnit != GLES20.GL_INVALID_OPERATION) {
         TextureSampler sampler = new TextureSampler();
         sampler.location = textureUnit;
         samplerShader.samplers.add(sampler);
      }

      // Both reload branches set currentProgram to -1, clearing the program id recorded under the
      // old context.
      if(Gameplay.assetsLoaded) {
         EngineUtil.sceneState.currentProgram = -1;
         ArrayList textures = ImageUtil.textures;
         int size = textures.size();

         for(int index = 0; index < size; ++index) {
            ((GlTexture)textures.get(index)).reloadTextures();
         }

         // Unit card icons are redrawn with drawEntryIcon before their textures are reloaded.
         // Pooled opponent slots get the same treatment only while hudMode is 1024.
         ArrayList effects = Gameplay.unitCards;
         size = effects.size();

         for(int index = 0; index < size; ++index) {
            SpriteHolder holder = (SpriteHolder)effects.get(index);
            HudRenderer.drawEntryIcon(holder.kind, null, holder.count, holder.level);
            holder.material.getTexture().reloadTextures();
         }

         if(HudRenderer.hudMode == 1024) {
            ArrayList pooled = HudRenderer.pooledSlots;
            size = pooled.size();

            for(int index = 0; index < size; ++index) {
               SpriteHolder holder = (SpriteHolder)pooled.get(index);
               HudRenderer.drawEntryIcon(holder.kind, null, holder.count, holder.level);
               holder.material.getTexture().reloadTextures();
            }
         }
      } else if(Gameplay.initialized) {
         EngineUtil.sceneState.currentProgram = -1;
         ArrayList textures = ImageUtil.textures;
         int size = textures.size();

         for(int index = 0; index < size; ++index) {
            ((GlTexture)textures.get(index)).reloadTextures();
         }
      } else {
         // First-time setup of fonts, text textures and the camera. It sets mode 2 and initialized, so
         // later context recreations take the reload branches above.
         HudRenderer.initSpriteDrawer(true);
         // The shared DrawingHolder.paint gets the asset font, bitmap filtering and anti-aliasing
         // before any sprite or text texture below is made.
         Typeface typeface = Typeface.createFromAsset(EngineUtil.activity.getAssets(), "mpa_font.ttf");
         DrawingHolder.paint = new Paint();
         DrawingHolder.paint.setFilterBitmap(true);
         DrawingHolder.paint.setAntiAlias(true);
         DrawingHolder.paint.setTypeface(typeface);
         DrawingHolder titleFont = HudRenderer.loadSprite(2131558436);
         DrawingHolder bannerFont = HudRenderer.loadSprite(2131558437);
         DrawingHolder labelFont = HudRenderer.loadSprite(2131558438);
         HudRenderer.screenBackground = HudRenderer.loadSprite(2131558428);
         HudRenderer.cardPainter = new DrawingHolder(2);
         // The card bitmap is 512 divided by textureDivisor on each side, which gives 256 with a
         // divisor of 2.
         int side = 512 / Gameplay.textureDivisor;
         HudRenderer.cardPainter.createBitmap(side, side);
         HudRenderer.cardTex = Gameplay.createMaterial(ImageUtil.fromBitmap((Bitmap)HudRenderer.cardPainter.holder));
         // Each label is drawn from one of three font sprites with a last argument of 46. The
         // exceptions are prizes at 54 and the my-place and top-players labels at 44.
         HudRenderer.okButtonTex = HudRenderer.createTextTexture(titleFont, EngineUtil.activity.getString(2131623963), 46);
         HudRenderer.closeButtonTex = HudRenderer.createTextTexture(bannerFont, EngineUtil.activity.getString(2131624007), 46);
         HudRenderer.upgradeButtonTex = HudRenderer.createTextTexture(titleFont, EngineUtil.activity.getString(2131624219), 46);
         HudRenderer.unlockButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131623980), 46);
         HudRenderer.lobbyButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131624035), 46);
         HudRenderer.nextButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131624101), 46);
         HudRenderer.retryButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131624178), 46);
         HudRenderer.resumeButtonTex = HudRenderer.createTextTexture(titleFont, EngineUtil.activity.getString(2131624097), 46);
         HudRenderer.collectButtonTex = HudRenderer.createTextTexture(titleFont, EngineUtil.activity.getString(2131624175), 46);
         HudRenderer.prizesButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131624124), 54);
         HudRenderer.myPlaceButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131624098), 44);
         HudRenderer.topPlayersButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131624199), 44);
         HudRenderer.baseButtonTex = HudRenderer.createTextTexture(labelFont, EngineUtil.activity.getString(2131624220), 46);
         // The font bitmaps are recycled only after every text texture built from them exists.
         titleFont.recycleBitmap();
         bannerFont.recycleBitmap();
         labelFont.recycleBitmap();
         Gameplay.trackPosition = new Vec3(5.0F, 0.0F);
         Camera camera = new Camera();
         camera.eye = new Vec3(1.0F, 0.0F);
         camera.center = new Vec3(1.0F, 0.0F);
         camera.up = new Vec3(1.0F, 1.0F);
         Matrix4 view = new Matrix4();
         camera.view = view;
         view.setIdentity();
         Matrix4 projection = new Matrix4();
         camera.projection = projection;
         // initial projection, replaced by perspective() below
         float focal = 1.0F / (float)Math.tan(0.5F);
         float[] values = projection.values;
         values[0] = focal / 1.0F;
         values[4] = 0.0F;
         values[8] = 0.0F;
         values[12] = 0.0F;
         values[1] = 0.0F;
         values[5] = focal;
         values[9] = 0.0F;
         values[13] = 0.0F;
         values[2] = 0.0F;
         values[6] = 0.0F;
         values[10] = 1.010101F;
         values[14] = 1.0F;
         values[3] = 0.0F;
         values[7] = 0.0F;
         values[11] = -1.010101F;
         values[15] = 0.0F;
         Gameplay.camera = camera;
         // This projection uses 50 as its last argument. onSurfaceChanged, which GLSurfaceView
         // calls after this method, calls perspective again with aspectRatio times 10, 10, 1 and
         // 30.
         camera.projection.perspective(10.0F, 10.0F, 1.0F, 50.0F);
         EngineUtil.sceneState.camera = Gameplay.camera;
         mode = 2;
         // splashStartTime starts the 1500 ms splash timer checked in the frame loop.
         splashStartTime = System.currentTimeMillis();
         Gameplay.initialized = true;
      }

   }
}
