/*
 * Robolectric tests of the browser screens, each run against the stub server, which setUp empties
 * first. Activities are opened through open(), which builds the intent, takes the activity through
 * setup() and drains queued AsyncTasks. Assertions therefore see the state after start-up network
 * work. Several tests read and change static state the activities share: Common.windowList,
 * Common.windowUrls, Common.currentWindow and MainActivity.instance. The order of steps within a
 * test matters, because each step builds on what that state holds.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.ui.activities.ElectricSearchActivity;
import com.dorvevia.project.browser_electric.ui.activities.MainActivity;
import com.dorvevia.project.browser_electric.ui.view.MyImageButton;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.Constants;
import com.dorvevia.project.browser_electric.utils.SearchUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HessianRunner.class)
public class MainActivityTest {

	/**
	 * Resetting the stub server clears config files changed by an earlier test. Resetting the
	 * dialog registry keeps ShadowDialog.getLatestDialog from returning a dialog left over from
	 * another test.
	 */
	@Before
	public void setUp() throws Exception {
		Stub.reset();
		ShadowDialog.reset();
	}

	/**
	 * A null url leaves the intent without data, and a null barsVisible leaves the extra out. This
	 * lets tests reach both the default path and an explicit value. The first test shows that
	 * false under this key hides both bars.
	 */
	static MainActivity open(String url, Boolean barsVisible) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (url != null) {
			intent.setData(Uri.parse(url));
		}
		if (barsVisible != null) {
			intent.putExtra("istopBottVisiable", barsVisible);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Draining after setup() lets start-up AsyncTasks deliver their onPostExecute before the
		// caller asserts anything.
		Stub.drainAsyncTasks();
		return activity;
	}

	/**
	 * Reads the URL the shadow recorded for the last loadUrl call. It reflects the request even
	 * though no page is fetched.
	 */
	static String loaded(MainActivity activity) {
		return shadowOf(activity.getCurrentWebView()).getLastLoadedUrl();
	}

	/**
	 * The count is read from the button's second child, so this helper breaks if the child order
	 * of MyImageButton changes.
	 */
	static String countText(MyImageButton button) {
		return ((TextView) button.getChildAt(1)).getText().toString();
	}

	@Test
	public void opensTheIntentUrlWithOrWithoutBars() throws Exception {
		MainActivity activity = open("http://www.portal.example/a.html", null);
		assertEquals("http://www.portal.example/a.html", loaded(activity));
		// With no extra, the flipper shows child 1, which holds the first window's page.
		assertEquals(1, activity.getViewFlipper().getDisplayedChild());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_TopBar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_BottomBar).getVisibility());

		// Passing false hides both bars while the URL still loads unchanged, query string
		// included.
		activity = open("http://www.portal.example/release/mobile/games/es.html?tn=es", false);
		assertEquals("http://www.portal.example/release/mobile/games/es.html?tn=es", loaded(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.browser_TopBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.browser_BottomBar).getVisibility());
	}

	@Test
	public void searchTabOpensTheShopSearchInTheBrowser() throws Exception {
		ElectricSearchActivity search = Robolectric.buildActivity(ElectricSearchActivity.class).setup().get();
		AutoCompleteTextView box = search.findViewById(R.id.browser_UrlText);
		// 手机 must come out percent-encoded as UTF-8: 手 is E6 89 8B and 机 is E6 9C BA, which gives
		// the q value in the expected URL.
		box.setText("手机");
		// Both the down and the up event are sent, as a real key press delivers both. Each must
		// report itself consumed.
		assertTrue(box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertTrue(box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://r.m.taobao.com/s?p=YOUR_AFFILIATE_ID&q=%E6%89%8B%E6%9C%BA", started.getDataString());
		// One Enter opens one browser.
		assertNull(shadowOf(search).getNextStartedActivity());

		// An empty box still starts the search, with an empty q parameter; the search icon does
		// the same as Enter.
		box.setText("");
		search.findViewById(R.id.search_icon).performClick();
		assertEquals("http://r.m.taobao.com/s?p=YOUR_AFFILIATE_ID&q=", shadowOf(search).getNextStartedActivity().getDataString());
	}

	@Test
	public void addressBarLoadsAddressesAndSearchesWords() throws Exception {
		MainActivity activity = open(null, null);
		// The stored template receives the typed word in place of %s.
		SearchUtils.setSearchUrl(activity, "http://find.example/?q=%s");
		AutoCompleteTextView url = activity.findViewById(R.id.browser_UrlText);
		url.setText("example.com");
		activity.findViewById(R.id.browser_GoBtn).performClick();
		assertEquals("http://example.com", loaded(activity));
		url.setText("hello");
		activity.findViewById(R.id.browser_GoBtn).performClick();
		assertEquals("http://find.example/?q=hello", loaded(activity));
		// With no engine stored yet, words go to the built-in one.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		url.setText("hello");
		activity.findViewById(R.id.browser_GoBtn).performClick();
		assertEquals("http://i.easou.com/s.m?q=hello", loaded(activity));
	}

	/**
	 * Returns null when no engine template is stored under GeneralSearchUrl.
	 */
	private String searchUrl() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("GeneralSearchUrl", null);
	}

	@Test
	public void startFetchesTheDefaultSearchEngine() throws Exception {
		// With the stub's default config, start-up stores Constants.googleSearchUrl.
		open(null, null);
		assertEquals(Constants.googleSearchUrl, searchUrl());

		String json = "/jisu_broswer/json/default_search_url.json";
		// The engine is fetched on every start, so each step changes the stub's JSON and opens a
		// new activity. In this first step, id 3 with a url stores that url.
		Stub.call("PUT", Stub.CONFIG + json, "{\"id\":3,\"url\":\"http://find.example/?q=%s\"}");
		open(null, null);
		assertEquals("http://find.example/?q=%s", searchUrl());

		// A truncated body does not clear the value stored before; it keeps the value from the
		// previous step.
		Stub.call("PUT", Stub.CONFIG + json, "{\"id\":");
		open(null, null);
		assertEquals("http://find.example/?q=%s", searchUrl());

		// With the file deleted on the stub, the stored value also stays.
		Stub.call("DELETE", Stub.CONFIG + json, null);
		open(null, null);
		assertEquals("http://find.example/?q=%s", searchUrl());

		// Id 0 with no url field selects the built-in Constants.easouSearchUrl.
		Stub.call("PUT", Stub.CONFIG + json, "{\"id\":0}");
		open(null, null);
		assertEquals(Constants.easouSearchUrl, searchUrl());
	}

	@Test
	public void backAndForwardFollowTheHistory() throws Exception {
		MainActivity activity = open(null, null);
		org.robolectric.shadows.ShadowWebView web = shadowOf(activity.getCurrentWebView());
		// The web view engine keeps the history; here the test keeps it for the shadow.
		web.performSuccessfulPageLoadClientCallbacks();
		activity.openUrl("http://www.portal.example/1.html", false);
		web.pushEntryToHistory("http://www.portal.example/1.html");
		// Idling runs the work the activity posted, so the back and forward button states are
		// current before they are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View back = activity.findViewById(R.id.browser_PreviousBtn);
		View forward = activity.findViewById(R.id.browser_NextBtn);
		// With one history entry there is nothing to go back to.
		assertFalse(back.isEnabled());
		activity.openUrl("http://www.portal.example/2.html", false);
		web.pushEntryToHistory("http://www.portal.example/2.html");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());
		// Back moves the shadow's history to 1.html. The buttons are correct right after the
		// click, with no idle in between.
		back.performClick();
		assertEquals("http://www.portal.example/1.html", activity.getCurrentWebView().getOriginalUrl());
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());
		forward.performClick();
		assertEquals("http://www.portal.example/2.html", activity.getCurrentWebView().getOriginalUrl());
		assertTrue(back.isEnabled());
	}

	@Test
	public void windowDialogAddsShowsAndRemovesWindows() throws Exception {
		MainActivity activity = open("http://www.portal.example/1.html", null);
		MyImageButton windows = activity.findViewById(R.id.browser_WindowsBtn);
		// The app starts with exactly one window.
		assertEquals("1", countText(windows));

		windows.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Adding closes the dialog and makes window index 1 current. The flipper shows child 0
		// until that window loads a page.
		dialog.findViewById(R.id.browser_add).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("2", countText(windows));
		assertEquals(2, Common.windowList.size());
		assertEquals(1, Common.currentWindow);
		assertEquals(0, activity.getViewFlipper().getDisplayedChild());
		// Loading in the new window shows flipper child 2, and its address is recorded at
		// windowUrls index 1.
		activity.openUrl("http://www.portal.example/2.html", false);
		assertEquals(2, activity.getViewFlipper().getDisplayedChild());
		assertEquals("http://www.portal.example/2.html", Common.windowUrls.get(1));

		// Tapping the first window shows its page again.
		windows.performClick();
		dialog = ShadowDialog.getLatestDialog();
		AdapterView cover = dialog.findViewById(R.id.browser_home_recommend);
		assertEquals(2, cover.getCount());
		// Calling the item listener with position 0 selects window 0. The flipper returns to child
		// 1, which still holds 1.html.
		cover.getOnItemClickListener().onItemClick(cover, null, 0, 0);
		assertEquals(0, Common.currentWindow);
		assertEquals(1, activity.getViewFlipper().getDisplayedChild());
		assertEquals("http://www.portal.example/1.html", activity.getCurrentWebView().getUrl());

		// The first window cannot go; another one can.
		windows.performClick();
		dialog = ShadowDialog.getLatestDialog();
		cover = dialog.findViewById(R.id.browser_home_recommend);
		View first = cover.getAdapter().getView(0, null, cover);
		// Long-clicks get real item views from the adapter, built for the same positions as the
		// ones passed.
		cover.getOnItemLongClickListener().onItemLongClick(cover, first, 0, 0);
		assertEquals("不可删除", ShadowToast.getTextOfLatestToast());
		View second = cover.getAdapter().getView(1, null, cover);
		cover.getOnItemLongClickListener().onItemLongClick(cover, second, 1, 1);
		// Removal finishes through work that waitFor must run, so the test polls the list size
		// instead of asserting at once.
		Stub.waitFor(() -> Common.windowList.size() == 1);
		assertEquals(1, cover.getCount());
		assertEquals("1", countText(windows));
		// The dialog's own count button is updated as well as the activity's.
		assertEquals("1", countText((MyImageButton) dialog.findViewById(R.id.browser_count)));
		assertEquals(0, Common.currentWindow);
		// The flipper held three children, 0 to 2, before window 1 went; removing it leaves two.
		assertEquals(2, activity.getViewFlipper().getChildCount());
	}

	@Test
	public void removingAWindowWithoutAddressShiftsTheLaterAddresses() throws Exception {
		MainActivity activity = open("http://www.portal.example/1.html", null);
		activity.findViewById(R.id.browser_WindowsBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.browser_add).performClick();
		// A second argument of true opens 3.html in a new window, taking the count from 2 to 3.
		// Window 1 never loaded anything, so its address slot is null.
		activity.openUrl("http://www.portal.example/3.html", true);
		assertEquals(3, Common.windowList.size());
		assertNull(Common.windowUrls.get(1));

		activity.findViewById(R.id.browser_WindowsBtn).performClick();
		AdapterView cover = ShadowDialog.getLatestDialog().findViewById(R.id.browser_home_recommend);
		// Removing window 1 moves 3.html down from slot 2 to slot 1, and slot 2 then reads null.
		cover.getOnItemLongClickListener().onItemLongClick(cover, cover.getAdapter().getView(1, null, cover), 1, 1);
		Stub.waitFor(() -> Common.windowList.size() == 2);
		assertEquals("http://www.portal.example/1.html", Common.windowUrls.get(0));
		assertEquals("http://www.portal.example/3.html", Common.windowUrls.get(1));
		assertNull(Common.windowUrls.get(2));
	}

	@Test
	public void ninthWindowIsTheLast() throws Exception {
		MainActivity activity = open(null, null);
		// The starting window plus eight openUrl(..., true) calls, for i from 1 to 8, makes 9
		// windows.
		for (int i = 1; i < 9; i++) {
			activity.openUrl("http://www.portal.example/" + i + ".html", true);
		}
		assertEquals(9, Common.windowList.size());
		activity.findViewById(R.id.browser_WindowsBtn).performClick();
		// A tenth window from the dialog's add button is refused with a toast, and the count stays
		// 9.
		ShadowDialog.getLatestDialog().findViewById(R.id.browser_add).performClick();
		assertEquals("最多新建9个窗口", ShadowToast.getTextOfLatestToast());
		assertEquals(9, Common.windowList.size());
	}

	@Test
	public void updateDialogOkOpensTheUpdateInTheBrowser() throws Exception {
		com.dorvevia.project.browser_electric.ui.activities.ElectricMainActivity launcher = Robolectric
				.buildActivity(com.dorvevia.project.browser_electric.ui.activities.ElectricMainActivity.class).setup().get();
		Stub.drainAsyncTasks();
		// With no browser instance, OK starts a new MainActivity for the update URL. The second
		// half opens a browser first and expects the URL to load in that browser instead.
		MainActivity.instance = null;
		// The latest alert dialog is the one the launcher's start-up showed after its AsyncTasks
		// were drained.
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted before the started intent is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://config.example:8080/update/browser_electric.apk", started.getDataString());

		MainActivity browser = open(null, null);
		launcher = Robolectric.buildActivity(com.dorvevia.project.browser_electric.ui.activities.ElectricMainActivity.class).setup().get();
		Stub.drainAsyncTasks();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://config.example:8080/update/browser_electric.apk", loaded(browser));
	}
}
