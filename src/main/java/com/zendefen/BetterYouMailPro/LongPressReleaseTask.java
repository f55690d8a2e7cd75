/*
 * Posted by LongPressTask to the UI thread: unpresses the row, marks the stored event as
 * ACTION_UP, and fires the holder's long click.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;

class LongPressReleaseTask implements Runnable {
	final LongPressTask task;

	LongPressReleaseTask(LongPressTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.view.setPressed(false);
		this.task.event.setAction(MotionEvent.ACTION_UP);
		this.task.touchListener.holder.onLongClick(this.task.touchListener.holder.itemView);
	}
}
