package billing2;

public final class BillingResultException extends Exception {

	public final BillingResult result;

	/**
	 * No cause is recorded. Use the three-argument form to chain an underlying exception.
	 */
	public BillingResultException(int r, String message) {
		this(new BillingResult(r, message), null);
	}

	public BillingResultException(int r, String message, Exception cause) {
		this(new BillingResult(r, message), cause);
	}

	// One result object serves as both the exception message source and the stored result
	private BillingResultException(BillingResult result, Exception cause) {
		super(result.message, cause);
		this.result = result;
	}
}
