/*
 * Clears a view's pressed state when run; TouchSwipeListener posts it after ACTION_CANCEL so the
 * change happens on the view's thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class CancelPressRunnable3 implements Runnable
{
	final TouchSwipeListener touchListener;
	final View view;

	CancelPressRunnable3(TouchSwipeListener touchListener, View view)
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
