/*
 * Posted by RowTouchListener on ACTION_UP to clear the row's pressed state on the view's thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ReleasePressRunnable implements Runnable {
		final RowTouchListener listener;
		final View view;

		ReleasePressRunnable(RowTouchListener listener, View view) {
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run() {
			view.setPressed(false);
		}
	}
