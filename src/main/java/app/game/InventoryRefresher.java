package app.game;

import android.os.Handler;

import app.billing.BillingHelper;
import app.billing.TaskRunnable;
import billing2.BillingOperation;
import billing2.BillingResult;
import billing2.PurchaseInfo;
import state.GameState;

public final class InventoryRefresher {

    public static void handleInventoryResult(BillingResult billingResult) {
        boolean z = billingResult.responseCode == 0;
        GameState.inventoryReady = z;
        if (z && Gameplay.profile.purchasePending) {
            // Starts a background inventory query and clears the pending flag.
            BillingHelper helper = GameState.billing;
            InventoryRefresher listener = new InventoryRefresher();
            helper.getClass();
            Handler handler = new Handler();
            helper.checkNotDisposed();
            helper.checkSetupDone("queryInventory");
            ((BillingOperation) helper.service).startAsyncOperation("refresh inventory");
            new Thread(new TaskRunnable(helper, listener, handler)).start();
            PlayerProfile settings = Gameplay.profile;
            settings.purchasePending = false;
            settings.saveToFile();
        }
    }

    /**
     * The end of a purchase flow. Only a purchase the store confirmed goes on, to the server's
     * check; nothing is credited here.
     */
    public void onPurchaseFinished(BillingResult result, PurchaseInfo purchase) {
        if (result.responseCode == 0) {
            GameState.handlePurchase(purchase);
        }
    }
}
