/*
 * Base for a billing backend that keeps the connection and dispose flags, the package, action and
 * key strings, a result receiver, the purchase listener and a token. Subclasses supply setup,
 * purchase, consume, purchase listing and disposal. Its two final helpers read the RESPONSE_CODE
 * extra from a service Bundle or a result Intent and turn it into an int code.
 */
package billing2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.billing.SetupResultReporter;
import app.game.InventoryRefresher;
import com.simiyaworld.mpa2.MainActivity;
import emoji.span.SpanDeleter;

public abstract class BillingOperation {

	public boolean connected = false;

	public final String packageName;

	public final String actionName;

	public final String publicKey;

	public final SpanDeleter logger;

	/**
	 * Created with a Handler on the main looper and a reference back to this operation.
	 */
	public final PurchaseResultReceiver handler = new PurchaseResultReceiver(this, new Handler(Looper.getMainLooper()));

	public boolean disposed = false;

	public InventoryRefresher listener;

	public String token;

	public BillingOperation(SpanDeleter logger, String packageName, String actionName, String publicKey) {
		this.logger = logger;
		this.actionName = actionName;
		this.packageName = packageName;
		this.publicKey = publicKey;
	}

	public abstract void initialize(String packageName, SetupResultReporter callback);

	public abstract void dispose(Context context);

	public abstract void launchPurchaseFlow(Context context, MainActivity activity, String sku, InventoryRefresher listener);

	public abstract void consume(Context context, PurchaseInfo request) throws BillingResultException;

	public abstract Bundle getPurchases(String packageName, String continuationToken) throws RemoteException;

	public void endAsyncOperation() {
		
	}

	public void startAsyncOperation(String operation) {
		
	}

	/**
	 * A missing code counts as 0, and an Integer is returned as is. A Long is cast to int, keeping
	 * only its low 32 bits, so 4294967297L becomes 1. Any other type is logged and raises
	 * RuntimeException.
	 */
	public final int getResponseCodeFromBundle(Bundle bundle) {
		Object responseCode = bundle.get("RESPONSE_CODE");
        if (responseCode == null) {
            logger.getClass();
            return 0;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            logger.getClass();
            SpanDeleter.logError("Unexpected type for bundle response code.");
            SpanDeleter.logError(responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
        }
	}

	/**
	 * Uses the same mapping as the Bundle version but reads the Intent's extras; a missing code is
	 * logged and taken as 0, which the log message calls OK.
	 */
	public final int getResponseCodeFromIntent(Intent data) {
		Object responseCode = data.getExtras().get("RESPONSE_CODE");
        if (responseCode == null) {
            logger.getClass();
            SpanDeleter.logError("Intent with no response code, assuming OK (known issue)");
            return 0;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            logger.getClass();
            SpanDeleter.logError("Unexpected type for intent response code.");
            SpanDeleter.logError(responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
        }
	}
}
