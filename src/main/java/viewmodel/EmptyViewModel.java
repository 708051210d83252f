package viewmodel;

import androidx.lifecycle.ViewModelBase;

/**
 * A view model with no state of its own.
 */
public final class EmptyViewModel extends ViewModelBase {
}
