package billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The app store's billing service ("com.android.vending.billing.IInAppBillingService", API 3).
 * Codes are the store's: 0 OK, 1 user cancelled, 3 billing unavailable, 7 already owned, 8 not
 * owned.
 */
public interface BillingService extends IInterface {

    /** Transaction 1: whether items of the type can be bought by the package. */
    int isBillingSupported(String packageName, String type) throws RemoteException;

    /** Transaction 3: RESPONSE_CODE, and on 0 the BUY_INTENT PendingIntent that runs the buy. */
    Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * Transaction 4: one page of the owned items, as parallel INAPP_PURCHASE_ITEM_LIST,
     * INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST, with INAPP_CONTINUATION_TOKEN when
     * more follow.
     */
    Bundle getPurchases(String packageName, String type, String continuationToken) throws RemoteException;

    /** Transaction 5: consumes an owned item, so it can be bought again. */
    int consumePurchase(String packageName, String purchaseToken) throws RemoteException;
}
