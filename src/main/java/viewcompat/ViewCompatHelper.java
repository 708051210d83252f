package viewcompat;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewCompatHelper {

    /** The animator of the view's properties. */
    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
