/*
 * Receives the bind callbacks for the in-app billing service and hands the resulting service
 * object to its session. On connect it resolves the binder, stores it on the owner, then starts
 * setup through the helper held by the callback. On disconnect it clears the stored service.
 */
package billing2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.billing.BillingHelper;
import app.billing.SetupResultReporter;
import app.game.InventoryRefresher;
import billing.BillingService;
import billing.BillingServiceProxy;
import billing.BillingServiceStub;
import emoji.widget.DrawingHolder;

public final class BillingServiceConnection implements ServiceConnection {

	public final BillingSession owner;

	public final DrawingHolder callback;

	public BillingServiceConnection(BillingSession owner, DrawingHolder callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		owner.logger.getClass();
		// A disposed session ignores late connections, leaving its connected flag and service
		// untouched.
		if (!owner.disposed) {
			owner.connected = true;
			int stubId = BillingServiceStub.UNHANDLED_TRANSACTION;
			BillingService billingService;
			if (service == null) {
				billingService = null;
			} else {
				// Use the local implementation if present, otherwise wrap the remote binder
				IInterface localInterface = service.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
				if (localInterface != null && localInterface instanceof BillingService) {
					billingService = (BillingService) localInterface;
				} else {
					BillingServiceProxy proxy = new BillingServiceProxy();
					proxy.remote = service;
					billingService = proxy;
				}
			}
			owner.service = billingService;
			DrawingHolder callback = this.callback;
			// The callback's holder must be an InventoryRefresher and its target a BillingHelper,
			// or these casts throw ClassCastException.
			InventoryRefresher listener = (InventoryRefresher)callback.holder;
			BillingHelper helper = ((BillingHelper)callback.target);
			String packageName = ((Context) helper.context).getPackageName();
			((BillingOperation) helper.service).initialize(packageName, new SetupResultReporter(listener));
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		owner.logger.getClass();
		// The connected flag stays true here; only the service reference is dropped.
		owner.service = null;
	}
}
