/*
 * Holds shared render state. ShapeDrawer.draw sets modelMatrix, shapeMatrix and vertexBuffer, and
 * copies values into viewProjection, so viewProjection must be non-null.
 */
package R;

import math.Matrix4;

import java.nio.FloatBuffer;

public final class GlRenderState {
    public Camera camera;

    public Matrix4 viewProjection;

    public Matrix4 modelMatrix;

    public Matrix4 matrix;

    public Material material;

    public Matrix4 shapeMatrix;

    public Matrix4 transformMatrix;

    public int currentProgram;

    public FloatBuffer vertexBuffer;

    public Matrix4[] boneMatrices;

    public int boneCount;

    public int[] indices;
}
