/*
 * Unwraps FontResults back to the FontInfo objects they carry and lets TypefaceCompat build one
 * typeface in the given style. impl is a shared instance.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import fontprovider.FontResult;

/**
 * Builds typefaces from the fonts a font provider returned.
 */
public class TypefaceHelper {

    public static final TypefaceHelper impl = new TypefaceHelper();

    public Typeface createFromFontInfo(Context context, FontResult[] fonts, int style) {
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            infos[i] = fonts[i].info;
        }
        // The null cancellation signal means this build cannot be cancelled.
        return TypefaceCompat.createFromFontInfo(context, null, infos, style);
    }
}
