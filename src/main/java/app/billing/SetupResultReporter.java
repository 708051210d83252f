/*
 * Turns the setup response code into a BillingResult for InventoryRefresher: zero reports setup
 * success, and any other code reports a billing-support check error.
 */
package app.billing;

import app.game.InventoryRefresher;

import billing2.BillingResult;

public final class SetupResultReporter
{
	public SetupResultReporter(InventoryRefresher listener)
	{
	}
	
	public final void reportSetupResult(int setupResponseCode)
	{
		if (setupResponseCode != 0)
			InventoryRefresher.handleInventoryResult(new BillingResult(setupResponseCode, "Error checking for billing v3 support."));
		else
			InventoryRefresher.handleInventoryResult(new BillingResult(0, "Setup successful."));
	}
}
