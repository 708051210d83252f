package R;

public final class TouchPointer {
	public AnimationData owner;
	public boolean pressed;
	public float startX;
	public float startY;
	public float deltaX;
	public float deltaY;
	public float currentX;
	public float currentY;
	
	/**
	 * The empty constructor leaves every field at its Java default.
	 */
	public TouchPointer() {

	}
}
