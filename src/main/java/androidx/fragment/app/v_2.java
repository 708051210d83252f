package androidx.fragment.app;

/**
 * The app's own helper for enum values held as ints numbered from 1.
 */
public final class v_2 {
	/** The ordinal of the enum value numbered x: x - 1. */
	public static int b(int x) {
		return x - 1;
	}
}
