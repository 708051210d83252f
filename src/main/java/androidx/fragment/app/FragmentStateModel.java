package androidx.fragment.app;

import androidx.lifecycle.ViewModelBase;

/**
 * The view model of a fragment manager; stateAutomaticallySaved tells whether its state is saved
 * automatically.
 */
public final class FragmentStateModel extends ViewModelBase {

    public final boolean stateAutomaticallySaved;

    public FragmentStateModel(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
