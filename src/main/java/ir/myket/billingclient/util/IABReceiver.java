package ir.myket.billingclient.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import billing2.BillingServiceReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's receiver for the store's billing broadcasts. Each one is handed, with ".iab"
 * added to its action, to every BillingServiceReceiver in b (guarded by a).
 */
public final class IABReceiver extends BroadcastReceiver {

	public static final Object a = new Object();

	public static final List<BillingServiceReceiver> b = new ArrayList<>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent answer = new Intent(intent.getAction() + ".iab");
		if (intent.getExtras() != null) {
			answer.putExtras(intent.getExtras());
		}
		synchronized (a) {
			for (BillingServiceReceiver receiver : b) {
				receiver.onReceive(answer);
			}
		}
	}
}
