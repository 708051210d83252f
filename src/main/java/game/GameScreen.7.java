package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.JointNode;
import R.ShapeDrawer;
import java.util.ArrayList;
import play.GameState;
import emoji.widget.DrawingHolder;

/**
 * Shared static state for building and animating screen sprites; every member is static, so only
 * one screen's sprites exist at a time.
 */
public abstract class GameScreen {
	
	public static DrawingHolder cardPainter;
	public static DrawingHolder textPainter;
	public static DrawingHolder cardBackground;
	
	public static Frame cardTex;
	public static Frame backgroundTex;
	public static Frame overlayTex;
	
	public static Frame okButtonTex;
	public static Frame closeButtonTex;
	public static Frame actionButtonTex;
	public static Frame secondaryActionTex;
	public static Frame optionButtonTex;
	public static Frame tutorialButtonTex;
	public static Frame highlightButtonTex;
	public static Frame menuButtonTex;
	public static Frame spareButtonTex;
	public static Frame spinButtonTex;
	public static Frame spinAltButtonTex;
	
	public static JointNode titleNode;
	public static JointNode hintNode;
	public static JointNode iconNode;
	public static JointNode arrowSprite;
	public static JointNode labelNode;
	public static JointNode overlayNode;
	public static JointNode focusNode;
	
	public static final ArrayList<JointNode> spriteLst = new ArrayList<JointNode>();
 
	/**
	 * Redraws each sprite whose dirty flag is set, then moves the pointer sprite if it is active.
	 */
	public static void updateItems() {
		
		ArrayList<JointNode> lst = spriteLst;
		int size = lst.size();
		JointNode item;
		ShapeDrawer shapeDrawer;
		for(int i = 0; i < size; i++) {
			item = lst.get(i);
			
			if(item.dirty) {
				
				shapeDrawer = item.parent;
				
				// The texture and matrix must be set on the shared drawer before draw(), because
				// that drawer is reused by every item.
				shapeDrawer.shapeTexture = item.skin;
				
				shapeDrawer.state = item.worldMatrix;
				shapeDrawer.draw();
			}
		}
		
		if(GameState.pointerActive) {

			switch(GameState.pointerMode) {
				case 2: {
					// A negative velocity makes the offset grow. For example, with deltaTime 0.016
					// and velocity -0.5 the offset rises by 0.008 per frame.
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					// Mode 2 bobs the offset between 0 and 0.07 by flipping the velocity sign at
					// each end.
					if(GameState.pointerOffset < 0) {
						
						GameState.pointerVelocity = -0.5f;
							
					} else if(GameState.pointerOffset > 0.07f) {
					
						GameState.pointerVelocity = 0.5f;
					}
				} break;
				
				case 1: {
					
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					// Mode 1 is the same bob with a wider range, from 0 to 0.2.
					if(GameState.pointerOffset < 0) {
						
						GameState.pointerVelocity = -0.5f;
							
					} else if(GameState.pointerOffset > 0.2f) {
					
						GameState.pointerVelocity = 0.5f;
					}
					
				} break;

				case 3:
				case 4: {
					
					// bounces between 0 and the upper limit, swapping the frame at each end
					float minLimit = 0, maxLimit = 0.14f;
					
					// Mode 4 raises the top limit to 0.14 + 0.28 = 0.42, so the pointer travels
					// three times as far as in mode 3.
					if(GameState.pointerMode == 4) { 
						maxLimit += 0.28f;
					}
					
					GameState.pointerOffset -= (EngineUtil.deltaTime * GameState.pointerVelocity);
					
					// While pressed, the offset rises at 0.35 per second. Past the top it switches
					// to the idle frame and upright angle and falls at 0.5 per second.
					if(GameState.pointerPressed) {
						
						if(GameState.pointerOffset > maxLimit) {
							
							GameState.pointerPressed = false;
							GameState.pointerSprite.skin = GameState.pointerIdleFrame;
							GameState.pointerSprite.angle = 0;
							GameState.pointerVelocity = 0.5f;
						}
						
					} else {
						
						// The offset falls until it drops below 0, then the pressed frame and 0.4
						// tilt are shown and it starts rising again.
						if(GameState.pointerOffset < minLimit) {
							
							GameState.pointerPressed = true;
							GameState.pointerSprite.skin = GameState.pointerPressFrame;
							GameState.pointerSprite.angle = 0.4f;
							
							GameState.pointerVelocity = -0.35f;
						}
					}
					
				} break;
			}
			
			GameState.pointerSprite.position.x = GameState.pointerTarget.x;
			// Half of offsetY is added so the sprite sits above the target point instead of
			// centred on it.
			GameState.pointerSprite.position.y = GameState.pointerTarget.y + GameState.pointerOffset + (GameState.pointerSprite.offsetY * 0.5f);
			
			// The world matrix must be rebuilt before the sprite state is applied, or the old
			// position is drawn.
			GameState.pointerSprite.updateWorldMatrix();
			applySpriteState(GameState.pointerSprite);
		}
	}
	
