package appcompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import emoji.widget.DrawingHolder;

/**
 * Listens to the fade-out of an ended action mode; kind 2 hides the bar view of the delegate in
 * the DrawingHolder's target when the fade ends.
 */
public final class ActionCallbackWrapper extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;

    public ActionCallbackWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 2) {
            AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) ((DrawingHolder) target).target;
            delegate.actionModeView.setVisibility(View.GONE);
            delegate.fadeAnim.setListener(null);
            delegate.fadeAnim = null;
        }
    }
}
