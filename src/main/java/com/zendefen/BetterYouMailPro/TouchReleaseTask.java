/*
 * Posted by SwipeToDialTouchListener on touch up or cancel; clears the view's pressed state when
 * the queue runs it.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class TouchReleaseTask implements Runnable {
	final SwipeToDialTouchListener touchHandler;
	final View view;
	
	TouchReleaseTask(SwipeToDialTouchListener parent, View itemView) {
		touchHandler=parent;
		view=itemView;
	}
	
	@Override
	public void run() {
		view.setPressed(false);
	}
}
