package ir.myket.billingclient.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import billing2.BillingServiceReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's receiver for the store's billing broadcasts. Each one is handed, with ".iab"
 * added to its action, to every BillingServiceReceiver in receivers (guarded by lock).
 */
public final class IABReceiver extends BroadcastReceiver {

	public static final Object lock = new Object();

	public static final List<BillingServiceReceiver> receivers = new ArrayList<>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent answer = new Intent(intent.getAction() + ".iab");
		if (intent.getExtras() != null) {
			answer.putExtras(intent.getExtras());
		}
		synchronized (lock) {
			for (BillingServiceReceiver receiver : receivers) {
				receiver.onReceive(answer);
			}
		}
	}
}
