package app.billing;

import android.content.Context;

import app.game.InventoryRefresher;
import billing2.BillingOperation;

/**
 * Immutable pair of a billing helper and the inventory listener it reports to.
 */
public final class HelperAndListener
{
	public final BillingHelper helper;
	public final InventoryRefresher listener;
	
	public HelperAndListener(BillingHelper helper, InventoryRefresher listener)
	{
		this.helper = helper;
		this.listener = listener;
	}

	/**
	 * The store answered the broadcast ping: billing support is checked, as when the bound service
	 * connects.
	 */
	public final void connected()
	{
		String packageName = ((Context) helper.context).getPackageName();
		((BillingOperation) helper.service).initialize(packageName, new SetupResultReporter(listener));
	}
}
