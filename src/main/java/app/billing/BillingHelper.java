/*
 * Uses the billing service to consume purchases and list owned in-app items, and separately
 * forwards nested fling and scroll events to a parent view. Billing calls need the
 * BillingOperation in service to be connected and disposed to be false; consume and queryInventory
 * check both, in that order. queryInventory drives queryPurchases, which pages through purchase
 * bundles, verifies each signature and fills a sku-to-PurchaseInfo map. Failures become
 * BillingResultException codes that getResponseMessage turns into text. The scrolling side reads
 * context as a NestedScrollView, picks a parent from parentView or service, and reuses
 * nestedOffset as a scratch array.
 */
package app.billing;

import common.ResultHolder;

import billing2.BillingOperation;
import billing2.BillingResultException;
import billing2.PurchaseInfo;
import billing2.PurchaseVerifier;

import emoji.span.SpanDeleter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewParentCompat;

// The fields are shared by the billing code and the nested-scrolling code.
public final class BillingHelper {
    public boolean disposed;
    public Object parentView;
    public Object service;
    public Object context;
    public Serializable nestedOffset;

    /**
     * Codes of -1000 and below index the helper table by -response - 1000. So -1003 gives index 3,
     * "-1003:Purchase signature verification failed", -1000 gives index 0, "0:OK", and -1011 falls
     * past the eleven entries to "-1011:Unknown IAB Helper Error". Codes 0 to 8 index the service
     * table directly, while 9 gives "9:Unknown" and -5 gives "-5:Unknown".
     */
    public static String getResponseMessage(int response) {
        String[] billingHelperMessages = "0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned".split("/");
        String[] iabMessages = "0:OK/-1001:Remote exception during initialization/-1002:Bad response received/-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/-1010:Invalid consumption attempt".split("/");
        if (response <= -1000) {
            int index = -response - 1000;
            if (index < 0 || index >= iabMessages.length) {
                return String.valueOf(response) + ":Unknown IAB Helper Error";
            }
            return iabMessages[index];
        } else if (response < 0 || response >= billingHelperMessages.length) {
            return String.valueOf(response) + ":Unknown";
        } else {
            return billingHelperMessages[response];
        }
    }

