package androidx.emoji2.text;

import android.text.Spannable;

/**
 * Wraps the Spannable that emoji spans are set on.
 */
public final class SpanTarget {

    public final Spannable spannable;

    public SpanTarget(Spannable spannable) {
        this.spannable = spannable;
    }

    public void setSpan(Object span, int start, int end, int flags) {
        spannable.setSpan(span, start, end, flags);
    }
}
