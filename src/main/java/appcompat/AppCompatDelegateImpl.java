package appcompat;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.PopupWindow;

import actionmode.SupportActionMode;

/**
 * The parts of an activity's window that show its action mode: the bar view, or a popup
 * holding it, and the fade that runs on it.
 */
public final class AppCompatDelegateImpl {

    public Window window;
    public ViewGroup subDecor;
    public SupportActionMode actionMode;
    public View actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public ViewPropertyAnimator fadeAnim;

    /** Closes the popup that showed the ended action mode. */
    public void onActionModeDestroyed() {
        if (actionModePopup != null) {
            actionModePopup.dismiss();
        }
    }
}
