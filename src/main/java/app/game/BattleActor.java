/*
 * Runs one battle unit: spawning on a lane, per-update walking and attacking, damage and death,
 * and drawing with a health bar, plus static tables for price, upgrade cost, unlock tier and slot
 * mapping. Every switch keys on EnumNumbers.ordinal(type), so case k handles type k + 1: the
 * typeOne statics serve type 2, case 12 is type 13, and type 1 always falls to the default.
 * loadModels must have run for a type before update or render touch its statics. update(flags)
 * moves state on: bit 1 moves, bit 4 attacks and bit 2 restarts the strip. render draws the unit
 * and counts healthBarTime down.
 */
package app.game;

import androidx.fragment.app.EnumNumbers;
import emoji.widget.DrawingHolder;
import R.AnimationData;
import R.ClipPlayback;
import R.EngineUtil;
import R.Material;
import R.GlTexture;
import R.ImageUtil;
import R.ModelLoader;
import R.TransitionState;
import R.StepAnimator;
import R.Vec3;
import math.Matrix4;
import state.GameState;

import java.util.ArrayList;

/**
 * Instance fields belong to one unit. The static fields are shared by every unit of a type, so a
 * write to a static Material's tint or texture lasts only until the next unit of that type draws.
 */
public final class BattleActor {
    /**
     * Holds render's scaleMatrix times translation product and is shared by all actors, so it is
     * valid only until the next actor renders.
     */
    public static final Matrix4 sharedMatrix = new Matrix4();

    /**
     * Gives hp, maxHp, halfWidth, moveSpeed and level; takeDamage lowers hp in place.
     */
    public PhysicsParams stats;
    public Vec3 position;
    /**
     * Type number 1 to 13, compared raw in reset and render and through EnumNumbers.ordinal in
     * every switch.
     */
    public int type;
    public boolean alwaysDrawn;
    /**
     * Set by reset; the lane picks the unit's y through Hud.laneOffset.
     */
    public int lane;
    /**
     * This unit's own scale, multiplied with the position translation at each render.
     */
    public Matrix4 scaleMatrix;
    /**
     * Set by takeDamage at zero health and at once by reset for type 13; update then runs the
     * death fade.
     */
    public boolean dead;
    /**
     * Chooses the spawn edge, the tint, the health bar colour and whether a death earns a kill and
     * score.
     */
    public boolean facingRight;
    /**
     * Set only by initAnimation. render skips it when null, but update for types 7 to 10 calls it
     * directly, so those types need initAnimation first.
     */
    public StepAnimator animator;
    public BattleActor target;
    /**
     * Seconds of health bar left: 2 on each hit and -1 on death, so a dead unit shows no bar.
     */
    public float healthBarTime;
    /**
     * Index into the current sprite strip; render copies it into the strip's currentIndex before
     * drawing.
     */
    public int frame;
    public boolean walking;
    /**
     * Seconds since death, summed in update.
     */
    public float deathTime;
    /**
     * Goes to tint[0] through applyTint; the death fade and type 5's fade-in change it.
     */
    public float alpha;
    /**
     * Set when the death fade ends, right after type 5 launches, and at once for type 13.
     */
    public boolean finished;
    /**
     * Lets each attack cycle launch one projectile; cleared on launch and set again on a frame or
     * clip time outside the firing window.
     */
    public boolean shotArmed;
    /**
     * The sprite strip shown on material 0 for types 2, 3, 4, 6, 11 and 12; update swaps walk,
     * attack and death strips into it.
     */
    public GlTexture currentAnim;
    /**
     * Time carried toward the next strip frame; advanceFrame adds deltaTime and takes one period
     * off per frame.
     */
    public float frameTimer;
    /**
     * Per-type attack timing: the rest wait of types 4 and 6, the launch delay of type 5 and the
     * shot interval of type 8.
     */
    public float attackTimer;
    /**
     * Sent as this unit's id when recordAction logs damage taken.
     */
    public int id;
    /**
     * Movement and animation multiplier from 0 to 1 for types 7 and 8.
     */
    public float speedFactor;

    /**
     * Statics for type 2 (case 1): one model, walk, attack and death strips, and one material;
     * loadModels case 1 fills them.
     */
    public static ModelLoader typeOneModel;
    public static GlTexture typeOneWalkAnim;
    public static GlTexture typeOneAttackAnim;
    public static GlTexture typeOneDeathAnim;
    public static Material[] typeOneMaterials;

    /**
     * Statics for type 3 (case 2), same layout as type 2.
     */
    public static ModelLoader typeTwoModel;
    public static GlTexture typeTwoWalkAnim;
    public static GlTexture typeTwoAttackAnim;
    public static GlTexture typeTwoDeathAnim;
    public static Material[] typeTwoMaterials;

    /**
     * Statics for type 4 (case 3), same layout as type 2.
     */
    public static ModelLoader typeThreeModel;
    public static GlTexture typeThreeWalkAnim;
    public static GlTexture typeThreeAttackAnim;
    public static GlTexture typeThreeDeathAnim;
    public static Material[] typeThreeMaterials;

    /**
     * Statics for type 5 (case 4): a model and one material with a still texture and no strips.
     */
    public static ModelLoader typeFourModel;
    public static Material[] typeFourMaterials;

    /**
     * Statics for type 6 (case 5), same layout as type 2.
     */
    public static ModelLoader typeFiveModel;
    public static GlTexture typeFiveWalkAnim;
    public static GlTexture typeFiveAttackAnim;
    public static GlTexture typeFiveDeathAnim;
    public static Material[] typeFiveMaterials;

    /**
     * Statics for type 7 (case 6): a skeletal model driven by its controller and one path, a strip
     * on mesh 0, and four materials; typeSixCount is how many materials render tints.
     */
    public static ModelLoader typeSixModel;
    public static DrawingHolder typeSixController;
    public static AnimationData typeSixPath;
    public static GlTexture typeSixAnim;
    public static Material[] typeSixMaterials;
    public static int typeSixCount;

    /**
     * Statics for type 8 (case 7): skeletal model, controller, walk and attack paths, and four
     * materials that all point to one Material.
     */
    public static ModelLoader typeSevenModel;
    public static DrawingHolder typeSevenController;
    public static AnimationData typeSevenWalkPath;
    public static AnimationData typeSevenAttackPath;
    public static Material[] typeSevenMaterials;
    public static int typeSevenCount;

    /**
     * Statics for type 9 (case 8): skeletal model with walk and attack paths, a strip on mesh 0
     * and three materials.
     */
    public static ModelLoader typeEightModel;
    public static DrawingHolder typeEightController;
    public static AnimationData typeEightWalkPath;
    public static AnimationData typeEightAttackPath;
    public static GlTexture typeEightAnim;
    public static Material[] typeEightMaterials;
    public static int typeEightCount;

