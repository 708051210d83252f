/*
 * Dispatches the store's answers for one broadcast billing session, choosing a branch by the
 * action with the session's market package removed. A ping marks the session connected and tells
 * its helper; a billing-support answer goes to the setup reporter; a purchase answer either
 * reports a refusal to the purchase listener or opens BuyActivity with the buy intent and the
 * session's handler. Consume and purchase-list answers are stored in the session before the
 * matching latch is counted down, which releases the thread blocked in consume or getPurchases.
 */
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

	/**
	 * Shared with the requests it answers; every branch reads or writes its fields.
	 */
	public final BroadcastBillingSession session;

	public BillingServiceReceiver(BroadcastBillingSession session) {
		this.session = session;
	}

	public void onReceive(Intent intent) {
		BroadcastBillingSession session = this.session;
		String action = intent.getAction();
		// Only answers carrying the key the requests were sent with count.
		if (action == null || !session.publicKey.equals(intent.getStringExtra("secure")) || session.disposed) {
			return;
		}
		Bundle extras = intent.getExtras();
		// Removing the package leaves only the suffix, e.g. "ir.mservices.market.consume.iab"
		// becomes ".consume.iab"; actions matching no case are ignored.
		switch (action.replace(session.packageName, "")) {
		case ".ping.iab": {
			session.connected = true;
			// A missing or cleared helper reference still leaves the session marked connected.
			HelperAndListener listener = session.weakReference == null ? null : session.weakReference.get();
			if (listener != null) {
				listener.connected();
			}
			break;
		}
		case ".billingSupport.iab":
			session.reporter.reportSetupResult(session.getResponseCodeFromBundle(extras));
			break;
		case ".purchase.iab": {
			int response = session.getResponseCodeFromBundle(extras);
			if (response != 0) {
				// The operation is ended before the listener hears the refusal, so it may start
				// another one.
				session.endAsyncOperation();
				session.listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
				break;
			}
			// If the activity has been collected, no buy screen opens and the listener is not
			// told.
			MainActivity activity = session.activity.get();
			if (activity != null) {
				Intent buy = new Intent(activity, BuyActivity.class);
				buy.putExtra("BUY_INTENT", (Parcelable) extras.getParcelable("BUY_INTENT"));
				buy.putExtra("RECEIVER", session.handler);
				activity.startActivity(buy);
			}
			break;
		}
		case ".consume.iab":
			// Written before the countdown so the waiting consume reads this answer, not a stale
			// one.
			session.consumeResponse = session.getResponseCodeFromIntent(intent);
			if (session.consumeLatch != null) {
				session.consumeLatch.countDown();
			}
			break;
		case ".getPurchase.iab":
			// getPurchases returns this exact bundle once the latch opens.
			session.purchases = extras;
			if (session.purchasesLatch != null) {
				session.purchasesLatch.countDown();
			}
			break;
		}
	}
}