	/** remove item from list ***/
	public static void removeItem(JointNode item) {
		ArrayList<JointNode> lst = spriteLst;
		
		// The list is scanned from the end and only the first match found is removed, so a
		// duplicate entry nearer the front stays. If the item is absent, nothing happens.
		for(int i = (lst.size() - 1); i >= 0; i--) {
			if(item == lst.get(i)) {
				// Locked items own their skin texture, so it is released and the reference cleared
				// before the item leaves the list.
				if(item.locked) {
					ImageUtil.release(item.skin.draw());
					item.skin = null;
				}
				
				lst.remove(i);
				break;
			}
		}
	}
	
	/** Draw a message card with up to two buttons **/
	
	public static void drawCard(String title, String desc, String desc2, String reward, int reward1, int reward2) {
		
		// Layout values are written for a 512-pixel card and divided by Game.scale. For example,
		// with scale 2 the card is 256 and the title baseline is 33.
		cardPainter.clearBitmap();
		int size = (int)(512 / Game.scale);
		cardPainter.drawBitmapRect((Bitmap)cardBackground.holder, 0, 0, size, size);
		
		DrawingHolder.setPaintColor(Color.WHITE);
		DrawingHolder.setTextStyle((int)(44 / Game.scale), false, 0, Paint.Align.CENTER);
		cardPainter.drawTextFill(title, (int)(256 / Game.scale), (int)(66 / Game.scale));
		
		int lineY = 180;
		
		// With fewer than three text lines, the block starts 30 units lower. Lines sit at lineY,
		// lineY + 70 and lineY + 140, so a full card uses 180, 250 and 320.
		if(desc2 == null || reward == null) {
			lineY = 210;
		}
		
		DrawingHolder.setTextStyle((int)(40 / Game.scale), false, 0, Paint.Align.CENTER);
		cardPainter.drawTextFill(desc, (int)(256 / Game.scale), (int)(lineY / Game.scale));
		
		if(desc2 != null) {
			cardPainter.drawTextFill(desc2, (int)(256 / Game.scale), (int)((lineY + 70) / Game.scale));
		}
		
		if(reward != null) {
			cardPainter.drawTextFill(reward, (int)(256 / Game.scale), (int)((lineY + 140) / Game.scale));
		}
		
		cardTex.draw().upload();
		
		//Create Card Box
		addSprite(0.7f, 0.7f, 0, 0, 0.9f, 128, 0, cardTex);
		
		if(reward1 > 0) {
			// With both buttons, this one sits at +0.14 and the other at -0.14; a single button is
			// centred.
			addSprite(0.24f, 0.06f, reward2 > 0 ? 0.14f : 0, -0.22f, 0.5f, 128, reward1, okButtonTex);
		}
		
		if(reward2 > 0) {
			// A value above 300 selects the highlight texture and is stored as 100 less. For
			// example, 350 gives id 250.
			addSprite(0.24f, 0.06f, reward1 > 0 ? -0.14f : 0, -0.22f, 0.5f, 128, reward2 > 300 ? reward2 - 100 : reward2, reward2 > 300 ? highlightButtonTex : closeButtonTex);
		}
		
		// This keeps the screen id recorded by buildMenu in counter before tickCounter is cleared.
		counter = tickCounter;
		tickCounter = -1;
		GameState.changeScreen(9);
	}
	
	/** BUILD MENU SPRITES **/
	
