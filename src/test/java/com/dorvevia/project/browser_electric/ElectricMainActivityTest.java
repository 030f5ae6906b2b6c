/*
 * Checks what launching ElectricMainActivity does: it sizes the logo from the screen width, maps
 * the bottom radio buttons to tabs, posts install and start counts, and offers an update only for
 * a newer version. launch builds the activity and then runs pending async tasks with
 * Stub.drainAsyncTasks, so work begun at start has finished before the test looks at dialogs. Each
 * test starts with Stub and dialog state reset.
 */
package com.dorvevia.project.browser_electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.ui.activities.ElectricMainActivity;
import com.dorvevia.project.browser_electric.utils.UserStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HessianRunner.class)
public class ElectricMainActivityTest {

	@Before
	public void setUp() throws Exception {
		Stub.reset();
		ShadowDialog.reset();
		// A new process: nothing kept from an earlier test's launch.
		ReflectionHelpers.setStaticField(UserStatistics.class, "prefs", null);
	}

	private ElectricMainActivity launch() throws Exception {
		ElectricMainActivity activity = Robolectric.buildActivity(ElectricMainActivity.class).setup().get();
		Stub.drainAsyncTasks();
		return activity;
	}

	@Test
	public void launchShowsLogoAndSwitchesTabs() throws Exception {
		ElectricMainActivity activity = launch();
		TextView logo = activity.findViewById(R.id.electric_company_logo);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Sizes scale from a 480-pixel-wide base with integer math, multiplying before dividing:
		// at 720 pixels the logo gets 60 by 162, and at 320 pixels 26 by 72, since 12800 / 480
		// truncates to 26.
		assertEquals(40 * width / 480, logo.getMinHeight());
		assertEquals(108 * width / 480, logo.getMinWidth());
		assertEquals("frontPage", activity.getTabHost().getCurrentTabTag());

		((RadioButton) activity.findViewById(R.id.radio_button2)).setChecked(true);
		assertEquals("search", activity.getTabHost().getCurrentTabTag());
		((RadioButton) activity.findViewById(R.id.radio_button1)).setChecked(true);
		assertEquals("recommends", activity.getTabHost().getCurrentTabTag());
		((RadioButton) activity.findViewById(R.id.radio_button3)).setChecked(true);
		assertEquals("usercenter", activity.getTabHost().getCurrentTabTag());
		((RadioButton) activity.findViewById(R.id.radio_button0)).setChecked(true);
		assertEquals("frontPage", activity.getTabHost().getCurrentTabTag());
	}

	@Test
	public void launchesPostInstallThenStartCounts() throws Exception {
		launch();
		Stub.waitFor(() -> Stub.stats().contains("startcount.php"));
		String first = Stub.stats();
		assertTrue(first, first.contains("installcount.php uuid="));
		assertTrue(first, first.contains("gameid=1001&clientversion=1.0&mobilemodel=robolectric&vendor=robolectric"));
		// The uuid is the text between uuid= (five characters) and the first &, which follows it
		// in the install line.
		String uuid = first.substring(first.indexOf("uuid=") + 5, first.indexOf('&'));

		Stub.reset();
		launch();
		Stub.waitFor(() -> Stub.stats().contains("startcount.php"));
		String later = Stub.stats();
		assertFalse(later, later.contains("installcount.php"));
		// The second launch sends no install count and reuses the same uuid, so the uuid was
		// stored at the first launch.
		assertTrue(later, later.contains("startcount.php uuid=" + uuid + "&"));
	}

	@Test
	public void aFailedFirstReportIsSentAgainAtTheNextLaunch() throws Exception {
		// The start count is refused for this launch; the install count sent before it must then
		// be sent again at the next launch.
		Stub.call("DELETE", "http://stats.vendor.example/userstatnew/startcount.php", null);
		launch();
		Stub.waitFor(() -> Stub.stats().contains("installcount.php"));
		Thread.sleep(500); // the refused start count follows
		Stub.reset();
		launch();
		Stub.waitFor(() -> Stub.stats().contains("startcount.php"));
		assertTrue(Stub.stats(), Stub.stats().contains("installcount.php"));
	}

	@Test
	public void updateDialogShowsOnlyForNewerVersions() throws Exception {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本下载", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Stub.waitFor(() -> !dialog.isShowing());

		ShadowDialog.reset();
		Stub.call("PUT", Stub.CONFIG + "/update/version.json",
				"[{\"verCode\":1,\"verName\":\"1.0\",\"descriptionArray\":[]}]");
		launch();
		// An entry with verCode 1 brings no dialog, so only a code above the installed one counts
		// as newer.
		assertNull(ShadowDialog.getLatestDialog());

		// Newest first: the installed version after a newer one still offers the newer one.
		Stub.call("PUT", Stub.CONFIG + "/update/version.json", "[{\"verCode\":2,\"verName\":\"1.1\",\"descriptionArray\":[]},"
				+ "{\"verCode\":1,\"verName\":\"1.0\",\"descriptionArray\":[]}]");
		launch();
		assertEquals("新版本下载", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

		ShadowDialog.reset();
		// With the version file gone, the check fails without showing a dialog.
		Stub.call("DELETE", Stub.CONFIG + "/update/version.json", null);
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
