package provider;

import androidx.lifecycle.F_2;

/**
 * Creates the view model for a model class.
 */
public interface ViewModelFactoryProvider {

    F_2 createFactory(Class modelClass);
}
