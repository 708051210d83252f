/*
 * Static fields hold the shared explosion and glow models, textures and materials, plus a scratch
 * matrix. Each instance holds one effect's position and the frame state that animate steps through
 * a texture's frames.
 */
package app.game;

import R.EngineUtil;
import R.Material;
import R.ModelLoader;
import R.GlTexture;
import R.Vec3;
import math.Matrix4;

public final class FrameCounter {
    public static ModelLoader explosionModel1;
    public static ModelLoader explosionModel2;
    public static GlTexture explosionFrames;
    public static Material explosionMaterial;
    public static ModelLoader glowModel;
    public static GlTexture glowFrames;
    public static Material glowMaterial;
    public static final Matrix4 particleMatrix = new Matrix4();
    public boolean finished;
    public Vec3 position;
    public int kind;
    public int frame;
    public float frameTime;
    public float age;

    // Steps to the next frame once frameDuration has passed; loops or stops on the last frame.
    public final void animate(GlTexture frames, float frameDuration, boolean loop) {
        float elapsed = frameTime + EngineUtil.deltaTime;
        frameTime = elapsed;
        if (elapsed > frameDuration) {
            // The leftover time is kept rather than zeroed. With a duration of 0.05, a frameTime
            // of 0.04 plus a 0.03 delta leaves 0.02, and at most one frame advances per call.
            frameTime = elapsed - frameDuration;
            int next = ++frame;
            int count = frames.textureCount;
            if (next == count) {
                if (loop) {
                    frame = 0;
                    return;
                }
                frame = count - 1;
                finished = true;
            }
        }
    }
}