    public void checkNotDisposed() {
        if (this.disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Requires a non-null service that reports connected; a failure is logged before the exception
     * is thrown.
     */
    public void checkSetupDone(String operation) {
        BillingOperation service = (BillingOperation) this.service;
        if (service == null || !service.connected) {
            SpanDeleter.logError("Illegal state for operation ("+operation+"): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: ".concat(operation));
        }
    }

    /**
     * Only purchases of type inapp can be consumed; any other type throws code -1010, which
     * getResponseMessage renders as an invalid consumption attempt. A BillingResultException from
     * the service's consume propagates to the caller, and BackgroundRunnable records it per
     * purchase.
     */
    public void consume(PurchaseInfo itemInfo) throws BillingResultException {
        checkNotDisposed();
        checkSetupDone("consume");
        if (!itemInfo.itemType.equals("inapp")) {
            String msg = "Items of type '" + itemInfo.itemType + "' can't be consumed.";
            throw new BillingResultException(-1010, msg);
        }
        ((BillingOperation) this.service).consume((Context) this.context, itemInfo);
    }

    /**
     * Returns false unless disposed is set and a touch-type parent exists. A parent lacking
     * onNestedPreFling raises AbstractMethodError, which is logged and reported as not consumed.
     */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (this.disposed) {
            ViewParent parent = getParentView(0);
            if (parent != null) {
                NestedScrollView view = (NestedScrollView) this.context;
                try
                {
                    return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
                } catch (AbstractMethodError e) {
                    Log.e("ViewParentCompat", "ViewParent " + parent + " does not implement interface method onNestedPreFling", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when a parent exists and at least one delta is nonzero; with all deltas
     * zero it clears offsetInWindow and returns false. offsetInWindow ends up holding how far the
     * view moved in the window during dispatch: a location of (10,100) before and (10,80) after
     * gives (0,-20).
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        if (this.disposed) {
            ViewParent parent = getParentView(type);
            if (parent != null) {
                if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                    NestedScrollView view = (NestedScrollView) this.context;
                    int startX = 0;
                    int startY = 0;
                    if (offsetInWindow != null) {
                        view.getLocationInWindow(offsetInWindow);
                        startX = offsetInWindow[0];
                        startY = offsetInWindow[1];
                    }
                    // Without a caller array, the shared nestedOffset array is zeroed and used, so
                    // the parent always has somewhere to record consumption.
                    if (consumed == null) {
                        if (((int[]) this.nestedOffset) == null) {
                            nestedOffset = new int[2];
                        }
                        consumed = (int[]) nestedOffset;
                        consumed[0] = 0;
                        consumed[1] = 0;
                    }
                    if (parent instanceof NestedScrollingParent3) {
                        ((NestedScrollingParent3) parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
                    } else {
                        // Parents without the consumed-array overload are taken to consume all of
                        // the unconsumed distance, so it is added to consumed before dispatching.
                        consumed[0] = consumed[0] + dxUnconsumed;
                        consumed[1] = consumed[1] + dyUnconsumed;
                        if (parent instanceof NestedScrollingParent2) {
                            ((NestedScrollingParent2) parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                        } else if (type == 0) {
                            // Plain ViewParents are reached only for touch scrolls (type 0);
                            // non-touch scrolls to them are dropped.
                            try {
                                ViewParentCompat.onNestedScroll(parent, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                            } catch (AbstractMethodError e) {
                                Log.e("ViewParentCompat", "ViewParent " + parent + " does not implement interface method onNestedScroll", e);
                            }
                        }
                    }
                    if (offsetInWindow != null) {
                        view.getLocationInWindow(offsetInWindow);
                        offsetInWindow[0] = offsetInWindow[0] - startX;
                        offsetInWindow[1] = offsetInWindow[1] - startY;
                    }
                    return true;
                } else if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reads the market_bind_address value from the application's own metadata. It returns an empty
     * string when the package or metadata is missing, and null from Bundle.getString when only the
     * key is absent.
     */
    public String getMarketBindAddress() {
        String market_bind_address = "";
        try {
            PackageManager packageManager = ((Context)this.context).getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(((Context)this.context).getPackageName(), 128);
            if (appInfo.metaData != null) {
                market_bind_address = appInfo.metaData.getString("market_bind_address");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return market_bind_address;
    }

    /**
     * Same lookup as getMarketBindAddress, for the market_id key.
     */
    public String getMarketId() {
        String market_id = "";
        try {
            PackageManager packageManager = ((Context)this.context).getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(((Context)this.context).getPackageName(), 128);
            if (appInfo.metaData != null) {
                market_id = appInfo.metaData.getString("market_id");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return market_id;
    }

    /**
     * Type 0 (touch) maps to parentView and type 1 to service; any other type has no parent.
     */
    public ViewParent getParentView(int type)
    {
        if (type != 0) {
            if (type != 1) {
                return null;
            }
            return (ViewParent)this.service;
        }
        return (ViewParent)this.parentView;
    }

    /**
     * Remote and JSON failures become codes -1001 and -1002, and a nonzero code from
     * queryPurchases is thrown as is, so callers see every failure as BillingResultException.
     */
    public ResultHolder queryInventory() throws BillingResultException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            ResultHolder inv = new ResultHolder(6);
            new HashMap<>();
            inv.data = new HashMap<>();
            int r = queryPurchases(inv);
            if (r != 0) {
                throw new BillingResultException(r, "Error refreshing inventory (querying owned items).");
            }
            return inv;
        } catch (RemoteException e) {
            throw new BillingResultException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e2) {
            throw new BillingResultException(-1002, "Error parsing JSON response while refreshing inventory.", e2);
        }
    }

    /**
     * Loops over pages until the service returns no continuation token. A nonzero response stops
     * at once with that code, and a bundle missing any of the three lists stops with -1002; either
     * way, entries from earlier pages stay in inv. The three lists are read in parallel by index,
     * bounded by the data list's size, and the verification key is read from nestedOffset as a
     * String.
     */
    public int queryPurchases(ResultHolder inv) throws RemoteException, JSONException {
        String continueToken = null;
        String packageName = ((Context)this.context).getPackageName();
        boolean verificationFailed = false;
        while (true) {
            Bundle ownedItems = ((BillingOperation)this.service).getPurchases(((Context)this.context).getPackageName(), continueToken);
            int response = ((BillingOperation)this.service).getResponseCodeFromBundle(ownedItems);
            if (response != 0) {
                getResponseMessage(response);
                return response;
            } else if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                SpanDeleter.logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return -1002;
            } else {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                    // A purchase that fails verification is skipped but the loop goes on, and the
                    // failure is reported as -1003 only after the last page. Verified purchases
                    // are keyed by sku, so a later one with the same sku replaces the earlier.
                    if (PurchaseVerifier.verify((String)this.nestedOffset, purchaseData, signature)) {
                        PurchaseInfo purchase = new PurchaseInfo("inapp", purchaseData, signature);
                        if (TextUtils.isEmpty(purchase.token)) {
                            SpanDeleter.logWarning("BUG: empty/null token!");
                        }
                        ((HashMap) inv.data).put(purchase.sku, purchase);
                    } else {
                        SpanDeleter.logWarning("Purchase signature verification **FAILED**. Not adding item.");
                        verificationFailed = true;
                    }
                }
                continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                if (TextUtils.isEmpty(continueToken)) {
                    if (verificationFailed) {
                        return -1003;
                    }
                    return 0;
                }
            }
        }
    }
}
