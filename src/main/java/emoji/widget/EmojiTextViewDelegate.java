/*
 * Checks for an EmojiSupport instance on every call rather than once, so its behaviour follows
 * whether one exists at that moment.
 */
package emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

import core.EmojiHelper;

/**
 * Forwards to {@link EmojiTextViewHelper} only while an EmojiCompat instance exists.
 */
public final class EmojiTextViewDelegate extends EmojiHelper {

    public final EmojiTextViewHelper helper;

    public EmojiTextViewDelegate(TextView textView) {
        super(0);
        helper = new EmojiTextViewHelper(textView);
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] filters) {
        return (androidx.emoji2.text.EmojiSupport.instance != null)
                ? helper.applyFilters(filters)
                : filters;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        if (!(androidx.emoji2.text.EmojiSupport.instance != null)) {
            return;
        }

        helper.onEnabledChanged(enabled);
    }

    @Override
    public final void setEnabled(boolean enabled) {

        int result = androidx.emoji2.text.EmojiSupport.instance != null ? 1 : 0;
        if (result == 0) {
            // With no instance only the helper's flag is stored; the TextView's filters and
            // transformation are not updated here.
            helper.enabled = enabled;
        } else {
            helper.setEnabled(enabled);
        }
    }
}
