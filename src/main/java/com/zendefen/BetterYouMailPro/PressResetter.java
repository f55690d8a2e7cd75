/*
 * Clears a view's pressed state; TouchSwipeListener posts it once a move becomes a swipe, so the
 * row stops showing as pressed.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PressResetter implements Runnable
{
	final TouchSwipeListener touchListener;
	final View view;

	PressResetter(TouchSwipeListener touchListener, View view)
	{
		this.touchListener = touchListener;
		this.view = view;
	}

	@Override
	public void run()
	{
		view.setPressed(false);
	}
}
