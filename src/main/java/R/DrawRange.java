package R;

/**
 * A run of count triangles from triangle start of a mesh's index buffer, drawn with material.
 */
public final class DrawRange {
	public Material material;
	public int start;
	public int count;
}
