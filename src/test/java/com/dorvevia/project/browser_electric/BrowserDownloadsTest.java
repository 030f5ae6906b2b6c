/*
 * Follows downloads started from a web page through DownloadsListActivity under Robolectric.
 * startFromPage fires the current WebView's download listener, expects the list activity to start,
 * and takes the new DownloadItem as entry 0 of CacheManager's shared entries; setUp empties that
 * list so index 0 is the new item. Transfers run off the main thread, so tests poll with
 * Stub.waitFor until the item or the row text reaches the expected state. Tests that only need a
 * finished file add ?size=1000 to the URL, while the plain URL serves a 1,048,576-byte file.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.cache.CacheManager;
import com.dorvevia.project.browser_electric.icons.model.DownloadItem;
import com.dorvevia.project.browser_electric.ui.activities.DownloadsListActivity;
import com.dorvevia.project.browser_electric.ui.activities.MainActivity;
import com.dorvevia.project.browser_electric.utils.AppDirectories;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HessianRunner.class)
public class BrowserDownloadsTest {

	static final String FILE_URL = "http://platform.browser.example:8080/files/manual.pdf";

	@Before
	public void setUp() throws Exception {
		Stub.reset();
		CacheManager.getInstance().getEntries().clear();
	}

	private static DownloadItem startFromPage(String url) throws Exception {
		MainActivity browser = MainActivityTest.open("http://www.portal.example/page.html", null);
		// The arguments are URL, user agent, content disposition, MIME type and length; with the
		// middle two empty, the file name seen in the rows comes from the URL path.
		shadowOf(browser.getCurrentWebView()).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 0);
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(DownloadsListActivity.class.getName(), started.getComponent().getClassName());
		return (DownloadItem) CacheManager.getInstance().getEntries().get(0);
	}

	private static View row(DownloadsListActivity activity, int position) {
		ListView list = activity.findViewById(R.id.browser_DownloadListActivity_List);
		return Stub.layout(list).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pageDownloadArrivesWithProgressPauseAndResume() throws Exception {
		final DownloadItem item = startFromPage(FILE_URL);
		DownloadsListActivity activity = Robolectric.buildActivity(DownloadsListActivity.class).setup().get();
		View row = row(activity, 0);
		assertEquals(FILE_URL, text(row, R.id.browser_DownloadRow_Url));
		final ProgressBar bar = row.findViewById(R.id.browser_DownloadRow_ProgressBar);
		// While a download runs, the name line shows the file name, two spaces and the percent,
		// for example manual.pdf  37%.
		Stub.waitFor(() -> text(row, R.id.browser_DownloadRow_FileName).matches("manual\\.pdf  \\d+%"));
		assertTrue(bar.getProgress() > 0);

		ImageView stop = row.findViewById(R.id.browser_DownloadRow_StopBtn);
		stop.performClick();
		assertTrue(item.isPaused());
		assertEquals("已暂停：manual.pdf", text(row, R.id.browser_DownloadRow_FileName));
		assertEquals(R.drawable.browser_download_pause, shadowOf(stop.getDrawable()).getCreatedFromResId());
		// The first sleep lets a transfer step already under way finish; after a further 300 ms
		// the progress must not have moved.
		Thread.sleep(100);
		int pausedAt = item.getProgress();
		Thread.sleep(300);
		assertEquals(pausedAt, item.getProgress());
		assertFalse(item.isFinished());

		// A second click on the same button resumes the download; a running download shows the
		// start icon and a paused one shows the pause icon.
		stop.performClick();
		assertEquals("正在下载：manual.pdf", text(row, R.id.browser_DownloadRow_FileName));
		assertEquals(R.drawable.browser_download_start, shadowOf(stop.getDrawable()).getCreatedFromResId());
		Stub.waitFor(item::isFinished);
		assertEquals(null, item.getErrorMessage());
		Stub.waitFor(() -> text(row, R.id.browser_DownloadRow_FileName).equals("下载完成：manual.pdf"));
		assertEquals(100, bar.getProgress());

		File file = new File(AppDirectories.getDownloadsDir(), "manual.pdf");
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(1 << 20, bytes.length);
		int hash = "/files/manual.pdf".hashCode();
		// The byte at offset i must equal (byte)(i * 31 + hash of the path). Sampling every 4099th
		// of the 1,048,576 bytes gives 256 checks, which catch data lost or repeated at the pause,
		// since either would shift the pattern. For i = 4099 the expected byte is the low eight
		// bits of 127069 plus the hash.
		for (int i = 0; i < bytes.length; i += 4099) {
			assertEquals((byte) (i * 31 + hash), bytes[i]);
		}
	}

	@Test
	public void failingDownloadsEndWithTheirError() throws Exception {
		DownloadItem missing = startFromPage("http://platform.browser.example:8080/nothing/here.zip");
		Stub.waitFor(missing::isFinished);
		assertTrue(missing.getErrorMessage(), missing.getErrorMessage().startsWith("HTTP 404"));
		// It fails before the list has its row, so the message is shown on its own.
		Stub.waitFor(() -> ("here.zip: " + missing.getErrorMessage()).equals(ShadowToast.getTextOfLatestToast()));

		CacheManager.getInstance().getEntries().clear();
		// Entries are cleared again so startFromPage finds the second item at index 0; this URL
		// uses another port of the same host, and the test only requires that some error is
		// reported.
		DownloadItem down = startFromPage("http://platform.browser.example:9/files/a.zip");
		Stub.waitFor(down::isFinished);
		assertNotNull(down.getErrorMessage());
	}

	@Test
	public void finishedFileOpensByTypeOrExplains() throws Exception {
		DownloadItem item = startFromPage(FILE_URL + "?size=1000");
		Stub.waitFor(item::isFinished);
		DownloadsListActivity activity = Robolectric.buildActivity(DownloadsListActivity.class).setup().get();
		View row = row(activity, 0);
		assertEquals("下载完成：manual.pdf", text(row, R.id.browser_DownloadRow_FileName));

		row.performClick();
		// Clicking a finished row opens the file with ACTION_VIEW and the file's MIME type.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());

		// From here on, starting an activity that nothing can handle throws, so the same click
		// shows the cannot-open dialog naming the file path instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无法打开", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains(item.getFilePath()));
	}

	@Test
	public void longPressAsksBeforeDeleting() throws Exception {
		DownloadItem item = startFromPage(FILE_URL + "?size=1000");
		Stub.waitFor(item::isFinished);
		DownloadsListActivity activity = Robolectric.buildActivity(DownloadsListActivity.class).setup().get();

		// A finger held on the row, then lifted: the dialog asks, and the file does not open.
		View row = row(activity, 0);
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Idling past the long-press timeout lets the pending long-press callback run while the
		// finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No activity was started, so lifting the finger after a long press did not count as a
		// click.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, CacheManager.getInstance().getEntries().size());

		row(activity, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, CacheManager.getInstance().getEntries().size());
		// Confirming removes the entry, marks the item expired and empties the list.
		assertTrue(item.isExpired());
		assertEquals(0, ((ListView) activity.findViewById(R.id.browser_DownloadListActivity_List)).getCount());
	}

	@Test
	public void aRowRecycledFromAFinishedDownloadCanPause() throws Exception {
		DownloadItem done = startFromPage(FILE_URL + "?size=1000");
		Stub.waitFor(done::isFinished);
		// A second item for the same URL, added straight to the entries without going through the
		// page.
		CacheManager.getInstance().getEntries().add(new DownloadItem(RuntimeEnvironment.getApplication(), FILE_URL));
		DownloadsListActivity activity = Robolectric.buildActivity(DownloadsListActivity.class).setup().get();
		View finished = row(activity, 0);
		assertFalse(finished.findViewById(R.id.browser_DownloadRow_StopBtn).isEnabled());
		ListView list = activity.findViewById(R.id.browser_DownloadListActivity_List);
		// The finished row's view, whose stop button is disabled, is passed as convertView for the
		// unfinished item; the adapter must enable the button again when it reuses a view.
		View recycled = list.getAdapter().getView(1, finished, list);
		assertTrue(recycled.findViewById(R.id.browser_DownloadRow_StopBtn).isEnabled());
	}
}
