package app.game;

import androidx.fragment.app.v_2;
import emoji.widget.DrawingHolder;
import R.AnimationData;
import R.TouchPointer;
import R.EngineUtil;
import R.Frame;
import R.GlTexture;
import R.ImageUtil;
import R.ModelLoader;
import R.TransitionState;
import R.StepAnimator;
import R.Vec3;
import math.Matrix4;
import state.GameState;

import java.io.InputStream;
import java.util.ArrayList;

public final class BattleActor {
    /**
     * Scratch matrix shared by every instance. render writes this unit's transform here and draws
     * from it at once, so its contents hold only until the next render call, and two units must
     * never render at the same time.
     */
    public static final Matrix4 sharedVector = new Matrix4();

    public PhysicsParams stats;
    public Vec3 position;
    public int type;
    public boolean flagged;
    public int state;
    public Matrix4 moveVector;
    public boolean dead;
    public boolean facingRight;
    public StepAnimator animator;
    public BattleActor owner;
    public float hitFlash;
    public int frame;
    public boolean inSpecialMove;
    public float elapsedA;
    public float glow;
    public boolean finished;
    public boolean attacking;
    public GlTexture currentAnim;
    public float timerA;
    public float timerB;
    public int level;
    public float rage;

    public static ModelLoader typeOneModel;
    public static GlTexture typeOneAnimA;
    public static GlTexture typeOneAnimB;
    public static GlTexture typeOneAnimC;
    public static Frame[] typeOneMeshes;

    public static ModelLoader typeTwoModel;
    public static GlTexture typeTwoAnimA;
    public static GlTexture typeTwoAnimB;
    public static GlTexture typeTwoAnimC;
    public static Frame[] typeTwoMeshes;

    public static ModelLoader typeThreeModel;
    public static GlTexture typeThreeAnimA;
    public static GlTexture typeThreeAnimB;
    public static GlTexture typeThreeAnimC;
    public static Frame[] typeThreeMeshes;

    public static ModelLoader typeFourModel;
    public static Frame[] typeFourMeshes;

    public static ModelLoader typeFiveModel;
    public static GlTexture typeFiveAnimA;
    public static GlTexture typeFiveAnimB;
    public static GlTexture typeFiveAnimC;
    public static Frame[] typeFiveMeshes;

    public static ModelLoader typeSixModel;
    public static DrawingHolder typeSixController;
    public static AnimationData typeSixPath;
    public static GlTexture typeSixAnim;
    public static Frame[] typeSixMeshes;
    public static int typeSixCount;

    public static ModelLoader typeSevenModel;
    public static DrawingHolder typeSevenController;
    public static AnimationData typeSevenPathA;
    public static AnimationData typeSevenPathB;
    public static Frame[] typeSevenMeshes;
    public static int typeSevenCount;

    public static ModelLoader typeEightModel;
    public static DrawingHolder typeEightController;
    public static AnimationData typeEightPathA;
    public static AnimationData typeEightPathB;
    public static GlTexture typeEightAnim;
    public static Frame[] typeEightMeshes;
    public static int typeEightCount;

    public static ModelLoader typeNineModel;
    public static DrawingHolder typeNineController;
    public static AnimationData typeNinePathA;
    public static AnimationData typeNinePathB;
    public static Frame[] typeNineMeshes;
    public static int typeNineCount;

    public static ModelLoader typeTenModel;
    public static GlTexture typeTenAnimA;
    public static GlTexture typeTenAnimB;
    public static Frame[] typeTenMeshes;

    public static ModelLoader typeElevenModel;
    public static GlTexture typeElevenAnimA;
    public static GlTexture typeElevenAnimB;
    public static Frame[] typeElevenMeshes;

    public final void initAnimation(DrawingHolder controller) {
        animator = new StepAnimator(controller);
        // controller.target must be a non-empty ArrayList whose first element is an AnimationData.
        // Otherwise the cast or get throws.
        animator.addItem((AnimationData) ((ArrayList) controller.target).get(0));
    }

    public final void reset(int targetState) {
        state = targetState;
        float spacing = Hud.laneOffset(targetState);
        position.y = spacing;
        position.z = 1.0f;
        // Type 5 sits 0.1 lower and returns before the x placement, so it keeps whatever x it
        // already had. When it is not facing right it starts with glow 0.4.
        if (type == 5) {
            position.y = spacing - 0.1f;
            if (!facingRight) {
                glow = 0.4f;
                return;
            }
            return;
        }
        // Units facing right spawn just left of leftBaseX and the others just right of
        // rightBaseX. The offset is halfWidth plus a 0.1 margin, which keeps new units outside the
        // bounds.
        if (facingRight) {
            position.x = Hud.leftBaseX - stats.halfWidth - 0.1f;
        } else {
            if (Gameplay.wave > 9 && !hasShownHint && Gameplay.scrollOffset.tier > 5 && ServerSession.currentServerTime() - lastKillTime < 90) {
                hasShownHint = true;
            }
            lastKillTime = ServerSession.currentServerTime();
            position.x = Hud.rightBaseX + stats.halfWidth + 0.1f;
        }
        // A raw type 13 is finished as soon as it is placed. It is recorded as a hit at its grid
        // cell and launches projectile 11 at once.
        if (type == 13) {
            dead = true;
            finished = true;
            GameState.recordHit(type, GameState.toGridIndex(position.x));
            Gameplay.launchProjectile(11, this, owner);
        }
    }

    public static boolean hasShownHint;
    public static long lastKillTime = 0;

    public final boolean isInRange() {
        float distance = position.x;
        // The window is centred on trackPosition.x with a half-width of aspectRatio * 5 plus
        // halfWidth. At aspect 1.5 and halfWidth 0.5 that is +-8. Both ends are exclusive.
        float minBound = Gameplay.trackPosition.x - GameRenderer.aspectRatio * 5.0f - stats.halfWidth;
        float maxBound = Gameplay.trackPosition.x + GameRenderer.aspectRatio * 5.0f + stats.halfWidth;
        return distance > minBound && distance < maxBound;
    }

