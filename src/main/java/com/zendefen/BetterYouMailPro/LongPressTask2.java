/*
 * Turns a held touch into a long click. It clears the pressed state, rewrites the stored event's
 * action to ACTION_UP, then calls performLongClick on the view.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;

class LongPressTask2 implements Runnable {
	final SwipeToDialTouchListener touchHandler;
	final View view;
	final MotionEvent event;
	
	LongPressTask2(SwipeToDialTouchListener parent, View iview, MotionEvent ievent) {
		touchHandler=parent;
		view=iview;
		event=ievent;
	}
	
	@Override
	public void run() {
		view.setPressed(false);
		event.setAction(MotionEvent.ACTION_UP);
		view.performLongClick();
	}
}
