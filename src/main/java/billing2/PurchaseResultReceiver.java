/*
 * Turns BuyActivity's result into a BillingResult and, on success, a PurchaseInfo for the owner's
 * listener. It ends the owner's operation first, then checks in order: cancel, missing data,
 * unexpected result code, store code, missing fields, unparsable JSON, signature; the first
 * failing check sets the code. The purchase takes owner.token as its item type and is verified
 * against owner.publicKey.
 */
package billing2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.game.InventoryRefresher;
import emoji.span.SpanDeleter;

import org.json.JSONException;

/**
 * Receives the outcome of the store's buy screen from BuyActivity and reports it to the purchase
 * listener.
 */
public final class PurchaseResultReceiver extends ResultReceiver {

	/**
	 * Supplies the listener, item type, key and response-code parsing.
	 */
	public final BillingOperation owner;

	public PurchaseResultReceiver(BillingOperation owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	/**
	 * Only RESULT_OK with store code 0 and purchase data whose signature checks out is a success;
	 * every other outcome is reported as a failure without a purchase.
	 */
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Ended on every outcome, so a new purchase can start even after a failure.
		owner.endAsyncOperation();
		Intent data = resultData.getParcelable("PURCHASE_RESULT");
		PurchaseInfo purchase = null;
		BillingResult result;
		// A failed launch in BuyActivity sends RESULT_FIRST_USER with an empty bundle, so data is
		// null and the result is -1002.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new BillingResult(-1005, "User canceled.");
		} else if (data == null) {
			result = new BillingResult(-1002, "Null data in IAB result");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new BillingResult(-1006, "Unknown purchase response.");
		} else if (owner.getResponseCodeFromIntent(data) != 0) {
			// The store's code is reported as is, e.g. 7 for an item already owned.
			result = new BillingResult(owner.getResponseCodeFromIntent(data), "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				if (purchaseData == null || signature == null) {
					result = new BillingResult(-1008, "IAB returned null purchaseData or dataSignature");
				} else {
					// Parsed before verifying so a failed check can name the sku; bad JSON gives
					// -1002.
					purchase = new PurchaseInfo(owner.token, purchaseData, signature);
					if (PurchaseVerifier.verify(owner.publicKey, purchaseData, signature)) {
						result = new BillingResult(0, "Success");
					} else {
						result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.sku);
						// Dropped so an unverified purchase never reaches the listener.
						purchase = null;
					}
				}
			} catch (JSONException e) {
				result = new BillingResult(-1002, "Failed to parse purchase data.");
			}
		}
		// Only failures are logged.
		if (purchase == null) {
			SpanDeleter.logWarning(result.message);
		}
		// After BillingSession.dispose the listener is null and the result is dropped.
		InventoryRefresher listener = owner.listener;
		if (listener != null) {
			listener.onPurchaseFinished(result, purchase);
		}
	}
}
