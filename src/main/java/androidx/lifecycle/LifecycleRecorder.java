package androidx.lifecycle;

/**
 * Records the lifecycle of an owner; lastEvent is the last event handled.
 */
public final class LifecycleRecorder {

    public LifecycleEvent lastEvent;

    public void handleEvent(LifecycleEvent event) {
        lastEvent = event;
    }
}
