/*
 * Robolectric tests that run real game downloads through DownloadService and check what the hot
 * list and the download manager screens show. setUp starts the service and registers its binder,
 * so the bind made by Utils.bindToDownloadService reaches it. It then idles the main looper so the
 * connection is delivered. Robolectric only records startService calls, so pump passes each
 * recorded intent to onStartCommand, and tests call it after any click that sends the service a
 * command. Files sit under DIR, named by track id; game seeds a GameDB row together with a file of
 * the matching downloaded length.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.download.DownloadService;
import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.download.Utils;
import com.dorvevia.project.browser_electric.games.GameListActivity;
import com.dorvevia.project.browser_electric.games.download.DownloadActivity;
import com.dorvevia.project.browser_electric.games.download.DownloadedListAdapter;
import com.dorvevia.project.browser_electric.games.download.DownloadingListAdapter;
import com.dorvevia.project.easygame.beans.Advertisement;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(HessianRunner.class)
public class GameDownloadTest {

	/**
	 * A download's file is DIR followed by its track id, for example DIR + 1100; tests read these
	 * files' length and bytes directly.
	 */
	static final String DIR = "/sdcard/ExampleBrowser_Electric/download/";
	private Application app;
	private DownloadService service;

	@Before
	public void setUp() throws Exception {
		Stub.reset();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		com.dorvevia.project.browser_electric.utils.Common.progressMap.clear();
		com.dorvevia.project.browser_electric.utils.Common.statusMap.clear();
		com.dorvevia.project.browser_electric.utils.Common.downloadStatusMap.clear();
		// Files left behind by earlier tests for the ids used here are deleted, so every download
		// starts from an empty file.
		for (int id : new int[] { 1100, 7001, 7002, 7003 }) {
			new File(DIR + id).delete();
		}
		// The service runs for real; the binding the program's start asks for reaches it.
		service = Robolectric.setupService(DownloadService.class);
		// Without this registration, the bind issued by Utils.bindToDownloadService would not
		// reach the running service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		Utils.bindToDownloadService(app);
		shadowOf(Looper.getMainLooper()).idle();
		pump();
	}

	/** Hands the service the commands the screens started it with. */
	private void pump() {
		Intent intent;
		// Loops until the recorded queue is empty, so commands are handled in the order the
		// screens started them.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service.onStartCommand(intent, 0, 0);
		}
	}

	private static View row(ListView list, int position) {
		// Lays the list out first so getChildAt returns the current child for the position.
		return Stub.layout(list).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private GameListActivity hotList() throws Exception {
		return GameListTest.open(new Advertisement(39, 8, "热门游戏"), true, 0);
	}

	@Test
	public void gameDownloadsPausesResumesAndOpens() throws Exception {
		GameListActivity activity = hotList();
		ListView list = activity.findViewById(R.id.browser_gamelist_lv);
		row(list, 0).findViewById(R.id.browser_game_item_download_btn).performClick();
		// The pattern matches 1% to 99%, so the wait ends once the download has made progress but
		// before it completes; status 3 is then stored for 1100.
		Stub.waitFor(() -> text(row(list, 0), R.id.browser_game_item_btnstates).matches("[1-9]\\d?%"));
		assertEquals("暂停", text(row(list, 0), R.id.browser_game_item_download_btn));
		assertEquals(3, new GameDB(app).queryById(1100).getDownloadstatus());

		row(list, 0).findViewById(R.id.browser_game_item_download_btn).performClick();
		pump();
		Stub.waitFor(() -> text(row(list, 0), R.id.browser_game_item_download_btn).equals("继续"));
		// The length is read, and read again 300 ms later; an unchanged length shows the transfer
		// stopped after the pause, and status 6 is stored.
		long pausedAt = new File(DIR + 1100).length();
		Thread.sleep(300);
		assertEquals(pausedAt, new File(DIR + 1100).length());
		assertEquals(6, new GameDB(app).queryById(1100).getDownloadstatus());

		row(list, 0).findViewById(R.id.browser_game_item_download_btn).performClick();
		pump();
		Stub.waitFor(() -> text(row(list, 0), R.id.browser_game_item_btnstates).equals("已下载"));
		assertEquals("开始玩", text(row(list, 0), R.id.browser_game_item_download_btn));
		// The finished file must be 1 << 20 = 1048576 bytes. Every 997th byte must equal the low
		// byte of i * 31 plus the hash of the apk path; for example, byte 0 equals the hash's low
		// byte. This checks that bytes written after resuming land at the right offsets.
		byte[] bytes = Files.readAllBytes(new File(DIR + 1100).toPath());
		assertEquals(1 << 20, bytes.length);
		int hash = "/EasyPlay/apk/g06.apk".hashCode();
		for (int i = 0; i < bytes.length; i += 997) {
			assertEquals((byte) (i * 31 + hash), bytes[i]);
		}
		assertEquals(1, new GameDB(app).queryById(1100).getDownloadstatus());

		// The finished game opens as a file to view.
		row(list, 0).findViewById(R.id.browser_game_item_download_btn).performClick();
		// Once the download is complete, the button opens the file with ACTION_VIEW on a file URI
		// of its path.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("file://" + DIR + 1100, open.getDataString());
	}

	@Test
	public void failedDownloadShowsContinueAndCanBeRetried() throws Exception {
		// Failing the apk URL with Stub.call makes the first attempt end with status 4 and the
		// button offering to continue.
		Stub.call("DELETE", "http://games.example/EasyPlay/apk/g06.apk", null);
		GameListActivity activity = hotList();
		ListView list = activity.findViewById(R.id.browser_gamelist_lv);
		row(list, 0).findViewById(R.id.browser_game_item_download_btn).performClick();
		Stub.waitFor(() -> new GameDB(app).queryById(1100).getDownloadstatus() == 4);
		Stub.waitFor(() -> text(row(list, 0), R.id.browser_game_item_download_btn).equals("继续"));

		// After Stub.reset, the next click moves the row to status 6, and the click after that
		// downloads the full 1 << 20 bytes.
		Stub.reset();
		row(list, 0).findViewById(R.id.browser_game_item_download_btn).performClick();
		pump();
		Stub.waitFor(() -> new GameDB(app).queryById(1100).getDownloadstatus() == 6);
		row(list, 0).findViewById(R.id.browser_game_item_download_btn).performClick();
		pump();
		Stub.waitFor(() -> text(row(list, 0), R.id.browser_game_item_btnstates).equals("已下载"));
		assertEquals(1 << 20, new File(DIR + 1100).length());
	}

	/**
	 * Writes done zero bytes to DIR + id so the on-disk length matches downloadedsize, then
	 * inserts the row. DIR must already exist, which is why callers create it first.
	 */
	private GameObject game(int id, String name, int status, int size, int done) throws Exception {
		GameObject game = new GameObject();
		game.setId(id);
		game.setName(name);
		game.setUrl("http://games.example/EasyPlay/apk/" + name + ".apk");
		game.setDownloadstatus(status);
		game.setSize(size);
		game.setDownloadedsize(done);
		game.setDownloadpath(DIR + id);
		FileOutputStream out = new FileOutputStream(DIR + id);
		out.write(new byte[done]);
		out.close();
		new GameDB(app).insert(game);
		return game;
	}

	/**
	 * Sends the status_change broadcast with a fixed file size of 1000, then idles the main looper
	 * so receivers have run before the caller asserts.
	 */
	private void broadcast(int id, int status, int percent) {
		Intent intent = new Intent("status_change");
		intent.putExtra("track_id", id);
		intent.putExtra("download_status", status);
		intent.putExtra("download_percent", percent);
		intent.putExtra("download_file_size", 1000L);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadingTabFollowsPausesAndCancels() throws Exception {
		new File(DIR).mkdirs();
		// Seeds 7001 running at 100/1000, 7002 paused at 500/1000 and 7003 complete. The
		// downloading tab lists only the two unfinished rows, with 7002 first.
		game(7001, "one", 3, 1000, 100);
		game(7002, "two", 6, 1000, 500);
		game(7003, "done", 1, 1000, 1000);
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.browser_download_listview);
		assertTrue(list.getAdapter() instanceof DownloadingListAdapter);
		assertEquals(2, list.getCount());
		assertEquals("two", text(row(list, 0), R.id.browser_downloading_title));
		assertEquals("50%", text(row(list, 0), R.id.browser_downloading_percent));
		assertEquals("继续", text(row(list, 0), R.id.browser_downloading_status));
		assertEquals("暂停", text(row(list, 1), R.id.browser_downloading_status));

		// A 42% broadcast for 7001 updates row 1 in place.
		broadcast(7001, 3, 42);
		assertEquals("42%", text(row(list, 1), R.id.browser_downloading_percent));

		// Tapping the paused row sends a pause_resume command for 7002, and tapping the running
		// row sends a pause command.
		list.performItemClick(row(list, 0), 0, 0);
		Intent resume = shadowOf(app).getNextStartedService();
		assertEquals("download_cmd_pause_resume_download", resume.getAction());
		assertEquals(7002, resume.getIntExtra("track_id", 0));
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("download_cmd_pause_download", shadowOf(app).getNextStartedService().getAction());

		row(list, 0).performLongClick();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		// Confirming the dialog removes 7002's row and file once the looper and the service have
		// run, which leaves one row.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pump();
		assertNull(new GameDB(app).queryById(7002));
		assertFalse(new File(DIR + 7002).exists());
		assertEquals(1, list.getAdapter().getCount());

		// When 7001 reports status 1 it leaves the adapter immediately. The list has no children
		// after 100 ms, and three seconds later the screen switches to the downloaded adapter.
		broadcast(7001, 1, 100);
		assertEquals(0, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(0, list.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(list.getAdapter() instanceof DownloadedListAdapter);
	}

	@Test
	public void cancelAskedBeforeAnotherRowFinishesCancelsItsOwnRow() throws Exception {
		new File(DIR).mkdirs();
		game(7001, "one", 3, 1000, 100);
		game(7002, "two", 6, 1000, 500);
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.browser_download_listview);
		assertEquals("one", text(row(list, 1), R.id.browser_downloading_title));
		// The dialog is opened for 7001 at position 1, and 7002 then finishes and leaves the list
		// before the confirm. The delete must still remove 7001, so the dialog acts on the game
		// that was pressed, not on whichever row now sits at that position.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		broadcast(7002, 1, 100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pump();
		assertNull(new GameDB(app).queryById(7001));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void downloadedTabInstallsDeletesAndTakesKeys() throws Exception {
		new File(DIR).mkdirs();
		game(7003, "done", 1, 1000, 1000);
		Intent intent = new Intent(app, DownloadActivity.class);
		// Status key 1 opens the screen on the downloaded tab.
		intent.putExtra("DownloadActivity_DOWNLOADSTATUSKEY", 1);
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.browser_download_listview);
		assertTrue(list.getAdapter() instanceof DownloadedListAdapter);
		assertEquals("done", text(row(list, 0), R.id.browser_title));

		row(list, 0).findViewById(R.id.browser_install_btn).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("file://" + DIR + 7003, open.getDataString());

		// Delete asks for confirmation first. The positive button removes both the file and the
		// row, and the list count drops to 0.
		row(list, 0).findViewById(R.id.browser_delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(DIR + 7003).exists());
		assertNull(new GameDB(app).queryById(7003));
		assertEquals(0, ((ListView) activity.findViewById(R.id.browser_download_listview)).getCount());

		// D-pad: right to the downloading tab, up to the list, down back to the tab, left again.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(list.getAdapter() instanceof DownloadingListAdapter);
		// Up and then down moves focus into the list and back without changing the adapter; only
		// left and right switch tabs.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(list.getAdapter() instanceof DownloadingListAdapter);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(list.getAdapter() instanceof DownloadedListAdapter);
	}
}
