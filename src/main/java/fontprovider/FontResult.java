package fontprovider;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

/**
 * One font a font provider returned: its file uri and the provider's result code (0 = OK).
 */
public final class FontResult {

    public final FontsContractCompat.FontInfo info;
    public final Uri uri;
    public final int resultCode;

    public FontResult(FontsContractCompat.FontInfo info) {
        this.info = info;
        uri = info.getUri();
        resultCode = info.getResultCode();
    }
}
