/*
 * Drives the bookmarks screens under Robolectric: adding, editing, sorting and deleting through
 * the list activity's options and long-press menus, handing a chosen URL back to MainActivity in
 * the current or a new window, copying and sharing a link, and reading saved rows through a new
 * BookmarksContentProvider. Activity round trips are done by hand: the intent started for result
 * is read from the shadow, run in its own controller, and its outcome passed back with
 * receiveResult. Menu items go by offsets from Menu.FIRST: 0 is add and 1 is sort in the options
 * menu, and 10 to 14 are open in new tab, copy, share, edit and delete in the context menu.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.providers.BookmarksContentProvider;
import com.dorvevia.project.browser_electric.providers.BookmarksProviderWrapper;
import com.dorvevia.project.browser_electric.ui.activities.BookmarksListActivity;
import com.dorvevia.project.browser_electric.ui.activities.EditBookmarkActivity;
import com.dorvevia.project.browser_electric.ui.activities.MainActivity;
import com.dorvevia.project.browser_electric.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HessianRunner.class)
public class BookmarksTest {

	private static RoboMenuItem item(int id, final long rowId) {
		// getMenuInfo is overridden so the handler finds the row id as it would after a long
		// press; view and position are given as null and 0, and the handlers tested use only the
		// id.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, rowId);
			}
		};
	}

	private static ListView list(Activity activity) {
		ListView list = activity.findViewById(R.id.browser_BookmarksListActivity_List);
		// Rows are read through getChildAt, which sees only laid-out child views, so the list goes
		// through Stub.layout first and must be fetched again after each data change.
		return Stub.layout(list);
	}

	private static String title(ListView list, int row) {
		// The row argument is a child index, which equals the adapter position only while the list
		// is not scrolled.
		return ((TextView) list.getChildAt(row).findViewById(R.id.browser_BookmarkRow_Title)).getText().toString();
	}

	/** Saves the editor that intent opens, as a user who types title and url and taps save. */
	private static Intent edit(Intent intent, String title, String url) {
		ActivityController<EditBookmarkActivity> editor = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup();
		((EditText) editor.get().findViewById(R.id.browser_EditBookmarkActivity_TitleValue)).setText(title);
		((EditText) editor.get().findViewById(R.id.browser_EditBookmarkActivity_UrlValue)).setText(url);
		editor.get().findViewById(R.id.browser_EditBookmarkActivity_BtnOk).performClick();
		assertTrue(editor.get().isFinishing());
		// Returns the intent unchanged so the caller can hand the same request to receiveResult.
		assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
		return intent;
	}

	@Test
	public void addEditSortAndDelete() throws Exception {
		ActivityController<BookmarksListActivity> controller = Robolectric.buildActivity(BookmarksListActivity.class).setup();
		BookmarksListActivity activity = controller.get();
		// With no bookmarks yet, the empty-list text is visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_BookmarksListActivity_EmptyTextView).getVisibility());

		activity.onMenuItemSelected(0, new RoboMenuItem(Menu.FIRST));
		Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A new bookmark is requested with id -1 and an empty title.
		assertEquals(-1L, add.getLongExtra("EXTRA_ID_BOOKMARK_ID", 0));
		assertEquals("", add.getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
		edit(add, "Zeta", "http://zeta.example/");
		shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
		// A copy of the add intent keeps id -1, so the second save adds another bookmark instead
		// of changing Zeta.
		edit(new Intent(add), "alpha", "http://alpha.example/");
		shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);

		ListView list = list(activity);
		assertEquals(2, list.getCount());
		assertEquals("alpha", title(list, 0));
		assertEquals("Zeta", title(list, 1));
		ImageView icon = list.getChildAt(0).findViewById(R.id.browser_BookmarkRow_Thumbnail);
		// No favicon was ever stored, so rows show the unknown icon.
		assertEquals(R.drawable.browser_fav_icn_unknown, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Sort: most recent first, chosen in the sort dialog and kept.
		activity.onMenuItemSelected(0, new RoboMenuItem(Menu.FIRST + 1));
		AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's item index is what gets saved: picking item 1 stores BookmarksSortMode 1,
		// and alpha, added last, comes first.
		shadowOf(sort).clickOnItem(1);
		list = list(activity);
		assertEquals("alpha", title(list, 0));
		assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getInt("BookmarksSortMode", 0));

		// Edit the first row from its long-press menu.
		long alphaId = list.getItemIdAtPosition(0);
		// alphaId is taken before the edit and reused for the delete; the count staying at 2 after
		// the edit shows the row was changed in place and kept its id.
		activity.onContextItemSelected(item(Menu.FIRST + 13, alphaId));
		Intent editIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("alpha", editIntent.getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
		assertEquals("http://alpha.example/", editIntent.getStringExtra("EXTRA_ID_BOOKMARK_URL"));
		edit(editIntent, "Alpha 2", "http://alpha2.example/");
		shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, null);
		list = list(activity);
		assertEquals("Alpha 2", title(list, 0));
		assertEquals(2, list.getCount());

		activity.onContextItemSelected(item(Menu.FIRST + 14, alphaId));
		list = list(activity);
		assertEquals(1, list.getCount());
		assertNull(BookmarksProviderWrapper.getStockBookmarkById(activity.getContentResolver(), alphaId));
	}

	@Test
	public void tapAndOpenInTabReturnTheUrlToTheBrowser() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BookmarksProviderWrapper.setAsBookmark(context.getContentResolver(), -1, "One", "http://one.example/");
		// The browser's Bookmarks button asks the list activity for a result.
		MainActivity browser = MainActivityTest.open("http://www.portal.example/start.html", null);
		browser.findViewById(R.id.browser_BookmarksBtn).performClick();
		Intent request = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(BookmarksListActivity.class.getName(), request.getComponent().getClassName());

		BookmarksListActivity activity = Robolectric.buildActivity(BookmarksListActivity.class, request).setup().get();
		ListView list = list(activity);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(activity.isFinishing());
		// The default here is true, so a missing extra would fail the test: a plain tap asks for
		// the current window, which leaves one window.
		assertFalse(result.getBooleanExtra("EXTRA_ID_NEW_TAB", true));
		shadowOf(browser).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals("http://one.example/", MainActivityTest.loaded(browser));
		assertEquals(1, Common.windowList.size());

		// A second list for the same request, as when the user opens bookmarks again.
		activity = Robolectric.buildActivity(BookmarksListActivity.class, request).setup().get();
		activity.onContextItemSelected(item(Menu.FIRST + 10, list(activity).getItemIdAtPosition(0)));
		result = shadowOf(activity).getResultIntent();
		// Open in new tab sets the extra to true; the browser then has two windows, and index 1,
		// the new one, is current and loads the URL.
		assertTrue(result.getBooleanExtra("EXTRA_ID_NEW_TAB", false));
		shadowOf(browser).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals(2, Common.windowList.size());
		assertEquals(1, Common.currentWindow);
		assertEquals("http://one.example/", MainActivityTest.loaded(browser));
	}

	@Test
	public void copyAndShareTheLink() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BookmarksProviderWrapper.setAsBookmark(context.getContentResolver(), -1, "One", "http://one.example/");
		BookmarksListActivity activity = Robolectric.buildActivity(BookmarksListActivity.class).setup().get();
		long id = list(activity).getItemIdAtPosition(0);

		activity.onContextItemSelected(item(Menu.FIRST + 11, id));
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the URL in the first item of the primary clip and confirms with a toast.
		assertEquals("http://one.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());

		activity.onContextItemSelected(item(Menu.FIRST + 12, id));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Share starts a chooser whose wrapped intent carries the URL as text and the title as
		// subject.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://one.example/", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("One", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void bookmarksOutliveTheProvider() {
		Context context = RuntimeEnvironment.getApplication();
		BookmarksProviderWrapper.setAsBookmark(context.getContentResolver(), -1, "Kept", "http://kept.example/");
		// A new provider over the same database, as after a restart of the app.
		BookmarksContentProvider provider = Robolectric.setupContentProvider(BookmarksContentProvider.class,
				Common.BOOKMARK_AUTHORITY);
		// With no projection, selection or order, the query returns every column of every row; the
		// title is read by its column name.
		Cursor cursor = provider.query(BookmarksContentProvider.CONTENT_URI, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Kept", cursor.getString(cursor.getColumnIndex("title")));
		cursor.close();
	}
}
