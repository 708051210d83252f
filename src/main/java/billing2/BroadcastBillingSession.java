package billing2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.billing.HelperAndListener;
import app.billing.SetupResultReporter;
import app.game.InventoryRefresher;
import com.simiyaworld.mpa2.MainActivity;
import emoji.span.SpanDeleter;
import ir.myket.billingclient.util.IABReceiver;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Billing through broadcasts, for a store release without the bound service. Each request is a
 * broadcast to the store package (action: market id + ".ping", ".billingSupport", ...); the store
 * answers to IABReceiver, which hands the answer to receiver.
 */
public final class BroadcastBillingSession extends BillingOperation {

	public final Context context;

	public BillingServiceReceiver receiver;

	public WeakReference<HelperAndListener> weakReference;

	public SetupResultReporter reporter;

	public WeakReference<MainActivity> activity;

	public AbortableLatch consumeLatch;

	public int consumeResponse;

	public AbortableLatch purchasesLatch;

	public Bundle purchases;

	public BroadcastBillingSession(Context context, SpanDeleter logger, String packageName, String actionName, String publicKey) {
		super(logger, packageName, actionName, publicKey);
		this.context = context;
	}

	/**
	 * Only the store's releases after 900 answer billing broadcasts.
	 */
	public boolean isVersionCodeSupported(int versionCode) {
		return "ir.mservices.market".equals(packageName) && versionCode > 900;
	}

	/**
	 * A request to the store, carrying this app's package and the key its answers must carry.
	 */
	public Intent getIntent() {
		Intent intent = new Intent();
		intent.setPackage(packageName);
		intent.putExtra("packageName", context.getPackageName());
		intent.putExtra("secure", publicKey);
		return intent;
	}

	public String getAction(String suffix) {
		return packageName + suffix;
	}

	@Override
	public void initialize(String packageName, SetupResultReporter callback) {
		reporter = callback;
		Intent intent = getIntent();
		intent.setAction(getAction(".billingSupport"));
		intent.putExtra("packageName", packageName);
		intent.putExtra("apiVersion", 3);
		context.sendBroadcast(intent);
	}

	/**
	 * Disposes the route: answers are no longer taken, and waiting requests are aborted.
	 */
	@Override
	public void dispose(Context context) {
		disposed = true;
		connected = false;
		synchronized (IABReceiver.lock) {
			IABReceiver.receivers.remove(receiver);
		}
		if (consumeLatch != null) {
			consumeLatch.abort();
		}
		if (purchasesLatch != null) {
			purchasesLatch.abort();
		}
	}

	@Override
	public void launchPurchaseFlow(Context context, MainActivity activity, String sku, InventoryRefresher listener) {
		this.activity = new WeakReference<>(activity);
		this.listener = listener;
		this.token = "inapp";
		Intent intent = getIntent();
		intent.setAction(getAction(".purchase"));
		intent.putExtra("sku", sku);
		intent.putExtra("itemType", "inapp");
		intent.putExtra("apiVersion", 3);
		intent.putExtra("developerPayload", "");
		this.context.sendBroadcast(intent);
	}

	/**
	 * Consumes and waits up to 60 seconds for the store's answer; no answer is a failure.
	 */
	@Override
	public void consume(Context context, PurchaseInfo request) throws BillingResultException {
		if (request.token == null || request.token.equals("")) {
			SpanDeleter.logError("Can't consume " + request.sku + ". No token.");
			throw new BillingResultException(-1007, "PurchaseInfo is missing token for sku: " + request.sku);
		}
		consumeLatch = new AbortableLatch();
		Intent intent = getIntent();
		intent.setAction(getAction(".consume"));
		intent.putExtra("token", request.token);
		intent.putExtra("apiVersion", 3);
		this.context.sendBroadcast(intent);
		try {
			if (!consumeLatch.await(60, TimeUnit.SECONDS) || consumeResponse != 0) {
				throw new BillingResultException(consumeResponse, "Error consuming sku " + request.sku);
			}
		} catch (InterruptedException e) {
			throw new BillingResultException(-1008, "Error consuming sku " + request.sku, e);
		}
	}

	/**
	 * Waits for the store's page of owned items; an aborted wait gives an empty bundle.
	 */
	@Override
	public Bundle getPurchases(String packageName, String continuationToken) {
		purchases = null;
		purchasesLatch = new AbortableLatch();
		Intent intent = getIntent();
		intent.setAction(getAction(".getPurchase"));
		intent.putExtra("itemType", "inapp");
		intent.putExtra("packageName", packageName);
		intent.putExtra("apiVersion", 3);
		intent.putExtra("token", continuationToken);
		context.sendBroadcast(intent);
		try {
			purchasesLatch.await();
			return purchases;
		} catch (InterruptedException e) {
			return new Bundle();
		}
	}
}
