package R;

/**
 * The arrays and vectors are final, so other holders of them see every copyFrom.
 */
public final class FrameData {
	public final float[] translation = new float[3];
	public final float[] rotationAngles = new float[3];
	public final float[] scaleValues = new float[3];
	public final Vec3 minBounds = new Vec3();
	public final Vec3 maxBounds = new Vec3();
	public final Vec3 pivot = new Vec3();
	public final Vec3 extent = new Vec3();
	public int frameIndex;
	public int boneCount;
	public int layerCount;

	/**
	 * Copies values into the existing arrays instead of reassigning them, so references held
	 * elsewhere stay valid.
	 */
	public final void copyFrom(FrameData other) {
		for (int i = 0; i < 3; i++) {
			this.translation[i] = other.translation[i];
			this.rotationAngles[i] = other.rotationAngles[i];
			this.scaleValues[i] = other.scaleValues[i];
		}
		this.minBounds.copyFrom(other.minBounds);
		this.maxBounds.copyFrom(other.maxBounds);
		this.pivot.copyFrom(other.pivot);
		this.extent.copyFrom(other.extent);
		this.frameIndex = other.frameIndex;
		this.boneCount = other.boneCount;
		this.layerCount = other.layerCount;
	}
}
