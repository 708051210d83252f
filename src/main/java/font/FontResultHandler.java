package font;

import android.graphics.Typeface;

/**
 * Told whether a requested font loaded.
 */
public interface FontResultHandler {

    void onFontLoaded(Typeface typeface);

    void onFontFailed(int code);
}
