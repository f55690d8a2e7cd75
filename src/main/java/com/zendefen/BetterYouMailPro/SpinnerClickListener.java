/*
 * Opens a spinner for another clicked view. It first sets the spinner adapter's boldSelection
 * flag, so ActionSpinnerItemListener treats the next selection as a user choice.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class SpinnerClickListener implements View.OnClickListener
	{
		SpinnerClickListener(BetterYouMailHistory hist, Spinner spinner)
			{
				this.history = hist;
				this.spinner = spinner;
			}

		final BetterYouMailHistory history;
		final Spinner spinner;

		@Override
		public void onClick(View v)
			{
				((PlaceholderSpinnerAdapter)this.spinner.getAdapter()).boldSelection = true;
				this.spinner.performClick();
			}
	}