    public final void takeDamage(int damage, int sourceType) {
        // Hits on a dead unit are ignored and are not reported.
        if (dead) return;
        ServerSession.recordAction(6, sourceType, level, damage);
        stats.hp -= (float) damage;
        hitFlash = 2.0f;
        // Anything below 0.01 counts as dead, so a tiny float remainder does not leave a unit
        // alive.
        if (stats.hp < 0.01f) {
            dead = true;
            // Kills and score are credited only when a facingRight unit dies. The score added is
            // getDuration for the unit's type and stats.level.
            if (facingRight) {
                GameState.count++;
                GameState.baseLimit += getDuration(type, stats.level);
            }
            // Negative, so render stops drawing the health bar once the unit is dead.
            hitFlash = -1.0f;
            float x = position.x;
            // Only cases 1, 2, 3 and 5 switch to a death strip, restart it at frame 0 and report
            // the grid cell. Cases 6 to 9 spawn a particle at the unit instead. All other cases
            // keep their current animation.
            switch (v_2.b(type)) {
                case 1: {
                    currentAnim = typeOneAnimC;
                    frame = 0;
                    GameState.onDeath(GameState.toGridIndex(x));
                    break;
                }
                case 2: {
                    currentAnim = typeTwoAnimC;
                    frame = 0;
                    GameState.onDeath(GameState.toGridIndex(x));
                    break;
                }
                case 3: {
                    currentAnim = typeThreeAnimC;
                    frame = 0;
                    GameState.onDeath(GameState.toGridIndex(x));
                    break;
                }
                case 5: {
                    currentAnim = typeFiveAnimC;
                    frame = 0;
                    GameState.onDeath(GameState.toGridIndex(x));
                    break;
                }
                case 6: case 7: case 8: case 9: {
                    Gameplay.addParticle(3, position);
                    break;
                }
            }
        }
    }

    public final void updatePosition() {
        float yScale = Gameplay.tiltOffset;
        // touchY = 0 maps to y = 10 and touchY = tiltOffset maps to y = 0. touchStartX at half of
        // sensitivity maps to trackPosition.x, and a larger touchStartX moves the unit left. A
        // zero tiltOffset or sensitivity gives infinite or NaN coordinates rather than an
        // exception.
        position.y = ((yScale - Gameplay.touchY) / yScale) * 10.0f;
        position.x = Gameplay.trackPosition.x - ((Gameplay.touchStartX - Gameplay.sensitivity * 0.5f) / Gameplay.sensitivity) * 10.0f * GameRenderer.aspectRatio;
    }

    public final void render() {
        Matrix4 modelViewMatrix = EngineUtil.tmpTranslation;
        modelViewMatrix.setTranslation(position.x, position.y, position.z);
        Matrix4 finalMatrix = sharedVector;
        // finalMatrix is built before modelViewMatrix is reused for the health bar below, so the
        // order of these steps matters.
        moveVector.multiply(modelViewMatrix, finalMatrix);
        if (animator != null) {
            // Above phase 5 skeletal animation is frozen in place but still evaluated.
            if (Gameplay.phase > 5) {
                animator.update(0.0f);
            } else {
                animator.update(EngineUtil.deltaTime);
            }
        }
        // Meshes, textures and tint arrays are static per type and shared by every unit of that
        // type. Each case therefore writes this unit's tint, frame index and texture just before
        // drawing. Moving those writes after the draw would show the previous unit's state.
        switch (v_2.b(this.type)) {
            case 1: {
                applyTint(typeOneMeshes, 0);
                currentAnim.currentIndex = frame;
                typeOneMeshes[0].setTexture(currentAnim);
                typeOneModel.draw(finalMatrix);
                break;
            }
            case 2: {
                applyTint(typeTwoMeshes, 0);
                currentAnim.currentIndex = frame;
                typeTwoMeshes[0].setTexture(currentAnim);
                typeTwoModel.draw(finalMatrix);
                break;
            }
            case 3: {
                applyTint(typeThreeMeshes, 0);
                currentAnim.currentIndex = frame;
                typeThreeMeshes[0].setTexture(currentAnim);
                typeThreeModel.draw(finalMatrix);
                break;
            }
            case 4: {
                // Case 4 has no frame strip; only its tint changes.
                applyTint(typeFourMeshes, 0);
                typeFourModel.draw(finalMatrix);
                break;
            }
            case 5: {
                applyTint(typeFiveMeshes, 0);
                currentAnim.currentIndex = frame;
                typeFiveMeshes[0].setTexture(currentAnim);
                typeFiveModel.draw(finalMatrix);
                break;
            }
            case 6: {
                // The loop bound comes from typeSixCount, so loadModels must keep that count equal
                // to the array length. The same holds for cases 7 to 9.
                for (int i = 0; i < typeSixCount; ++i) {
                    applyTint(typeSixMeshes, i);
                }
                typeSixAnim.currentIndex = frame;
                typeSixModel.draw(finalMatrix);
                break;
            }
            case 7: {
                for (int i = 0; i < typeSevenCount; ++i) {
                    applyTint(typeSevenMeshes, i);
                }
                typeSevenModel.draw(finalMatrix);
                break;
            }
            case 8: {
                for (int i = 0; i < typeEightCount; ++i) {
                    applyTint(typeEightMeshes, i);
                }
                typeEightAnim.currentIndex = frame;
                typeEightModel.draw(finalMatrix);
                break;
            }
            case 9: {
                for (int i = 0; i < typeNineCount; ++i) {
                    applyTint(typeNineMeshes, i);
                }
                typeNineModel.draw(finalMatrix);
                break;
            }
            case 10: {
                applyTint(typeTenMeshes, 0);
                currentAnim.currentIndex = frame;
                typeTenMeshes[0].setTexture(currentAnim);
                typeTenModel.draw(finalMatrix);
                break;
            }
            case 11: {
                applyTint(typeElevenMeshes, 0);
                currentAnim.currentIndex = frame;
                typeElevenMeshes[0].setTexture(currentAnim);
                typeElevenModel.draw(finalMatrix);
                break;
            }
            case 12: {
                // Case 12 draws a shared arrow model without any tint.
                Repulsor.missileModel.draw(finalMatrix);
                break;
            }
        }
        // Health bar above the unit while the hit flash lasts
        float flashVal = hitFlash;
        if (flashVal > 0.0f) {
            float healthFactor;
            // Raw types 7 and 8 draw the bar higher, at 2.5 above the unit instead of 2.0.
            if (type == 7 || type == 8) {
                healthFactor = 2.5f;
            } else {
                healthFactor = 2.0f;
            }
            // The countdown lives in render, so the bar lasts as long as render keeps being
            // called. From 2.0 it stays at 1 for 1.5 s, then tint[0] falls linearly from 1 to 0
            // over the last 0.5 s (hitFlash * 2).
            hitFlash = flashVal - EngineUtil.deltaTime;
            if (hitFlash < 0.5f) {
                Gameplay.rightTint.tint[0] = hitFlash * 2.0f;
                Gameplay.fieldTint.tint[0] = Gameplay.rightTint.tint[0];
            } else {
                Gameplay.rightTint.tint[0] = 1.0f;
                Gameplay.fieldTint.tint[0] = 1.0f;
            }
            // hp serves as current health and maxHp as its maximum. A maxHp of 0 gives
            // an infinite or NaN ratio rather than an exception.
            float healthRatio = stats.hp / stats.maxHp;
            // The bar shrinks toward one side. At ratio 0.5 it is scaled to 0.475 wide and shifted
            // 0.2 to the right.
            modelViewMatrix.setTranslation(position.x + (1.0f - healthRatio) * 0.4f, position.y + healthFactor, position.z);
            EngineUtil.tmpRotation.setScale(healthRatio * 0.95f, 0.9f, 1.0f);
            EngineUtil.tmpRotation.multiply(modelViewMatrix, EngineUtil.tmpWork);
            
            // The side of the unit picks which of tint[1] and tint[2] is set to 1, so the bars of
            // the two sides differ.
            if (facingRight) {
                Gameplay.fieldTint.tint[1] = 1.0f;
                Gameplay.fieldTint.tint[2] = 0.0f;
            } else {
                Gameplay.fieldTint.tint[1] = 0.0f;
                Gameplay.fieldTint.tint[2] = 1.0f;
            }
            
            Gameplay.fieldScene.draw(EngineUtil.tmpWork);
            modelViewMatrix.setTranslation(position.x, position.y + healthFactor, position.z);
            Gameplay.rightScene.draw(modelViewMatrix);
        }
    }

