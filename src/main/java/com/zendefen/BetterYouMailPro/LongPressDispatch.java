/*
 * On the view's thread, clears the pressed state, sets the captured event to ACTION_UP and calls
 * the row's onLongClick.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;

class LongPressDispatch implements Runnable {
		final LongPressDetector task;

		LongPressDispatch(LongPressDetector task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.view.setPressed(false);
			task.event.setAction(MotionEvent.ACTION_UP);
			task.listener.row.onLongClick(task.listener.row.itemView);
		}
	}
