package androidx.lifecycle;

/**
 * Records the lifecycle of an owner; a is the last event handled.
 */
public final class s_2 {

    public k_2 a;

    public void d(k_2 event) {
        a = event;
    }
}
