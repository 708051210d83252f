package R;

/**
 * A texture sampler uniform of a Shader; the k-th one reads texture unit k.
 */
public final class TextureSampler {
	public int location;
}
