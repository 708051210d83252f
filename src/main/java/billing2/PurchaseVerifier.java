package billing2;

import android.text.TextUtils;
import android.util.Base64;

import emoji.span.SpanDeleter;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class PurchaseVerifier {

	/**
	 * True only when the signature is the SHA1withRSA signature of the data under the Base64 X.509
	 * RSA public key. Missing input, a key or signature that does not decode, and a mismatch all
	 * give false.
	 */
	public static boolean verify(String base64PublicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			SpanDeleter.logError("Purchase verification failed: missing data.");
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			SpanDeleter.logError("Purchase verification failed: " + e);
			return false;
		}
	}
}
