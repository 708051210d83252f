/*
 * Pairs a billing response code with a readable message.
 */
package billing2;

import app.billing.BillingHelper;

public final class BillingResult {

	public final int responseCode;

	public final String message;

	public BillingResult(int responseCode, String message) {
		this.responseCode = responseCode;
        // A null or blank message falls back to the helper's text for the code; otherwise that
        // text is appended, as in "x (response: text)".
        if (message == null || message.trim().length() == 0) {
        	this.message = BillingHelper.getResponseMessage(responseCode);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseMessage(responseCode) + ")";
        }
	}
	
	@Override
	public final String toString() {
		return "IabResult: " + message;
	}
}
