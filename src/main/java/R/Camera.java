package R;

import math.Matrix4;

/**
 * The camera: it looks from eye at center with up as the up direction, through projection.
 */
public final class Camera {
	public Vec3 eye;
	public Vec3 center;
	public Vec3 up;
	public Matrix4 view;
	public Matrix4 projection;

	/**
	 * Builds the left-handed view matrix and makes view * projection the view-projection of
	 * EngineUtil.sceneState: the camera looks along +z of its own space, so from an eye on +z
	 * world +x lies on the screen's left.
	 */
	public final void bind() {
		float zx = center.x - eye.x;
		float zy = center.y - eye.y;
		float zz = center.z - eye.z;
		float length = (float) Math.sqrt(zx * zx + zy * zy + zz * zz);
		zx /= length;
		zy /= length;
		zz /= length;
		// x axis = up x z, y axis = z x x
		float xx = up.y * zz - up.z * zy;
		float xy = up.z * zx - up.x * zz;
		float xz = up.x * zy - up.y * zx;
		length = (float) Math.sqrt(xx * xx + xy * xy + xz * xz);
		xx /= length;
		xy /= length;
		xz /= length;
		float yx = zy * xz - zz * xy;
		float yy = zz * xx - zx * xz;
		float yz = zx * xy - zy * xx;
		float[] v = view.values;
		v[0] = xx;
		v[1] = xy;
		v[2] = xz;
		v[3] = -(xx * eye.x + xy * eye.y + xz * eye.z);
		v[4] = yx;
		v[5] = yy;
		v[6] = yz;
		v[7] = -(yx * eye.x + yy * eye.y + yz * eye.z);
		v[8] = zx;
		v[9] = zy;
		v[10] = zz;
		v[11] = -(zx * eye.x + zy * eye.y + zz * eye.z);
		v[12] = 0.0f;
		v[13] = 0.0f;
		v[14] = 0.0f;
		v[15] = 1.0f;
		GlRenderState state = EngineUtil.sceneState;
		view.multiply(projection, state.viewProjection);
		state.camera = this;
	}
}
