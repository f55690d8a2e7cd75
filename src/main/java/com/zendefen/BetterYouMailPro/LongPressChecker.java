/*
 * Runs on a background thread started at ACTION_DOWN: after 500 ms it vibrates and posts a
 * LongPressDispatcher to the view, but only if the view is still pressed, no swipe began and 500
 * ms have passed since downTime.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;

class LongPressChecker implements Runnable
{
	final TouchSwipeListener touchListener;
	final View view;
	final MotionEvent event;

	LongPressChecker(TouchSwipeListener touchListener, View view, MotionEvent event)
	{
		this.touchListener = touchListener;
		this.view = view;
		this.event = event;
	}

	@Override
	public void run()
	{
		try
		{
			// An interrupt is ignored; the downTime check below still guards against firing early.
			Thread.sleep(500);
		}
		catch(InterruptedException ex)
		{
		}
		if(view.isPressed()
			&& !touchListener.swiping
			&& System.currentTimeMillis()>=(touchListener.downTime+500))
		{
			// long press, forward to onLongClick
			App.vibrateDefault(touchListener.owner.adapter.context);
			view.post(new LongPressDispatcher(this));
		}
	}
}