    /**
     * Statics for type 10 (case 9): skeletal model with walk and attack paths and nine materials,
     * six of them one shared Material.
     */
    public static ModelLoader typeNineModel;
    public static DrawingHolder typeNineController;
    public static AnimationData typeNineWalkPath;
    public static AnimationData typeNineAttackPath;
    public static Material[] typeNineMaterials;
    public static int typeNineCount;

    /**
     * Statics for type 11 (case 10): model, walk and attack strips and one material; it has no
     * death strip.
     */
    public static ModelLoader typeTenModel;
    public static GlTexture typeTenWalkAnim;
    public static GlTexture typeTenAttackAnim;
    public static Material[] typeTenMaterials;

    /**
     * Statics for type 12 (case 11), same layout as type 11.
     */
    public static ModelLoader typeElevenModel;
    public static GlTexture typeElevenWalkAnim;
    public static GlTexture typeElevenAttackAnim;
    public static Material[] typeElevenMaterials;

    /**
     * Builds this unit's animator from the shared controller and queues the first entry of the
     * controller's target list. The controller is static, but each unit gets its own animator.
     */
    public final void initAnimation(DrawingHolder controller) {
        animator = new StepAnimator(controller);
        animator.addItem((AnimationData) ((ArrayList) controller.target).get(0));
    }

