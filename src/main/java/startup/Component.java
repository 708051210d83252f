package startup;

import android.content.Context;

import java.util.List;

/**
 * A component created at start-up, after the components it depends on.
 */
public interface Component<T> {

    T create(Context context);

    List<Class<?>> dependencies();
}
