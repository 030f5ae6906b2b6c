/*
 * Builds the launcher activity through its full setup cycle and lets its queued AsyncTasks finish.
 * It then waits until the stub server has seen the startcount.php request. Finally it renders the
 * window's decor view into a bitmap and writes it to target/launch-screen.png.
 */
package com.dorvevia.project.browser_electric;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvevia.project.browser_electric.ui.activities.ElectricMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (mvn -Plaunch test): ElectricMainActivity against the stub server, its
 * start-up work done, its screen saved as a PNG.
 */
@RunWith(HessianRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

	@Test
	public void launch() throws Exception {
		ElectricMainActivity activity = Robolectric.buildActivity(ElectricMainActivity.class).setup().get();
		Stub.drainAsyncTasks();
		// Polling the server's stats instead of sleeping a fixed time means the screen is drawn
		// only after the start-up report was sent. waitFor fails the test after ten seconds.
		Stub.waitFor(() -> Stub.stats().contains("startcount.php"));
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out by setup(); a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		// Quality 100 is ignored by the lossless PNG format; the stream is closed explicitly
		// before the path is printed.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("launch screen saved: " + png);
	}
}
