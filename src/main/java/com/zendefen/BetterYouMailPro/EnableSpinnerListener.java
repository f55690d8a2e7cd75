/*
 * Ties a label and a spinner to a switch: both are enabled exactly when the switch is checked, so
 * the choice can't be edited while the option is off, and the spinner keeps its selection.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

class EnableSpinnerListener implements CompoundButton.OnCheckedChangeListener {
	final BetterYouMailSettings settings;
	final TextView view;
	final Spinner spinner;
	EnableSpinnerListener(BetterYouMailSettings settings, TextView view, Spinner spinner) {
		this.settings = settings;
		this.view = view;
		this.spinner = spinner;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		view.setEnabled(b);
		spinner.setEnabled(b);
	}
}
