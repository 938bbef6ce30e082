package com.nortevan.utils;

/**
 * Single-method callback invoked without arguments when a scroll happens.
 */
public interface ScrollCallback {
	void onScroll();
}
