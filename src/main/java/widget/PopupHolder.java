package widget;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * A popup and the runnable that its handler runs when the popup is held down.
 */
public final class PopupHolder {

    public PopupWindow popup;
    public Handler handler;
    public Runnable delayedRunnable;
}
