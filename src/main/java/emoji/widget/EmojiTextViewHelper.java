package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import core.EmojiHelper;

/**
 * Adds or removes the emoji input filter and transformation method of a TextView.
 */
public final class EmojiTextViewHelper extends EmojiHelper {

    public final TextView textView;

    public boolean enabled;

    public final EmojiInputFilter emojiFilter;

    public EmojiTextViewHelper(TextView textView) {
        super(0);
        this.textView = textView;
        enabled = true;
        emojiFilter = new EmojiInputFilter(textView);
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] filters) {
        // When disabled, every EmojiInputFilter is removed, not only this helper's, e.g. [A,
        // emoji, B] becomes [A, B].
        if (!enabled) {
            SparseArray<InputFilter> sparseArray = new SparseArray<>(1);
            for (int i = 0; i < filters.length; i++) {
                InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    sparseArray.put(i, filter);
                }
            }
            // With no emoji filter present, the same array is returned.
            if (sparseArray.size() == 0) {
                return filters;
            }

            int sparseFilterSize = filters.length;
            InputFilter[] newFilters = new InputFilter[filters.length - sparseArray.size()];
            for (int i = 0, j = 0; i < sparseFilterSize; i++) {
                if (sparseArray.indexOfKey(i) < 0) {
                    newFilters[j] = filters[i];
                    j++;
                }
            }
            return newFilters;
        }

        int foundAtIndex = -1;
        for (int i = 0, length = filters.length; i < length; i++) {
            // Identity check: another helper's EmojiInputFilter does not count, so this one is
            // still appended.
            if (filters[i] == emojiFilter) {
                foundAtIndex = i;
                break;
            }
        }

        if (foundAtIndex != -1) {
            return filters; // already added
        } else {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            // if reached here, the EmojiInputFilter is not in the filters list
            // This is the time to add that filter
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            // Appended last, so it runs after the existing filters.
            newFilters[filters.length] = emojiFilter;
            return newFilters;
        }
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // Only true re-wraps here; false changes nothing.
        if (enabled) {
            updateTransformation();
        }
    }

    /**
     * Switches emoji processing on or off, then refreshes the transformation method and the
     * filters of the TextView.
     *
     * @param enabled whether or not the EmojiTransformationMethod should be used
     */
    @Override
    public final void setEnabled(boolean enabled) {
        // The flag is set first because updateTransformation and applyFilters both read it.
        this.enabled = enabled;
        updateTransformation();
        textView.setFilters(applyFilters(textView.getFilters()));
    }

    /**
     * Wraps or unwraps the transformation method of the TextView to match {@link #enabled}.
     */
    public final void updateTransformation() {
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        if (enabled) {
            // Already wrapped methods and password fields stay as they are.
            if (!(transformationMethod instanceof EmojiTransformationMethod)
                    && !(transformationMethod instanceof PasswordTransformationMethod)) {
                transformationMethod = new EmojiTransformationMethod(transformationMethod);
            }
        } else if (transformationMethod instanceof EmojiTransformationMethod) {
            // Unwrapping restores the method that was wrapped.
            transformationMethod = ((EmojiTransformationMethod) transformationMethod)
                    .wrappedMethod;
        }

        textView.setTransformationMethod(transformationMethod);
    }
}
