/*
 * Holds one frame of bone transform data: translation, scale and rotation triples with their
 * orders, plus angle, bound and extent vectors. copyFrom copies every value into this frame's own
 * arrays and vectors, so two frames never share storage.
 */
package R;

public final class FrameData {
	public final float[] translation = new float[3];
	public final float[] scale = new float[3];
	public final float[] rotation = new float[3];
	public final Vec3 angles = new Vec3();
	public final Vec3 maxBounds = new Vec3();
	public final Vec3 targetAngles = new Vec3();
	public final Vec3 extent = new Vec3();
	public int rotationOrder;
	public int angleOrder;
	public int targetOrder;

	public final void copyFrom(FrameData other) {
		for (int i = 0; i < 3; i++) {
			this.translation[i] = other.translation[i];
			this.scale[i] = other.scale[i];
			this.rotation[i] = other.rotation[i];
		}
		this.angles.copyFrom(other.angles);
		this.maxBounds.copyFrom(other.maxBounds);
		this.targetAngles.copyFrom(other.targetAngles);
		this.extent.copyFrom(other.extent);
		this.rotationOrder = other.rotationOrder;
		this.angleOrder = other.angleOrder;
		this.targetOrder = other.targetOrder;
	}
}
