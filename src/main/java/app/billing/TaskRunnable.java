/*
 * Holds a kind, a target and a value, and on run acts on them according to kind. The billing kinds
 * form a chain: kind 1 queries inventory and posts a kind-0 runnable, which hands owned purchases
 * to GameState. Kind 2 arrives after BackgroundRunnable has consumed purchases. The other kinds
 * update activity-recreation state, unregister lifecycle callbacks, stop an activity by
 * reflection, deliver a loaded Typeface, or pass a value to a ResultHandler.
 */
package app.billing;

import common.ResultHolder;

import state.GameState;

import app.game.InventoryRefresher;

import billing2.BillingOperation;
import billing2.BillingResult;
import billing2.BillingResultException;
import billing2.PurchaseInfo;

import font.FontResultHandler;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import app.ActivityRecreator;
import app.LifecycleCheckCallbacks;

import task.ResultHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

// Runs one of several small posted tasks; kind selects which one.
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object value;

    public TaskRunnable(Object target, int kind, Object value)
    {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Purchases are applied only when the inventory query succeeded; their order
                // follows HashMap iteration and is not defined.
                if (((BillingResult) target).responseCode == 0) {
                    ResultHolder inventory = (ResultHolder) value;
                    ArrayList list = new ArrayList<>(((HashMap) inventory.data).values());
                    for (int i = 0; i < list.size(); i++) {
                        GameState.handlePurchase((PurchaseInfo) list.get(i));
                    }
                }
                return;
            case 1:
                {
                    BillingHelper helper = (BillingHelper) value;
                    BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                    ResultHolder inventory;
                    try {
                        // A failed query keeps its error result and passes a null inventory; the
                        // response check in kind 0 keeps that null from being read.
                        inventory = helper.queryInventory();
                    } catch (BillingResultException e) {
                        result = e.result;
                        inventory = null;
                    }
                    ((BillingOperation) helper.service).endAsyncOperation();
                    if (!helper.disposed) {
                        TaskRunnable runnable = new TaskRunnable(this, result, inventory);
                        ((Handler) target).post(runnable);
                    }
                    return;
                }
            case 2:
                {
                    PurchaseInfo purchase = (PurchaseInfo) ((ArrayList) ((BackgroundRunnable) value).items).get(0);
                    BillingResult result = (BillingResult) ((ArrayList) target).get(0);
                    // After consumption, the pending purchase in GameState is cleared regardless
                    // of the per-purchase results.
                    GameState.purchase = null;
                    return;
                }
            case 3:
                ((LifecycleCheckCallbacks) target).currentlyRecreatingActivity = value;
                return;
            case 4:
                ((Application) target).unregisterActivityLifecycleCallbacks((LifecycleCheckCallbacks) value);
                return;
            case 5:
                try {
                    // The three-argument performStopActivity is used when it was found, otherwise
                    // the two-argument form; target is the receiver and value the first argument.
                    Method method = ActivityRecreator.performStopActivity3ParamsMethod;
                    if (method != null) {
                        method.invoke(target, value, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreator.performStopActivity2ParamsMethod.invoke(target, value, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only an exception of exactly class RuntimeException whose message starts
                    // with "Unable to stop" is rethrown. Other RuntimeExceptions are ignored, and
                    // any other Throwable is logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }
                return;
            case 6:
                {
                    // The font handler may be absent, in which case the loaded Typeface is
                    // dropped.
                    FontResultHandler handler = (FontResultHandler) ((ResultHolder) target).data;
                    if (handler != null) {
                        handler.onFontLoaded((Typeface) value);
                    }
                    return;
                }
            // Kind 7, posted by BackgroundRunnable, and any other unlisted kind deliver value to a
            // ResultHandler.
            default:
                ((ResultHandler) target).handle(value);
                return;
        }
    }

    /**
     * Builds the kind-1 inventory refresh: run queries through helper and posts the follow-up to
     * handler.
     */
    public TaskRunnable(BillingHelper helper, InventoryRefresher listener, Handler handler)
    {
        this.kind = 1;
        this.value = helper;
        this.target = handler;
    }

    public TaskRunnable(TaskRunnable source, BillingResult result, ResultHolder inventory)
    {
        this.kind = 0;
        this.target = result;
        this.value = inventory;
    }

    public TaskRunnable(BackgroundRunnable runnable, ArrayList results)
    {
        this.kind = 2;
        this.value = runnable;
        this.target = results;
    }
}
