package game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.simiyaworld.mpa2.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import R.ShapeDrawer;
import emoji.widget.DrawingHolder;
import state.GameState;
import util.StringUtil;

public abstract class GameScreen
{
	public static boolean animating;
	public static boolean paused;

	public static ShapeDrawer batch;

	public static DrawingHolder canvas, extraCanvas, iconCanvas, cheerIcon, baseCanvas, labelCanvas;

	public static int baseCost;

	public static Frame arrowSprite;

	public static float offsetX, offsetY;

	public static JointNode
	buttonA,
	buttonB,
	buttonItem,
	backgroundSprite2,
	headerButton,
	iconButton,
	cachedButton,
	bottomSprite2,
	leftButton,
	middleButton,
	rightButton,
	optionButton,
	footerButton;

	public static Frame
	backgroundSprite,
	bannerBox,
	bonusSprite,
	baseSprite,
	emblemSprite;

	public static int frameCount, flags, tickCounter, counter, lastIndex;

	public static DrawingHolder panelCanvas;

	public static long lastTime;
	public static float accel;

	public static Frame
	counterLabel = null,
	coinLabel = null,
	bestLabel = null,
	itemPanel = null,
	fastIconOff = null,
	cachedBanner = null;

	public static DrawingHolder overlayCanvas = null, popupCanvas = null, dialogCanvas = null, borderCanvas = null;

	public static final ArrayList activeItems = new ArrayList();

