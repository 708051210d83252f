package viewcompat;

import android.view.View;

public final class WindowInsetsHelper {

    /** Asks for the window insets to be applied to the view again. */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
