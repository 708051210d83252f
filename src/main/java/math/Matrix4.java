package math;

import R.Vec3;

/**
 * 4x4 float matrix for row vectors (a point p is transformed as p * M, as in Direct3D). values
 * holds M column by column, values[col * 4 + row], so the translation sits in values[3], [7] and
 * [11], and a.multiply(b, out) applies a first, then b. Uploaded untransposed, GLSL sees the same
 * M and the shader computes a_Position * u_mTransformation.
 */
public final class Matrix4 {
	public final float[] values = new float[16];

	public Matrix4() {
		setIdentity();
	}

	public final void setIdentity() {
		for (int i = 0; i < 16; i++) {
			values[i] = i % 5 == 0 ? 1.0f : 0.0f;
		}
	}

	/** Sets a pure translation; the old contents are dropped. */
	public final void setTranslation(float x, float y, float z) {
		setIdentity();
		values[3] = x;
		values[7] = y;
		values[11] = z;
	}

	public final void translate(float x, float y, float z) {
		setTranslation(x, y, z);
	}

	/** Sets a pure scale; the old contents are dropped. */
	public final void set(float x, float y, float z) {
		setIdentity();
		values[0] = x;
		values[5] = y;
		values[10] = z;
	}

	public final void setScale(float x, float y, float z) {
		set(x, y, z);
	}

	public final void scale(float x, float y, float z) {
		set(x, y, z);
	}

	/** File rotation order (0 XYZ, 1 XZY, 2 YXZ, 3 YZX, 4 ZXY, 5 ZYX) to the order code of setRotation. */
	public static int toOrder(int fileOrder) {
		return fileOrder + 1;
	}

	/**
	 * Sets a rotation by Euler angles in radians, the axes applied in the order the code gives:
	 * 1 XYZ (also any unknown code), 2 XZY, 3 YXZ, 4 YZX, 5 ZXY, 6 ZYX.
	 */
	public final void setRotation(int order, float x, float y, float z) {
		float[] rx = axisRotation(0, x);
		float[] ry = axisRotation(1, y);
		float[] rz = axisRotation(2, z);
		float[] first;
		float[] second;
		float[] third;
		switch (order) {
			case 2:
				first = rx; second = rz; third = ry;
				break;
			case 3:
				first = ry; second = rx; third = rz;
				break;
			case 4:
				first = ry; second = rz; third = rx;
				break;
			case 5:
				first = rz; second = rx; third = ry;
				break;
			case 6:
				first = rz; second = ry; third = rx;
				break;
			default:
				first = rx; second = ry; third = rz;
				break;
		}
		float[] tmp = new float[16];
		product(first, second, tmp);
		product(tmp, third, values);
	}

	/** Sets the rotation that the Euler angles x, y, z give in the default order (XYZ). */
	public final void setDirection(float x, float y, float z) {
		setRotation(1, x, y, z);
	}

	/** out = this * b: a point goes through this, then b. out may be this or b. */
	public final void multiply(Matrix4 b, Matrix4 out) {
		product(values, b.values, out.values);
	}

	public final void transformPoint(Vec3 in, Vec3 out) {
		float x = in.x;
		float y = in.y;
		float z = in.z;
		out.x = x * values[0] + y * values[1] + z * values[2] + values[3];
		out.y = x * values[4] + y * values[5] + z * values[6] + values[7];
		out.z = x * values[8] + y * values[9] + z * values[10] + values[11];
	}

	/**
	 * Left-handed orthographic projection of a width x height view box centred on the view axis,
	 * depth near..far mapped to 0..1.
	 */
	public final void perspective(float width, float height, float near, float far) {
		for (int i = 0; i < 16; i++) {
			values[i] = 0.0f;
		}
		values[0] = 2.0f / width;
		values[5] = 2.0f / height;
		values[10] = 1.0f / (far - near);
		values[11] = -near / (far - near);
		values[15] = 1.0f;
	}

	public final void setProjection(float width, float height, float near, float far) {
		perspective(width, height, near, far);
	}

	private static float[] axisRotation(int axis, float angle) {
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		float[] m = new float[16];
		m[15] = 1.0f;
		// values[col * 4 + row]; the rows of the row-vector matrix are
		// X: (1,0,0) (0,c,s) (0,-s,c)  Y: (c,0,-s) (0,1,0) (s,0,c)  Z: (c,s,0) (-s,c,0) (0,0,1)
		switch (axis) {
			case 0:
				m[0] = 1.0f;
				m[5] = c; m[9] = s;
				m[6] = -s; m[10] = c;
				break;
			case 1:
				m[5] = 1.0f;
				m[0] = c; m[8] = -s;
				m[2] = s; m[10] = c;
				break;
			default:
				m[10] = 1.0f;
				m[0] = c; m[4] = s;
				m[1] = -s; m[5] = c;
				break;
		}
		return m;
	}

	private static void product(float[] a, float[] b, float[] out) {
		float[] r = new float[16];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				float sum = 0.0f;
				for (int k = 0; k < 4; k++) {
					sum += a[k * 4 + row] * b[col * 4 + k];
				}
				r[col * 4 + row] = sum;
			}
		}
		System.arraycopy(r, 0, out, 0, 16);
	}
}
