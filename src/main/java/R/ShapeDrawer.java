package R;

import math.Matrix4;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public final class ShapeDrawer {
    public Material material;

    public Matrix4 modelMatrix;

    public Matrix4 shapeMatrix;

    public FloatBuffer vertices;

    public int drawMode;

    public int vertexCount;

    /**
     * Points the shared scene state at this shape's data, then issues the draw.
     */
    public final void draw() {
        GlRenderState r = EngineUtil.sceneState;
        r.modelMatrix = modelMatrix;
        Matrix4 source = r.shapeMatrix = shapeMatrix;
        Matrix4 target = r.viewProjection;
        // viewProjection receives a copy of the 16 values, but r.shapeMatrix aliases shapeMatrix.
        for (int i = 0; i < 16; i++) {
            target.values[i] = source.values[i];
        }
        r.vertexBuffer = vertices;
        // The material must be bound before glDrawArrays uses it.
        material.bind();
        GLES20.glDrawArrays(drawMode, 0, vertexCount);
    }
}
