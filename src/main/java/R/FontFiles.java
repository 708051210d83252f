package R;

/**
 * A texture sampler uniform of a Shader; the k-th one reads texture unit k.
 */
public final class FontFiles {
	public int location;
}
