package androidx.activity;

/**
 * Holds runnable, the work to run once the activity reports it is fully drawn.
 */
public final class FullyDrawnTask {

    public Runnable runnable;
}
