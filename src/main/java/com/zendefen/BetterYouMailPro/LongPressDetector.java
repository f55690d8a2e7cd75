/*
 * Background long-press check for RowTouchListener's rows. It waits 500 ms, then vibrates and
 * posts LongPressDispatch if the view is still pressed, nothing was revealed and the latest press
 * began at least 500 ms ago.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;

class LongPressDetector implements Runnable {
		final RowTouchListener listener;
		final View view;
		final MotionEvent event;

		LongPressDetector(RowTouchListener listener, View view, MotionEvent event) {
			this.listener = listener;
			this.view = view;
			this.event = event;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
			}
			// avoids the long press being detected when moving to reveal the action layout
			if (view.isPressed() && !listener.revealed && System.currentTimeMillis() >= (listener.pressTime + 500)) {

				App.vibrateDefault(listener.row.adapter.context);
				view.post(new LongPressDispatch(this));
			}
		}
	}
