package ui;

import java.util.ArrayList;

/**
 * Holds work an activity deferred until it runs its pending work.
 */
public final class ActivityHelper {

    public final ArrayList<Runnable> deferred = new ArrayList<>();

    /** Runs the deferred work in the order it was added, then forgets it. */
    public static void executeDeferred(ActivityHelper helper) {
        ArrayList<Runnable> work = new ArrayList<>(helper.deferred);
        helper.deferred.clear();
        for (Runnable runnable : work) {
            runnable.run();
        }
    }
}