	public static void buildMenu(int screenID) {
		// Any pointer from the previous screen is hidden first; case 1 may show it again further
		// down.
		GameState.pointerActive = false;
		tickCounter = screenID;
		
		drawScreen(screenID);
		
		// These screens add their own background at a different size and depth below.
		if(screenID != 16 && screenID != 15 && screenID != 18 && screenID != 17 && screenID != 24) {
			addSprite(1, 1, 0, 0, 2, 32, -1, backgroundTex);
		}
		
		switch(screenID) {
			case 1: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 101, actionButtonTex);
				
				if(baseCost == 2 && Game.player.reward.id == 1) {
					
					JointNode item = findUnitByTag(101);
					
					// The pointer is shown only if the sprite tagged 101 was found.
					if(item != null) {
						GameState.showPointer(item.position, 1, true);
					}
				}
				
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 5:
            case 6: {
            	addSprite(0.3f, 0.075f, 0f, -0.35f, 1f, 32, 100, okButtonTex);
			} break;

			case 2: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 102, secondaryActionTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 3: {
			
				if(GameState.bonusAvailable) {
				
					JointNode item = addImageSprite(2131558555, 0.8f, 0.9f, -0.3f, -0.15f, 2f, 96, 0);
					
					item.skin.shapeTexture[0] = 0;
					item.elapsed = 0.25f;
					item.speed = 1.5384616f;
				}
				
				if(GameState.tutorialStage == 1 && (Game.stage < 10 && Game.player.progress > 3 || 
					Game.stage >= 10)) {
				
					addHintLabel(134, -0.17f);
				}
				
			} break;
			
			case 7: {
				addSprite(0.3f, 0.075f, 0.23f, -0.35f, 1f, 32, 106, actionButtonTex);
				addSprite(0.3f, 0.075f, -0.10f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 4: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 105, actionButtonTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 24: {
            	
				addSprite(0.9f, 0.9f, 0, 0, 2f, 32, -1, backgroundTex);
				
            	DrawingHolder generator = loadSprite(2131558436);
            	
            	addSprite(0.32f, 0.08f, -0.19f, -0.30f, 1.5f, 32, 136, closeButtonTex);
            	addPersistentSprite(0.32f, 0.08f, 0.19f, -0.30f, 1.5f, 32, 137, createTextMesh(generator, //
            			EngineUtil.activity.getString(2131623965), 42));
            	addPersistentSprite(0.32f, 0.08f, 0, -0.19f, 1.5f, 32, 116, createTextMesh(generator, //
            			EngineUtil.activity.getString(2131624184), 42));
            
            	// Bitmaps are recycled only after every text mesh has been made from them.
            	generator.recycleBitmap();
            	
            } break;
            
            case 23: {
            
            	DrawingHolder generator = loadSprite(2131558437);
            
            	addPersistentSprite(0.32f, 0.08f, -0.19f, -0.34f, 1.5f, 32, 100, createTextMesh(generator, 
            			EngineUtil.activity.getString(2131624078), 42));
            	generator.recycleBitmap();
            	
            	addSprite(0.32f, 0.08f, 0.19f, -0.34f, 1.5f, 32, 135, okButtonTex);
            } break;
			
			case 8: {
            	
            	boolean attacked = Clock.isActive(GameState.tapIndex, GameState.currentSlot());
            	
            	if(ScreenMode.current == 6) {
            	
            		// An attack hint goes on the left at -0.17, so the button moves to +0.17; with
            		// no hint it is centred.
            		if(attacked) {
            			addHintLabel(130, -0.17f);
            			addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 100, okButtonTex);
            			
            		} else {
            			
						addSprite(0.3f, 0.075f, 0f, -0.35f, 1.5f, 32, 100, okButtonTex);
            		}
            		
            		
            	} else {
            	
	            	if(Game.stage > 9) {
	            	
	            		if(attacked) {
	            			addHintLabel(130, -0.17f);
	            			addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 104, optionButtonTex);
	            		} else {
	            			addSprite(0.3f, 0.075f, 0f, -0.35f, 1.5f, 32, 104, optionButtonTex);
	            		}
					
					} else {
						
						if(Game.player.progress <= 370) {
							
							if(attacked) {
							
								// From progress 6 onward, the hint moves to the right side, where
								// the tutorial button would otherwise sit.
								if(Game.player.progress < 6) {
									addHintLabel(130, -0.17f);
								} else {
									addHintLabel(130, 0.17f);
								}
							}
							
							// Below progress 6, the tutorial button shows alongside an attack
							// hint; at 6 and above it is shown only without an attack.
							if(!attacked || Game.player.progress < 6) {
								if(GameState.tutorialStage == 1) {
									addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 103, tutorialButtonTex);
								
								} else {
									addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1.5f, 32, 103, highlightButtonTex);
								}
							}
						}
						
						if(Game.player.progress >= 6) {
							addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1.5f, 32, 104, optionButtonTex);
						}
					}
            	}
            	
            	if(attacked) {
	            	int tap = GameState.tapIndex;
	            	
	            	JointNode item = addPersistentSprite(0.9f, 0.9f, -0.3f, -0.15f, 1.5f, 96, 0, //
	            			buildIcon(Clock.iconIndex(GameState.currentSlot() + tap)));
					
					item.skin.shapeTexture[0] = 0;
					item.elapsed = 0.25f;
					item.speed = 1.5384616f;
	            }
            
			} break;
			
            case 12: {
            
            	DrawingHolder generator = loadSprite(2131558436);
            	
            	addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
            	
            	addPersistentSprite(0.36f, 0.09f, 0.19f, -0.33f, 1.5f, 32, 115, createTextMesh(generator, //
            			EngineUtil.activity.getString(2131623994), 42));
            
            	generator.recycleBitmap();
            	
            } break;
            
			case 15:
			case 16:
			case 17:
			case 18: {
				addImageSprite(2131558530, 1.05f, 1.05f, 0, 0, 2.5f, 32, -1);
				arrowSprite = addImageSprite(2131558556, 0.1f, 0.1f, 0, 0, 1.5f, 32, -1);
				
				addSprite(1.05f, 1.05f, 0, 0, 1.8f, 32, -1, backgroundTex);
				addSprite(0.30f, 0.075f, -0.17f, -0.38f, 1.5f, 32, 100, closeButtonTex);
				
				int buttonID = -1;
				
				// Each of the screens 15 to 18 has its own button id; ids 122 and 125, from
				// screens 16 and 18, use the alternate spin texture.
				if(screenID == 18) {
					buttonID = 125;
				} else if(screenID == 17) {
					buttonID = 124;
				} else if(screenID == 16) {
					buttonID = 122;
				} else if(screenID == 15) {
					buttonID = 123;
				}
				
				Frame btnTex = buttonID == 122 || buttonID == 125 ? spinAltButtonTex : spinButtonTex;
				addSprite(0.30f, 0.075f, 0.17f, -0.38f, 1.5f, 32, buttonID, btnTex);
			
			} break;
			
			case 9: {
				addToggleButtons(false);
				
				if(Game.stage < 10) {
					addSprite(0.36f, 0.09f, 0f, -0.30f, 1.50f, 32, 109, optionButtonTex);
					addSprite(0.36f, 0.09f, 0f, -0.18f, 1.50f, 32, 110, highlightButtonTex);
				}
				
				addSprite(0.36f, 0.09f, 0f, -0.06f, 1.50f, 32, 108, menuButtonTex);
			} break;
			
			case 10: {
				addToggleButtons(true);
				
				DrawingHolder generator = loadSprite(2131558438);
				DrawingHolder generator2 = loadSprite(2131558436);
				
				if(Game.player.active) {
					addPersistentSprite(0.36f, 0.09f, -0.15f, 0.06f, 1.50f, 32, 116, createTextMesh(generator, //
							EngineUtil.activity.getString(2131623966), 42));
				} else {
					addPersistentSprite(0.36f, 0.09f, -0.15f, 0.06f, 1.50f, 32, 117, createTextMesh(generator, //
							EngineUtil.activity.getString(2131624011), 42));
				}
				
				addPersistentSprite(0.36f, 0.09f, -0.15f, -0.06f, 1.50f, 32, 115, createTextMesh(generator, //
						EngineUtil.activity.getString(2131623994), 42));
				addPersistentSprite(0.36f, 0.09f, -0.15f, -0.18f, 1.50f, 32, 114, createTextMesh(generator, //
						EngineUtil.activity.getString(2131624003), 42));
				
				addSprite(0.28f, 0.07f, 0.25f, -0.30f, 1.50f, 32, 100, closeButtonTex);
				
				generator.recycleBitmap();
				generator2.recycleBitmap();
			} break;
			
			case 20: {
				addSprite(0.36f, 0.09f, 0f, -0.33f, 1.5f, 32, 100, okButtonTex);
			} break;
			
			case 11: {
				
				switch(Store.result.status) {
					
					case 1: {
						addSprite(0.32f, 0.08f, 0f, -0.33f, 1.5f, 32, 100, okButtonTex);
					} break;
					
					case 2: {
					
						DrawingHolder generator = loadSprite(2131558436);
						addPersistentSprite(0.32f, 0.08f, 0.19f, -0.33f, 1.5f, 32, 118, createTextMesh(generator, //
								EngineUtil.activity.getString(2131624189), 42));
			            	
			            addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
			            generator.recycleBitmap();
					
					} break;
					
					case 3: {
						addSprite(0.32f, 0.08f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
						addSprite(0.32f, 0.08f, 0.19f, -0.33f, 1.5f, 32, 119, okButtonTex);
					} break;
				}
				
			} break;
			
			case 13: {
				addSprite(0.32f, 0.08f, 0f, -0.33f, 1.5f, 32, 120, okButtonTex);
			} break;
			
			case 14: {
				addSprite(0.3f, 0.075f, 0.17f, -0.35f, 1f, 32, 121, actionButtonTex);
				addSprite(0.3f, 0.075f, -0.17f, -0.35f, 1f, 32, 100, closeButtonTex);
			} break;
			
			case 21: {
            	
            	DrawingHolder generator;
				
            	// Only the button id and label differ between these branches; both load the same
            	// sprite.
            	if(Store.code.equalsIgnoreCase("0")) {
					generator = loadSprite(2131558436);
					addPersistentSprite(0.36f, 0.09f, 0.19f, -0.34f, 1.5f, 32, 131, createTextMesh(generator, //
							EngineUtil.activity.getString(2131624032), 42));
				} else {
					generator = loadSprite(2131558436);
					addPersistentSprite(0.36f, 0.09f, 0.19f, -0.34f, 1.5f, 32, 133, createTextMesh(generator, //
							EngineUtil.activity.getString(2131624071), 42));
				}
            	
            	generator.recycleBitmap();
            	addSprite(0.36f, 0.09f, -0.2f, -0.34f, 1.5f, 32, 100, closeButtonTex);
            	
            } break;
            
            case 22: {
            	
            	DrawingHolder generator;
            	generator = loadSprite(2131558436);
				addPersistentSprite(0.36f, 0.09f, 0.19f, -0.33f, 1.5f, 32, 132, createTextMesh(generator, //
						EngineUtil.activity.getString(2131624065), 42));
				
				generator.recycleBitmap();
				addSprite(0.36f, 0.09f, -0.19f, -0.33f, 1.5f, 32, 100, closeButtonTex);
            	
            } break;
        }
	}
	
	public static int baseCost;
	
	public static Frame cachedTexture = null;
	
	public static DrawingHolder cachedPainter = null;
	public static int currentTarget;
	
	public static Frame createNumberSprite(int val, int size, int color) {
		
		// The 256 by 64 bitmap limits the text; its baseline is at y 50, centred at x 128.
		Bitmap bmp = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        
		Canvas canvas = (bmp == null ? null : new Canvas(bmp));
		
		bmp.eraseColor(0);
		// Any other color value keeps whatever color the shared paint already holds.
		switch(color) {
			case 1: {
				DrawingHolder.setPaintOrange();
			} break;
			
			case 2: {
				DrawingHolder.setPaintBrightGreen();
			} break;
			
			case 3: {
				DrawingHolder.paint.setColor(-2842813);
			} break;
		}
		
		DrawingHolder.setTextStyle(size, true, 0, Paint.Align.CENTER);
		
		// Only positive values get the "+ " prefix; zero and negatives are shown as they are.
		String txt = val > 0 ? "+ " + val : String.valueOf(val);
		
		// Text wider than 254 is shrunk by 4 only once, so very long values can still be clipped.
		if(DrawingHolder.paint.measureText(txt) > 254) {
			DrawingHolder.setTextStyle(size - 4, true, 0, Paint.Align.CENTER);
		}
		
		DrawingHolder.paint.setStyle(Paint.Style.FILL);
		canvas.drawText(txt, 256 / 2, 50, DrawingHolder.paint);
		
		return Game.createFrame(ImageUtil.fromBitmap(bmp));
	}
	
	public static long lastTime;
	public static float accumulator;
	
	public static int counter;
	public static int tickCounter;
	
    /**
     * The result is an int, so the division truncates. A Game.scale of 0 throws
     * ArithmeticException.
     */
    public static int scaleVal(int n) {
        return n / Game.scale;
    }
}
