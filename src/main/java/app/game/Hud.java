/*
 * Sets up the battlefield, its end pieces and the two base towers, and drives the towers' idle and
 * collapse animations. initialize builds the shared models, animations and animators once. On
 * every call it then swaps in the stage's field texture, rebuilds both base matrices from the
 * current base X positions, and resets both towers to idle. updateFieldWidth only changes those X
 * positions, so it takes effect on the next initialize. playCollapse switches a tower to the
 * collapse clip, and isCollapseFinished reports when that tower's first playback item is near its
 * loop end.
 */
package app.game;

import R.ClipPlayback;
import R.AnimationData;
import R.EngineUtil;
import R.Material;
import R.ImageUtil;
import R.ModelLoader;
import R.TransitionState;
import R.StepAnimator;
import R.GlTexture;
import math.Matrix4;
import emoji.widget.DrawingHolder;
import state.GameState;

public abstract class Hud {
    /**
     * Added outward to each base X when the matrices are built, so with the default 13 the bases
     * sit at 13.33 and -13.33.
     */
    private static final float baseMargin = 0.33f;
    public static float rightBaseX = 13.0f;
    public static float leftBaseX = -13.0f;
    public static ModelLoader battlefieldModel;
    public static ModelLoader fieldEndModel;
    public static ModelLoader baseTowerModel;
    public static AnimationData baseIdleAnimation;
    public static AnimationData baseCollapseAnimation;
    public static StepAnimator rightBaseAnimator;
    public static StepAnimator leftBaseAnimator;
    public static GlTexture battlefieldTexture;
    public static Material battlefieldMaterial;
    public static Material fieldEndMaterial;
    public static Material baseTowerMaterial;
    /**
     * Limits the collapse sound to one play until initialize clears this flag.
     */
    public static boolean collapsing;
    public static final Matrix4 rightBaseMatrix = new Matrix4();
    public static final Matrix4 leftBaseMatrix = new Matrix4();

    /**
     * Requires the chosen animator to hold at least one item, or get(0) throws. Returns true once
     * time passes loopEnd minus 0.1, so with a loopEnd of 2.0 any time above 1.9 counts.
     */
    public static boolean isCollapseFinished(boolean left) {
        ClipPlayback current;
        if (left) {
            current = (ClipPlayback) leftBaseAnimator.items.get(0);
        } else {
            current = (ClipPlayback) rightBaseAnimator.items.get(0);
        }
        return current.time > current.loopEnd - 0.1f;
    }

    /**
     * Lanes 1 to 5 are spaced 1.25 apart starting at 1.8, so lane 3 gives 4.3; any other lane,
     * including 0, gives 0.
     */
    public static float laneOffset(int lane) {
        switch (lane) {
            case 1: return 1.8f;
            case 2: return 3.05f;
            case 3: return 4.3f;
            case 4: return 5.55f;
            case 5: return 6.8f;
            default: return 0.0f;
        }
    }

