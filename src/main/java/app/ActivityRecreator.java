/*
 * Looks up by reflection, once when the class is first used, the hidden members that re-creating
 * an activity needs: the activity-thread class, two Activity fields and three activity-thread
 * methods. Each lookup catches any Throwable and yields null, so a caller must check a field
 * before using it. Static initializers run in text order, so activityThreadClass must stay above
 * the method fields, which read it.
 */
package app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The hidden activity-thread members that re-creating an activity on API 26 and 27 needs; each
 * is null where this platform has none.
 */
public final class ActivityRecreator {

    /**
     * LifecycleCheckCallbacks posts the queued stop through this handler on the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class<?> activityThreadClass = findActivityThread();
    public static final Field mainThreadField = findActivityField("mMainThread");
    public static final Field tokenField = findActivityField("mToken");
    /**
     * performStopActivity is looked up in two forms, with and without the String parameter; either
     * may be null.
     */
    public static final Method performStopActivity3ParamsMethod =
            findMethod("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method performStopActivity2ParamsMethod =
            findMethod("performStopActivity", IBinder.class, boolean.class);
    public static final Method requestRelaunchActivityMethod =
            findMethod("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class,
                    boolean.class, Configuration.class, Configuration.class, boolean.class,
                    boolean.class);

    private static Class<?> findActivityThread() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field findActivityField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method findMethod(String name, Class<?>... parameterTypes) {
        // Without the activity-thread class every method lookup returns null at once.
        if (activityThreadClass == null) {
            return null;
        }
        try {
            Method method = activityThreadClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
