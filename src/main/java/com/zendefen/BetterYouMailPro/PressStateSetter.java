/*
 * Sets a view's pressed state; TouchSwipeListener posts it on ACTION_DOWN so the row shows as
 * pressed on the view's thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PressStateSetter implements Runnable
{
	final TouchSwipeListener touchListener;
	final View view;

	PressStateSetter(TouchSwipeListener touchListener, View view)
	{
		this.touchListener = touchListener;
		this.view = view;
	}

	@Override
	public void run()
	{
		view.setPressed(true);
	}
}
