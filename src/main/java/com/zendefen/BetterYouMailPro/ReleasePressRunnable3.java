/*
 * Clears a view's pressed state; TouchSwipeListener posts it on ACTION_UP so the release happens
 * on the view's thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ReleasePressRunnable3 implements Runnable
{
	final TouchSwipeListener touchListener;
	final View view;

	ReleasePressRunnable3(TouchSwipeListener touchListener, View view)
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
