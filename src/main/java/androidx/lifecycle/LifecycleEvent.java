package androidx.lifecycle;

/**
 * Lifecycle events that the process lifecycle reports.
 */
public enum LifecycleEvent {
    ON_PAUSE,
    ON_STOP
}
