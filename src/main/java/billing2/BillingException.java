/*
 * A checked exception that carries only a text message.
 */
package billing2;

public final class BillingException extends Exception {

	public BillingException(String message) {
		super(message);
	}
}
