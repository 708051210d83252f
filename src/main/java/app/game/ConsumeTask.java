/*
 * Consumes the purchase held in GameState. After the helper's disposal and setup checks, it marks
 * a consume operation as started and passes a one-item list to BackgroundRunnable on a new thread.
 */
package app.game;

import android.os.Handler;

import app.billing.BackgroundRunnable;
import app.billing.BillingHelper;
import billing2.BillingOperation;
import billing2.PurchaseInfo;
import state.GameState;

import java.util.ArrayList;

public final class ConsumeTask implements Runnable {

    // Consumes the stored purchase on a background thread.
    @Override // java.lang.Runnable
    public final void run() {
        BillingHelper helper = GameState.billing;
        PurchaseInfo purchase = GameState.purchase;
        InventoryRefresher listener = new InventoryRefresher();
        helper.checkNotDisposed();
        helper.checkSetupDone("consume");
        ArrayList list = new ArrayList<>();
        list.add(purchase);
        // new Handler() binds to the calling thread's Looper, so run needs a thread that has one.
        Handler handler = new Handler();
        ((BillingOperation) helper.service).startAsyncOperation("consume");
        new Thread(new BackgroundRunnable(helper, list, listener, handler)).start();
    }
}
