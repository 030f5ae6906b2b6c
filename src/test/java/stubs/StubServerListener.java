package stubs;

import java.io.File;
import java.net.BindException;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stub server once for the whole test run, unless one is already listening.
 */
public class StubServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		try {
			new StubServer(new File("stubs/data")).start();
		} catch (BindException e) {
			System.out.println("stub server: already running");
		}
	}
}
