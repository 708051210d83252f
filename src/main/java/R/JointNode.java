/*
 * Holds a joint's x and y scale, rotation about z and position, and combines them into
 * worldMatrix. The joint also carries fields for a parent drawer, skin, animation index, speed,
 * elapsed time and state. The scratch matrices used for the product are static, so joints must be
 * updated one at a time.
 */
package R;

import math.Matrix4;

public final class JointNode {
	public boolean locked;	
	public ShapeDrawer parent;
	public float scaleX;
	public float scaleY;
	public float angle;
	public final Matrix4 worldMatrix;
	public boolean dirty;
	public final Vec3 position;
	public float elapsed;
	public float speed;
	public Material skin;
    public int animationIndex;
    public int stateId;

	public JointNode() {
		worldMatrix = new Matrix4();
		position = new Vec3();
		locked = false;
	}

	/**
	 * Builds worldMatrix from scale (scaleX, scaleY), rotation by angle in radians about z, and
	 * position. The scratch matrices are static and shared by all joints.
	 */
	public final void updateWorldMatrix() {
		Matrix4 translationMatrix = JointNode.translationMatrix;
		translationMatrix.setTranslation(position.x, position.y, position.z);

		Matrix4 rotationMatrix = JointNode.rotationMatrix;
		float rad = this.angle;
		float cosVal = (float) Math.cos(rad);
		float sinVal = (float) Math.sin(rad);
		// All 16 elements are written, so nothing from an earlier joint's use of the shared matrix
		// remains. Example: angle π/2 gives values[4] = 1 and values[1] = -1.
		float[] values = rotationMatrix.values;
		values[0] = cosVal;
		values[4] = sinVal;
		values[8] = 0.0f;
		values[12] = 0.0f;
		values[1] = -sinVal;
		values[5] = cosVal;
		values[9] = 0.0f;
		values[13] = 0.0f;
		values[2] = 0.0f;
		values[6] = 0.0f;
		values[10] = 1.0f;
		values[14] = 0.0f;
		values[3] = 0.0f;
		values[7] = 0.0f;
		values[11] = 0.0f;
		values[15] = 1.0f;

		Matrix4 scaleMatrix = JointNode.scaleMatrix;
		scaleMatrix.set(this.scaleX, this.scaleY, 1.0f);

		Matrix4 worldMatrix = this.worldMatrix;
		Matrix4 tmp = JointNode.combinedMatrix;
		// The product order is scale, then rotation, then translation, and the result goes
		// straight into this joint's own worldMatrix.
		scaleMatrix.multiply(rotationMatrix, tmp);
		tmp.multiply(translationMatrix, worldMatrix);
	}

	public static final Matrix4 translationMatrix = new Matrix4();
	public static final Matrix4 rotationMatrix = new Matrix4();
	public static final Matrix4 scaleMatrix = new Matrix4();
	public static final Matrix4 combinedMatrix = new Matrix4();
}
