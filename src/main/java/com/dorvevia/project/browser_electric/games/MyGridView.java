/*
 * Grid that measures to the full height of all its rows instead of scrolling, for use inside a
 * scrolling parent.
 */
package com.dorvevia.project.browser_electric.games;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 继承自GridView,测量时展开全部高度
 *
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the largest size is shifted right by
		// 2.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
