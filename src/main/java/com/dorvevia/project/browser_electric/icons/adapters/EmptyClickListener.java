/*
 * Does nothing on click; used as the OK button of the cannot-open alert, where pressing the button
 * alone dismisses the dialog.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.content.DialogInterface;

class EmptyClickListener
implements DialogInterface.OnClickListener
{
	EmptyClickListener(OpenFileListener listener) {
		owner=listener;
	}
	final OpenFileListener owner;
public void onClick(DialogInterface dialog, int which)
  {
  }
}
