package R;

import math.Matrix4;

import java.nio.FloatBuffer;

/**
 * Shared render inputs. ShapeDrawer overwrites the instance at EngineUtil.sceneState before each
 * draw.
 */
public final class GlRenderState {
    public Camera cameraMatrix;

    public Matrix4 colorBuffer;

    public Matrix4 positionBuffer;

    public Matrix4 matrix;

    public Frame texture;

    public Matrix4 tempMatrix;

    public Matrix4 temp;

    public int currentProgram;

    public FloatBuffer vertexBuffer;

    public Matrix4[] attributes;

    public int count;

    public int[] indices;
}
