/*
 * Robolectric tests for the front page, the shop page and the skin picker. They check that loaded
 * link data fills the banner, its dots and the link grid, and that taps open the browser activity.
 * They also check that the hot-games grid follows the download rows stored in GameDB. Every test
 * first runs setUp, which resets Stub and empties the three static maps in Common, so download
 * state left by one test cannot change the cells another test sees. Pages are built through start,
 * which runs the lifecycle to resumed and then drains pending async work, so adapters already hold
 * the loaded data when assertions run.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.games.GameListActivity;
import com.dorvevia.project.browser_electric.games.utils.GamesUpdateUtils;
import com.dorvevia.project.browser_electric.ui.activities.ChangeSkinActivity;
import com.dorvevia.project.browser_electric.ui.activities.ElectricFrontPageActivity;
import com.dorvevia.project.browser_electric.ui.activities.Electric_ShopListActivity;
import com.dorvevia.project.browser_electric.ui.activities.MainActivity;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.Constants;
import com.dorvevia.project.easygame.beans.Advertisement;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(HessianRunner.class)
public class FrontPageTest {

	@Before
	public void setUp() throws Exception {
		// Stub.reset comes first so that a failure set up with Stub.call in an earlier test no
		// longer applies; GameDownloadTest relies on the same reset to let a retry succeed.
		Stub.reset();
		Common.progressMap.clear();
		Common.statusMap.clear();
		Common.downloadStatusMap.clear();
	}

	/**
	 * setup() drives create, start and resume; drainAsyncTasks then finishes the loading the page
	 * started, so callers can read adapter counts immediately.
	 */
	static <T extends Activity> T start(Class<T> type) throws Exception {
		T activity = Robolectric.buildActivity(type).setup().get();
		Stub.drainAsyncTasks();
		return activity;
	}

	/**
	 * Reads and consumes only the next started activity, so a test that taps twice must call this
	 * once per tap, in tap order. The browser is expected as MainActivity with istopBottVisiable
	 * set to true and the URL carried as the intent data.
	 */
	private static void assertOpens(Activity activity, String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("istopBottVisiable", false));
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void linksFillBannerDotsAndGridAndOpenInTheBrowser() throws Exception {
		ElectricFrontPageActivity activity = start(ElectricFrontPageActivity.class);
		Gallery banner = activity.findViewById(R.id.electric_recommend_gallery);
		GridView grid = activity.findViewById(R.id.electric_link_grid);
		// The test expects two banner entries and six link cells from the loaded data, and after a
		// full layout all six cells exist as children.
		assertEquals(2, banner.getCount());
		assertEquals(6, grid.getCount());
		// Inside the ScrollView the grid is as tall as all its rows, so every link is shown.
		Stub.layout(activity.findViewById(android.R.id.content));
		assertEquals(6, grid.getChildCount());
		// The dot strip is the first child of the electric_focus_balls layout, with one ImageView
		// per banner entry; it is looked up again after the selection below rather than reused.
		LinearLayout dots = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.electric_focus_balls)).getChildAt(0);
		assertEquals(2, dots.getChildCount());
		// Before any selection dot 0 uses the white drawable. Selecting banner position 1 turns
		// dot 0 black and dot 1 white, so white marks the selected entry.
		assertEquals(R.drawable.browser_whitepoint_new, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		banner.getOnItemSelectedListener().onItemSelected(banner, null, 1, 1);
		dots = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.electric_focus_balls)).getChildAt(0);
		assertEquals(R.drawable.browser_blackpoint_new, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.browser_whitepoint_new, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		// Banner position 1 maps to news.html and grid position 0 maps to novel.html. Each open is
		// checked before the next tap because assertOpens takes the oldest recorded intent.
		banner.performItemClick(null, 1, 1);
		assertOpens(activity, "http://www.portal.example/news.html");
		grid.performItemClick(null, 0, 2);
		assertOpens(activity, "http://www.portal.example/novel.html");
	}

	@Test
	public void shopTabShowsTheShopList() throws Exception {
		// The shop page reuses the front page's banner and link grid ids. It shows two shop links
		// and hides the games grid, and grid position 1 opens shop/food.html.
		Electric_ShopListActivity activity = start(Electric_ShopListActivity.class);
		assertEquals(2, ((Gallery) activity.findViewById(R.id.electric_recommend_gallery)).getCount());
		GridView grid = activity.findViewById(R.id.electric_link_grid);
		assertEquals(2, grid.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.electric_games_grid).getVisibility());
		grid.performItemClick(null, 1, 3);
		assertOpens(activity, "http://www.portal.example/shop/food.html");
	}

	@Test
	public void serverDownLeavesThePageEmpty() throws Exception {
		// Failing the browser service URL with Stub.call before the page starts means the load
		// fails; the page must then show zero banner items and zero links.
		Stub.call("DELETE", "http://service.example:8080/platform-guide/hessian/browserService", null);
		ElectricFrontPageActivity activity = start(ElectricFrontPageActivity.class);
		assertEquals(0, ((Gallery) activity.findViewById(R.id.electric_recommend_gallery)).getCount());
		assertEquals(0, ((GridView) activity.findViewById(R.id.electric_link_grid)).getCount());
	}

	@Test
	public void hotGamesShowNamesProgressAndOpenTheHotList() throws Exception {
		// Two download rows are seeded: 1101 at 250 of 1000 bytes with status 3, and 1102 at 500
		// of 1000 bytes with status 6.
		GameDB db = new GameDB(RuntimeEnvironment.getApplication());
		GameObject running = new GameObject();
		running.setId(1101);
		running.setSize(1000);
		running.setDownloadedsize(250);
		running.setDownloadstatus(3);
		db.insert(running);
		GameObject paused = new GameObject();
		paused.setId(1102);
		paused.setSize(1000);
		paused.setDownloadedsize(500);
		paused.setDownloadstatus(6);
		db.insert(paused);

		ElectricFrontPageActivity activity = start(ElectricFrontPageActivity.class);
		GridView games = activity.findViewById(R.id.electric_games_grid);
		Stub.layout(games);
		// Nine cells are eight games plus the add cell at position 8, whose icon is
		// browser_bg_add.
		assertEquals(9, games.getCount());
		// Building position 1's view before the main looper has run already gives a visible
		// process label with the ongoing background.
		TextView fresh = games.getAdapter().getView(1, null, games).findViewById(R.id.browser_process);
		assertEquals(View.VISIBLE, fresh.getVisibility());
		assertEquals(R.drawable.browser_ongoing, shadowOf(fresh.getBackground()).getCreatedFromResId());
		assertEquals("泡泡龙", ((TextView) games.getChildAt(0).findViewById(R.id.browser_game_name)).getText().toString());
		ImageView add = games.getChildAt(8).findViewById(R.id.browser_img_ic_game);
		assertEquals(R.drawable.browser_bg_add, shadowOf(add.getDrawable()).getCreatedFromResId());
		// The paused row asks the service to hold the download.
		Intent pause = shadowOf(activity).getNextStartedService();
		assertEquals("download_cmd_pause_download", pause.getAction());
		assertEquals(1102, pause.getIntExtra("track_id", 0));

		// Idling the main looper lets posted updates run, and a fresh layout rebinds the cells.
		// Cells 1 and 2 hold 1101 and 1102: 250/1000 shows 25% with the ongoing background, and
		// 500/1000 shows 50% with the paused background.
		shadowOf(Looper.getMainLooper()).idle();
		Stub.layout(games);
		TextView first = games.getChildAt(1).findViewById(R.id.browser_process);
		assertEquals("25%", first.getText().toString());
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(R.drawable.browser_ongoing, shadowOf(first.getBackground()).getCreatedFromResId());
		TextView second = games.getChildAt(2).findViewById(R.id.browser_process);
		assertEquals("50%", second.getText().toString());
		assertEquals(R.drawable.browser_onpause, shadowOf(second.getBackground()).getCreatedFromResId());

		// The add cell opens GameListActivity as the famous list, with advertisement id 39, type 8
		// and the hot-games title, which is the same advertisement that GameListTest.hot builds.
		games.performItemClick(null, 8, 8);
		Intent hot = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameListActivity.class.getName(), hot.getComponent().getClassName());
		assertTrue(hot.getBooleanExtra("isFamous", false));
		Advertisement ads = (Advertisement) hot.getSerializableExtra("gameAds");
		assertEquals(39, ads.getId());
		assertEquals(8, ads.getType());
		assertEquals("热门游戏", ads.getTitle());

		// A game that is installed starts; one that is not opens the hot list.
		install(activity, "com.example.games.g06");
		games.performItemClick(null, 0, 0);
		assertEquals("com.example.games.g06", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		games.performItemClick(null, 1, 1);
		assertEquals(GameListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With 12 cached games the grid shows 11 and the add cell, which opens the hot list even
		// when the 12th game is installed.
		List hottest = EasyPlayService.getEasyPlayService("").getHotestApps(0, 12);
		GamesUpdateUtils.writetoFile(activity, GameListActivity.toGameJson(hottest), "browser_gamecache.json");
		install(activity, ((Application) hottest.get(11)).getPackageName());
		activity = start(ElectricFrontPageActivity.class);
		games = activity.findViewById(R.id.electric_games_grid);
		assertEquals(12, games.getCount());
		games.performItemClick(null, 11, 11);
		assertEquals(GameListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Registers the package together with a launcher activity named pkg + ".Main" and a
	 * MAIN/LAUNCHER filter, which lets the package manager resolve a launch intent for it.
	 */
	private static void install(Activity activity, String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
		ComponentName game = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, filter);
	}

	@Test
	public void skinsChangeTheGameCells() throws Exception {
		ActivityController<ElectricFrontPageActivity> controller = Robolectric.buildActivity(ElectricFrontPageActivity.class).setup();
		ElectricFrontPageActivity front = controller.get();
		// Menu item 1 starts ChangeSkinActivity for a result. The recorded request intent is
		// reused both to build each picker and to deliver results back to the front page.
		front.onOptionsItemSelected(new RoboMenuItem(1));
		Intent request = shadowOf(front).getNextStartedActivityForResult().intent;
		assertEquals(ChangeSkinActivity.class.getName(), request.getComponent().getClassName());

		ChangeSkinActivity skins = Robolectric.buildActivity(ChangeSkinActivity.class, request).setup().get();
		GridView grid = skins.findViewById(R.id.browser_colorGrid);
		// Three skins are listed. Position 1 stores SkinName blue and SkinType internal, then
		// returns RESULT_OK.
		assertEquals(3, grid.getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
		assertEquals("blue", PreferenceManager.getDefaultSharedPreferences(skins).getString("SkinName", null));
		assertEquals("internal", PreferenceManager.getDefaultSharedPreferences(skins).getString("SkinType", null));

		// receiveResult hands the result to the front page, which must repaint the game cells with
		// browser_bg_cubes_blue.
		shadowOf(front).receiveResult(request, Activity.RESULT_OK, null);
		GridView games = front.findViewById(R.id.electric_games_grid);
		Stub.layout(games);
		View back = games.getChildAt(0).findViewById(R.id.browser_rlBack2);
		assertEquals(R.drawable.browser_bg_cubes_blue, shadowOf(back.getBackground()).getCreatedFromResId());

		skins = Robolectric.buildActivity(ChangeSkinActivity.class, request).setup().get();
		((GridView) skins.findViewById(R.id.browser_colorGrid)).performItemClick(null, 1, 1);
		// Picking the skin that is already in use returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(skins).getResultCode());

		// A sunset folder holding an 8 by 8 PNG is written under Constants.skinsDir. Choosing
		// position 2 after that must give the cell a BitmapDrawable background.
		File dir = new File(Constants.skinsDir, "sunset");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "browser_bg_cubes_sunset.png"));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		skins = Robolectric.buildActivity(ChangeSkinActivity.class, request).setup().get();
		((GridView) skins.findViewById(R.id.browser_colorGrid)).performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
		shadowOf(front).receiveResult(request, Activity.RESULT_OK, null);
		Stub.layout(games);
		back = games.getChildAt(0).findViewById(R.id.browser_rlBack2);
		assertTrue(back.getBackground() instanceof BitmapDrawable);
	}
}
