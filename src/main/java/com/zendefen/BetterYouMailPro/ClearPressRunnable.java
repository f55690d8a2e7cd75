/*
 * Clears a row view's pressed state; HolderTouchListener posts it once a move passes the swipe
 * start distance.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ClearPressRunnable implements Runnable {
	final HolderTouchListener touchListener;
	final View view;

	ClearPressRunnable(HolderTouchListener touchListener, View view) {
		this.touchListener = touchListener;
		this.view = view;
	}

	@Override
	public void run() {
		this.view.setPressed(false);
	}
}
