/*
 * Mutable three-float vector; set and copyFrom overwrite all three components in place.
 */
package R;

public final class Vec3 {
	public float x;
	public float y;
	public float z;

	public Vec3() {
		this.x = 0.0f;
	}

	/**
	 * Keeps x at 0 and stores the two arguments in y and z.
	 */
	public Vec3(float x, float y) {
		this.x = 0.0f;
		this.y = x;
		this.z = y;
	}

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void copyFrom(Vec3 v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}
}
