package com.obvomex.ObvoMex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a class loader of its own, as Android runs an app in a new process: the app's singletons
 * (AppDelegate, which may be initialised only once, AppSession, the OAuth token) start empty for every test.
 * Robolectric otherwise reuses one class loader for all tests of the same configuration.
 */
public class NewProcessTestRunner extends RobolectricTestRunner {

    public NewProcessTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // a configuration that differs per test (a class no test loads) keys a sandbox of its own
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(method.getDeclaringClass().getName() + "$" + method.getName())
                .build();
    }
}