	public static boolean handleClick(boolean fastPause)
	{
		// Refresh offsetX and offsetY before any hit test reads them.
		updateOffsets();
		final ArrayList slots = activeItems;
		final int count = slots.size();
		int action2 = tickCounter;

		// Menu mode (tickCounter == -1)
		if (action2 == -1) {
			for (int u = 0; u < count; u++) {
				JointNode node = (JointNode) slots.get(u);
				if (node.enabled && containsPoint(node, offsetX, offsetY)) {

					switch (node.stateId) {
						case 200:
							EngineUtil.activity.finish();
							break;

						case 201:
							resetCounter();
							if (Gameplay.scrollOffset.soundEnabled) {
								ServerSession.sendRequest(3);
							} else {
								ServerSession.sendRequest(1);
							}
							break;

						case 202:
							if (!ServerSession.requesting) {
								// The counter is kept when GameRenderer.mode is 6.
								if (GameRenderer.mode != 6) {
									resetCounter();
								}
								ServerSession.outbox = "";
								ServerSession.reportText = "";
								ServerSession.pendingSingle = null;
								ServerSession.pendingPair = null;
								ServerSession.pendingDuration = 0L;
								ServerSession.sendRequest(2);
							}
							// When a request is already in flight this case does nothing, yet it
							// still falls through to the sound and returns true, so the tap is
							// consumed.
							break;

						case 203:
							resetCounter();
							drawFrame(true);
							break;

						case 204:
							resetCounter();
							ServerSession.sendRequest(4);
							break;

						case 205:
							resetCounter();
							drawFrame(true);
							break;

						case 206:
							resetCounter();
							break;

						case 207:
							resetCounter();
							Gameplay.restoreStatuses(Gameplay.pendingEvents);
							enterState(true);
							break;

						case 208:
							resetCounter();
							Gameplay.restoreStatuses(Gameplay.pendingEvents);
							enterState(false);
							break;

						case 209: // Exit
							resetCounter();
							EngineUtil.activity.finish();
							break;

						case 210: // Update
							resetCounter();
							boolean update = Gameplay.boosting;
							// The link is opened before the activity finishes, so the intent is
							// sent while the activity still exists.
							openUrl("myket://download/com.simiyaworld.mpa2", false);
							EngineUtil.activity.finish();
							break;

						case 211:
							if (!ServerSession.requesting) {
								resetCounter();
								ServerSession.outbox = "";
								ServerSession.reportText = "";
								ServerSession.pendingSingle = null;
								ServerSession.pendingPair = null;
								ServerSession.pendingDuration = 0L;
								ServerSession.sendRequest(7);
							}
							break;

						case 212:
							resetCounter();
							ServerSession.sendRequest(8);
							break;

						case 213:
							resetCounter();
							releaseCanvases();
							break;

						case 214:
							resetCounter();
							GameScreen.disposeSpritesByFlag(1);
							clearSlotOwners();
							releaseCanvases();
							releaseSlots();
							applyFlags(4096);
							break;

						case 215:
							resetCounter();
							// This runs only after case 214 or case 118 has applied flag 4096;
							// otherwise the tap just resets the counter.
							if (flags == 4096) {
								disposeSpritesByFlag(4096);
								applyFlags(256);
								if (animating) {
									ServerSession.flags |= 1024;
									animating = false;
								}
							}
							break;

						default:
							// An unhandled stateId does not consume the tap: the loop moves on to
							// the next enabled node under the same point, and only the first node
							// with a handled id wins.
							continue;
					}
					GameState.playSound(1);
					return true;
				}
			}
		} else if (!fastPause) {

			// In-game buttons (0 < tickCounter < 50)
			if (tickCounter > 0 && tickCounter < 50) {

				for (int i = 0; i < count; i++) {
					JointNode node = (JointNode) slots.get(i);
					if (node.enabled && containsPoint(node, offsetX, offsetY)) {
						switch (node.stateId) {

							case 100:
								GameState.restorePending = false;
								releaseCanvases();
								break;

							case 101: {
								int needed = BattleActor.getStat(baseCost, frameCount);
								if (needed <= Gameplay.scrollOffset.lastPayout) {
									PlayerProfile profile = Gameplay.scrollOffset;
									// The payment is taken only when it is affordable, so this
									// path never drives lastPayout below zero.
									profile.lastPayout = profile.lastPayout - BattleActor.getStat(baseCost, frameCount);
									drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.lastPayout, true, true);
									recordActionAndDraw();
									releaseCanvases();
								} else {
									// 214 and 206 match menu-mode cases: 214 tears down the
									// sprites, canvases and slots and applies flag 4096, and 206
									// only resets the counter.
									drawCard(
											EngineUtil.activity.getString(2131624016),
											EngineUtil.activity.getString(2131624114),
											EngineUtil.activity.getString(2131624115),
											(String) null,
											214, 206
									);
								}
								// restorePending is cleared whether or not the purchase went
								// through.
								GameState.restorePending = false;
								break;
							}

							case 102: {
								int cost = BattleActor.getXpBonus(baseCost);
								if (cost <= Gameplay.scrollOffset.lastPayout) {
									PlayerProfile profile = Gameplay.scrollOffset;
									profile.lastPayout = profile.lastPayout - BattleActor.getXpBonus(baseCost);
									drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.lastPayout, true, true);
									// Case 101 prices with frameCount, so clearing it here changes
									// what that case charges next.
									frameCount = 0;
									recordActionAndDraw();
									releaseCanvases();
								} else {
									drawCard(
											EngineUtil.activity.getString(2131624016),
											EngineUtil.activity.getString(2131624114),
											EngineUtil.activity.getString(2131624115),
											(String) null,
											214, 206
									);
								}
								break;
							}

							case 103:
								enterState(false);
								break;

							case 104:
								enterState(true);
								break;

							case 105: {
								// Pending income is applied before the boost amount is deducted
								// and capacityLevel is raised.
								int incomeRate = Gameplay.scrollOffset.collectCapacityIncome();
								if (incomeRate > 0) {
									applyBonus(incomeRate, false);
								}

								PlayerProfile profile;
								profile = Gameplay.scrollOffset;
								profile.lastPayout -= profile.getBoostAmount();
								Gameplay.scrollOffset.capacityLevel++;

								drawCounter(coinLabel, baseCanvas, Gameplay.scrollOffset.lastPayout, true, true);
								ServerSession.recordAction(10, 0, 0, 0);

								// getBoostAmount is read again after capacityLevel was raised;
								// when it drops to zero, the kind-6 rows are removed instead of
								// redrawn.
								if (Gameplay.scrollOffset.getBoostAmount() == 0) {
									releaseRowsByKind(6);
									releaseCanvases();
								} else {
									JointNode actor = findUnitByTag(6);
									// With no tag-6 node the canvases stay up, but the tap still
									// counts as handled.
									if (actor == null) { break; }

									DrawingHolder a = loadSprite(2131558488);
									drawCount(actor.skin, a, Gameplay.scrollOffset.getBoostAmount(), true);
									// The decoded sprite is needed only for this one draw and is
									// recycled at once.
									a.recycleBitmap();
									releaseCanvases();
								}
								break;
							}

							case 106: {
								int cost = PlayerProfile.scaleCostSlow(Gameplay.scrollOffset.upgradeLevel);
								if (cost <= Gameplay.scrollOffset.gapLimit) {
									PlayerProfile profile = Gameplay.scrollOffset;
									// The cost is read from the current upgradeLevel, before the
									// increment below.
									profile.gapLimit = profile.gapLimit - PlayerProfile.scaleCostSlow(Gameplay.scrollOffset.upgradeLevel);
									drawCounter(counterLabel, baseCanvas, Gameplay.scrollOffset.gapLimit, false, true);
									releaseCanvases();
									Gameplay.scrollOffset.upgradeLevel++;
									// Kind-18 rows are removed once the level passes 129, so the
									// step from 129 to 130 is the one that removes them.
									if (Gameplay.scrollOffset.upgradeLevel > 129) {
										releaseRowsByKind(18);
									}
									ServerSession.recordAction(11, 0, 0, 0);
								}
								break;
							}

							case 107:
								releaseCanvases();
								GameState.selectedTab = 0;
								buildMenu(8);
								break;

							case 108:
								releaseCanvases();
								GameRenderer.mode = 5;
								break;

							case 109:
								// The dialog buttons 207 and 208 lead to the menu cases that run
								// the same restore and enterState call.
								if (ServerSession.requesting) {
									releaseCanvases();
									Gameplay.restoreStatuses(Gameplay.pendingEvents);
									enterState(true);
								} else {
									drawCard(
											EngineUtil.activity.getString(2131624020),
											EngineUtil.activity.getString(2131624017),
											EngineUtil.activity.getString(2131624018),
											null,
											207, 206
									);
								}
								break;

							case 110:
								if (ServerSession.requesting) {
									releaseCanvases();
									Gameplay.restoreStatuses(Gameplay.pendingEvents);
									enterState(false);
								} else {
									drawCard(
											EngineUtil.activity.getString(2131624020),
											EngineUtil.activity.getString(2131624017),
											EngineUtil.activity.getString(2131624018),
											null,
											208, 206
									);
								}
								break;

							case 111:
								if (GameState.soundOn) {
									JointNode sndNode = findUnitByTag(111);
									if (sndNode == null) { break; }

									// Each skin is decoded once and cached in its static field, so
									// later toggles reuse it.
									if (itemPanel == null) {
										itemPanel = Gameplay.createMaterial(ImageUtil.decode(2131558595, Gameplay.currentLane, null));
									}
									sndNode.skin = itemPanel;
									GameState.soundOn = false;
								} else {
									JointNode sndNode = findUnitByTag(111);
									if (sndNode == null) { break; }

									if (bestLabel == null) {
										bestLabel = Gameplay.createMaterial(ImageUtil.decode(2131558596, Gameplay.currentLane, null));
									}
									sndNode.skin = bestLabel;
									GameState.soundOn = true;
								}
								// The toggle is written to disk only when soundEnabled is set;
								// otherwise it lasts only for the session.
								if (Gameplay.scrollOffset.soundEnabled) {
									Gameplay.scrollOffset.saveToFile();
								}
								break;

							case 112:
								if (GameState.animationOn) {
									GameState.stopAnimation();
									JointNode animNode = findUnitByTag(112);
									if (animNode == null) { break; }

									if (cachedBanner == null) {
										cachedBanner = Gameplay.createMaterial(ImageUtil.decode(2131558566, Gameplay.currentLane, null));
									}
									animNode.skin = cachedBanner;
									GameState.animationOn = false;
								} else {
									JointNode animNode = findUnitByTag(112);
									if (animNode == null) { break; }

									if (fastIconOff == null) {
										fastIconOff = Gameplay.createMaterial(ImageUtil.decode(2131558567, Gameplay.currentLane, null));
									}
									animNode.skin = fastIconOff;
									GameState.animationOn = true;
								}
								if (Gameplay.scrollOffset.soundEnabled) {
									Gameplay.scrollOffset.saveToFile();
								}
								break;

							case 113:
								if (ServerSession.requesting) { break; }
								ServerSession.sendRequest(11);
								break;

							case 114: { // Support e-mail
								Intent msg = new Intent("android.intent.action.SENDTO");
								msg.setData(Uri.parse("mailto:"));
								msg.putExtra("android.intent.extra.EMAIL", new String[]{"support@studio.example"});
								msg.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));

								if (Gameplay.scrollOffset.soundEnabled) {
									msg.putExtra("android.intent.extra.TEXT",
											EngineUtil.activity.getString(2131624221) + ": " + Gameplay.scrollOffset.tag + "\n" +
													EngineUtil.activity.getString(2131624161) + ": " + Gameplay.scrollOffset.carryOver + "\n");
								}

								// startActivity would throw ActivityNotFoundException when no mail
								// app can take the intent, so the intent is sent only when one
								// resolves.
								if (msg.resolveActivity(EngineUtil.activity.getPackageManager()) != null) {
									EngineUtil.activity.startActivity(msg);
								}
								releaseCanvases();
								break;
							}

							case 115: // Evaluation
								releaseCanvases();
								Gameplay.scrollOffset.autoSave = true;
								if (Gameplay.scrollOffset.soundEnabled) {
									Gameplay.scrollOffset.saveToFile();
								}
								openUrl("myket://comment?id=com.simiyaworld.mpa2", false);
								break;

							case 116: // Privacy Policy
								openUrl("https://www.studio.example/mpa2_agreement.html", true);
								break;

							case 117:
								MainActivity activity = EngineUtil.activity;
								final String textx = activity.getString(2131624015);
								activity.runOnUiThread(new LengthInputDialog(activity, 14, textx, 2));
								releaseCanvases();
								break;

							case 118:
								releaseCanvases();
								if (Gameplay.scrollOffset.soundEnabled) {
									disposeSpritesByFlag(256);
									applyFlags(4096);
								}
								break;

							case 119:
								openUrl((String) ServerSession.command.value, false);
								break;

							case 120:
								releaseCanvases();
								beginLevel();
								break;

							case 121: {
								// Only speedLevel 1 to 4 starts a purchase; any other value just
								// closes the canvases.
								switch (Gameplay.scrollOffset.speedLevel) {
									case 1:
										GameState.purchase("mpa2_gm_2");
										break;
									case 2:
										GameState.purchase("mpa2_gm_3");
										break;
									case 3:
										GameState.purchase("mpa2_gm_4");
										break;
									case 4:
										GameState.purchase("mpa2_gm_5");
										break;
								}
								releaseCanvases();
								break;
							}

							case 122:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								backgroundSprite2 = null;
								buildMenu(15);
								ServerSession.sendRequest(9);
								break;

							case 123:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								backgroundSprite2 = null;
								buildMenu(16);
								ServerSession.sendRequest(9);
								break;

							case 124:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								backgroundSprite2 = null;
								buildMenu(18);
								ServerSession.sendRequest(10);
								break;

							case 125:
								if (ServerSession.requesting) { break; }
								releaseCanvases();
								backgroundSprite2 = null;
								buildMenu(17);
								ServerSession.sendRequest(10);
								break;

							case 129: {
								releaseCanvases();
								Gameplay.scrollOffset.energy = 3;
								if (Gameplay.scrollOffset.soundEnabled) {
									Gameplay.scrollOffset.saveToFile();
								}
								String tgX = "https://t.me/example_channel";
								openUrl(tgX, false);
								break;
							}

							case 130: { // Share
								int lvl = PlayerProfile.getLevelFor(Gameplay.scrollOffset.carryOver);
								Intent share = new Intent("android.intent.action.SEND");
								share.setType("text/plain");
								share.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));
								StringBuilder sb = new StringBuilder();
								sb.append(EngineUtil.activity.getString(2131624128)).append(" ");
								sb.append(stageLabel(lvl)).append(" ");
								share.putExtra("android.intent.extra.TEXT",
										StringUtil.appendString(EngineUtil.activity, 2131624129, sb, "\n\n") + "https://myket.ir/app/com.simiyaworld.mpa2");
								// A chooser intent always has a handler, so no resolve check is
								// needed before starting it.
								share = Intent.createChooser(share, EngineUtil.activity.getString(2131624127));
								EngineUtil.activity.startActivity(share);
								break;
							}

