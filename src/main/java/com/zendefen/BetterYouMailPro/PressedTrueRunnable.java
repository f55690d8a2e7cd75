/*
 * Posted by RowTouchListener on ACTION_DOWN to set the row's pressed state on the view's thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PressedTrueRunnable implements Runnable {
		final RowTouchListener listener;
		final View view;

		PressedTrueRunnable(RowTouchListener listener, View view) {
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run() {
			view.setPressed(true);
		}
	}
