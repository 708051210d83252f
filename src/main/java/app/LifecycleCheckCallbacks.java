package app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.billing.TaskRunnable;

/**
 * Watches an activity being re-created. If it is destroyed without starting again and then
 * paused, its stop is queued on the activity thread (TaskRunnable kind 5), as the platform would
 * not stop it itself.
 */
public final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {

    /** The token of the activity being re-created, set once the re-creation is under way. */
    public Object currentlyRecreatingActivity;

    public Activity activity;
    public final int recreatingHashCode;
    public boolean started;
    public boolean destroyed;
    public boolean stopQueued;

    public LifecycleCheckCallbacks(Activity activity) {
        this.activity = activity;
        recreatingHashCode = activity.hashCode();
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (a == activity) {
            started = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            activity = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        if (!destroyed || stopQueued || started || currentlyRecreatingActivity == null
                || a.hashCode() != recreatingHashCode) {
            return;
        }
        try {
            Object token = ActivityRecreator.tokenField.get(a);
            Object activityThread = ActivityRecreator.mainThreadField.get(a);
            if (token == currentlyRecreatingActivity && activityThread != null) {
                ActivityRecreator.mainHandler.postAtFrontOfQueue(
                        new TaskRunnable(activityThread, 5, token));
                stopQueued = true;
                currentlyRecreatingActivity = null;
            }
        } catch (Throwable t) {
            // Without the activity thread the stop is left to the platform.
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