							case 131:
								if (ServerSession.requesting) { break; }
								// Case 131 acts only on screen 21 and case 132 only on screen 22.
								if (tickCounter == 21) {
									MainActivity hideBars = EngineUtil.activity;
									hideBars.immersiveMode = true;
								}
								break;

							case 132:
								if (ServerSession.requesting) { break; }
								if (tickCounter == 22) {
									MainActivity showBars = EngineUtil.activity;
									showBars.immersiveMode = false;
								}
								break;

							case 133: { // Share
								Intent shareMsg = new Intent("android.intent.action.SEND");
								shareMsg.setType("text/plain");
								shareMsg.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));
								StringBuilder sb = new StringBuilder();
								StringBuilder share = sb;
								String t = StringUtil.appendString(EngineUtil.activity, 2131624072, share, "\n\n");
								boolean rate = Gameplay.boosting;
								shareMsg.putExtra("android.intent.extra.TEXT", t + "https://myket.ir/app/com.simiyaworld.mpa2");
								shareMsg = Intent.createChooser(shareMsg, EngineUtil.activity.getString(2131624127));
								EngineUtil.activity.startActivity(shareMsg);
								break;
							}

							case 134: { // Share Image
								DrawingHolder drawingholder = loadSprite(2131558487);
								Bitmap bitmap = (Bitmap) drawingholder.holder;
								int screenMode = GameRenderer.mode;

								// The directory and file name here must match the path read back
								// below for the content URI.
								try {
									File cachePath = new File(EngineUtil.activity.getCacheDir(), "images");
									cachePath.mkdirs();
									FileOutputStream stream = new FileOutputStream(cachePath + "/image.jpg");
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									stream.close();
								} catch (IOException e) {
								}

								String msgx;
								// The same threshold as drawShareImage applies: waves 0 to 9 share
								// the progress text and wave 10 or later shares rank and
								// challenge.
								if (Gameplay.wave < 10) {
									StringBuilder text = new StringBuilder();
									text.append(EngineUtil.activity.getString(2131624130)).append(" ");
									text.append(Gameplay.scrollOffset.multiplierLevel - 1).append(" ");
									msgx = StringUtil.appendString(EngineUtil.activity, 2131624131, text, "\n\n");
								} else {
									StringBuilder text = new StringBuilder();
									text.append(EngineUtil.activity.getString(2131624132)).append(" ");
									text.append(ServerSession.ownSlot.rank).append(", ");
									Session challenge = ServerSession.challenge;
									text.append(challenge.title).append(" ").append(EngineUtil.activity.getString(2131624134)).append(" ");
									text.append(stageLabel(PlayerProfile.getLevelFor(challenge.used))).append(" ");
									msgx = StringUtil.appendString(EngineUtil.activity, 2131624133, text, "\n");
								}

								File cachePath = new File(EngineUtil.activity.getCacheDir(), "images");
								File newFile = new File(cachePath, "image.jpg");
								// FileProvider throws IllegalArgumentException unless the
								// authority matches a declared provider whose paths cover this
								// cache subdirectory.
								Uri uri = FileProvider.getUriForFile(EngineUtil.activity, "com.simiyaworld.mpa2" + ".fileprovider", newFile);

								if (uri != null) {
									Intent shareImage = new Intent();
									shareImage.setAction("android.intent.action.SEND");
									// Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION; without it
									// the receiving app cannot open the content URI.
									shareImage.addFlags(1);
									// The MIME type is taken from the provider, which derives it
									// from the file extension.
									shareImage.setDataAndType(uri, EngineUtil.activity.getContentResolver().getType(uri));
									shareImage.putExtra("android.intent.extra.STREAM", uri);
									shareImage.putExtra("android.intent.extra.SUBJECT", EngineUtil.activity.getString(2131623969));
									boolean rate = Gameplay.boosting;
									shareImage.putExtra("android.intent.extra.TEXT", msgx + "https://plink.ir/NmcVA");
									shareImage = Intent.createChooser(shareImage, EngineUtil.activity.getString(2131624127));
									EngineUtil.activity.startActivity(shareImage);
								}

								break;
							}

							case 135:
								Gameplay.scrollOffset.tutorialShown = true;
								// Unlike the other settings, this flag is saved whether or not
								// soundEnabled is set.
								Gameplay.scrollOffset.saveToFile();
								openUrl("myket://download/com.novinsheed.sc", false);
								break;

							case 136: // Exit
								EngineUtil.activity.finish();
								break;

							case 137:
								releaseCanvases();
								if (Gameplay.scrollOffset.soundEnabled) {
									Gameplay.scrollOffset.premium = true;
									Gameplay.scrollOffset.saveToFile();
								}
								break;

							default: continue;
						}

						// Cases 101 and 102 never play sound 1, whether the purchase succeeds or
						// the shortage card is shown.
						int stateIdx = node.stateId;
						if (stateIdx != 101 && stateIdx != 102) {
							GameState.playSound(1);
						}
						return true;
					}
				}
				// Taps in the in-game range that hit no handled node stop here and never reach
				// handleAction.
				return false;
			}

			// Other screens: the action handler decides; tags 2001..3000 play sound 4
			int i = 0;
			while (true) {
				if (i >= count) return false;
				final JointNode node = (JointNode) slots.get(i);
				if (node.enabled && containsPoint(node, offsetX, offsetY)) {

					if (handleAction(node.stateId)) {
						int stateId = node.stateId;

						// Below 1000 or above 3000 plays sound 1; 1001..2000 plays nothing;
						// 2001..3000 plays sound 4. For example, 1500 is silent, 2500 plays sound
						// 4 and 3500 plays sound 1.
						if (stateId < 1000 || stateId > 3000) {
							GameState.playSound(1);
							return true;
						}

						if (stateId > 2000) {
							GameState.playSound(4);
						}

						return true;
					}

				}
				i++;
			}
		}

		return false;
	}

	/**
	 * Draws the share banner into target's bitmap when one is given, otherwise into a new 512x256
	 * canvas. Every coordinate is written for 512x256 and divided by currentLane, which must be
	 * nonzero. With currentLane 2, the canvas is 256x128 and the icon starts at x 206.
	 */
	public static Frame drawShareImage(Frame target, DrawingHolder icon) {
		DrawingHolder frameBuffer = new DrawingHolder(2);
		boolean w_flag = true;

		if (target == null) {
			frameBuffer.createBitmap(512 / Gameplay.currentLane, 256 / Gameplay.currentLane);
		} else {
			frameBuffer.setBitmap(target.getTexture().getBitmap());
		}
		frameBuffer.clearBitmap();

		Bitmap iconBitmap = (Bitmap) icon.holder;
		frameBuffer.drawBitmapRect(iconBitmap, 412 / Gameplay.currentLane, 0, 100 / Gameplay.currentLane, 178 / Gameplay.currentLane);

		// cheerIcon must be loaded before this is called.
		Bitmap cityBannerBmp = (Bitmap) cheerIcon.holder;
		frameBuffer.drawBitmapRect(cityBannerBmp, 2 / Gameplay.currentLane, 20 / Gameplay.currentLane, 412 / Gameplay.currentLane, 54 / Gameplay.currentLane);

		// Matches the wave threshold used by the image-share case: the title is drawn only from
		// wave 10 on.
		if (Gameplay.wave > 9) {
			DrawingHolder.setTextStyle(50 / Gameplay.currentLane, w_flag, 0.0f, Paint.Align.CENTER);

			Session cityRef = ServerSession.challenge;
			String cityName = cityRef.title;

			if (DrawingHolder.paint.measureText(cityName) > 350.0f) {
				DrawingHolder.setTextStyle(40 / Gameplay.currentLane, w_flag, 0.0f, Paint.Align.CENTER);
			}

			DrawingHolder.setPaintColor(Color.WHITE);
			frameBuffer.drawTextFill(cityRef.title, 232 / Gameplay.currentLane, 110 / Gameplay.currentLane);

			if (LevelState.tickCount > 40) {
				DrawingHolder.setPaintColor(Color.WHITE);
				DrawingHolder.setTextStyle(50 / Gameplay.currentLane, w_flag, 0.0f, Paint.Align.CENTER);

				// Shown only when tickCount is above 40, so it counts down from 9: tickCount 45
				// shows 5.
				int remainingSecs = 50 - LevelState.tickCount;
				String timeText = EngineUtil.activity.getString(2131624118) + " " + remainingSecs;

				frameBuffer.drawTextFill(timeText, 232 / Gameplay.currentLane, 170 / Gameplay.currentLane);
			}
		}

		if (target == null) {
			Bitmap outBitmap = (Bitmap) frameBuffer.holder;
			return Gameplay.createMaterial(ImageUtil.fromBitmap(outBitmap));
		} else {
			// The drawing went straight into the target's bitmap, so the texture has to be
			// reloaded to show it.
			target.getTexture().reload();
			return target;
		}
	}

	/**
	 * Maps result codes 1 to 12 to ids 2001 to 2012, which are not in order, and anything else to
	 * 0. These ids fall in the range for which handleClick plays sound 4 once handleAction accepts
	 * them.
	 */
	public static int toResourceId(int unitType) {
		switch (androidx.fragment.app.v_2.b(unitType)) {
			case 1:  return 2001;
			case 2:  return 2002;
			case 3:  return 2003;
			case 4:  return 2010;
			case 5:  return 2004;
			case 6:  return 2005;
			case 7:  return 2006;
			case 8:  return 2007;
			case 9:  return 2009;
			case 10: return 2008;
			case 11: return 2011;
			case 12: return 2012;
			default: return 0;
		}
	}
}
