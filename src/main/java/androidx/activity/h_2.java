package androidx.activity;

/**
 * Holds b, the work to run once the activity reports it is fully drawn.
 */
public final class h_2 {

    public Runnable b;
}
