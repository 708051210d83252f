/*
 * Static wrappers that create a PrecomputedText.Params builder from a TextPaint and call its build
 * method; PrecomputedText needs Android API level 28.
 */
package billing2;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class PrecomputedTextHelper {

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
