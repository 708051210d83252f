package app.billing;

import app.game.InventoryRefresher;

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
}
