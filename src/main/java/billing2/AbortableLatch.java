/*
 * A one-shot latch whose waiters are released either by a normal countdown or by abort; after an
 * abort, every await call throws AbortedAwaitException instead of returning.
 */
package billing2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AbortableLatch extends CountDownLatch {

	public boolean aborted = false;

	public AbortableLatch() {
		super(1);
	}

	public final void abort() {
		if (getCount() != 0L) {
			aborted = true;
			do
				countDown();
			while (getCount() > 0L);
		}
	}

	@Override
	public final boolean await(long timeout, TimeUnit unit) throws InterruptedException {
		boolean res = super.await(timeout, unit);
		// The flag is checked after the wait returns, so a timed-out wait also throws if abort ran
		// meanwhile.
		if (aborted) {
			throw new AbortedAwaitException();
		} else {
			return res;
		}
	}

	@Override
	public final void await() throws InterruptedException {
		super.await();
		if (aborted) {
			throw new AbortedAwaitException();
		}
	}
}