    public final void applyTint(Frame[] meshes, int index) {
        // Writes into the tint array of a shared Frame, so this only affects the next draw of that
        // mesh. tint[0] carries glow and the other three channels depend on the side.
        float[] tint = meshes[index].tint;
        tint[0] = glow;
        if (facingRight) {
            tint[1] = 0.8f;
            tint[2] = 0.7f;
            tint[3] = 0.7f;
        } else {
            tint[1] = 1.2f;
            tint[2] = 1.2f;
            tint[3] = 1.2f;
        }
    }

    public final boolean handleReset(int flags) {
        // Bit 2 restarts the strip. Returning true makes update skip the rest of the per-type
        // logic for this call.
        if ((flags & 2) > 0) {
            frame = 0;
            return true;
        }
        return false;
    }

    /**
     * While dead, this plays the death strip once and holds on its last frame; it stops at
     * textureCount - 1, so the wrap in advanceFrame is never reached. It returns true whenever
     * dead, so callers skip all live behaviour.
     */
    public final boolean tryAdvance(float threshold) {
        if (dead) {
            if (frame < currentAnim.textureCount - 1) {
                advanceFrame(currentAnim, threshold);
            }
            return true;
        }
        return false;
    }

    /**
     * Subtracting the period keeps the leftover time, so over many calls the average rate matches
     * speed. Still, at most one frame advances per call, even when deltaTime spans several
     * periods. Returns true only when the frame changed.
     */
    public final boolean advanceFrame(GlTexture tex, float speed) {
        timerA += EngineUtil.deltaTime;
        if (timerA > speed) {
            timerA -= speed;
            frame++;
            // Wraps to 0 when it runs past the last texture. With speed 0.07 and deltaTime 0.016,
            // a frame change lands roughly every fifth call.
            if (frame == tex.textureCount) {
                frame = 0;
            }
            return true;
        }
        return false;
    }

