/*
 * Base activity that turns the back key into an exit prompt. Releasing back opens a dialog whose
 * message includes the application name. Confirming unbinds from the download service with the
 * token held in Common and then kills the current process, while the negative button only
 * dismisses the dialog.
 */
package com.dorvevia.project.browser_electric.ui.activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dorvevia.project.browser_electric.download.Utils;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Common;

public class BaseActivity extends Activity {

	public void showExitDialog() {
		new AlertDialog.Builder(this).setMessage(
				"确定退出"
						+ getString(ApplicationUtils.getResId("string",
								"browser_ApplicationName",
								getPackageName()))
						+ "？").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.unbindFromDownloadService(Common.downloadServiceToken);
						// The unbind above runs before the kill, which ends every activity and
						// service in this process at once.
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			// Returning true consumes the release, so the superclass never handles back here;
			// other keys go to super.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
