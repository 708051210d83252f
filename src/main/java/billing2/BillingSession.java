/*
 * Runs billing over the store's bound service, calling service directly, so each call here needs a
 * connected service. A purchase is the one asynchronous operation: launchPurchaseFlow marks it
 * started and ends it itself only on a refusal or remote failure; on success it stays open until
 * the buy result reaches the ResultReceiver in handler. startAsyncOperation refuses a second
 * operation while one runs. dispose unbinds and clears service and listener, so calls after it
 * fail.
 */
package billing2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import app.billing.BillingHelper;
import app.billing.SetupResultReporter;
import app.game.InventoryRefresher;
import billing.BillingService;
import com.simiyaworld.mpa2.MainActivity;
import emoji.span.SpanDeleter;

/**
 * Billing through the store's bound service. GameRenderer binds connection; once it connects,
 * service is the store's BillingService.
 */
public final class BillingSession extends BillingOperation {

	/** True while an async operation (named by asyncOperation) runs; only one at a time. */
	public boolean asyncInProgress;

	/**
	 * Used only to name the blocking operation in startAsyncOperation's error; empty once ended.
	 */
	public String asyncOperation;

	/**
	 * The connection unbindService needs in dispose.
	 */
	public BillingServiceConnection connection;

	/**
	 * Null before connecting and after dispose.
	 */
	public BillingService service;

	public BillingSession(SpanDeleter logger, String packageName, String actionName, String publicKey) {
		super(logger, packageName, actionName, publicKey);
	}

	@Override
	public void initialize(String packageName, SetupResultReporter callback) {
		try {
			// The store's code passes through unchanged: 0 means in-app items are supported, 3
			// means billing is unavailable.
			callback.reportSetupResult(service.isBillingSupported(packageName, "inapp"));
		} catch (RemoteException e) {
			// On a remote failure the callback is not called; the -1001 result goes to
			// InventoryRefresher instead.
			InventoryRefresher.handleInventoryResult(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
		}
	}

	/**
	 * Disposes the session: unbinds from the service, which is not used again.
	 */
	@Override
	public void dispose(Context context) {
		disposed = true;
		connected = false;
		// Skips unbinding when no context is given or no service was ever connected.
		if (context != null && service != null) {
			context.unbindService(connection);
		}
		service = null;
		listener = null;
	}

	/**
	 * Asks the store for the buy intent and shows it through BuyActivity; the outcome reaches the
	 * listener through handler. A refusal goes to the listener at once.
	 */
	@Override
	public void launchPurchaseFlow(Context context, MainActivity activity, String sku, InventoryRefresher listener) {
		// Throws before contacting the store if a purchase is already running.
		startAsyncOperation("launchPurchaseFlow");
		BillingResult result;
		try {
			Bundle buyIntentBundle = service.getBuyIntent(context.getPackageName(), sku, "inapp", "");
			int response = getResponseCodeFromBundle(buyIntentBundle);
			// The listener and item type are stored only on success, for the result receiver,
			// which reads owner.listener and owner.token.
			if (response == 0) {
				this.listener = listener;
				this.token = "inapp";
				Intent intent = new Intent(activity, BuyActivity.class);
				intent.putExtra("BUY_INTENT", (Parcelable) buyIntentBundle.getParcelable("BUY_INTENT"));
				intent.putExtra("RECEIVER", handler);
				activity.startActivity(intent);
				// Returning here leaves the operation open until the buy result arrives.
				return;
			}
			SpanDeleter.logError("Unable to buy item, Error response: " + BillingHelper.getResponseMessage(response));
			result = new BillingResult(response, "Unable to buy item");
		} catch (RemoteException e) {
			result = new BillingResult(-1001, "Remote exception while starting purchase flow");
		}
		// Every failure ends the operation first; e.g. code 7 (already owned) reaches the listener
		// as BillingResult(7, "Unable to buy item") with no purchase.
		endAsyncOperation();
		listener.onPurchaseFinished(result, null);
	}

	@Override
	public void consume(Context context, PurchaseInfo request) throws BillingResultException {
		// A purchase without a token fails with -1007 before the store is asked.
		if (request.token == null || request.token.equals("")) {
			SpanDeleter.logError("Can't consume " + request.sku + ". No token.");
			throw new BillingResultException(-1007, "PurchaseInfo is missing token for sku: " + request.sku);
		}
		try {
			int response = service.consumePurchase(context.getPackageName(), request.token);
			// The store's code becomes the exception's code, e.g. 8 for an item not owned.
			if (response != 0) {
				throw new BillingResultException(response, "Error consuming sku " + request.sku);
			}
		} catch (RemoteException e) {
			// Remote failures become -1001, keeping the cause.
			throw new BillingResultException(-1001, "Remote exception while consuming sku " + request.sku, e);
		}
	}

	@Override
	public Bundle getPurchases(String packageName, String continuationToken) throws RemoteException {
		return service.getPurchases(packageName, "inapp", continuationToken);
	}

	@Override
	public void endAsyncOperation() {
		asyncOperation = "";
		asyncInProgress = false;
	}

	@Override
	public void startAsyncOperation(String operation) {
		// This flag is the only guard keeping operations one at a time.
		if (asyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
		asyncInProgress = true;
	}
}
