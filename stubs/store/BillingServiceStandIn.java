package store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import billing.BillingServiceStub;

import java.util.ArrayList;

/**
 * Stand-in for the app store's billing service (outside the game; not part of it). A plain
 * in-process binder that the run and the tests register with Robolectric, through install, for
 * the bind intent the app's manifest names (meta-data market_bind_address, package market_id).
 * It answers "not paid": billing is supported, nothing is owned, a buy answers "user cancelled"
 * (1) and a consume "item not owned" (8). Only a test's own call to addOwnedPurchase makes it
 * report a purchase.
 */
public final class BillingServiceStandIn extends BillingServiceStub {

    private final ArrayList<String> skus = new ArrayList<>();
    private final ArrayList<String> purchaseData = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();
    private final ArrayList<String> tokens = new ArrayList<>();

    public BillingServiceStandIn() {
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /**
     * Makes a new stand-in the service that the manifest's bind intent finds and binds to, and
     * returns it.
     */
    public static BillingServiceStandIn install(Application application) throws PackageManager.NameNotFoundException {
        Bundle metaData = application.getPackageManager()
                .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String marketId = metaData.getString("market_id");
        Intent intent = new Intent(metaData.getString("market_bind_address")).setPackage(marketId);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = marketId;
        resolveInfo.serviceInfo.name = BillingServiceStandIn.class.getName();
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        BillingServiceStandIn service = new BillingServiceStandIn();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(marketId, BillingServiceStandIn.class.getName()), service);
        return service;
    }

    /**
     * For a test only: reports this purchase as owned until it is consumed. The data is the
     * store's purchase JSON, signed by the test.
     */
    public synchronized void addOwnedPurchase(String sku, String json, String signature, String token) {
        skus.add(sku);
        purchaseData.add(json);
        signatures.add(signature);
        tokens.add(token);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupported(String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(skus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(String packageName, String purchaseToken) {
        int index = tokens.indexOf(purchaseToken);
        if (index < 0) {
            return 8;
        }
        skus.remove(index);
        purchaseData.remove(index);
        signatures.remove(index);
        tokens.remove(index);
        return 0;
    }
}
