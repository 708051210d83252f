package D;

/**
 * Common base of the engine's mesh and model classes. Both subclasses pass 0 as kind and
 * nothing reads it.
 */
public class MeshBase {
	public MeshBase(int kind) {
	}
}
