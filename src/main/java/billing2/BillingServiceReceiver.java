package billing2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import app.billing.HelperAndListener;
import com.simiyaworld.mpa2.MainActivity;

/**
 * Takes the store's answers for one BroadcastBillingSession, as IABReceiver hands them on (action:
 * market id + ".ping.iab", ".billingSupport.iab", ...).
 */
public final class BillingServiceReceiver {

	public final BroadcastBillingSession config;

	public BillingServiceReceiver(BroadcastBillingSession config) {
		this.config = config;
	}

	public void onReceive(Intent intent) {
		BroadcastBillingSession config = this.config;
		String action = intent.getAction();
		// Only answers carrying the key the requests were sent with count.
		if (action == null || !config.publicKey.equals(intent.getStringExtra("secure")) || config.disposed) {
			return;
		}
		Bundle extras = intent.getExtras();
		switch (action.replace(config.packageName, "")) {
		case ".ping.iab": {
			config.connected = true;
			HelperAndListener listener = config.weakReference == null ? null : config.weakReference.get();
			if (listener != null) {
				listener.connected();
			}
			break;
		}
		case ".billingSupport.iab":
			config.reporter.reportSetupResult(config.getResponseCodeFromBundle(extras));
			break;
		case ".purchase.iab": {
			int response = config.getResponseCodeFromBundle(extras);
			if (response != 0) {
				config.endAsyncOperation();
				config.listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
				break;
			}
			MainActivity activity = config.activity.get();
			if (activity != null) {
				Intent buy = new Intent(activity, BuyActivity.class);
				buy.putExtra("BUY_INTENT", (Parcelable) extras.getParcelable("BUY_INTENT"));
				buy.putExtra("RECEIVER", config.handler);
				activity.startActivity(buy);
			}
			break;
		}
		case ".consume.iab":
			config.consumeResponse = config.getResponseCodeFromIntent(intent);
			if (config.consumeLatch != null) {
				config.consumeLatch.countDown();
			}
			break;
		case ".getPurchase.iab":
			config.purchases = extras;
			if (config.purchasesLatch != null) {
				config.purchasesLatch.countDown();
			}
			break;
		}
	}
}
