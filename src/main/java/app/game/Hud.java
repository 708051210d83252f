package app.game;

import engine.AnimationController;
import R.AnimationData;
import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.ModelLoader;
import engine.RenderState;
import R.StepAnimator;
import engine.Texture;
import math.Matrix4;
import rig.CardRig;
import state.GameState;

public abstract class Hud {
    private static final float horTrackOffset = 0.33f;
    public static float horTrackOffsetPositive = 13.0f;
    public static float horTrackOffsetNegative = -13.0f;
    public static ModelLoader modelBase;
    public static ModelLoader modelTabs;
    public static ModelLoader modelTop;
    public static AnimationData animationBase;
    public static AnimationData animationTabs;
    public static StepAnimator animationTop;
    public static StepAnimator animationCollectible;
    public static Texture classIcon;
    public static Frame baseMaterial;
    public static Frame topMaterial;
    public static Frame cardMaterial;
    public static boolean moving;
    public static final Matrix4 combinedMatrix = new Matrix4();
    public static final Matrix4 offsetMatrix = new Matrix4();

    public static boolean isTrackFinished(boolean negative) {
        AnimationController current;
        if (negative) {
            current = (AnimationController) animationCollectible.lstActive.get(0);
        } else {
            current = (AnimationController) animationTop.lstActive.get(0);
        }
        return current.mTargetY > current.frameIndex - 0.1f;
    }

    public static float getSpanPerWall(int i) {
        switch (i) {
            case 1: return 1.8f;
            case 2: return 3.05f;
            case 3: return 4.3f;
            case 4: return 5.55f;
            case 5: return 6.8f;
            default: return 0.0f;
        }
    }

    public static void initialize(int i) {
        if (modelBase == null) {
            RenderState renderState = Gameplay.renderState;
            renderState.visible = false;
            ModelLoader model = new ModelLoader();
            modelBase = model;
            model.load(EngineUtil.openResource(2131558409));
            Frame material = Gameplay.createMaterial(null);
            baseMaterial = material;
            Frame[] array = Gameplay.texSlots;
            array[0] = material;
            modelBase.assignMaterials(array);
            ModelLoader model_2 = new ModelLoader();
            modelTabs = model_2;
            model_2.load(EngineUtil.openResource(2131558604));
            Frame topFrame = Gameplay.createMaterial(ImageUtil.loadTexture(2131558600, Gameplay.currentLane, null));
            topMaterial = topFrame;
            array[0] = topFrame;
            modelTabs.assignMaterials(array);
            modelTop = new ModelLoader();
            CardRig rig = new CardRig(1);
            AnimationData info = new AnimationData();
            animationBase = info;
            info.load(EngineUtil.openResource(2131558408));
            AnimationData info2 = new AnimationData();
            animationTabs = info2;
            info2.load(EngineUtil.openResource(2131558407));
            renderState.visible = true;
            renderState.target = rig;
            modelTop.load(EngineUtil.openResource(2131558605));
            array[0] = cardMaterial;
            modelTop.assignMaterials(array);
            rig.attachAnimation(animationBase);
            rig.attachAnimation(animationTabs);
            StepAnimator look = new StepAnimator(rig);
            animationTop = look;
            look.addItem(animationBase);
            StepAnimator look2 = new StepAnimator(rig);
            animationCollectible = look2;
            look2.addItem(animationBase);
            renderState.visible = false;
        }

        Texture texture = classIcon;
        if (texture != null) {
            ImageUtil.release(texture);
        }

        switch (i) {
            case 1:
                classIcon = ImageUtil.loadTexture(2131558585, Gameplay.currentLane, null);
                break;
            case 2:
                classIcon = ImageUtil.loadTexture(2131558586, Gameplay.currentLane, null);
                break;
            case 3:
                classIcon = ImageUtil.loadTexture(2131558587, Gameplay.currentLane, null);
                break;
            case 4:
                classIcon = ImageUtil.loadTexture(2131558588, Gameplay.currentLane, null);
                break;
            case 5:
                classIcon = ImageUtil.loadTexture(2131558589, Gameplay.currentLane, null);
                break;
            case 6:
                classIcon = ImageUtil.loadTexture(2131558590, Gameplay.currentLane, null);
                break;
            default:
                break;
        }
        baseMaterial.setTexture(classIcon);

        // Mirrored transform for the opposite side
        offsetMatrix.setTranslation(horTrackOffsetNegative - horTrackOffset, 0.0f, 0.0f);
        Matrix4 topTransformMatrix = EngineUtil.tmpRotation;
        topTransformMatrix.setScale(-1.0f, 1.0f, 1.0f);
        Matrix4 topPositionMatrix = EngineUtil.tmpTranslation;
        topPositionMatrix.setTranslation(horTrackOffsetPositive + horTrackOffset, 0.0f, 0.0f);
        topTransformMatrix.multiply(topPositionMatrix, combinedMatrix);

        StepAnimator look = animationTop;
        look.lstActive.clear();
        look.mStart = false;
        animationTop.addItem(animationBase);
        animationTop.update(0.0f);

        StepAnimator look2 = animationCollectible;
        look2.lstActive.clear();
        look2.mStart = false;
        animationCollectible.addItem(animationBase);
        animationCollectible.update(0.0f);

        moving = false;
    }

    public static void updateTrackWidth(int i) {
        if (i == 0) {
            horTrackOffsetPositive = 16.0f;
            horTrackOffsetNegative = -16.0f;
        } else if (i < 6) {
            horTrackOffsetPositive = 12.0f;
            horTrackOffsetNegative = -12.0f;
        } else if (i < 11) {
            horTrackOffsetPositive = 13.0f;
            horTrackOffsetNegative = -13.0f;
        } else if (i < 20) {
            horTrackOffsetPositive = 14.0f;
            horTrackOffsetNegative = -14.0f;
        } else if (i < 40) {
            horTrackOffsetPositive = 15.0f;
            horTrackOffsetNegative = -15.0f;
        } else if (i < 70) {
            horTrackOffsetPositive = 16.0f;
            horTrackOffsetNegative = -16.0f;
        } else {
            horTrackOffsetPositive = 17.0f;
            horTrackOffsetNegative = -17.0f;
        }
    }

    public static void playTrack(boolean negative) {
        if (!moving) {
            moving = true;
            GameState.setPaintColor(7);
        }

        if (negative) {
            animationCollectible.start(animationTabs, 0.2f);
            StepAnimator look = animationCollectible;
            float targetY = animationTabs.maxValue;
            AnimationController current = (AnimationController) look.lstActive.get(0);
            current.hasTarget = true;
            current.mCurrentY = targetY;
            animationCollectible.update(EngineUtil.deltaTime);
            return;
        }
        animationTop.start(animationTabs, 0.2f);
        StepAnimator look = animationTop;
        float targetY = animationTabs.maxValue;
        AnimationController current = (AnimationController) look.lstActive.get(0);
        current.hasTarget = true;
        current.mCurrentY = targetY;
        animationTop.update(EngineUtil.deltaTime);
    }
}
