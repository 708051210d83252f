/*
 * Fetches a font through FontsContractCompat and keeps only the first font returned, wrapped as a
 * FontResult. A status other than OK, or a null or empty font list, throws a RuntimeException
 * whose message names the cause.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import fontprovider.FontResult;

/**
 * Asks a font provider for the font of a request.
 */
public class FontLoaderHelper {

    /** The first font the provider returns for the request. */
    public FontResult fetchFont(Context context, FontRequest request)
            throws PackageManager.NameNotFoundException {
        // The null argument is the cancellation signal, so this fetch cannot be cancelled.
        FontsContractCompat.FontFamilyResult result =
                FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0]);
    }
}
