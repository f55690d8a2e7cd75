/*
 * Posted by RowTouchListener during a swipe to clear the row's pressed highlight on the view's
 * thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PressedFalseRunnable implements Runnable {
		final RowTouchListener listener;
		final View view;

		PressedFalseRunnable(RowTouchListener listener, View view) {
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run() {
			view.setPressed(false);
		}
	}
