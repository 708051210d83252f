package androidx.emoji2.text;

import android.text.Spannable;

/**
 * Wraps the Spannable that emoji spans are set on.
 */
public final class y_2 {

    public final Spannable a;

    public y_2(Spannable spannable) {
        a = spannable;
    }

    public void setSpan(Object span, int start, int end, int flags) {
        a.setSpan(span, start, end, flags);
    }
}
