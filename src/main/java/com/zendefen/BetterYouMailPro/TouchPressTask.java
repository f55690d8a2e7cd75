/*
 * Posted by SwipeToDialTouchListener on touch down; marks the view as pressed when the view's
 * message queue runs it.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class TouchPressTask implements Runnable {
	final SwipeToDialTouchListener touchHandler;
	final View view;
	
	TouchPressTask(SwipeToDialTouchListener parent, View itemView) {
		touchHandler=parent;
		view=itemView;
	}
	
	@Override
	public void run() {
		view.setPressed(true);
	}
}