    /**
     * Places a new or reused unit on targetLane: y from the lane, z fixed at 1, x at the spawn
     * edge of its side.
     */
    public final void reset(int targetLane) {
        lane = targetLane;
        float spacing = Hud.laneOffset(targetLane);
        position.y = spacing;
        position.z = 1.0f;
        // Type 5 sits 0.1 lower and returns before the x placement, so it keeps whatever x it
        // already had. When it is not facing right it starts with alpha 0.4.
        if (type == 5) {
            position.y = spacing - 0.1f;
            if (!facingRight) {
                alpha = 0.4f;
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
            // Sets a latch that stays set once set. It compares with the previous placement,
            // because lastPlacementTime is only updated after this check. On the first placement
            // the comparison is against 0.
            if (Gameplay.wave > 9 && !rapidPlacementSeen && Gameplay.profile.tier > 5 && ServerSession.currentServerTime() - lastPlacementTime < 90) {
                rapidPlacementSeen = true;
            }
            lastPlacementTime = ServerSession.currentServerTime();
            position.x = Hud.rightBaseX + stats.halfWidth + 0.1f;
        }
        // Type 13 is not type 5, so it has already been placed at the spawn edge. It plays its
        // shot at that grid cell, launches projectile 11 at target and is finished at once.
        if (type == 13) {
            dead = true;
            finished = true;
            GameState.playShot(type, GameState.toGridIndex(position.x));
            Gameplay.launchProjectile(11, this, target);
        }
    }

    /**
     * Shared by all actors; only reset writes it here.
     */
    public static boolean rapidPlacementSeen;
    /**
     * Server time of the last placement of a unit not facing right, shared by all actors.
     */
    public static long lastPlacementTime = 0;

    /**
     * In this class it only decides whether shot and walk sounds play.
     */
    public final boolean isOnScreen() {
        // The window is centred on trackPosition.x with a half-width of aspectRatio * 5 plus
        // halfWidth. At aspect 1.5 and halfWidth 0.5 that is +-8. Both ends are exclusive.
        float minBound = Gameplay.trackPosition.x - GameRenderer.aspectRatio * 5.0f - stats.halfWidth;
        float maxBound = Gameplay.trackPosition.x + GameRenderer.aspectRatio * 5.0f + stats.halfWidth;
        return position.x > minBound && position.x < maxBound;
    }

    /**
     * Does nothing once dead. Otherwise it logs action 6 with the source and this unit's id,
     * lowers hp and shows the bar for 2 s.
     */
    public final void takeDamage(int damage, int sourceId) {
        if (dead) return;
        ServerSession.recordAction(6, sourceId, id, damage);
        stats.hp -= damage;
        healthBarTime = 2.0f;
        // The threshold is 0.01 rather than 0, so a fractional remainder such as 0.005 still
        // counts as death.
        if (stats.hp < 0.01f) {
            dead = true;
            // Kills and score are credited only when a facingRight unit dies. The score added is
            // getPrice for the unit's type and stats.level.
            if (facingRight) {
                GameState.count++;
                GameState.baseLimit += getPrice(type, stats.level);
            }
            healthBarTime = -1.0f;
            float x = position.x;
            // Types 2, 3, 4 and 6 switch to their death strip at frame 0 and play the death sound
            // at the unit's grid cell; frameTimer keeps its leftover. Types 7 to 10 spawn particle
            // 3 at the position instead. Types 11 and 12 keep their current strip, which
            // advanceDeathStrip then plays to its end.
            switch (EnumNumbers.ordinal(type)) {
                case 1: {
                    currentAnim = typeOneDeathAnim;
                    frame = 0;
                    GameState.playDeath(GameState.toGridIndex(x));
                    break;
                }
                case 2: {
                    currentAnim = typeTwoDeathAnim;
                    frame = 0;
                    GameState.playDeath(GameState.toGridIndex(x));
                    break;
                }
                case 3: {
                    currentAnim = typeThreeDeathAnim;
                    frame = 0;
                    GameState.playDeath(GameState.toGridIndex(x));
                    break;
                }
                case 5: {
                    currentAnim = typeFiveDeathAnim;
                    frame = 0;
                    GameState.playDeath(GameState.toGridIndex(x));
                    break;
                }
                case 6: case 7: case 8: case 9: {
                    Gameplay.addParticle(3, position);
                    break;
                }
            }
        }
    }

    /**
     * Puts the unit under the current touch point using Gameplay's touch and surface fields; z is
     * left unchanged.
     */
    public final void updatePosition() {
        float yScale = Gameplay.surfaceHeight;
        // touchY = 0 maps to y = 10 and touchY = surfaceHeight maps to y = 0. touchX at half of
        // surfaceWidth maps to trackPosition.x, and a larger touchX moves the unit left. A
        // zero surfaceHeight or surfaceWidth gives infinite or NaN coordinates rather than an
        // exception.
        position.y = ((yScale - Gameplay.touchY) / yScale) * 10.0f;
        position.x = Gameplay.trackPosition.x - ((Gameplay.touchX - Gameplay.surfaceWidth * 0.5f) / Gameplay.surfaceWidth) * 10.0f * GameRenderer.aspectRatio;
    }

    public final void render() {
        // tmpTranslation is shared scratch, and the health bar code below reuses it.
        Matrix4 modelViewMatrix = EngineUtil.tmpTranslation;
        modelViewMatrix.setTranslation(position.x, position.y, position.z);
        Matrix4 finalMatrix = sharedMatrix;
        scaleMatrix.multiply(modelViewMatrix, finalMatrix);
        // While Gameplay.phase is above 5 the animator is updated with zero time, so skeletal
        // poses hold still.
        if (animator != null) {
            if (Gameplay.phase > 5) {
                animator.update(0.0f);
            } else {
                animator.update(EngineUtil.deltaTime);
            }
        }
        // Case k is type k + 1. Because the statics are shared, each case writes this unit's tint,
        // and for strip types its frame and texture, just before the draw.
        switch (EnumNumbers.ordinal(this.type)) {
            case 1: {
                applyTint(typeOneMaterials, 0);
                // The strip object is shared by every type 2 unit, so the frame index must be set
                // on each draw rather than kept in it.
                currentAnim.currentIndex = frame;
                typeOneMaterials[0].setTexture(currentAnim);
                typeOneModel.draw(finalMatrix);
                break;
            }
            case 2: {
                applyTint(typeTwoMaterials, 0);
                currentAnim.currentIndex = frame;
                typeTwoMaterials[0].setTexture(currentAnim);
                typeTwoModel.draw(finalMatrix);
                break;
            }
            case 3: {
                applyTint(typeThreeMaterials, 0);
                currentAnim.currentIndex = frame;
                typeThreeMaterials[0].setTexture(currentAnim);
                typeThreeModel.draw(finalMatrix);
                break;
            }
            // Type 5 has no strip; its fade-in and fade-out come only from alpha in tint[0].
            case 4: {
                applyTint(typeFourMaterials, 0);
                typeFourModel.draw(finalMatrix);
                break;
            }
            case 5: {
                applyTint(typeFiveMaterials, 0);
                currentAnim.currentIndex = frame;
                typeFiveMaterials[0].setTexture(currentAnim);
                typeFiveModel.draw(finalMatrix);
                break;
            }
            case 6: {
                // Tints every material slot, then sets only mesh 0's strip frame. The strip
                // already sits on material 0 since loadModels, so no setTexture is needed.
                for (int i = 0; i < typeSixCount; ++i) {
                    applyTint(typeSixMaterials, i);
                }
                typeSixAnim.currentIndex = frame;
                typeSixModel.draw(finalMatrix);
                break;
            }
            // Type 8's look comes from its skeletal pose alone; no strip frame is set.
            case 7: {
                for (int i = 0; i < typeSevenCount; ++i) {
                    applyTint(typeSevenMaterials, i);
                }
                typeSevenModel.draw(finalMatrix);
                break;
            }
            case 8: {
                for (int i = 0; i < typeEightCount; ++i) {
                    applyTint(typeEightMaterials, i);
                }
                typeEightAnim.currentIndex = frame;
                typeEightModel.draw(finalMatrix);
                break;
            }
            case 9: {
                for (int i = 0; i < typeNineCount; ++i) {
                    applyTint(typeNineMaterials, i);
                }
                typeNineModel.draw(finalMatrix);
                break;
            }
            case 10: {
                applyTint(typeTenMaterials, 0);
                currentAnim.currentIndex = frame;
                typeTenMaterials[0].setTexture(currentAnim);
                typeTenModel.draw(finalMatrix);
                break;
            }
            case 11: {
                applyTint(typeElevenMaterials, 0);
                currentAnim.currentIndex = frame;
                typeElevenMaterials[0].setTexture(currentAnim);
                typeElevenModel.draw(finalMatrix);
                break;
            }
            case 12: {
                // Type 13 draws the missile model with no tint written by this unit.
                Repulsor.missileModel.draw(finalMatrix);
                break;
            }
        }
        // Health bar above the unit while the hit flash lasts
        float flashVal = healthBarTime;
        if (flashVal > 0.0f) {
            // Height of the bar above the unit: 2.5 for types 7 and 8, 2.0 for all others.
            float healthFactor;
            if (type == 7 || type == 8) {
                healthFactor = 2.5f;
            } else {
                healthFactor = 2.0f;
            }
            // The countdown lives in render, so the bar lasts as long as render keeps being
            // called. From 2.0 it stays at 1 for 1.5 s, then tint[0] falls linearly from 1 to 0
            // over the last 0.5 s (healthBarTime * 2).
            healthBarTime = flashVal - EngineUtil.deltaTime;
            if (healthBarTime < 0.5f) {
                Gameplay.healthFrameMaterial.tint[0] = healthBarTime * 2.0f;
                Gameplay.healthBarMaterial.tint[0] = Gameplay.healthFrameMaterial.tint[0];
            } else {
                Gameplay.healthFrameMaterial.tint[0] = 1.0f;
                Gameplay.healthBarMaterial.tint[0] = 1.0f;
            }
            // hp serves as current health and maxHp as its maximum. A maxHp of 0 gives
            // an infinite or NaN ratio rather than an exception.
            float healthRatio = stats.hp / stats.maxHp;
            // The bar is scaled along x by ratio * 0.95 and shifted by (1 - ratio) * 0.4. At half
            // health, for example, the scale is 0.475 and the shift 0.2.
            modelViewMatrix.setTranslation(position.x + (1.0f - healthRatio) * 0.4f, position.y + healthFactor, position.z);
            EngineUtil.tmpRotation.setScale(healthRatio * 0.95f, 0.9f, 1.0f);
            EngineUtil.tmpRotation.multiply(modelViewMatrix, EngineUtil.tmpWork);
            
            // tint[1] and tint[2] are red and green, so units facing right get a red bar and
            // others a green one; blue keeps its last value.
            if (facingRight) {
                Gameplay.healthBarMaterial.tint[1] = 1.0f;
                Gameplay.healthBarMaterial.tint[2] = 0.0f;
            } else {
                Gameplay.healthBarMaterial.tint[1] = 0.0f;
                Gameplay.healthBarMaterial.tint[2] = 1.0f;
            }
            
            // The bar is drawn first with the scaled matrix. The frame follows, unscaled, at the
            // unit's x, which is why modelViewMatrix is set again.
            Gameplay.healthBarModel.draw(EngineUtil.tmpWork);
            modelViewMatrix.setTranslation(position.x, position.y + healthFactor, position.z);
            Gameplay.healthFrameModel.draw(modelViewMatrix);
        }
    }

    /**
     * Units facing right get red 0.8 and green and blue 0.7; the others get 1.2 on all three.
     * Types whose meshes share one Material write the same array several times.
     */
    public final void applyTint(Material[] materials, int index) {
        // Writes into the tint array of a shared Material, so this only affects the next draw of that
        // mesh. tint[0] carries alpha and the other three channels depend on the side.
        float[] tint = materials[index].tint;
        tint[0] = alpha;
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

    /**
     * Bit 2 restarts the strip at frame 0; returning true makes update stop for this call.
     */
    public final boolean handleReset(int flags) {
        if ((flags & 2) > 0) {
            frame = 0;
            return true;
        }
        return false;
    }

    /**
     * Advances only while frame is below the last index, so the strip holds on its final frame and
     * advanceFrame never wraps it. Returns true for any dead unit, so update returns before any
     * walk or attack code.
     */
    public final boolean advanceDeathStrip(float period) {
        if (dead) {
            if (frame < currentAnim.textureCount - 1) {
                advanceFrame(currentAnim, period);
            }
            return true;
        }
        return false;
    }

    /**
     * Subtracting the period keeps the leftover time, so over many calls the average interval matches
     * period. Still, at most one frame advances per call, even when deltaTime spans several
     * periods. Returns true only when the frame changed.
     */
    public final boolean advanceFrame(GlTexture tex, float period) {
        // Advancing or not, the time is always added, so a strip that was not advanced still
        // builds up time.
        frameTimer += EngineUtil.deltaTime;
        if (frameTimer > period) {
            frameTimer -= period;
            frame++;
            // Wraps to 0 when it runs past the last texture. With period 0.07 and deltaTime 0.016,
            // a frame change lands roughly every fifth call.
            if (frame == tex.textureCount) {
                frame = 0;
            }
            return true;
        }
        return false;
    }

    public static boolean isCompatible(int type, int wave) {
        // Any wave of 10 or below is always allowed. Above 10, each case lists the values it
        // rejects.
        if (wave <= 10) return true;
        
        // Case k is type k + 1, so type 13 (case 12) fits only wave 20, and type 1 reaches the
        // default.
        switch (EnumNumbers.ordinal(type)) {
            case 1:
                return wave != 14 && wave != 18 && wave != 19 && wave != 20 && wave != 21 && wave != 22 && wave != 23 && wave != 24;
            case 2:
                return wave != 17 && wave != 18 && wave != 19 && wave != 20 && wave != 21 && wave != 22 && wave != 23 && wave != 24;
            case 3:
                return wave != 13 && wave != 14 && wave != 16 && wave != 17 && wave != 18 && wave != 19 && wave != 20 && wave != 21 && wave != 23 && wave != 24;
            case 4:
                return wave != 11 && wave != 14 && wave != 18 && wave != 19 && wave != 20 && wave != 21 && wave != 23 && wave != 24;
            case 5:
                return wave != 14 && wave != 16 && wave != 19 && wave != 20 && wave != 23 && wave != 24;
            case 6:
                return wave != 11 && wave != 12 && wave != 13 && wave != 16 && wave != 17 && wave != 19 && wave != 20 && wave != 21 && wave != 23 && wave != 24;
            case 7:
                return wave != 11 && wave != 12 && wave != 13 && wave != 14 && wave != 16 && wave != 17 && wave != 18 && wave != 19 && wave != 20 && wave != 23;
            case 8:
                return wave != 11 && wave != 12 && wave != 13 && wave != 14 && wave != 16 && wave != 20 && wave != 21 && wave != 22 && wave != 23;
            case 9:
                return wave != 11 && wave != 12 && wave != 13 && wave != 14 && wave != 15 && wave != 16 && wave != 17 && wave != 18 && wave != 19 && wave != 21 && wave != 22 && wave != 23;
            case 10:
                return wave != 11 && wave != 12 && wave != 13 && wave != 14 && wave != 15 && wave != 16 && wave != 17 && wave != 18 && wave != 22 && wave != 24;
            case 11:
                return wave != 11 && wave != 12 && wave != 13 && wave != 14 && wave != 15 && wave != 16 && wave != 17 && wave != 18 && wave != 19 && wave != 21 && wave != 22 && wave != 24;
            case 12:
                return wave == 20;
            // Unknown cases reject every wave above 10.
            default:
                return false;
        }
    }

    /**
     * Starts from a base price per type and adds 10% for each level above 1, with integer division
     * each step. For type 2 at level 3: 100, then 110, then 121. Level 1 or below returns the
     * base; type 1 gives 0. The long holds the intermediate product.
     */
    public static int getPrice(int type, int level) {
        long result;
        switch (EnumNumbers.ordinal(type)) {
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
        for (int i = 1; i < level; ++i) {
            result = result * 110 / 100;
        }
        return (int) result;
    }

    /**
     * Maps slots 11 to 22 to types 2 to 13 and anything else to type 1; toSlot maps them back.
     */
    public static int toType(int slot) {
        switch (slot) {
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
            default: return 1;
        }
    }

    /**
     * Fills the shared statics of one type, guarded by the model being null, so later calls do
     * nothing. Order matters: the model loads, then textures and materials are made, and
     * assignMaterials gets the finished array.
     */
    public static void loadModels(int type) {
        switch (EnumNumbers.ordinal(type)) {
            case 1: {
                if (typeOneModel == null) {
                    typeOneMaterials = new Material[1];
                    typeOneModel = new ModelLoader();
                    typeOneModel.load(EngineUtil.openResource(2131558526));
                    typeOneWalkAnim = ImageUtil.loadTexture(2131558581, Gameplay.textureDivisor, null);
                    // Each strip swapped in by frame gets reloadPending cleared right after
                    // loading; still textures such as type 5's are left at their default.
                    typeOneWalkAnim.reloadPending = false;
                    typeOneAttackAnim = ImageUtil.loadTexture(2131558580, Gameplay.textureDivisor, null);
                    typeOneAttackAnim.reloadPending = false;
                    typeOneDeathAnim = ImageUtil.loadTexture(2131558579, Gameplay.textureDivisor, null);
                    typeOneDeathAnim.reloadPending = false;
                    typeOneMaterials[0] = Gameplay.createMaterial(typeOneWalkAnim);
                    typeOneModel.assignMaterials(typeOneMaterials);
                }
                break;
            }
            case 2: {
                if (typeTwoModel == null) {
                    typeTwoMaterials = new Material[1];
                    typeTwoModel = new ModelLoader();
                    typeTwoModel.load(EngineUtil.openResource(2131558527));
                    typeTwoWalkAnim = ImageUtil.loadTexture(2131558584, Gameplay.textureDivisor, null);
                    typeTwoWalkAnim.reloadPending = false;
                    typeTwoAttackAnim = ImageUtil.loadTexture(2131558583, Gameplay.textureDivisor, null);
                    typeTwoAttackAnim.reloadPending = false;
                    typeTwoDeathAnim = ImageUtil.loadTexture(2131558582, Gameplay.textureDivisor, null);
                    typeTwoDeathAnim.reloadPending = false;
                    typeTwoMaterials[0] = Gameplay.createMaterial(typeTwoWalkAnim);
                    typeTwoModel.assignMaterials(typeTwoMaterials);
                }
                break;
            }
            case 3: {
                if (typeThreeModel == null) {
                    typeThreeMaterials = new Material[1];
                    typeThreeModel = new ModelLoader();
                    // Type 4 loads the same model resource as type 3 into a separate loader, with
                    // its own strips and material.
                    typeThreeModel.load(EngineUtil.openResource(2131558527));
                    typeThreeWalkAnim = ImageUtil.loadTexture(2131558594, Gameplay.textureDivisor, null);
                    typeThreeWalkAnim.reloadPending = false;
                    typeThreeAttackAnim = ImageUtil.loadTexture(2131558593, Gameplay.textureDivisor, null);
                    typeThreeAttackAnim.reloadPending = false;
                    typeThreeDeathAnim = ImageUtil.loadTexture(2131558592, Gameplay.textureDivisor, null);
                    typeThreeDeathAnim.reloadPending = false;
                    typeThreeMaterials[0] = Gameplay.createMaterial(typeThreeWalkAnim);
                    typeThreeModel.assignMaterials(typeThreeMaterials);
                }
                break;
            }
            case 4: {
                if (typeFourModel == null) {
                    typeFourMaterials = new Material[1];
                    typeFourModel = new ModelLoader();
                    typeFourModel.load(EngineUtil.openResource(2131558496));
                    typeFourMaterials[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558558, Gameplay.textureDivisor, null));
                    typeFourModel.assignMaterials(typeFourMaterials);
                }
                break;
            }
            case 5: {
                if (typeFiveModel == null) {
                    typeFiveMaterials = new Material[1];
                    typeFiveModel = new ModelLoader();
                    typeFiveModel.load(EngineUtil.openResource(2131558502));
                    typeFiveWalkAnim = ImageUtil.loadTexture(2131558578, Gameplay.textureDivisor, null);
                    typeFiveWalkAnim.reloadPending = false;
                    typeFiveAttackAnim = ImageUtil.loadTexture(2131558577, Gameplay.textureDivisor, null);
                    typeFiveAttackAnim.reloadPending = false;
                    typeFiveDeathAnim = ImageUtil.loadTexture(2131558576, Gameplay.textureDivisor, null);
                    typeFiveDeathAnim.reloadPending = false;
                    typeFiveMaterials[0] = Gameplay.createMaterial(typeFiveWalkAnim);
                    typeFiveModel.assignMaterials(typeFiveMaterials);
                }
                break;
            }
            case 6: {
                if (typeSixModel == null) {
                    typeSixCount = 4;
                    typeSixMaterials = new Material[4];
                    typeSixPath = new AnimationData();
                    typeSixPath.read(EngineUtil.openResource(2131558404));
                    typeSixModel = new ModelLoader();
                    typeSixController = new DrawingHolder(1);
                    // During the load of each skeletal type, renderState is made visible and
                    // targets the new controller, and it is turned off again at the end.
                    TransitionState rs = Gameplay.renderState;
                    rs.visible = true;
                    rs.target = typeSixController;
                    // The model loads while renderState points at this controller, and the path is
                    // added to the controller afterwards.
                    typeSixModel.load(EngineUtil.openResource(2131558420));
                    typeSixController.addAnimation(typeSixPath);
                    Material sharedMaterial = Gameplay.createMaterial(ImageUtil.loadTexture(2131558552, Gameplay.textureDivisor, null));
                    // Meshes 1 to 3 share one Material, so a tint written to any of them applies to
                    // all three. Mesh 0 has its own animated texture.
                    typeSixMaterials[3] = typeSixMaterials[2] = typeSixMaterials[1] = sharedMaterial;
                    
                    typeSixAnim = ImageUtil.loadTexture(2131558553, Gameplay.textureDivisor, null);
                    typeSixAnim.reloadPending = false;
                    // Mesh 0 of type 7 gets a material around its strip, so render can pick a
                    // frame through typeSixAnim.
                    typeSixMaterials[0] = Gameplay.createMaterial(typeSixAnim);
                    
                    typeSixModel.assignMaterials(typeSixMaterials);
                    rs.visible = false;
                }
                break;
            }
            case 7: {
                if (typeSevenModel == null) {
                    TransitionState rs = Gameplay.renderState;
                    rs.visible = true;
                    typeSevenCount = 4;
                    typeSevenMaterials = new Material[4];
                    
                    typeSevenWalkPath = new AnimationData();
                    typeSevenWalkPath.read(EngineUtil.openResource(2131558402));
                    
                    typeSevenAttackPath = new AnimationData();
                    typeSevenAttackPath.read(EngineUtil.openResource(2131558403));
                    
                    typeSevenModel = new ModelLoader();
                    typeSevenController = new DrawingHolder(1);
                    rs.target = typeSevenController;
                    // The model loads between setting the controller as target and adding both
                    // paths, as for type 7.
                    typeSevenModel.load(EngineUtil.openResource(2131558417));
                    typeSevenController.addAnimation(typeSevenWalkPath);
                    typeSevenController.addAnimation(typeSevenAttackPath);
                    
                    Material sharedMaterial = Gameplay.createMaterial(ImageUtil.loadTexture(2131558545, Gameplay.textureDivisor, null));
                    // All four meshes share one Material, so the tint loop in render writes the same
                    // array four times.
                    typeSevenMaterials[3] = typeSevenMaterials[2] = typeSevenMaterials[1] = typeSevenMaterials[0] = sharedMaterial;
                    
                    typeSevenModel.assignMaterials(typeSevenMaterials);
                    rs.visible = false;
                }
                break;
            }
            case 8: {
                if (typeEightModel == null) {
                    TransitionState rs = Gameplay.renderState;
                    rs.visible = true;
                    typeEightCount = 3;
                    typeEightMaterials = new Material[3];
                    
                    typeEightWalkPath = new AnimationData();
                    typeEightWalkPath.read(EngineUtil.openResource(2131558400));
                    
                    typeEightAttackPath = new AnimationData();
                    typeEightAttackPath.read(EngineUtil.openResource(2131558401));
                    
                    typeEightModel = new ModelLoader();
                    typeEightController = new DrawingHolder(1);
                    rs.target = typeEightController;
                    typeEightModel.load(EngineUtil.openResource(2131558410));
                    typeEightController.addAnimation(typeEightWalkPath);
                    typeEightController.addAnimation(typeEightAttackPath);
                    
                    Material sharedMaterial = Gameplay.createMaterial(ImageUtil.loadTexture(2131558534, Gameplay.textureDivisor, null));
                    // Meshes 1 and 2 share one Material. Mesh 0 carries the animated texture.
                    typeEightMaterials[1] = typeEightMaterials[2] = sharedMaterial;
                    
                    typeEightAnim = ImageUtil.loadTexture(2131558533, Gameplay.textureDivisor, null);
                    typeEightAnim.reloadPending = false;
                    typeEightMaterials[0] = Gameplay.createMaterial(typeEightAnim);
                    
                    typeEightModel.assignMaterials(typeEightMaterials);
                    rs.visible = false;
                }
                break;
            }
            case 9: {
                if (typeNineModel == null) {
                    TransitionState rs = Gameplay.renderState;
                    rs.visible = true;
                    typeNineCount = 9;
                    typeNineMaterials = new Material[9];
                    
                    typeNineWalkPath = new AnimationData();
                    typeNineWalkPath.read(EngineUtil.openResource(2131558405));
                    
                    typeNineAttackPath = new AnimationData();
                    typeNineAttackPath.read(EngineUtil.openResource(2131558406));
                    
                    typeNineModel = new ModelLoader();
                    typeNineController = new DrawingHolder(1);
                    rs.target = typeNineController;
                    typeNineModel.load(EngineUtil.openResource(2131558498));
                    typeNineController.addAnimation(typeNineWalkPath);
                    typeNineController.addAnimation(typeNineAttackPath);
                    
                    // Meshes 0, 1 and 2 of type 10 each get their own material and texture.
                    typeNineMaterials[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558562, Gameplay.textureDivisor, null));
                    typeNineMaterials[2] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558563, Gameplay.textureDivisor, null));
                    typeNineMaterials[1] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558564, Gameplay.textureDivisor, null));
                    
                    // This overwrites the global slot 0. Meshes 3 to 8 all share that Material.
                    Gameplay.materialSlots[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558565, Gameplay.textureDivisor, null));
                    for (int i = 3; i < 9; ++i) {
                        typeNineMaterials[i] = Gameplay.materialSlots[0];
                    }
                    typeNineModel.assignMaterials(typeNineMaterials);
                    Gameplay.renderState.visible = false;
                }
                break;
            }
            case 10: {
                if (typeTenModel == null) {
                    // Types 11 and 12 use strips, not a controller; they only switch renderState
                    // off.
                    Gameplay.renderState.visible = false;
                    typeTenMaterials = new Material[1];
                    typeTenModel = new ModelLoader();
                    typeTenModel.load(EngineUtil.openResource(2131558501));
                    typeTenWalkAnim = ImageUtil.loadTexture(2131558575, Gameplay.textureDivisor, null);
                    typeTenWalkAnim.reloadPending = false;
                    typeTenAttackAnim = ImageUtil.loadTexture(2131558574, Gameplay.textureDivisor, null);
                    typeTenAttackAnim.reloadPending = false;
                    typeTenMaterials[0] = Gameplay.createMaterial(typeTenWalkAnim);
                    typeTenModel.assignMaterials(typeTenMaterials);
                }
                break;
            }
            case 11: {
                if (typeElevenModel == null) {
                    Gameplay.renderState.visible = false;
                    typeElevenMaterials = new Material[1];
                    typeElevenModel = new ModelLoader();
                    typeElevenModel.load(EngineUtil.openResource(2131558495));
                    typeElevenWalkAnim = ImageUtil.loadTexture(2131558561, Gameplay.textureDivisor, null);
                    typeElevenWalkAnim.reloadPending = false;
                    typeElevenAttackAnim = ImageUtil.loadTexture(2131558560, Gameplay.textureDivisor, null);
                    typeElevenAttackAnim.reloadPending = false;
                    typeElevenMaterials[0] = Gameplay.createMaterial(typeElevenWalkAnim);
                    typeElevenModel.assignMaterials(typeElevenMaterials);
                }
                break;
            }
        }
    }

    /**
     * Inverse of toType: types 2 to 13 give slots 11 to 22, and type 1 gives 0, which toType turns
     * back into 1.
     */
    public static int toSlot(int type) {
        switch (EnumNumbers.ordinal(type)) {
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
            default: return 0;
        }
    }

    /**
     * The profile tier at which a type unlocks; type 1 needs 0. The order differs from the type
     * order, with type 10 at 50 and type 11 at 40.
     */
    public static int getUnlockLevel(int type) {
        switch (EnumNumbers.ordinal(type)) {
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

    public static int getUnlockCost(int type) {
        // diff is the number of tiers the profile still lacks.
        int diff = getUnlockLevel(type) - Gameplay.profile.tier;
        if (diff <= 0) {
            return 0;
        }
        // This is a triangular number times 5. (diff + 1) * diff is always even, so the /2 is
        // exact. For diff = 3: 4 * 3 / 2 * 5 = 30. Unknown types need 0, so they give 0 whenever
        // level is not negative.
        return (diff + 1) * diff / 2 * 5;
    }

    /**
     * Each level above 1 adds the type's factor and then 6%, with integer division. For type 2 at
     * level 3: (10 + 3) * 106 / 100 = 13, then (13 + 3) * 106 / 100 = 16. Level 1 returns the
     * base; type 1 gives 0.
     */
    public static int getUpgradeCost(int type, int level) {
        long result;
        int factor;
        switch (EnumNumbers.ordinal(type)) {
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
        for (int i = 1; i < level; ++i) {
            result = (result + factor) * 106 / 100;
        }
        return (int) result;
    }

    /**
     * Each type tests bit 4 before bit 1, so attack wins when both are set. With neither bit set,
     * the strip types stand still, while type 8 keeps moving at its current speedFactor.
     */
    public final void update(int flags) {
        // For the first second after death the per-type code below still runs, and advanceDeathStrip
        // plays the death strip. After that alpha falls linearly as 2 - deathTime, from 1 to 0, and
        // the unit is finished once alpha drops below 0, about two seconds after death.
        if (dead) {
            deathTime += EngineUtil.deltaTime;
            if (deathTime > 1.0f) {
                alpha = 2.0f - deathTime;
                if (alpha < 0.0f) {
                    finished = true;
                }
                return;
            }
        }
        
        switch (EnumNumbers.ordinal(type)) {
            case 1: {
                // Type 2. Once dead, advanceDeathStrip returns true, so nothing below runs until
                // the fade takes over after 1 s.
                if (advanceDeathStrip(0.08f) || handleReset(flags)) {
                    return;
                }
                
                if ((flags & 4) > 0) {
                    if (walking) {
                        // Within 0.3 of either base, the walk is cut short by jumping straight to
                        // pose 4.
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 4;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        // A walk begins on frame 4, so the switch to the attack strip happens on
                        // that same pose. The check comes after the advance, so a unit still on
                        // frame 4 switches at once.
                        if (frame == 4) {
                            walking = false;
                            currentAnim = typeOneAttackAnim;
                            frame = 0;
                            return;
                        }
                        // Until the pose comes round, the unit keeps walking forward while
                        // attacking.
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else {
                        advanceFrame(currentAnim, 0.07f);
                        if (frame == 2) {
                            // shotArmed guards a single launch per cycle. The projectile fires on
                            // the first update at frame 2 and is re-armed on any other frame.
                            if (shotArmed) {
                                if (isOnScreen()) {
                                    GameState.playShot(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(1, this, target);
                                shotArmed = false;
                            }
                        } else {
                            shotArmed = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (walking) {
                        advanceFrame(currentAnim, 0.08f);
                    } else {
                        // Entering the walk sets frame 4 without advancing this update, but
                        // movement is still applied.
                        walking = true;
                        currentAnim = typeOneWalkAnim;
                        frame = 4;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            case 2: {
                // Type 3 uses the same walk-to-attack pattern with pose 7.
                if (advanceDeathStrip(0.1f) || handleReset(flags)) {
                    return;
                }
                
                if ((flags & 4) > 0) {
                    if (walking) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 7;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 7) {
                            walking = false;
                            currentAnim = typeTwoAttackAnim;
                            frame = 0;
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else if (advanceFrame(currentAnim, 0.07f)) {
                        Gameplay.launchProjectile(2, this, target);
                        if (isOnScreen()) {
                            GameState.playShot(type, GameState.toGridIndex(position.x));
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (walking) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        walking = true;
                        currentAnim = typeTwoWalkAnim;
                        frame = 7;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            // Type 4 uses pose 5 and rests on attack frame 0 between cycles.
            case 3: {
                if (advanceDeathStrip(0.1f) || handleReset(flags)) {
                    return;
                }
                
                if ((flags & 4) > 0) {
                    if (walking) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 5;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 5) {
                            walking = false;
                            currentAnim = typeThreeAttackAnim;
                            frame = 0;
                            // When the switch was forced near a base, attackTimer starts at 1.0,
                            // so the first cycle begins on the next update.
                            if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                                attackTimer = 1.0f;
                            }
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else if (frame == 0) {
                        attackTimer += EngineUtil.deltaTime;
                        if (attackTimer > 1.0f) {
                            attackTimer = 0.0f;
                            frame = 1;
                            frameTimer = 0.0f;
                            shotArmed = true;
                        }
                        break;
                    } else {
                        advanceFrame(currentAnim, 0.07f);
                        if (frame == 2) {
                            if (shotArmed) {
                                if (isOnScreen()) {
                                    GameState.playShot(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(3, this, target);
                                shotArmed = false;
                            }
                        } else {
                            shotArmed = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (walking) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        walking = true;
                        currentAnim = typeThreeWalkAnim;
                        frame = 5;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            case 4: {
                // alpha rises at 3 per second and caps at 1, so it is full after about 0.33 s.
                // After 1 s of attack requests the unit launches projectile 4 with no target and
                // finishes.
                if ((flags & 4) > 0) {
                    alpha += 3.0f * EngineUtil.deltaTime;
                    if (alpha > 1.0f) {
                        alpha = 1.0f;
                    }
                    attackTimer += EngineUtil.deltaTime;
                    if (attackTimer > 1.0f) {
                        Gameplay.launchProjectile(4, this, null);
                        finished = true;
                    }
                }
                break;
            }
            // Type 6 uses pose 8, rests on attack frame 0 for more than 1.3 s, and fires at frame
            // 1.
            case 5: {
                if (advanceDeathStrip(0.08f) || handleReset(flags)) {
                    return;
                }
                
                if ((flags & 4) > 0) {
                    if (walking) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 8;
                        } else {
                            advanceFrame(currentAnim, 0.06f);
                        }
                        if (frame == 8) {
                            walking = false;
                            currentAnim = typeFiveAttackAnim;
                            frame = 0;
                            // frameTimer is reset, and attackTimer is primed at 1.2 near a base,
                            // so the first cycle comes after about 0.1 s, or at 0.5 otherwise, so
                            // about 0.8 s.
                            frameTimer = 0.0f;
                            if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                                attackTimer = 1.2f;
                            } else {
                                attackTimer = 0.5f;
                            }
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else if (frame == 0) {
                        attackTimer += EngineUtil.deltaTime;
                        if (attackTimer > 1.3f) {
                            attackTimer = 0.0f;
                            frame = 1;
                            frameTimer = 0.0f;
                            shotArmed = true;
                        }
                        break;
                    } else {
                        // The shot is checked before the advance, so it fires on the first update
                        // that sees frame 1.
                        if (frame == 1) {
                            if (shotArmed) {
                                if (isOnScreen()) {
                                    GameState.playShot(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(5, this, target);
                                shotArmed = false;
                            }
                        } else {
                            shotArmed = true;
                        }
                        advanceFrame(currentAnim, 0.05f);
                    }
                } else if ((flags & 1) > 0) {
                    if (walking) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        walking = true;
                        currentAnim = typeFiveWalkAnim;
                        frame = 8;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            // Type 7 has no death strip; a dead unit only freezes its animator and does not move.
            case 6: {
                // speedFactor doubles as the movement and animation speed, ranging from 0 to 1 and
                // changing at 2 per second, so it goes from 0 to full in 0.5 s.
                if (dead) {
                    animator.setSpeed(0.0f);
                } else {
                    // Bit 2 breaks before setSpeed and movement, so that update neither moves the
                    // unit nor changes its animator speed.
                    if ((flags & 2) > 0) {
                        frame = 0;
                        break;
                    }
                    if ((flags & 4) > 0) {
                        speedFactor -= 2.0f * EngineUtil.deltaTime;
                        // The attack strip only advances once speedFactor has drained to 0, so a charging
                        // unit first coasts to a stop.
                        if (speedFactor < 0.0f) {
                            speedFactor = 0.0f;
                            advanceFrame(typeSixAnim, 0.1f);
                            if (frame == 1) {
                                if (shotArmed) {
                                    if (isOnScreen()) {
                                        GameState.playShot(type, GameState.toGridIndex(position.x));
                                    }
                                    Gameplay.launchProjectile(6, this, target);
                                    shotArmed = false;
                                }
                            } else {
                                shotArmed = true;
                            }
                        }
                    } else if ((flags & 1) > 0) {
                        if (isOnScreen()) {
                            GameState.playWalk();
                        }
                        speedFactor += 2.0f * EngineUtil.deltaTime;
                        if (speedFactor > 1.0f) {
                            speedFactor = 1.0f;
                        }
                        // While walking, mesh 0's strip is held at frame 0; only the attack
                        // advances it.
                        frame = 0;
                    }
                    // Movement scales with speedFactor, so speed eases in and out instead of jumping.
                    animator.setSpeed(speedFactor);
                    position.x += stats.moveSpeed * speedFactor * EngineUtil.deltaTime;
                }
                break;
            }
            // Type 8 switches between paths with animator.start and moves on every update unless
            // it is dead or bit 2 is set.
            case 7: {
                if (dead) {
                    animator.setSpeed(0.0f);
                    break;
                }
                if ((flags & 2) > 0) {
                    animator.start(typeSevenWalkPath, 0.3f);
                    break;
                }
                if ((flags & 4) > 0) {
                    animator.start(typeSevenAttackPath, 0.5f);
                    animator.setSpeed(0.55f);
                    // speedFactor decays here but movement below still applies it, so the unit coasts to
                    // a stop within 0.5 s of an attack request.
                    speedFactor -= 2.0f * EngineUtil.deltaTime;
                    if (speedFactor < 0.0f) {
                        speedFactor = 0.0f;
                    }
                    attackTimer += EngineUtil.deltaTime;
                    // Launches are not gated by shotArmed. Taking off 0.4 leaves about 0.1, so the
                    // first shot comes after 0.5 s of attacking and the next ones about every 0.4
                    // s. attackTimer is not cleared while walking, so a new attack carries the
                    // leftover.
                    if (attackTimer > 0.5f) {
                        if (isOnScreen()) {
                            GameState.playShot(type, GameState.toGridIndex(position.x));
                        }
                        attackTimer -= 0.4f;
                        Gameplay.launchProjectile(7, this, target);
                    }
                } else if ((flags & 1) > 0) {
                    if (isOnScreen()) {
                        GameState.playWalk();
                    }
                    speedFactor += 2.0f * EngineUtil.deltaTime;
                    if (speedFactor > 1.0f) {
                        speedFactor = 1.0f;
                    }
                    animator.start(typeSevenWalkPath, 0.5f);
                }
                position.x += stats.moveSpeed * speedFactor * EngineUtil.deltaTime;
                break;
            }
            // Type 9 fires by clip time rather than by strip frame.
            case 8: {
                if (dead) {
                    break;
                }
                if ((flags & 2) > 0) {
                    animator.start(typeEightWalkPath, 0.3f);
                } else if ((flags & 4) > 0) {
                    animator.start(typeEightAttackPath, 0.3f);
                    // Reads the time of the first playback item, which the start call above has
                    // just pointed at the attack path.
                    ClipPlayback current = (ClipPlayback) animator.items.get(0);
                    animator.setSpeed(2.0f);
                    // Fires on the first update past 1.25 and re-arms whenever the time is at or
                    // below 1.25, so one shot per pass through the clip.
                    if (current.time > 1.25f) {
                        if (shotArmed) {
                            if (isOnScreen()) {
                                GameState.playShot(type, GameState.toGridIndex(position.x));
                            }
                            Gameplay.launchProjectile(8, this, target);
                            shotArmed = false;
                        }
                    } else {
                        shotArmed = true;
                    }
                } else if ((flags & 1) > 0) {
                    // Movement here is not scaled by speedFactor; the unit moves at full moveSpeed while bit 1
                    // is set.
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    animator.start(typeEightWalkPath, 0.3f);
                    // Mesh 0's strip advances only while walking.
                    advanceFrame(typeEightAnim, 0.1f);
                    if (isOnScreen()) {
                        GameState.playWalk();
                    }
                }
                break;
            }
            // Type 10 follows the same pattern as type 9, with speed 1.7, a 0.83 threshold and
            // projectile 9; the walk resets speed to 1.
            case 9: {
                if (dead) {
                    break;
                }
                if ((flags & 2) > 0) {
                    animator.start(typeNineWalkPath, 0.3f);
                } else if ((flags & 4) > 0) {
                    animator.start(typeNineAttackPath, 0.3f);
                    animator.setSpeed(1.7f);
                    ClipPlayback current = (ClipPlayback) animator.items.get(0);
                    if (current.time > 0.83f) {
                        if (shotArmed) {
                            if (isOnScreen()) {
                                GameState.playShot(type, GameState.toGridIndex(position.x));
                            }
                            Gameplay.launchProjectile(9, this, target);
                            shotArmed = false;
                        }
                    } else {
                        shotArmed = true;
                    }
                } else if ((flags & 1) > 0) {
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    animator.start(typeNineWalkPath, 0.3f);
                    animator.setSpeed(1.0f);
                    if (isOnScreen()) {
                        GameState.playWalk();
                    }
                }
                break;
            }
            // Type 11 walks and attacks on pose 0; it fires projectile 10 at frame 2 with a 0.09
            // period.
            case 10: {
                if (advanceDeathStrip(0.1f) || handleReset(flags)) {
                    return;
                }
                if ((flags & 4) > 0) {
                    if (walking) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 0;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        // The check comes after the advance, so a unit still on frame 0 switches
                        // at once. Otherwise it waits until the walk strip wraps back to 0.
                        if (frame == 0) {
                            walking = false;
                            currentAnim = typeTenAttackAnim;
                            frame = 0;
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else {
                        advanceFrame(currentAnim, 0.09f);
                        if (frame == 2) {
                            if (shotArmed) {
                                if (isOnScreen()) {
                                    GameState.playShot(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(10, this, target);
                                shotArmed = false;
                            }
                        } else {
                            shotArmed = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (walking) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        walking = true;
                        currentAnim = typeTenWalkAnim;
                        frame = 0;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
            // Type 12 follows the pattern of type 11 but fires projectile 5, the same one as type
            // 6, at frame 1 with a 0.05 period.
            case 11: {
                if (advanceDeathStrip(0.1f) || handleReset(flags)) {
                    return;
                }
                if ((flags & 4) > 0) {
                    if (walking) {
                        if (position.x < Hud.leftBaseX + 0.3f || position.x > Hud.rightBaseX - 0.3f) {
                            frame = 0;
                        } else {
                            advanceFrame(currentAnim, 0.05f);
                        }
                        if (frame == 0) {
                            walking = false;
                            currentAnim = typeElevenAttackAnim;
                            frame = 0;
                            return;
                        }
                        position.x += stats.moveSpeed * EngineUtil.deltaTime;
                    } else {
                        advanceFrame(currentAnim, 0.05f);
                        if (frame == 1) {
                            if (shotArmed) {
                                if (isOnScreen()) {
                                    GameState.playShot(type, GameState.toGridIndex(position.x));
                                }
                                Gameplay.launchProjectile(5, this, target);
                                shotArmed = false;
                            }
                        } else {
                            shotArmed = true;
                        }
                    }
                } else if ((flags & 1) > 0) {
                    if (walking) {
                        advanceFrame(currentAnim, 0.1f);
                    } else {
                        walking = true;
                        currentAnim = typeElevenWalkAnim;
                        frame = 0;
                    }
                    position.x += stats.moveSpeed * EngineUtil.deltaTime;
                }
                break;
            }
        }
    }
}
