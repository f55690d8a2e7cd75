/*
 * Clears a row view's pressed state; HolderTouchListener posts it on ACTION_UP whatever the
 * long-press task did.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ReleasePressRunnable2 implements Runnable {
	final HolderTouchListener touchListener;
	final View view;

	ReleasePressRunnable2(HolderTouchListener touchListener, View view) {
		this.touchListener = touchListener;
		this.view = view;
	}

	@Override
	public void run() {
		this.view.setPressed(false);
	}
}