    public static boolean isCompatible(int typeA, int spawnRate) {
        // Any spawnRate of 10 or below is always allowed. Above 10, each case lists the values it
        // rejects.
        if (spawnRate <= 10) return true;
        
        switch (v_2.b(typeA)) {
            case 1:
                return spawnRate != 14 && spawnRate != 18 && spawnRate != 19 && spawnRate != 20 && spawnRate != 21 && spawnRate != 22 && spawnRate != 23 && spawnRate != 24;
            case 2:
                return spawnRate != 17 && spawnRate != 18 && spawnRate != 19 && spawnRate != 20 && spawnRate != 21 && spawnRate != 22 && spawnRate != 23 && spawnRate != 24;
            case 3:
                return spawnRate != 13 && spawnRate != 14 && spawnRate != 16 && spawnRate != 17 && spawnRate != 18 && spawnRate != 19 && spawnRate != 20 && spawnRate != 21 && spawnRate != 23 && spawnRate != 24;
            case 4:
                return spawnRate != 11 && spawnRate != 14 && spawnRate != 18 && spawnRate != 19 && spawnRate != 20 && spawnRate != 21 && spawnRate != 23 && spawnRate != 24;
            case 5:
                return spawnRate != 14 && spawnRate != 16 && spawnRate != 19 && spawnRate != 20 && spawnRate != 23 && spawnRate != 24;
            case 6:
                return spawnRate != 11 && spawnRate != 12 && spawnRate != 13 && spawnRate != 16 && spawnRate != 17 && spawnRate != 19 && spawnRate != 20 && spawnRate != 21 && spawnRate != 23 && spawnRate != 24;
            case 7:
                return spawnRate != 11 && spawnRate != 12 && spawnRate != 13 && spawnRate != 14 && spawnRate != 16 && spawnRate != 17 && spawnRate != 18 && spawnRate != 19 && spawnRate != 20 && spawnRate != 23;
            case 8:
                return spawnRate != 11 && spawnRate != 12 && spawnRate != 13 && spawnRate != 14 && spawnRate != 16 && spawnRate != 20 && spawnRate != 21 && spawnRate != 22 && spawnRate != 23;
            case 9:
                return spawnRate != 11 && spawnRate != 12 && spawnRate != 13 && spawnRate != 14 && spawnRate != 15 && spawnRate != 16 && spawnRate != 17 && spawnRate != 18 && spawnRate != 19 && spawnRate != 21 && spawnRate != 22 && spawnRate != 23;
            case 10:
                return spawnRate != 11 && spawnRate != 12 && spawnRate != 13 && spawnRate != 14 && spawnRate != 15 && spawnRate != 16 && spawnRate != 17 && spawnRate != 18 && spawnRate != 22 && spawnRate != 24;
            case 11:
                return spawnRate != 11 && spawnRate != 12 && spawnRate != 13 && spawnRate != 14 && spawnRate != 15 && spawnRate != 16 && spawnRate != 17 && spawnRate != 18 && spawnRate != 19 && spawnRate != 21 && spawnRate != 22 && spawnRate != 24;
            case 12:
                return spawnRate == 20;
            // Unknown cases reject every spawnRate above 10.
            default:
                return false;
        }
    }

    public static int getDuration(int baseValue, int multiplierLevels) {
        long result;
        switch (v_2.b(baseValue)) {
            case 1: result = 100; break;
            case 2: result = 250; break;
            case 3: result = 450; break;
            case 4: result = 450; break;
            case 5: result = 500; break;
            case 6: result = 850; break;
            case 7: result = 1700; break;
            case 8: result = 3500; break;
            case 9: result = 13500; break;
            case 10: result = 7000; break;
            case 11: result = 30000; break;
            case 12: result = 40000; break;
            default: result = 0; break;
        }
        // Each level above 1 adds 10% with integer truncation. For case 1 at level 3: 100 -> 110
        // -> 121. A level of 1 or less returns the base value. result is a long, so the largest
        // base, 40000 * 110, cannot overflow mid-step; the final cast to int can wrap at very high
        // levels.
        for (int i = 1; i < multiplierLevels; ++i) {
            result = result * 110 / 100;
        }
        return (int) result;
    }

    public static int toIndex(int spawnRate) {
        switch (spawnRate) {
            case 11: return 2;
            case 12: return 3;
            case 13: return 6;
            case 14: return 5;
            case 15: return 7;
            case 16: return 8;
            case 17: return 9;
            case 18: return 10;
            case 19: return 11;
            case 20: return 4;
            case 21: return 12;
            case 22: return 13;
            // Anything outside 11 to 22, including 23 and 24, maps to 1.
            default: return 1;
        }
    }

