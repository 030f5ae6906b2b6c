/*
 * Holds one shared TransitionAnimations instance, created when this class initializes.
 */
package com.dorvevia.project.browser_electric.utils;

class InstanceHolder {
	/**
	 * JVM class initialization runs this once, on first access.
	 */
	static final TransitionAnimations instance = new TransitionAnimations();
}
