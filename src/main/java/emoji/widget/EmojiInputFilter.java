package emoji.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Input filter of an emoji-enabled TextView. Emoji spans are set by the emoji processing, so
 * typed text passes unchanged.
 */
public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        return null;
    }
}
