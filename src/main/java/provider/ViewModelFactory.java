package provider;

import androidx.lifecycle.ViewModelBase;

/**
 * Creates the view model for a model class.
 */
public interface ViewModelFactory {

    ViewModelBase createViewModel(Class modelClass);
}
