/*
 * TextView that always reports focus, so a marquee set in its layout keeps scrolling even without
 * real focus.
 */
package com.dorvevia.project.browser_electric.games;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollForeverTextView extends TextView {
	
	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollForeverTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override  
    public boolean isFocused() {
    	// TextView animates marquee text only while focused or selected.
    	return true;  
    }
}
