/*
 * Abstract Binder base for the billing interface, defining UNHANDLED_TRANSACTION as 0.
 */
package billing;

import android.os.Binder;

public abstract class BillingServiceStub extends Binder implements BillingService {
    public static final int UNHANDLED_TRANSACTION;

    static {
        UNHANDLED_TRANSACTION = 0;
    }
}
