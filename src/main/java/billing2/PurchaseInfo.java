package billing2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the signed JSON, its signature, and the values read from
 * the JSON.
 */
public final class PurchaseInfo {

	public final String itemType;

	public final String originalJson;

	public final String signature;

	public final String sku;

	public final String token;

	public PurchaseInfo(String itemType, String json, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = json;
		this.signature = signature;
		JSONObject o = new JSONObject(json);
		this.sku = o.optString("productId");
		// The store names the token "token" or "purchaseToken".
		this.token = o.optString("token", o.optString("purchaseToken"));
	}
}
