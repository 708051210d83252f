package androidx.lifecycle;

/**
 * A view model: state kept for a screen across its re-creation.
 */
public class ViewModelBase {
}
