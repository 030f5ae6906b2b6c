/*
 * A GridView subclass that only forwards the layout-inflation constructor.
 */
package com.dorvevia.project.browser_electric.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class myGridView extends GridView {

	public myGridView(Context aContext, AttributeSet aAttrSet) {
		super(aContext, aAttrSet);
	}
}
