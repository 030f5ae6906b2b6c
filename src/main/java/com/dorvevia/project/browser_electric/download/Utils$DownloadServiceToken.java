package com.dorvevia.project.browser_electric.download;

import android.content.ContextWrapper;

public class Utils$DownloadServiceToken {

	/**
	 * Keeps the wrapper that did the binding, so unbinding uses the same context.
	 */
	ContextWrapper mWrappedContext;

	Utils$DownloadServiceToken(ContextWrapper context) {
		mWrappedContext = context;
	}
}
