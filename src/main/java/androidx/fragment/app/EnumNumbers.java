package androidx.fragment.app;

/**
 * The app's own helper for enum values held as ints numbered from 1.
 */
public final class EnumNumbers {
	/** The ordinal of the enum value numbered x: x - 1. */
	public static int ordinal(int x) {
		return x - 1;
	}
}
