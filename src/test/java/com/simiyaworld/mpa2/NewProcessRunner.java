package com.simiyaworld.mpa2;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

// Runs each test in a sandbox of its own, so the game's classes and their static state are loaded
// afresh for it, as a device starts each run of the game in a new process. (Robolectric shares one
// sandbox among tests of the same configuration: a second MainActivity would find the first run's
// renderer mode, profile and sprites.) The name of a class that does not exist, left to the
// parent class loader, tells the configurations apart (the sandboxes are keyed by it).
public class NewProcessRunner extends RobolectricTestRunner {
    public NewProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(method.getDeclaringClass().getName() + "$run$" + method.getName())
                .build();
    }
}
