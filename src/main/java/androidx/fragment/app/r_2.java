package androidx.fragment.app;

import androidx.lifecycle.ViewModelBase;

/**
 * The view model of a fragment manager; a tells whether its state is saved automatically.
 */
public final class r_2 extends ViewModelBase {

    public final boolean a;

    public r_2(boolean stateAutomaticallySaved) {
        a = stateAutomaticallySaved;
    }
}
