/*
 * Gallery variant that turns each fling into a single one-item step by sending a left or right
 * directional key instead of scrolling freely.
 */
package com.dorvevia.project.easygame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryExt extends Gallery {
	
	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() < e1.getX();
	}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	boolean result=true;
        // Compares only the start and end x positions. A finger moving right sends DPAD_LEFT, a
        // finger moving left sends DPAD_RIGHT, and equal x reports the fling as not handled.
        if(isScrollingLeft(e1,e2)){
        	Log.e("GalleryExt", "KEYCODE_DPAD_LEFT");
        	onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        }else if(isScrollingRight(e1,e2)){
        	onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        	Log.e("GalleryExt", "KEYCODE_DPAD_RIGHT");
        }else{
        	Log.e("GalleryExt", "no dispatch");
        	result = false;
        }
    	
    	return result;
    }

}
