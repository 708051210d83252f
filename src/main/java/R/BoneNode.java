/*
 * Computes a bone's localMatrix from its current frame, using the static scratch matrices held in
 * EngineUtil. When inheritsParent is set, the chain is scale, parentMatrix, rotation, bindMatrix
 * and translation. Otherwise it is scale, parentMatrix, rotation, a translation to maxBounds, and
 * a translation by extent plus the frame translation. Because the scratch matrices are shared
 * statics, only one updateTransform may run at a time, and their contents are overwritten by each
 * call.
 */
package R;

import math.Matrix4;

public final class BoneNode {
	public FrameData currentFrame;
	public Vec3[] positions;
	public Vec3[] rotations;
	public Vec3[] scales;
	public String name;
	public boolean isVisible;
	public Matrix4 localMatrix;
	public Matrix4 bindMatrix;
	public Matrix4 parentMatrix;
	public FrameData previousFrame;
	public boolean inheritsParent;

	/**
	 * Returns without work when localMatrix is null. currentFrame and parentMatrix must be set,
	 * and bindMatrix too when inheritsParent is true.
	 */
	public final void updateTransform() {
		if (localMatrix == null) {
			return;
		}
		boolean inherits = inheritsParent;
		Matrix4 baseMatrix = parentMatrix;
		FrameData frame = currentFrame;
		if (inherits) {
			// The local names do not follow the EngineUtil field names: tmpScale holds the
			// rotation and tmpRotation holds the scale. Read the products by the local names.
			Matrix4 translateMatrix = EngineUtil.tmpTranslation;
			translateMatrix.setTranslation(frame.translation[0], frame.translation[1], frame.translation[2]);
			Matrix4 rotationMatrix = EngineUtil.tmpScale;
			rotationMatrix.setRotation(frame.rotationOrder, frame.rotation[0], frame.rotation[1], frame.rotation[2]);
			Matrix4 scaleMatrix = EngineUtil.tmpRotation;
			scaleMatrix.set(frame.scale[0], frame.scale[1], frame.scale[2]);
			Matrix4 tempMatrix = EngineUtil.tmpWork;
			// The product order is scale, parent, rotation, bind, then translation. Matrix
			// products do not commute, so swapping operands changes the result.
			scaleMatrix.multiply(baseMatrix, tempMatrix);
			Matrix4 result = EngineUtil.tmpResult;
			tempMatrix.multiply(rotationMatrix, result);
			// scaleMatrix is reused as a destination here because the scale it held has
			// already been consumed.
			result.multiply(bindMatrix, scaleMatrix);
			scaleMatrix.multiply(translateMatrix, localMatrix);
		} else {
			Matrix4 scaleMatrix = EngineUtil.tmpRotation;
			scaleMatrix.set(frame.scale[0], frame.scale[1], frame.scale[2]);
			Matrix4 rotationMatrix = EngineUtil.tmpScale;
			rotationMatrix.setRotation(frame.rotationOrder, frame.rotation[0], frame.rotation[1], frame.rotation[2]);
			Matrix4 boundsMatrix = EngineUtil.tmpResult;
			// maxBounds enters as its own translation, applied before the extent offset below.
			boundsMatrix.setTranslation(frame.maxBounds.x, frame.maxBounds.y, frame.maxBounds.z);
			Matrix4 translateMatrix = EngineUtil.tmpTranslation;
			// Starts from identity, then writes extent plus frame translation per axis into
			// elements 3, 7 and 11. Example: extent.x 1 and translation[0] 2 put 3 into element 3.
			translateMatrix.setIdentity();
			float[] values = translateMatrix.values;
			values[3] = frame.extent.x + frame.translation[0];
			values[7] = frame.extent.y + frame.translation[1];
			values[11] = frame.extent.z + frame.translation[2];
			Matrix4 tempMatrix = EngineUtil.tmpWork;
			scaleMatrix.multiply(baseMatrix, tempMatrix);
			// scaleMatrix is overwritten as scratch once it has been multiplied.
			tempMatrix.multiply(rotationMatrix, scaleMatrix);
			scaleMatrix.multiply(boundsMatrix, tempMatrix);
			tempMatrix.multiply(translateMatrix, localMatrix);
		}
	}
}
