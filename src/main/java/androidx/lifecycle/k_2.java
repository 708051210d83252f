package androidx.lifecycle;

/**
 * Lifecycle events that the process lifecycle reports.
 */
public enum k_2 {
    ON_PAUSE,
    ON_STOP
}
