/*
 * Clears a row view's pressed state; HolderTouchListener posts it to the view when a gesture is
 * cancelled.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class CancelPressRunnable2 implements Runnable {
	final HolderTouchListener touchListener;
	final View view;

	CancelPressRunnable2(HolderTouchListener touchListener, View view) {
		this.touchListener = touchListener;
		this.view = view;
	}

	@Override
	public void run() {
		this.view.setPressed(false);
	}
}
