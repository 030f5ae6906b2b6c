/*
 * Checks app-wide services under Robolectric: where the image cache lives and how low memory
 * clears it, the exit prompt, the background picture downloader, CacheManager's read-once lists
 * over the games database, pruning of expired downloads, posted stats, and small helpers for
 * settings, dates, export files and score order. CacheManager is reached through getInstance and
 * keeps its lists between calls, so tests that use it clear what they read first. Network answers
 * are shaped per test with Stub.call, and sent requests are read back with Stub.stats.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.dorvevia.project.browser_electric.bean.GameListBeanAll;
import com.dorvevia.project.browser_electric.cache.CacheManager;
import com.dorvevia.project.browser_electric.db.GameDatabaseHelper;
import com.dorvevia.project.browser_electric.download.DownloadService;
import com.dorvevia.project.browser_electric.games.MainApplication;
import com.dorvevia.project.browser_electric.icons.ScoreComparator;
import com.dorvevia.project.browser_electric.icons.model.DownloadItem;
import com.dorvevia.project.browser_electric.icons.model.ScoredItem;
import com.dorvevia.project.browser_electric.ui.activities.ElectricMainActivity;
import com.dorvevia.project.browser_electric.ui.activities.ElectricSearchActivity;
import com.dorvevia.project.browser_electric.utils.AppDirectories;
import com.dorvevia.project.browser_electric.utils.BackgroundImageDownloader;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.Constants;
import com.dorvevia.project.browser_electric.utils.DateUtils;
import com.dorvevia.project.browser_electric.utils.SearchUtils;
import com.dorvevia.project.browser_electric.utils.SystemSettings;
import com.dorvevia.project.browser_electric.utils.UserStatistics;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(HessianRunner.class)
public class AppServicesTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Clears what earlier tests set through Stub.call or recorded for Stub.stats, so every
		// test starts from the same responses.
		Stub.reset();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void applicationCachesImagesOnTheCardAndFreesMemory() {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		// Marked mounted before onCreate, so the directory checked is the one chosen while
		// external storage is available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.onCreate();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "GameBrowser_Electric/imageCache"),
				AQUtility.getCacheDir(app));

		Bitmap cached = BitmapAjaxCallback.getMemoryCached(app, R.drawable.browser_pic_bg);
		// A second read returns the same Bitmap object, so the first read left it in memory; after
		// onLowMemory a different object shows that copy was dropped and the image decoded again.
		assertSame(cached, BitmapAjaxCallback.getMemoryCached(app, R.drawable.browser_pic_bg));
		app.onLowMemory();
		assertNotSame(cached, BitmapAjaxCallback.getMemoryCached(app, R.drawable.browser_pic_bg));
	}

	@Test
	public void backAsksBeforeExitingAndExitUnbinds() {
		Robolectric.buildActivity(ElectricMainActivity.class).setup();
		// Runs the work the main activity posted to the main looper, after which at least one
		// service binding must exist.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() > 0);

		ElectricSearchActivity activity = Robolectric.buildActivity(ElectricSearchActivity.class).setup().get();
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出电光浏览器？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The negative button only closes the prompt; the process is still alive.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > 0);
		assertEquals(DownloadService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void backgroundImagesAreFetchedOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Constants.linkIconsDir, "browser_bg_blue.png");
		// Deleted first so the first run has to download; the later runs then test a file that is
		// already present.
		file.delete();
		assertTrue((Boolean) new BackgroundImageDownloader(context).execute("blue").get());
		assertTrue(file.length() > 0);
		Files.write(file.toPath(), new byte[] { 1 });
		// The one-byte file written over the picture survives a second run that still reports
		// success, so an existing file is kept as it is and not checked against the server.
		assertTrue((Boolean) new BackgroundImageDownloader(context).execute("blue").get());
		assertEquals(1, file.length());

		Stub.call("DELETE", "http://platform.vendor.example:8080/broswer/images/browser_bg_red.png", null);
		// With the red picture removed on the server side, the downloader reports false.
		assertFalse((Boolean) new BackgroundImageDownloader(context).execute("red").get());

		// A picture whose transfer breaks off leaves no file, so the next start fetches it again.
		Stub.call("PUT", "http://platform.vendor.example:8080/broswer/images/browser_bg_green.png?cut", "part of a picture");
		assertFalse((Boolean) new BackgroundImageDownloader(context).execute("green").get());
		assertFalse(new File(Constants.linkIconsDir, "browser_bg_green.png").exists());
	}

	@Test
	public void gamesAndDownloadsAreReadOnceUntilCleared() {
		CacheManager cache = CacheManager.getInstance();
		// Both caches are cleared first because the singleton may still hold lists read in an
		// earlier test.
		cache.clearGames();
		cache.clearDownloads();
		SQLiteDatabase db = new GameDatabaseHelper(context, "17VEEBrowser_Electric.db", null, 1).getWritableDatabase();
		ContentValues game = new ContentValues();
		game.put("name", "泡泡龙");
		game.put("resolution2", "g06_big.png");
		game.put("packagename", "com.example.games.g06");
		db.insert("gamelist", null, game);
		ContentValues download = new ContentValues();
		download.put("gameid", 1100);
		download.put("url", "games.example/EasyPlay/apk/g06.apk");
		db.insert("download", null, download);

		List games = cache.getGames(context);
		assertEquals(1, games.size());
		assertEquals("泡泡龙", ((GameListBeanAll) games.get(0)).getName());
		assertEquals("g06_big.png", ((GameListBeanAll) games.get(0)).getResolution2());
		// The stored download URL has no scheme and no query, yet the longer URL still counts as
		// blocked, so the check looks for the stored URL inside the given one rather than
		// comparing them whole.
		assertTrue(SearchUtils.containsBlockedWord(context, "http://games.example/EasyPlay/apk/g06.apk?x=1"));
		assertFalse(SearchUtils.containsBlockedWord(context, "http://games.example/EasyPlay/apk/g07.apk"));

		db.insert("gamelist", null, game);
		download.put("url", "g07.apk");
		db.insert("download", null, download);
		// A second game and a second download are now in the database, but the cached lists still
		// give one game and no match for g07, so both lists are read once and then kept.
		assertEquals(1, cache.getGames(context).size());
		assertFalse(SearchUtils.containsBlockedWord(context, "http://games.example/EasyPlay/apk/g07.apk"));
		cache.clearGames();
		cache.clearDownloads();
		assertEquals(2, cache.getGames(context).size());
		// After clearing, the next reads see both rows: two games, and a URL ending in g07.apk now
		// contains the stored g07.apk.
		assertTrue(SearchUtils.containsBlockedWord(context, "http://games.example/EasyPlay/apk/g07.apk"));
		db.close();
	}

	@Test
	public void removeExpiredKeepsLiveDownloads() {
		CacheManager cache = CacheManager.getInstance();
		cache.getEntries().clear();
		DownloadItem live = new DownloadItem(context, "http://platform.browser.example:8080/files/a.bin");
		DownloadItem cancelled = new DownloadItem(context, "http://platform.browser.example:8080/files/b.bin");
		cancelled.cancel();
		cache.getEntries().add(live);
		cache.getEntries().add(cancelled);
		cache.removeExpired();
		// Only the cancelled item is removed, and the kept entry is the same live object in a
		// one-element list.
		assertEquals(Collections.singletonList(live), cache.getEntries());
	}

	@Test
	public void commentsArePosted() throws Exception {
		UserStatistics.init(context, "很好用", "1001");
		// Posting runs in the background, so the test polls until the comments request shows up in
		// the recorded stats.
		Stub.waitFor(() -> Stub.stats().contains("comments.php"));
		assertTrue(Stub.stats(), Stub.stats().contains("comments=很好用"));
		assertFalse(Stub.stats().contains("startcount.php"));
	}

	@Test
	public void settingsDatesExportsAndScores() throws Exception {
		// On fresh preferences the first-run flag is true and the save path is 0;
		// setRunFirst(false) is read back at once.
		assertTrue(SystemSettings.isRunFirst(context));
		SystemSettings.setRunFirst(context, false);
		assertFalse(SystemSettings.isRunFirst(context));
		assertEquals(0, SystemSettings.getSavePath(context));

		Date date = DateUtils.parseDate(context, "2026-12-01T08:30:00+0000");
		assertEquals(1796113800000L, date.getTime());
		long before = System.currentTimeMillis();
		// Text that is not a date parses to a time no earlier than the moment the call began,
		// rather than failing.
		assertTrue(DateUtils.parseDate(context, "yesterday").getTime() >= before);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File exports = AppDirectories.getBookmarksExportDir();
		for (String name : new String[] { "a.xml", "c.xml", "b.xml", "notes.txt" }) {
			new File(exports, name).createNewFile();
		}
		// Only .xml files are listed, by name in descending order: a, c and b come back as c, b,
		// a, and notes.txt is left out.
		assertEquals(Arrays.asList("c.xml", "b.xml", "a.xml"), AppDirectories.listBookmarkExports());

		List<ScoredItem> items = new ArrayList<ScoredItem>();
		for (final float score : new float[] { 0.5f, 2f, 1f }) {
			items.add(() -> score);
		}
		// ScoreComparator puts the highest score first: 0.5, 2, 1 sorts to 2, 1, 0.5.
		Collections.sort(items, new ScoreComparator());
		assertEquals(2f, items.get(0).getScore(), 0);
		assertEquals(0.5f, items.get(2).getScore(), 0);
	}
}