    public static void initialize(int stage) {
        // Shared assets are built only on the first call and kept in these static fields; later
        // calls go straight to the texture swap.
        if (battlefieldModel == null) {
            TransitionState renderState = Gameplay.renderState;
            renderState.visible = false;
            ModelLoader model = new ModelLoader();
            battlefieldModel = model;
            model.load(EngineUtil.openResource(2131558409));
            Material material = Gameplay.createMaterial(null);
            battlefieldMaterial = material;
            // The shared slot array is reused for each model, with slot 0 rewritten before every
            // assignMaterials call.
            Material[] array = Gameplay.materialSlots;
            array[0] = material;
            battlefieldModel.assignMaterials(array);
            ModelLoader fieldEnd = new ModelLoader();
            fieldEndModel = fieldEnd;
            fieldEnd.load(EngineUtil.openResource(2131558604));
            Material fieldEndFrame = Gameplay.createMaterial(ImageUtil.loadTexture(2131558600, Gameplay.textureDivisor, null));
            fieldEndMaterial = fieldEndFrame;
            array[0] = fieldEndFrame;
            fieldEndModel.assignMaterials(array);
            baseTowerModel = new ModelLoader();
            DrawingHolder rig = new DrawingHolder(1);
            AnimationData idle = new AnimationData();
            baseIdleAnimation = idle;
            idle.read(EngineUtil.openResource(2131558408));
            AnimationData collapse = new AnimationData();
            baseCollapseAnimation = collapse;
            collapse.read(EngineUtil.openResource(2131558407));
            renderState.visible = true;
            renderState.target = rig;
            baseTowerModel.load(EngineUtil.openResource(2131558605));
            array[0] = baseTowerMaterial;
            baseTowerModel.assignMaterials(array);
            // Both clips are added to the single rig, which the right and left animators share.
            rig.addAnimation(baseIdleAnimation);
            rig.addAnimation(baseCollapseAnimation);
            StepAnimator rightAnimator = new StepAnimator(rig);
            rightBaseAnimator = rightAnimator;
            rightAnimator.addItem(baseIdleAnimation);
            StepAnimator leftAnimator = new StepAnimator(rig);
            leftBaseAnimator = leftAnimator;
            leftAnimator.addItem(baseIdleAnimation);
            renderState.visible = false;
        }

        // Releases the previous stage's texture before a new one is loaded; stages 1 to 6 each map
        // to their own texture resource.
        GlTexture texture = battlefieldTexture;
        if (texture != null) {
            ImageUtil.release(texture);
        }

        switch (stage) {
            case 1:
                battlefieldTexture = ImageUtil.loadTexture(2131558585, Gameplay.textureDivisor, null);
                break;
            case 2:
                battlefieldTexture = ImageUtil.loadTexture(2131558586, Gameplay.textureDivisor, null);
                break;
            case 3:
                battlefieldTexture = ImageUtil.loadTexture(2131558587, Gameplay.textureDivisor, null);
                break;
            case 4:
                battlefieldTexture = ImageUtil.loadTexture(2131558588, Gameplay.textureDivisor, null);
                break;
            case 5:
                battlefieldTexture = ImageUtil.loadTexture(2131558589, Gameplay.textureDivisor, null);
                break;
            case 6:
                battlefieldTexture = ImageUtil.loadTexture(2131558590, Gameplay.textureDivisor, null);
                break;
            default:
                break;
        }
        battlefieldMaterial.setTexture(battlefieldTexture);

        // Mirrored transform for the opposite side
        leftBaseMatrix.setTranslation(leftBaseX - baseMargin, 0.0f, 0.0f);
        // These temporary matrices belong to EngineUtil and are overwritten here. Only
        // rightBaseMatrix keeps the result, an X flip combined with the outward translation.
        Matrix4 mirrorMatrix = EngineUtil.tmpRotation;
        mirrorMatrix.setScale(-1.0f, 1.0f, 1.0f);
        Matrix4 translationMatrix = EngineUtil.tmpTranslation;
        translationMatrix.setTranslation(rightBaseX + baseMargin, 0.0f, 0.0f);
        mirrorMatrix.multiply(translationMatrix, rightBaseMatrix);

        StepAnimator rightAnimator = rightBaseAnimator;
        // Clearing the items and the running flag drops any collapse left from the last round, and
        // update(0.0f) then poses the idle clip without advancing time.
        rightAnimator.items.clear();
        rightAnimator.running = false;
        rightBaseAnimator.addItem(baseIdleAnimation);
        rightBaseAnimator.update(0.0f);

        StepAnimator leftAnimator = leftBaseAnimator;
        leftAnimator.items.clear();
        leftAnimator.running = false;
        leftBaseAnimator.addItem(baseIdleAnimation);
        leftBaseAnimator.update(0.0f);

        // Re-arms the collapse sound for the next round.
        collapsing = false;
    }

    /**
     * Thresholds are checked from the top down: level 0 gets ±16, 1–5 get ±12, 6–10 get ±13, 11–19
     * get ±14, 20–39 get ±15, 40–69 get ±16, and 70 or more get ±17. Level 15, for example, sets
     * 14 and -14, and negative levels fall into the 1–5 case.
     */
    public static void updateFieldWidth(int battleLevel) {
        if (battleLevel == 0) {
            rightBaseX = 16.0f;
            leftBaseX = -16.0f;
        } else if (battleLevel < 6) {
            rightBaseX = 12.0f;
            leftBaseX = -12.0f;
        } else if (battleLevel < 11) {
            rightBaseX = 13.0f;
            leftBaseX = -13.0f;
        } else if (battleLevel < 20) {
            rightBaseX = 14.0f;
            leftBaseX = -14.0f;
        } else if (battleLevel < 40) {
            rightBaseX = 15.0f;
            leftBaseX = -15.0f;
        } else if (battleLevel < 70) {
            rightBaseX = 16.0f;
            leftBaseX = -16.0f;
        } else {
            rightBaseX = 17.0f;
            leftBaseX = -17.0f;
        }
    }

    public static void playCollapse(boolean left) {
        // The sound plays only on the first collapse after initialize, even if the other tower
        // collapses later.
        if (!collapsing) {
            collapsing = true;
            GameState.playSound(7);
        }

        if (left) {
            // After the clip starts, the first playback item is marked held at the clip's endTime,
            // and one update with the frame's delta applies the change at once.
            leftBaseAnimator.start(baseCollapseAnimation, 0.2f);
            StepAnimator look = leftBaseAnimator;
            float targetY = baseCollapseAnimation.endTime;
            ClipPlayback current = (ClipPlayback) look.items.get(0);
            current.held = true;
            current.holdTime = targetY;
            leftBaseAnimator.update(EngineUtil.deltaTime);
            return;
        }
        // The same steps as the left branch, applied to the right tower.
        rightBaseAnimator.start(baseCollapseAnimation, 0.2f);
        StepAnimator look = rightBaseAnimator;
        float targetY = baseCollapseAnimation.endTime;
        ClipPlayback current = (ClipPlayback) look.items.get(0);
        current.held = true;
        current.holdTime = targetY;
        rightBaseAnimator.update(EngineUtil.deltaTime);
    }
}
