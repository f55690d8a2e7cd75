/*
 * Gives the ditch button a long-press hint: a vibration and a toast-style label shown above the
 * pressed view.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class DitchLongClickListener2 implements View.OnLongClickListener
	{
		DitchLongClickListener2(BetterYouMailHistory hist)
			{
				this.history = hist;
			}

		final BetterYouMailHistory history;

		@Override
		public boolean onLongClick(View anchor)
			{
				App.vibrateDefault(this.history);
				AlertDialogHelper.showToastAbove(this.history, anchor, "Ditch / Unditch Caller");
				// Reports the long click as not consumed.
				return false;
			}
	}
