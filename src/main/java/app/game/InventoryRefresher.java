package app.game;

import android.os.Handler;

import app.billing.BillingHelper;
import app.billing.TaskRunnable;
import billing2.BillingOperation;
import billing2.BillingResult;
import state.GameState;

public final class InventoryRefresher {

    public static void handleInventoryResult(BillingResult billingResult) {
        boolean z = billingResult.responseCode == 0;
        GameState.inventoryReady = z;
        if (z && Gameplay.settings.inventoryRefreshPending) {
            // Starts a background inventory query and clears the pending flag.
            BillingHelper helper = GameState.billingHelper;
            InventoryRefresher listener = new InventoryRefresher();
            helper.getClass();
            Handler handler = new Handler();
            helper.checkNotDisposed();
            helper.checkSetupDone("queryInventory");
            ((BillingOperation) helper.asyncTracker).start("refresh inventory");
            new Thread(new TaskRunnable(helper, listener, handler)).start();
            PlayerSettings settings = Gameplay.settings;
            settings.inventoryRefreshPending = false;
            settings.save();
        }
    }
}
