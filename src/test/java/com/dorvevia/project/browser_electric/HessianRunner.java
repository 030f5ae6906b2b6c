/*
 * A JUnit runner that keeps Robolectric's default per-method class loader setup and adds one
 * exclusion: classes in packages starting with com.caucho. come from the parent loader instead of
 * being instrumented in the sandbox.
 */
package com.dorvevia.project.browser_electric;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with Hessian left to the class loader outside the sandbox: Hessian checks its
 * serializers against every loader up the chain, and the sandbox's own copy of its classes fails
 * that check. Every test class runs with it, so that all share one sandbox.
 */
public class HessianRunner extends RobolectricTestRunner {

	public HessianRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Building from the superclass's configuration keeps every default rule. The trailing dot
		// limits the exclusion to that package tree.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.").build();
	}
}
