package R;

/**
 * A run of count triangles from triangle start of a mesh's index buffer, drawn with frame.
 */
public final class DrawRange {
	public Material frame;
	public int start;
	public int count;
}
