/*
 * Builds both slide animations once in the constructor, so each getter returns the same Animation
 * object every time; getInstance hands out the instance that InstanceHolder keeps.
 */
package com.dorvevia.project.browser_electric.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of the browser's window flipper: the window shown comes in from the
 * right while the one before leaves to the left.
 */
public class TransitionAnimations {

	private final Animation windowInAnimation;
	private final Animation windowOutAnimation;

	TransitionAnimations() {
		// Offsets are fractions of the parent's width: 1.0 starts one width to the right and -1.0
		// ends one width to the left, and both animations last 300 ms, so the two windows move
		// together.
		windowInAnimation = slide(1.0f, 0.0f);
		windowOutAnimation = slide(0.0f, -1.0f);
	}

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(300);
		return animation;
	}

	public static TransitionAnimations getInstance() {
		return InstanceHolder.instance;
	}

	public Animation getWindowInAnimation() {
		return windowInAnimation;
	}

	public Animation getWindowOutAnimation() {
		return windowOutAnimation;
	}
}
