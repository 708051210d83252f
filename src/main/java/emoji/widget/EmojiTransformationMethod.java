/*
 * Passes the text view's transformation and focus calls straight through to the wrapped method and
 * adds nothing of its own. A null wrapped method is allowed, and then the text stays
 * untransformed.
 */
package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Wraps the transformation method of an emoji-enabled TextView and forwards to it.
 */
public final class EmojiTransformationMethod implements TransformationMethod {

    public final TransformationMethod wrappedMethod;

    public EmojiTransformationMethod(TransformationMethod wrappedMethod) {
        this.wrappedMethod = wrappedMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return wrappedMethod != null ? wrappedMethod.getTransformation(source, view) : source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
        // Without a wrapped method there is nothing to notify, so the focus change is dropped.
        if (wrappedMethod != null) {
            wrappedMethod.onFocusChanged(view, sourceText, focused, direction,
                    previouslyFocusedRect);
        }
    }
}
