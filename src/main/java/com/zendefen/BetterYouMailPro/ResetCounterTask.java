/*
 * Asks for confirmation before resetting the data counter. Only "yes" runs ResetConfirmTask, which
 * redraws the counter through the views stored here; "no" carries a null action.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CheckBox;
import android.widget.TextView;

class ResetCounterTask implements Runnable {
	final BetterYouMailSettings settings;
	final TextView startView;
	final TextView endView;
	final TextView sentView;
	/**
	 * Read when the reset is confirmed, to choose which totals are shown.
	 */
	final CheckBox includeCheckBox;
	final TextView receivedView;
	ResetCounterTask(BetterYouMailSettings settings, TextView startView, TextView endView, TextView sentView,
							CheckBox includeCheckBox, TextView receivedView) {
		this.settings = settings;
		this.startView = startView;
		this.endView = endView;
		this.sentView = sentView;
		this.includeCheckBox = includeCheckBox;
		this.receivedView = receivedView;
	}

	@Override
	public void run() {
		Runnable confirmTask = new ResetConfirmTask(this);
		AlertDialogHelper.showConfirmDialog(settings, null, "Are you sure that you want to reset the data counter to zero?",
				"yes", confirmTask, "no", null);
	}
}
