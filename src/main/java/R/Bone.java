package R;

import math.Matrix4;

/**
 * One bone of a skinned mesh: the node it follows by name, its inverse bind (offset) matrix and
 * the skin matrix ModelLoader.draw rebuilds as offsetMatrix * nodeMatrix.
 */
public final class Bone {
	public Matrix4 offsetMatrix;
	public Matrix4 skinMatrix;
	public Matrix4 nodeMatrix;
	public String name;
}