    public static void loadModels(int type) {
        switch (v_2.b(type)) {
            case 1: {
                // Lazy, one-time load. Resources are static and shared by every unit of the type.
                // Because the model field is set before loading, an exception partway leaves it
                // non-null, and later calls will not retry.
                if (typeOneModel == null) {
                    typeOneMeshes = new Frame[1];
                    typeOneModel = new ModelLoader();
                    InputStream stream = EngineUtil.openResource(2131558526);
                    boolean loadExtra = Gameplay.boosting;
                    typeOneModel.load(stream);
                    typeOneAnimA = ImageUtil.loadTexture(2131558581, Gameplay.currentLane, null);
                    typeOneAnimA.reloadPending = false;
                    typeOneAnimB = ImageUtil.loadTexture(2131558580, Gameplay.currentLane, null);
                    typeOneAnimB.reloadPending = false;
                    typeOneAnimC = ImageUtil.loadTexture(2131558579, Gameplay.currentLane, null);
                    typeOneAnimC.reloadPending = false;
                    typeOneMeshes[0] = Gameplay.createMaterial(typeOneAnimA);
                    typeOneModel.assignMaterials(typeOneMeshes);
                }
                break;
            }
            case 2: {
                if (typeTwoModel == null) {
                    typeTwoMeshes = new Frame[1];
                    typeTwoModel = new ModelLoader();
                    InputStream stream = EngineUtil.openResource(2131558527);
                    boolean loadExtra = Gameplay.boosting;
                    typeTwoModel.load(stream);
                    typeTwoAnimA = ImageUtil.loadTexture(2131558584, Gameplay.currentLane, null);
                    typeTwoAnimA.reloadPending = false;
                    typeTwoAnimB = ImageUtil.loadTexture(2131558583, Gameplay.currentLane, null);
                    typeTwoAnimB.reloadPending = false;
                    typeTwoAnimC = ImageUtil.loadTexture(2131558582, Gameplay.currentLane, null);
                    typeTwoAnimC.reloadPending = false;
                    typeTwoMeshes[0] = Gameplay.createMaterial(typeTwoAnimA);
                    typeTwoModel.assignMaterials(typeTwoMeshes);
                }
                break;
            }
            case 3: {
                if (typeThreeModel == null) {
                    typeThreeMeshes = new Frame[1];
                    typeThreeModel = new ModelLoader();
                    InputStream stream = EngineUtil.openResource(2131558527);
                    boolean loadExtra = Gameplay.boosting;
                    typeThreeModel.load(stream);
                    typeThreeAnimA = ImageUtil.loadTexture(2131558594, Gameplay.currentLane, null);
                    typeThreeAnimA.reloadPending = false;
                    typeThreeAnimB = ImageUtil.loadTexture(2131558593, Gameplay.currentLane, null);
                    typeThreeAnimB.reloadPending = false;
                    typeThreeAnimC = ImageUtil.loadTexture(2131558592, Gameplay.currentLane, null);
                    typeThreeAnimC.reloadPending = false;
                    typeThreeMeshes[0] = Gameplay.createMaterial(typeThreeAnimA);
                    typeThreeModel.assignMaterials(typeThreeMeshes);
                }
                break;
            }
            case 4: {
                if (typeFourModel == null) {
                    typeFourMeshes = new Frame[1];
                    typeFourModel = new ModelLoader();
                    InputStream stream = EngineUtil.openResource(2131558496);
                    boolean loadExtra = Gameplay.boosting;
                    typeFourModel.load(stream);
                    typeFourMeshes[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558558, Gameplay.currentLane, null));
                    typeFourModel.assignMaterials(typeFourMeshes);
                }
                break;
            }
            case 5: {
                if (typeFiveModel == null) {
                    typeFiveMeshes = new Frame[1];
                    typeFiveModel = new ModelLoader();
                    InputStream stream = EngineUtil.openResource(2131558502);
                    boolean loadExtra = Gameplay.boosting;
                    typeFiveModel.load(stream);
                    typeFiveAnimA = ImageUtil.loadTexture(2131558578, Gameplay.currentLane, null);
                    typeFiveAnimA.reloadPending = false;
                    typeFiveAnimB = ImageUtil.loadTexture(2131558577, Gameplay.currentLane, null);
                    typeFiveAnimB.reloadPending = false;
                    typeFiveAnimC = ImageUtil.loadTexture(2131558576, Gameplay.currentLane, null);
                    typeFiveAnimC.reloadPending = false;
                    typeFiveMeshes[0] = Gameplay.createMaterial(typeFiveAnimA);
                    typeFiveModel.assignMaterials(typeFiveMeshes);
                }
                break;
            }
            case 6: {
                if (typeSixModel == null) {
                    typeSixCount = 4;
                    typeSixMeshes = new Frame[4];
                    typeSixPath = new AnimationData();
                    typeSixPath.read(EngineUtil.openResource(2131558404));
                    typeSixModel = new ModelLoader();
                    typeSixController = new DrawingHolder(1);
                    TransitionState rs = Gameplay.renderState;
                    // Projection is turned on and the controller is made the render-state target
                    // before the model loads, so the load runs against this controller. Projection
                    // is cleared afterwards so later loads run without it.
                    rs.visible = true;
                    rs.target = typeSixController;
                    typeSixModel.load(EngineUtil.openResource(2131558420));
                    typeSixController.updateFonts(typeSixPath);
                    Frame container = Gameplay.createMaterial(ImageUtil.loadTexture(2131558552, Gameplay.currentLane, null));
                    // Meshes 1 to 3 share one Frame, so a tint written to any of them applies to
                    // all three. Mesh 0 has its own animated texture.
                    typeSixMeshes[3] = typeSixMeshes[2] = typeSixMeshes[1] = container;
                    
                    GlTexture tex = ImageUtil.loadTexture(2131558553, Gameplay.currentLane, null);
                    typeSixAnim = tex;
                    tex.reloadPending = false;
                    typeSixMeshes[0] = Gameplay.createMaterial(typeSixAnim);
                    
                    typeSixModel.assignMaterials(typeSixMeshes);
                    rs.visible = false;
                }
                break;
            }
            case 7: {
                if (typeSevenModel == null) {
                    TransitionState rs = Gameplay.renderState;
                    rs.visible = true;
                    typeSevenCount = 4;
                    typeSevenMeshes = new Frame[4];
                    
                    typeSevenPathA = new AnimationData();
                    typeSevenPathA.read(EngineUtil.openResource(2131558402));
                    
                    typeSevenPathB = new AnimationData();
                    typeSevenPathB.read(EngineUtil.openResource(2131558403));
                    
                    typeSevenModel = new ModelLoader();
                    typeSevenController = new DrawingHolder(1);
                    rs.target = typeSevenController;
                    typeSevenModel.load(EngineUtil.openResource(2131558417));
                    typeSevenController.updateFonts(typeSevenPathA);
                    typeSevenController.updateFonts(typeSevenPathB);
                    
                    Frame container = Gameplay.createMaterial(ImageUtil.loadTexture(2131558545, Gameplay.currentLane, null));
                    // All four meshes share one Frame, so the tint loop in render writes the same
                    // array four times.
                    typeSevenMeshes[3] = typeSevenMeshes[2] = typeSevenMeshes[1] = typeSevenMeshes[0] = container;
                    
                    typeSevenModel.assignMaterials(typeSevenMeshes);
                    rs.visible = false;
                }
                break;
            }
            case 8: {
                if (typeEightModel == null) {
                    TransitionState rs = Gameplay.renderState;
                    rs.visible = true;
                    typeEightCount = 3;
                    typeEightMeshes = new Frame[3];
                    
                    typeEightPathA = new AnimationData();
                    typeEightPathA.read(EngineUtil.openResource(2131558400));
                    
                    typeEightPathB = new AnimationData();
                    typeEightPathB.read(EngineUtil.openResource(2131558401));
                    
                    typeEightModel = new ModelLoader();
                    typeEightController = new DrawingHolder(1);
                    rs.target = typeEightController;
                    typeEightModel.load(EngineUtil.openResource(2131558410));
                    typeEightController.updateFonts(typeEightPathA);
                    typeEightController.updateFonts(typeEightPathB);
                    
                    Frame metalMesh = Gameplay.createMaterial(ImageUtil.loadTexture(2131558534, Gameplay.currentLane, null));
                    // Meshes 1 and 2 share one Frame. Mesh 0 carries the animated texture.
                    typeEightMeshes[1] = typeEightMeshes[2] = metalMesh;
                    
                    GlTexture animTex = ImageUtil.loadTexture(2131558533, Gameplay.currentLane, null);
                    typeEightAnim = animTex;
                    animTex.reloadPending = false;
                    typeEightMeshes[0] = Gameplay.createMaterial(typeEightAnim);
                    
                    typeEightModel.assignMaterials(typeEightMeshes);
                    rs.visible = false;
                }
                break;
            }
            case 9: {
                if (typeNineModel == null) {
                    TransitionState rs = Gameplay.renderState;
                    rs.visible = true;
                    typeNineCount = 9;
                    typeNineMeshes = new Frame[9];
                    
                    typeNinePathA = new AnimationData();
                    typeNinePathA.read(EngineUtil.openResource(2131558405));
                    
                    typeNinePathB = new AnimationData();
                    typeNinePathB.read(EngineUtil.openResource(2131558406));
                    
                    typeNineModel = new ModelLoader();
                    typeNineController = new DrawingHolder(1);
                    rs.target = typeNineController;
                    typeNineModel.load(EngineUtil.openResource(2131558498));
                    typeNineController.updateFonts(typeNinePathA);
                    typeNineController.updateFonts(typeNinePathB);
                    
                    typeNineMeshes[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558562, Gameplay.currentLane, null));
                    typeNineMeshes[2] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558563, Gameplay.currentLane, null));
                    typeNineMeshes[1] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558564, Gameplay.currentLane, null));
                    
                    // This overwrites the global slot 0. Meshes 3 to 8 all share that Frame.
                    Gameplay.texSlots[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558565, Gameplay.currentLane, null));
                    for (int i = 3; i < 9; ++i) {
                        typeNineMeshes[i] = Gameplay.texSlots[0];
                    }
                    typeNineModel.assignMaterials(typeNineMeshes);
                    Gameplay.renderState.visible = false;
                }
                break;
            }
            case 10: {
                if (typeTenModel == null) {
                    // Cleared explicitly so this load runs without projection whatever state an
                    // earlier load left behind.
                    Gameplay.renderState.visible = false;
                    typeTenMeshes = new Frame[1];
                    typeTenModel = new ModelLoader();
                    typeTenModel.load(EngineUtil.openResource(2131558501));
                    typeTenAnimA = ImageUtil.loadTexture(2131558575, Gameplay.currentLane, null);
                    typeTenAnimA.reloadPending = false;
                    typeTenAnimB = ImageUtil.loadTexture(2131558574, Gameplay.currentLane, null);
                    typeTenAnimB.reloadPending = false;
                    typeTenMeshes[0] = Gameplay.createMaterial(typeTenAnimA);
                    typeTenModel.assignMaterials(typeTenMeshes);
                }
                break;
            }
            case 11: {
                if (typeElevenModel == null) {
                    Gameplay.renderState.visible = false;
                    typeElevenMeshes = new Frame[1];
                    typeElevenModel = new ModelLoader();
                    typeElevenModel.load(EngineUtil.openResource(2131558495));
                    typeElevenAnimA = ImageUtil.loadTexture(2131558561, Gameplay.currentLane, null);
                    typeElevenAnimA.reloadPending = false;
                    typeElevenAnimB = ImageUtil.loadTexture(2131558560, Gameplay.currentLane, null);
                    typeElevenAnimB.reloadPending = false;
                    typeElevenMeshes[0] = Gameplay.createMaterial(typeElevenAnimA);
                    typeElevenModel.assignMaterials(typeElevenMeshes);
                }
                break;
            }
        }
    }

    public static int toSlot(int type) {
        switch (v_2.b(type)) {
            case 1: return 11;
            case 2: return 12;
            case 3: return 20;
            case 4: return 14;
            case 5: return 13;
            case 6: return 15;
            case 7: return 16;
            case 8: return 17;
            case 9: return 18;
            case 10: return 19;
            case 11: return 21;
            case 12: return 22;
            // Unknown cases map to 0.
            default: return 0;
        }
    }

    public static int getCost(int index) {
        switch (v_2.b(index)) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 5;
            case 4: return 8;
            case 5: return 10;
            case 6: return 15;
            case 7: return 22;
            case 8: return 30;
            case 9: return 50;
            case 10: return 40;
            case 11: return 60;
            case 12: return 70;
            default: return 0;
        }
    }

    public static int getXpBonus(int type) {
        int diff = getCost(type) - Gameplay.scrollOffset.tier;
        if (diff <= 0) {
            return 0;
        }
        // This is a triangular number times 5. (diff + 1) * diff is always even, so the /2 is
        // exact. For diff = 3: 4 * 3 / 2 * 5 = 30. Unknown types cost 0, so they give 0 whenever
        // level is not negative.
        int bonus = (diff + 1) * diff / 2 * 5;
        return bonus;
    }

    public static int getStat(int type, int level) {
        long result;
        int factor;
        switch (v_2.b(type)) {
            case 1: result = 10; factor = 3; break;
            case 2: result = 16; factor = 5; break;
            case 3: result = 20; factor = 6; break;
            case 4: result = 22; factor = 6; break;
            case 5: result = 26; factor = 6; break;
            case 6: result = 40; factor = 7; break;
            case 7: result = 58; factor = 8; break;
            case 8: result = 80; factor = 9; break;
            case 9: result = 130; factor = 10; break;
            case 10: result = 100; factor = 9; break;
            case 11: result = 160; factor = 12; break;
            case 12: result = 180; factor = 13; break;
            default: result = 0; factor = 0; break;
        }
        // Each level above 1 adds factor and then 6%, truncated. For case 1 at level 3: (10 + 3) *
        // 106 / 100 = 13, then (13 + 3) * 106 / 100 = 16. Unknown types stay 0.
        for (int i = 1; i < level; ++i) {
            result = (result + factor) * 106 / 100;
        }
        return (int) result;
    }

    public final void update(int flags) {
        // For the first second after death the per-type code below still runs, and tryAdvance
        // plays the death strip. After that glow falls linearly as 2 - elapsedA, from 1 to 0, and
        // the unit is finished once glow drops below 0, about two seconds after death.
        if (dead) {
            elapsedA += EngineUtil.deltaTime;
            if (elapsedA > 1.0f) {
                glow = 2.0f - elapsedA;
                if (glow < 0.0f) {
                    finished = true;
                }
                return;
            }
        }
        
        switch (v_2.b(type)) {
            case 1: {
                // Dying or being reset ends this update for the call, before any attack or
                // movement.
                if (tryAdvance(0.08f) || handleReset(flags)) {
                    return;
                }
                
                // Bit 4 takes priority over bit 1: the attack branch runs even when both bits are
                // set.
                if ((flags & 4) > 0) {
                    if (inSpecialMove) {
                        // Within 0.3 of either bound, the move strip jumps straight to its end
                        // frame, so the unit stops short of the edge.
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 4;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 4) {
                            inSpecialMove = false;
                            currentAnim = typeOneAnimB;
                            frame = 0;
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else {
                        advanceFrame(currentAnim, 0.07f);
                        if (frame == 2) {
                            // attacking guards a single launch per cycle. The projectile fires on
                            // the first update at frame 2 and is re-armed on any other frame.
                            if (attacking) {
                                if (isInRange()) {
                                    GameState.recordHit(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(1, this, owner);
                                attacking = false;
                            }
                        } else {
                            attacking = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (inSpecialMove) {
                        advanceFrame(currentAnim, 0.08f);
                    } else {
                        // The first update with bit 1 switches to the move strip at its end frame.
                        // The unit then keeps cycling through it until an attack request stops the
                        // strip at that frame again.
                        inSpecialMove = true;
                        currentAnim = typeOneAnimA;
                        frame = 4;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            case 2: {
                if (tryAdvance(0.1f) || handleReset(flags)) {
                    return;
                }
                
                if ((flags & 4) > 0) {
                    if (inSpecialMove) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 7;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 7) {
                            inSpecialMove = false;
                            currentAnim = typeTwoAnimB;
                            frame = 0;
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else if (advanceFrame(currentAnim, 0.07f)) {
                        Gameplay.launchProjectile(2, this, owner);
                        if (isInRange()) {
                            GameState.recordHit(type, GameState.toGridIndex(position.x));
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (inSpecialMove) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        inSpecialMove = true;
                        currentAnim = typeTwoAnimA;
                        frame = 7;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            case 3: {
                if (tryAdvance(0.1f) || handleReset(flags)) {
                    return;
                }
                
                if ((flags & 4) > 0) {
                    if (inSpecialMove) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 5;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 5) {
                            inSpecialMove = false;
                            currentAnim = typeThreeAnimB;
                            frame = 0;
                            if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                                // Stopping at an edge presets the wait to 1.0, so the next attack
                                // starts on the very next update.
                                timerB = 1.0f;
                            }
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else if (frame == 0) {
                        timerB += EngineUtil.deltaTime;
                        if (timerB > 1.0f) {
                            timerB = 0.0f;
                            frame = 1;
                            timerA = 0.0f;
                            attacking = true;
                        }
                        break;
                    } else {
                        advanceFrame(currentAnim, 0.07f);
                        if (frame == 2) {
                            if (attacking) {
                                if (isInRange()) {
                                    GameState.recordHit(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(3, this, owner);
                                attacking = false;
                            }
                        } else {
                            attacking = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (inSpecialMove) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        inSpecialMove = true;
                        currentAnim = typeThreeAnimA;
                        frame = 5;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            case 4: {
                // glow rises at 3 per second and caps at 1, so it is full after about 0.33 s.
                // After 1 s of attack requests the unit launches projectile 4 with no owner and
                // finishes.
                if ((flags & 4) > 0) {
                    glow += 3.0f * EngineUtil.deltaTime;
                    if (glow > 1.0f) {
                        glow = 1.0f;
                    }
                    timerB += EngineUtil.deltaTime;
                    if (timerB > 1.0f) {
                        Gameplay.launchProjectile(4, this, null);
                        finished = true;
                    }
                }
                break;
            }
            case 5: {
                if (tryAdvance(0.08f) || handleReset(flags)) {
                    return;
                }
                
                if ((flags & 4) > 0) {
                    if (inSpecialMove) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 8;
                        } else {
                            advanceFrame(currentAnim, 0.06f);
                        }
                        if (frame == 8) {
                            inSpecialMove = false;
                            currentAnim = typeFiveAnimB;
                            frame = 0;
                            timerA = 0.0f;
                            // The wait before the next attack is more than 1.3 s. Presetting 1.2
                            // at an edge leaves about 0.1 s; presetting 0.5 elsewhere leaves about
                            // 0.8 s.
                            if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                                timerB = 1.2f;
                            } else {
                                timerB = 0.5f;
                            }
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else if (frame == 0) {
                        timerB += EngineUtil.deltaTime;
                        if (timerB > 1.3f) {
                            timerB = 0.0f;
                            frame = 1;
                            timerA = 0.0f;
                            attacking = true;
                        }
                        break;
                    } else {
                        // The launch check runs before the frame advances, so it sees frame 1 on
                        // the update it is reached.
                        if (frame == 1) {
                            if (attacking) {
                                if (isInRange()) {
                                    GameState.recordHit(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(5, this, owner);
                                attacking = false;
                            }
                        } else {
                            attacking = true;
                        }
                        advanceFrame(currentAnim, 0.05f);
                    }
                } else if ((flags & 1) > 0) {
                    if (inSpecialMove) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        inSpecialMove = true;
                        currentAnim = typeFiveAnimA;
                        frame = 8;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            case 6: {
                // rage doubles as the movement and animation speed, ranging from 0 to 1 and
                // changing at 2 per second, so it goes from 0 to full in 0.5 s.
                if (dead) {
                    animator.setSpeed(0.0f);
                } else {
                    if ((flags & 2) > 0) {
                        frame = 0;
                        break;
                    }
                    if ((flags & 4) > 0) {
                        rage -= 2.0f * EngineUtil.deltaTime;
                        // The attack strip only advances once rage has drained to 0, so a charging
                        // unit first coasts to a stop.
                        if (rage < 0.0f) {
                            rage = 0.0f;
                            advanceFrame(typeSixAnim, 0.1f);
                            if (frame == 1) {
                                if (attacking) {
                                    if (isInRange()) {
                                        GameState.recordHit(type, GameState.toGridIndex(position.x));
                                    }
                                    Gameplay.launchProjectile(6, this, owner);
                                    attacking = false;
                                }
                            } else {
                                attacking = true;
                            }
                        }
                    } else if ((flags & 1) > 0) {
                        if (isInRange()) {
                            GameState.startCharge();
                        }
                        rage += 2.0f * EngineUtil.deltaTime;
                        if (rage > 1.0f) {
                            rage = 1.0f;
                        }
                        frame = 0;
                    }
                    // Movement scales with rage, so speed eases in and out instead of jumping.
                    animator.setSpeed(rage);
                    position.x += stats.moveSpeed * rage * EngineUtil.deltaTime;
                }
                break;
            }
            case 7: {
                if (dead) {
                    animator.setSpeed(0.0f);
                    break;
                }
                // Bit 2 breaks before the movement step, so a resetting unit does not move.
                if ((flags & 2) > 0) {
                    animator.start(typeSevenPathA, 0.3f);
                    break;
                }
                if ((flags & 4) > 0) {
                    animator.start(typeSevenPathB, 0.5f);
                    animator.setSpeed(0.55f);
                    // rage decays here but movement below still applies it, so the unit coasts to
                    // a stop within 0.5 s of an attack request.
                    rage -= 2.0f * EngineUtil.deltaTime;
                    if (rage < 0.0f) {
                        rage = 0.0f;
                    }
                    timerB += EngineUtil.deltaTime;
                    if (timerB > 0.5f) {
                        if (isInRange()) {
                            GameState.recordHit(type, GameState.toGridIndex(position.x));
                        }
                        // The first shot comes after 0.5 s. Subtracting 0.4 leaves about 0.1, so
                        // later shots come about every 0.4 s.
                        timerB -= 0.4f;
                        Gameplay.launchProjectile(7, this, owner);
                    }
                } else if ((flags & 1) > 0) {
                    if (isInRange()) {
                        GameState.startCharge();
                    }
                    rage += 2.0f * EngineUtil.deltaTime;
                    if (rage > 1.0f) {
                        rage = 1.0f;
                    }
                    animator.start(typeSevenPathA, 0.5f);
                }
                position.x += stats.moveSpeed * rage * EngineUtil.deltaTime;
                break;
            }
            case 8: {
                if (dead) {
                    break;
                }
                if ((flags & 2) > 0) {
                    animator.start(typeEightPathA, 0.3f);
                } else if ((flags & 4) > 0) {
                    animator.start(typeEightPathB, 0.3f);
                    // The animator must hold at least one item here. The shot fires once each time
                    // startY rises above 1.25 and is re-armed while it is at or below.
                    TouchPointer current = (TouchPointer) animator.items.get(0);
                    animator.setSpeed(2.0f);
                    if (current.startY > 1.25f) {
                        if (attacking) {
                            if (isInRange()) {
                                GameState.recordHit(type, GameState.toGridIndex(position.x));
                            }
                            Gameplay.launchProjectile(8, this, owner);
                            attacking = false;
                        }
                    } else {
                        attacking = true;
                    }
                } else if ((flags & 1) > 0) {
                    // Movement here is not scaled by rage; the unit moves at full moveSpeed while bit 1
                    // is set.
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    animator.start(typeEightPathA, 0.3f);
                    advanceFrame(typeEightAnim, 0.1f);
                    if (isInRange()) {
                        GameState.startCharge();
                    }
                }
                break;
            }
            case 9: {
                if (dead) {
                    break;
                }
                if ((flags & 2) > 0) {
                    animator.start(typeNinePathA, 0.3f);
                } else if ((flags & 4) > 0) {
                    animator.start(typeNinePathB, 0.3f);
                    animator.setSpeed(1.7f);
                    TouchPointer current = (TouchPointer) animator.items.get(0);
                    // Same single-shot rule as case 8, with a threshold of 0.83 and playback at
                    // 1.7.
                    if (current.startY > 0.83f) {
                        if (attacking) {
                            if (isInRange()) {
                                GameState.recordHit(type, GameState.toGridIndex(position.x));
                            }
                            Gameplay.launchProjectile(9, this, owner);
                            attacking = false;
                        }
                    } else {
                        attacking = true;
                    }
                } else if ((flags & 1) > 0) {
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    animator.start(typeNinePathA, 0.3f);
                    animator.setSpeed(1.0f);
                    if (isInRange()) {
                        GameState.startCharge();
                    }
                }
                break;
            }
            case 10: {
                if (tryAdvance(0.1f) || handleReset(flags)) {
                    return;
                }
                if ((flags & 4) > 0) {
                    if (inSpecialMove) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 0;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 0) {
                            inSpecialMove = false;
                            currentAnim = typeTenAnimB;
                            frame = 0;
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else {
                        advanceFrame(currentAnim, 0.09f);
                        if (frame == 2) {
                            if (attacking) {
                                if (isInRange()) {
                                    GameState.recordHit(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(10, this, owner);
                                attacking = false;
                            }
                        } else {
                            attacking = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (inSpecialMove) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        inSpecialMove = true;
                        currentAnim = typeTenAnimA;
                        frame = 0;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            case 11: {
                if (tryAdvance(0.1f) || handleReset(flags)) {
                    return;
                }
                if ((flags & 4) > 0) {
                    if (inSpecialMove) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 0;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 0) {
                            inSpecialMove = false;
                            currentAnim = typeElevenAnimB;
                            frame = 0;
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else {
                        advanceFrame(currentAnim, 0.05f);
                        if (frame == 1) {
                            if (attacking) {
                                if (isInRange()) {
                                    GameState.recordHit(type, GameState.toGridIndex(position.x));
                                }
                                // Launches projectile kind 5, the same kind as case 5.
                                Gameplay.launchProjectile(5, this, owner);
                                attacking = false;
                            }
                        } else {
                            attacking = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (inSpecialMove) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        inSpecialMove = true;
                        currentAnim = typeElevenAnimA;
                        frame = 0;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
        }
    }
}
