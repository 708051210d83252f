package viewmodel;

import androidx.lifecycle.F_2;

/**
 * A view model with no state of its own.
 */
public final class ViewModelProviderImpl extends F_2 {
}
