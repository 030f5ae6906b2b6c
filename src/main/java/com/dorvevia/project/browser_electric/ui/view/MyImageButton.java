package com.dorvevia.project.browser_electric.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * An image button that shows a count, such as the number of open windows, over its image.
 */
public class MyImageButton extends RelativeLayout {

	private final ImageView image;
	private final TextView countText;

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		countText = new TextView(context);
		countText.setTextColor(Color.WHITE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(countText, lp);
	}

	public void setBackgroundImage(int resId) {
		image.setImageResource(resId);
	}

	public void setCountTextSize(float size) {
		countText.setTextSize(size);
	}

	public void setCountText(String text) {
		countText.setText(text);
	}

	public void setCountLayoutParams(LayoutParams lp) {
		countText.setLayoutParams(lp);
	}
}
