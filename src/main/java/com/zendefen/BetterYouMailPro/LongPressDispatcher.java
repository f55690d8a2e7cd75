/*
 * Runs on the view's thread after a long press is detected: it clears the pressed state, rewrites
 * the stored event to ACTION_UP and calls the holder's onLongClick with its item view.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;

class LongPressDispatcher implements Runnable
{
	final LongPressChecker checker;

	LongPressDispatcher(LongPressChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public void run()
	{
		checker.view.setPressed(false);
		checker.event.setAction(MotionEvent.ACTION_UP);
		checker.touchListener.owner.onLongClick(checker.touchListener.owner.itemView);
	}
}
