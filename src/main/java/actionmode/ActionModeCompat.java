package actionmode;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

/**
 * The platform ActionMode standing for one of the app's action modes, held in wrapper.
 */
public final class ActionModeCompat extends SupportActionModeWrapper {

    public final SupportActionMode wrapper;

    public ActionModeCompat(Context context, SupportActionMode mode) {
        super(context, mode);
        wrapper = mode;
    }
}
