/*
 * Robolectric tests for GameListActivity and GameDetailActivity. They check which store query
 * fills the list for each advertisement type and tab, paging through the load-more footer, the
 * hot-list cache file and how it affects stored downloads, and starting a download from the detail
 * screen. open builds the list from an Advertisement, a typePos and an optional isFamous flag,
 * then drains async loading; GameDownloadTest reuses it. Expected rows come from calling the same
 * EasyPlayService methods, so list contents are never hard-coded.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.download.DownloadStatus;
import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.games.GameDetailActivity;
import com.dorvevia.project.browser_electric.games.GameListActivity;
import com.dorvevia.project.browser_electric.games.download.DownloadActivity;
import com.dorvevia.project.browser_electric.games.utils.GamesUpdateUtils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.easygame.beans.Advertisement;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(HessianRunner.class)
public class GameListTest {

	@Before
	public void setUp() {
		// Besides the maps in Common, GameListActivity holds static myProgresses and runStatus
		// maps. All of them are emptied so each test starts with no progress or status entries.
		Common.progressMap.clear();
		Common.statusMap.clear();
		Common.downloadStatusMap.clear();
		GameListActivity.myProgresses.clear();
		GameListActivity.runStatus.clear();
	}

	static GameListActivity open(Advertisement ads, Boolean famous, int typePos) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class);
		intent.putExtra("gameAds", ads);
		intent.putExtra("typePos", typePos);
		// A null famous leaves the isFamous extra out entirely, so the activity's own default
		// applies rather than an explicit false.
		if (famous != null) {
			intent.putExtra("isFamous", famous);
		}
		GameListActivity activity = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
		Stub.drainAsyncTasks();
		return activity;
	}

	static ListView list(GameListActivity activity) {
		ListView list = activity.findViewById(R.id.browser_gamelist_lv);
		// Laying the list out makes its children exist, so row views can be read by position.
		return Stub.layout(list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertShows(List<Application> expected, ListView list) {
		// The adapter has one more item than there are games, the load-more footer, hence the
		// minus one. Titles are read from the laid-out children in order.
		assertEquals(expected.size(), list.getAdapter().getCount() - 1);
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i).getAppName(), text(list.getChildAt(i), R.id.browser_game_item_title));
		}
	}

	private static Advertisement hot() {
		return new Advertisement(39, 8, "热门游戏");
	}

	@Test
	public void hotListShowsTheStoresHottestAndSavesIt() throws Exception {
		GameListActivity activity = open(hot(), null, 0);
		EasyPlayService store = EasyPlayService.getEasyPlayService("");
		assertShows(store.getHotestApps(0, 8), list(activity));
		// The toast and the cache file show that the first 8 hottest apps were fetched and saved
		// to browser_gamecacheoth.json as toGameJson output.
		assertEquals("已是最新游戏列表", ShadowToast.getTextOfLatestToast());
		assertEquals("热门游戏", text(activity.getWindow().getDecorView(), R.id.browser_gamelist_title));
		assertEquals(GameListActivity.toGameJson(store.getHotestApps(0, 8)),
				GamesUpdateUtils.readFile(activity, "browser_gamecacheoth.json"));

		View row = list(activity).getChildAt(0);
		assertEquals("泡泡龙", text(row, R.id.browser_game_item_title));
		// Row 0 shows the category and version with their prefixes, the size in megabytes to one
		// decimal, the download count, and the labels of a game with no download.
		assertEquals("类别：休闲", text(row, R.id.browser_game_type));
		assertEquals("版本：1.1.0", text(row, R.id.browser_game_item_version));
		assertEquals("8.0M", text(row, R.id.browser_game_item_size));
		assertEquals("48514次下载", text(row, R.id.browser_game_downtimes));
		assertEquals("免费", text(row, R.id.browser_game_item_btnstates));
		assertEquals("下载", text(row, R.id.browser_game_item_download_btn));

		// Menu item 0 opens DownloadActivity.
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aChangedHotListCancelsItsDownloads() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// An empty saved list makes the freshly loaded hot list differ from the cache. Opening
		// must then drop 1103's map entry and row and send a cancel command for it, while 6003
		// keeps its entry; the progress entry for key 3 is dropped as well.
		GamesUpdateUtils.writetoFile(context, "[]", "browser_gamecacheoth.json");
		GameDB db = new GameDB(context);
		for (int id : new int[] { 1103, 6003 }) {
			GameObject game = new GameObject();
			game.setId(id);
			db.insert(game);
			Common.downloadStatusMap.put(id, new DownloadStatus());
		}
		GameListActivity.myProgresses.put(3, 40);
		Common.progressMap.put(3, 40);

		GameListActivity activity = open(hot(), null, 0);
		assertFalse(Common.downloadStatusMap.containsKey(1103));
		assertTrue(Common.downloadStatusMap.containsKey(6003));
		assertFalse(Common.progressMap.containsKey(3));
		assertNull(db.queryById(1103));
		Intent cancel = shadowOf(activity).getNextStartedService();
		assertEquals("download_cmd_cancel_download", cancel.getAction());
		assertEquals(1103, cancel.getIntExtra("track_id", 0));
	}

	@Test
	public void aCategoryLeavesOtherListsDownloadsAlone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GameDB db = new GameDB(context);
		for (int id : new int[] { 1103, 8103 }) {
			GameObject game = new GameObject();
			game.setId(id);
			game.setSize(1000);
			game.setDownloadedsize(500);
			game.setDownloadstatus(3);
			db.insert(game);
			Common.downloadStatusMap.put(id, new DownloadStatus());
		}
		// Type 4, first sub-tab: the hot list's 1103 and the second sub-tab's 8103 are not its rows.
		GameListActivity activity = open(new Advertisement(401, 4, ""), false, 0);
		assertTrue(Common.downloadStatusMap.containsKey(1103));
		assertEquals(3, db.queryById(1103).getDownloadstatus());
		// Row 3 shows the labels of a game with no download, even though 1103 is stored as running
		// at 500 of 1000 bytes.
		View row = list(activity).getChildAt(3);
		assertEquals("免费", text(row, R.id.browser_game_item_btnstates));
		assertEquals("下载", text(row, R.id.browser_game_item_download_btn));
	}

	@Test
	public void listsByTypeComeFromTheStore() throws Exception {
		EasyPlayService store = EasyPlayService.getEasyPlayService("");
		// Type 3 with typePos 4 uses getTotalTopNListById and hides the title bar and description.
		// With typePos 0 and 2, type 3 uses the DIY top list and the weekly list. Types 4, 5, 7
		// and 9 each map to their own query, and type 8 uses the hottest list with the title bar
		// shown.
		GameListActivity activity = open(new Advertisement(301, 3, "角色"), false, 4);
		assertShows(store.getTotalTopNListById(301, 0, 8), list(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_gamelist_title).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.browser_gameListDesc).getVisibility());
		assertShows(store.getTopListDIYListById(301, 0, 8), list(open(new Advertisement(301, 3, ""), false, 0)));
		assertShows(store.getWeekTopNListById(302, 0, 8), list(open(new Advertisement(302, 3, ""), false, 2)));
		assertShows(store.getRecommend(401, 0, 8).getApps(), list(open(new Advertisement(401, 4, ""), false, 0)));
		assertShows(store.getSupplierInfo(502, 0, 8).getApps(), list(open(new Advertisement(502, 5, ""), false, 0)));
		assertShows(store.getLatestTopNList(null, 0, 8), list(open(new Advertisement(0, 7, ""), false, 0)));
		assertShows(store.getDIYListById(901, 0, 8), list(open(new Advertisement(901, 9, ""), false, 0)));
		activity = open(new Advertisement(0, 8, "最热"), false, 0);
		assertShows(store.getHotestApps(0, 8), list(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_gamelist_title).getVisibility());
	}

	@Test
	public void pagesLoadMoreUntilTheEnd() throws Exception {
		EasyPlayService store = EasyPlayService.getEasyPlayService("");
		GameListActivity activity = open(new Advertisement(0, 7, "最新"), false, 0);
		ListView list = list(activity);
		// Each page holds 8 games, so the footer is child 8; clicking it brings the list to 16
		// games.
		View footer = list.getChildAt(8);
		footer.performClick();
		Stub.drainAsyncTasks();
		List<Application> all = store.getLatestTopNList(null, 0, 20);
		assertShows(all.subList(0, 16), list(activity));
		// Stopping a scroll with the footer last in sight loads the rest.
		activity.onScroll(list, 9, 8, 17);
		activity.onScrollStateChanged(list, 0);
		Stub.drainAsyncTasks();
		assertShows(all, list(activity));
		// The footer, now at child 20, finds no more games and shows the no-more-data toast.
		list(activity).getChildAt(20).performClick();
		Stub.drainAsyncTasks();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// Refresh reloads only the first page of 8.
		activity.findViewById(R.id.browser_btn_game_refresh).performClick();
		Stub.drainAsyncTasks();
		assertShows(all.subList(0, 8), list(activity));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, clicking the footer shows the connection-failure toast instead
		// of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		list(activity).getChildAt(8).performClick();
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowTapOpensDetailsThatDownload() throws Exception {
		GameListActivity activity = open(new Advertisement(0, 7, "最新"), false, 0);
		// An offset of 2 with a count of 1 gives the game expected at row 2.
		Application game = EasyPlayService.getEasyPlayService("").getLatestTopNList(null, 2, 1).get(0);
		list(activity).getChildAt(2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(game.getAppName(), intent.getStringExtra("name"));
		assertEquals(game.getDownloadUrl(), intent.getStringExtra("downloadurl"));
		assertEquals(2, intent.getIntExtra("position", -1));

		GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals(game.getAppName(), text(root, R.id.browser_detail_name));
		assertEquals("类别：" + game.getAppTypeName(), text(root, R.id.browser_detail_type));
		assertEquals("版本：" + game.getVersion(), text(root, R.id.browser_detail_version));
		assertEquals("大小：" + game.getSize() + "M", text(root, R.id.browser_detail_size));
		assertEquals(game.getDescription(), text(root, R.id.browser_detail_description));
		// The detail screen shows two screenshots for this game.
		assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.browser_detail_pics)).getChildCount());

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		detail.findViewById(R.id.browser_detail_download_btn).performClick();
		// The test expects the row keyed 7 * 2000 + 0 * 100 + 2 = 14002, for type 7, typePos 0 and
		// position 2. It must hold the game's URL and be marked with status 3 in
		// Common.downloadStatusMap.
		int trackId = 7 * 2000 + 0 * 100 + 2;
		GameObject row = new GameDB(detail).queryById(trackId);
		assertEquals(game.getDownloadUrl(), row.getUrl());
		assertEquals(3, Common.downloadStatusMap.get(trackId).getStatus());
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
	}
}
