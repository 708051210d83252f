package androidx.fragment.app;

import androidx.lifecycle.F_2;

/**
 * The view model of a fragment manager; a tells whether its state is saved automatically.
 */
public final class r_2 extends F_2 {

    public final boolean a;

    public r_2(boolean stateAutomaticallySaved) {
        a = stateAutomaticallySaved;
    }
}
