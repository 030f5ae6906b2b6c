package com.dorvevia.project.browser_electric;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for tests that call BrowserService: Hessian is left to the class loader outside the
 * sandbox, since it checks its serializers against every loader up the chain and the sandbox's
 * own copy of its classes fails that check.
 */
public class HessianRunner extends RobolectricTestRunner {

	public HessianRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.").build();
	}
}
