/*
 * Gives the greeting button a long-press hint: a vibration and a toast-style "Greeting" label
 * above the pressed view, with the long click reported as not consumed.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class GreetingLongClickListener2 implements View.OnLongClickListener
	{
		GreetingLongClickListener2(BetterYouMailHistory hist)
			{
				this.history = hist;
			}

		final BetterYouMailHistory history;

		@Override
		public boolean onLongClick(View anchor)
			{
				App.vibrateDefault(this.history);
				AlertDialogHelper.showToastAbove(this.history, anchor, "Greeting");
				return false;
			}
	}
