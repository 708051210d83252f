package checks;

public final class Preconditions {

    /** Throws NullPointerException when a parameter that must be given is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
