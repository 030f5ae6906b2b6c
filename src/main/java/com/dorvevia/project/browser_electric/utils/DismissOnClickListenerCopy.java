package com.dorvevia.project.browser_electric.utils;

import android.content.DialogInterface;

class DismissOnClickListenerCopy implements android.content.DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialogInterface, int whichButton) {
		dialogInterface.dismiss();
	}
	
}
