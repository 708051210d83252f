/*
 * Runs one of several small jobs chosen by the type given at construction, with payload cast to
 * the type that job needs. Type 0 sends a purchase to the server's check, and types 1 to 3 trigger
 * UI work on an activity or helper. Type 4 loads emoji font metadata and reports it to a callback
 * guarded by the loader's lock. Type 5 sends process-level pause and stop events, and type 6
 * recreates an activity, possibly through reflection on API levels below 28. Any other type
 * touches the payload only through getClass.
 */
package app.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;

import androidx.emoji2.text.EmojiFontLoader;

import app.billing.TaskRunnable;
import billing2.PurchaseInfo;
import checks.Preconditions;
import R.ActionModeWrapper;
import fontprovider.FontResult;
import fonts.FontLoaderHelper;
import app.ActivityRecreator;
import app.LifecycleCheckCallbacks;
import state.GameState;
import typeface.FontFileReader;
import typeface.TypefaceHelper;
import ui.ActivityHelper;
import ui.BaseActivity;
import widget.DefaultHolder;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run: 0 to 6 are explicit, and every other value takes the default
     * branch.
     */
    public final int type;
    /**
     * Must be of the type the chosen branch casts it to, or run throws ClassCastException.
     */
    public final Object payload;

    public TaskRunner(int i, Object obj) {
        this.type = i;
        this.payload = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                PurchaseInfo purchase = (PurchaseInfo) this.payload;
                // Stored first: an accepted check queues EVENT_CONSUME_PURCHASE, which consumes it.
                GameState.purchase = purchase;
                // When the server call returns false, the stored purchase is cleared again so
                // nothing is left for a later consume.
                if (!ServerSession.consumePurchase(purchase.sku, purchase.token, purchase.signature, purchase.originalJson)) {
                    GameState.purchase = null;
                }
                return;
            }
            // invalidateOptionsMenu makes the activity build its options menu again.
            case 1:
                ((BaseActivity) this.payload).invalidateOptionsMenu();
                return;
            case 2: {
                androidx.activity.FullyDrawnTask reporter = (androidx.activity.FullyDrawnTask) this.payload;
                Runnable runnable = reporter.runnable;
                // The runnable runs at most once, since the field is cleared after it runs; a
                // throw from the runnable leaves the field set.
                if (runnable != null) {
                    runnable.run();
                    reporter.runnable = null;
                }
                return;
            }
            case 3:
                ActivityHelper.executeDeferred((ActivityHelper) this.payload);
                return;
            case 4: {
                // Loads the emoji font and reports the metadata, or the failure, to the callback.
                EmojiFontLoader loader = (EmojiFontLoader) this.payload;
                synchronized (loader.lock) {
                    // Returns early when no callback is registered, before any font work is done.
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    FontResult font = loader.fetchFont();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any non-zero code, 2 included, reaches the failure path through this
                    // exception.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    ActionModeWrapper metadata;
                    try {
                        // Both trace sections close on every path. On success the endSection after
                        // each block closes them; a throw inside the inner section is closed by
                        // both catch blocks; an earlier throw is closed by the outer catch alone.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontLoaderHelper helper = loader.fontHelper;
                        Context context = loader.context;
                        helper.getClass();
                        Typeface typeface = TypefaceHelper.impl.createFromFontInfo(context, new FontResult[]{font}, 0);
                        MappedByteBuffer buffer = FontFileReader.mapFile(loader.context, font.uri);
                        // A null buffer or typeface is reported to the callback as a failure.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new ActionModeWrapper(typeface, core.EmojiHelper.readMetadataList(buffer));
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } catch (Throwable th) {
                        Trace.endSection();
                        throw th;
                    }
                    Trace.endSection();
                    synchronized (loader.lock) {
                        // The callback is read again under the lock rather than reused from the
                        // first check, and if it is null by now nothing is reported.
                        core.EmojiHelper callback = loader.callback;
                        if (callback != null) {
                            callback.onMetadataLoaded(metadata);
                        }
                    }
                    // finish is called after success and after failure alike.
                    loader.finish();
                    return;
                } catch (Throwable th) {
                    // Every Throwable, errors included, is passed to the callback as the failure.
                    synchronized (loader.lock) {
                        core.EmojiHelper callback = loader.callback;
                        if (callback != null) {
                            callback.onMetadataFailed(th);
                        }
                    }
                    loader.finish();
                    return;
                }
            }
            case 5: {
                androidx.lifecycle.ProcessLifecycle owner = (androidx.lifecycle.ProcessLifecycle) this.payload;
                Preconditions.checkNotNullParameter(owner, "this$0");
                int resumed = owner.resumedCount;
                androidx.lifecycle.LifecycleRecorder registry = owner.recorder;
                // Pause is sent only when no activity is resumed. Stop is sent only once nothing
                // is started and pauseSent is set, so in this branch stop follows a recorded
                // pause.
                if (resumed == 0) {
                    owner.pauseSent = true;
                    registry.handleEvent(androidx.lifecycle.LifecycleEvent.ON_PAUSE);
                }
                if (owner.startedCount == 0 && owner.pauseSent) {
                    registry.handleEvent(androidx.lifecycle.LifecycleEvent.ON_STOP);
                    owner.stopSent = true;
                }
                return;
            }
            case 6: {
                // Recreates the activity; on API 26 and 27 it relaunches it through the activity thread.
                Activity activity = (Activity) this.payload;
                // An activity that is already finishing is left alone.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 on, the platform's recreate is used directly.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        boolean relaunchNeeded = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                        Method relaunchMethod = ActivityRecreator.requestRelaunchActivityMethod;
                        // The reflective path needs at least one of the stop methods and, on API
                        // 26 and 27, the relaunch method; otherwise the plain recreate at the end
                        // runs.
                        if ((!relaunchNeeded || relaunchMethod != null)
                                && (ActivityRecreator.performStopActivity2ParamsMethod != null
                                || ActivityRecreator.performStopActivity3ParamsMethod != null)) {
                            try {
                                Object token = ActivityRecreator.tokenField.get(activity);
                                // A missing token or activity thread also falls through to the
                                // plain recreate.
                                if (token != null) {
                                    Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        LifecycleCheckCallbacks callback = new LifecycleCheckCallbacks(activity);
                                        // The lifecycle callback is registered and a task carrying
                                        // the token is posted before the relaunch. The second post
                                        // sits in finally, so it is queued even if the relaunch
                                        // throws.
                                        application.registerActivityLifecycleCallbacks(callback);
                                        Handler handler = ActivityRecreator.mainHandler;
                                        handler.post(new TaskRunnable(callback, 3, token));
                                        try {
                                            if (sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1) {
                                                relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                // Below API 26, recreate is called here, still
                                                // bracketed by the two posted tasks.
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new TaskRunnable(application, 4, callback));
                                        }
                                        // Returning here keeps the fallback recreate below from
                                        // running a second time.
                                        return;
                                    }
                                }
                            } catch (Throwable th) {
                                // Falls back to a plain recreate below.
                            }
                        }
                        // Reached when the reflective members are missing, the token or thread is
                        // null, or the reflective path throws.
                        activity.recreate();
                    }
                }
                return;
            }
            // getClass only throws NullPointerException when the payload is null; nothing else
            // happens.
            default:
                ((DefaultHolder) this.payload).getClass();
                return;
        }
    }
}
