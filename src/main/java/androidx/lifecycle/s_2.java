package androidx.lifecycle;

/**
 * Records the lifecycle of an owner; a is the last event handled.
 */
public final class s_2 {

    public LifecycleEvent a;

    public void d(LifecycleEvent event) {
        a = event;
    }
}
