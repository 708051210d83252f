package billing2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import emoji.span.SpanDeleter;

/**
 * An invisible activity that shows the store's buy screen (extra BUY_INTENT, a PendingIntent or
 * an Intent) and hands its result to the purchase ResultReceiver (extra RECEIVER), then closes.
 */
public final class BuyActivity extends Activity {

	private ResultReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = getIntent().getParcelableExtra("RECEIVER");
		if (savedInstanceState != null) {
			return;
		}
		Parcelable buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
		try {
			if (buyIntent instanceof PendingIntent) {
				startIntentSenderForResult(((PendingIntent) buyIntent).getIntentSender(), 100, new Intent(), 0, 0, 0);
			} else {
				startActivityForResult((Intent) buyIntent, 100);
			}
		} catch (Exception e) {
			SpanDeleter.logError("Failed to send intent: " + e);
			receiver.send(RESULT_FIRST_USER, new Bundle());
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle result = new Bundle();
		result.putParcelable("PURCHASE_RESULT", data);
		receiver.send(resultCode, result);
		finish();
	}
}
