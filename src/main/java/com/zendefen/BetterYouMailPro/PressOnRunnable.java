/*
 * Sets a row view's pressed state; HolderTouchListener posts it on ACTION_DOWN so press feedback
 * runs on the UI thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PressOnRunnable implements Runnable {
	final HolderTouchListener touchListener;
	final View view;

	PressOnRunnable(HolderTouchListener touchListener, View view) {
		this.touchListener = touchListener;
		this.view = view;
	}

	@Override
	public void run() {
		this.view.setPressed(true);
	}
}
