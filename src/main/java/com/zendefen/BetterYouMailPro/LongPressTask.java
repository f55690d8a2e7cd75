package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs on its own thread. After 500 ms it fires a long press if the row is still pressed and not
 * swiping.
 */
class LongPressTask implements Runnable {
	final HolderTouchListener touchListener;
	final View view;
	final MotionEvent event;

	LongPressTask(HolderTouchListener touchListener, View view, MotionEvent event) {
		this.touchListener = touchListener;
		this.view = view;
		this.event = event;
	}

	@Override
	public void run() {
		try {
			// An interrupt just ends the wait early.
			Thread.sleep(500);
		} catch (InterruptedException ex) {
		}

		// No scrolling or swiping in progress when we reach delayed execution
		if (this.view.isPressed() && !this.touchListener.swiping
				&& System.currentTimeMillis() >= this.touchListener.downTime + 500) {
			// downTime is set on ACTION_DOWN, so the long press fires 500 ms into the gesture.
			App.vibrateDefault(this.touchListener.holder.adapter.context);

			// Unpress the row and fire the long click on the UI thread
			this.view.post(new LongPressReleaseTask(this));
		}
	}
}
