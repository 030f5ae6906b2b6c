/*
 * Static helpers shared by the tests. call() sends HTTP requests to the stub server at CONFIG,
 * whose /_stub endpoints reset its state and report what it has served. waitFor drives
 * Robolectric's paused main looper so that work the app posts runs on the test thread, and
 * drainAsyncTasks builds on it. layout stands alone.
 */
package com.dorvevia.project.browser_electric;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Test helpers: talk to the stub server, and wait for work off the main thread.
 */
public final class Stub {

	/**
	 * Tests join paths to this base, for example CONFIG plus a JSON file path to change what the
	 * app fetches.
	 */
	public static final String CONFIG = "http://config.example:8080";

	/** Sends a request to the stub server and returns its body. */
	public static String call(String method, String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// Only null skips the body: an empty string, as in reset(), still opens the output stream
		// and sends zero bytes.
		if (body != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Status 400 and above is read from the error stream, so a failing request returns its
		// body instead of throwing. A null stream gives an empty string.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
			in.close();
		}
		return bytes.toString("UTF-8");
	}

	public static void reset() throws Exception {
		call("POST", CONFIG + "/_stub/reset", "");
	}

	public static String stats() throws Exception {
		return call("GET", CONFIG + "/_stub/stats", null);
	}

	/** Lays a view out 480 pixels wide, as tall as it wants up to 4000, so its rows exist. */
	public static <T extends View> T layout(T view) {
		// EXACTLY fixes the width at 480, and AT_MOST caps the measured height at 4000; that
		// height then becomes the layout height.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		return view;
	}

	/** Runs the main looper until done answers true, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round advances the looper clock by 20 ms and runs what is due, then checks the
			// condition. The real sleep gives background threads time to post. The deadline is
			// tested only after a failed check.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the AsyncTasks queued so far have run their onPostExecute. */
	public static void drainAsyncTasks() throws Exception {
		// A one-element array lets the anonymous task set a flag that the lambda reads. The task
		// is queued behind earlier ones on AsyncTask's default serial executor, so its
		// onPostExecute comes after theirs.
		final boolean[] done = new boolean[1];
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		waitFor(() -> done[0]);
	}

	private Stub() {
	}
}
