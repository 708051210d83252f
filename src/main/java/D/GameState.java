package D;

/**
 * Common base of the engine's mesh and model classes. kind is the merged-class selector the
 * optimizer added; both subclasses pass 0 and nothing reads it.
 */
public class GameState {
	public GameState(int kind) {
	}
}
