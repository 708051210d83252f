/*
 * Creates app-wide components once each, in dependency order, from a meta-data Bundle. getInstance
 * returns one shared instance, created under LOCK with a double check on the volatile field.
 * discoverComponents collects the classes named by matching keys into pendingComponents and passes
 * each one to initializeComponent. That method builds a component's dependencies first, then calls
 * create with the application context and caches the result in instances.
 */
package startup;

import core.EmojiHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class StartupInitializer {
    public static final Object LOCK = new Object();
    public static volatile StartupInitializer instance;

    public final Context appContext;
    public final HashSet<Class<? extends Component<?>>> pendingComponents;
    public final HashMap<Class<?>, Object> instances;

    public StartupInitializer(Context context) {
        // Only the application context is stored, not the Context passed in.
        this.appContext = context.getApplicationContext();
        this.pendingComponents = new HashSet<>();
        this.instances = new HashMap<>();

    }

    /**
     * Only the first call's context matters; once instance is set, later arguments are ignored.
     */
    public static StartupInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StartupInitializer(context);
                }
            }
        }
        return instance;
    }

    // Collects the meta-data keys whose value marks them as components, then creates each one.
    @SuppressWarnings("unchecked")
    public final void discoverComponents(Bundle bundle) {
        // A key counts only if its string value equals this resource string. Keys with other
        // values or non-string values are skipped.
        String expectedMetaData = appContext.getString(2131623968);
        if (bundle == null) return;

        try {
            HashSet<Class<? extends Component<?>>> queue = new HashSet<>();
            for (String key : bundle.keySet()) {
                if (expectedMetaData.equals(bundle.getString(key, null))) {
                    // If Class.forName fails for a matching key, discovery ends with
                    // InitializationException. A class that does not implement Component is
                    // ignored.
                    Class<?> rawType = Class.forName(key);
                    if (Component.class.isAssignableFrom(rawType)) {
                        pendingComponents.add((Class<? extends Component<?>>) rawType);
                    }
                }
            }
            // One queue is shared by every top-level call. A component that succeeds removes
            // itself from it, so the queue is empty again before the next entry.
            for (Class<? extends Component<?>> component : pendingComponents) {
                initializeComponent(component, queue);
            }
        } catch (ClassNotFoundException ex) {
            throw new InitializationException(ex);
        }
    }

    // Dependencies are created first; the set holds the chain in progress to detect cycles.
    @SuppressWarnings("unchecked")
    public final synchronized Object initializeComponent(Class<? extends Component<?>> component, HashSet<Class<? extends Component<?>>> processingQueue) {
        try {
            if (EmojiHelper.isTracingEnabled()) {
                Trace.beginSection(component.getSimpleName());
            }
            // Finding the component already in the chain means the dependencies loop back to it,
            // for example A needs B and B needs A. When this is detected in a nested call, the
            // caller's catch wraps the exception, so it arrives as InitializationException.
            if (processingQueue.contains(component)) {
                throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
            } else if (instances.containsKey(component)) {
                return instances.get(component);
            }
            processingQueue.add(component);

            Object instance;
            try {
                // A component needs a no-argument constructor. Any failure in reflection,
                // dependencies or create is wrapped as InitializationException.
                Component<?> componentInstance = component.getDeclaredConstructor().newInstance();
                List<Class<?>> deps = componentInstance.dependencies();
                if (!deps.isEmpty()) {
                    for (Class<?> dependency : deps) {
                        if (!instances.containsKey(dependency)) {
                            // Each dependency is cast to a Component class without a check, and a
                            // dependency already in instances is not built again.
                            initializeComponent((Class<? extends Component<?>>) dependency, processingQueue);
                        }
                    }
                }
                instance = componentInstance.create(appContext);
                // A component leaves the chain only after create succeeds. It is then cached, so
                // later requests return the same object.
                processingQueue.remove(component);
                instances.put(component, instance);
            } catch (Throwable r) {
                throw new InitializationException(r);
            }
            return instance;
        } finally {
            Trace.endSection();
        }
    }
}
