/*
 * Handles the call log switch. Turning it off unchecks and disables the dependent check box and
 * its label. Turning it on enables them, unless a previous call log error is stored. In that case
 * a warning shows the error and offers Try Again (FeatureEnableRunner) or Cancel
 * (CheckboxResetRunner, which unchecks the switch).
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

class FeatureToggleListener2 implements CompoundButton.OnCheckedChangeListener {

	FeatureToggleListener2(BetterYouMailSettings betteryoumailsettings, TextView textview, CheckBox checkbox) {
		settings = betteryoumailsettings;
		textView = textview;
		checkBox = checkbox;
	}

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if( flag ) {
			// A null or empty lastCallLogError means there was no earlier failure.
			if( App.settings.lastCallLogError != null && App.settings.lastCallLogError.length() != 0 ) {
				String s = "This feature was disabled because there was a problem turning it on. The original error message was:\n\n"
								+ App.settings.lastCallLogError;
				Runnable runnable = new FeatureEnableRunner(this);
				Runnable runnable1 = new CheckboxResetRunner(this, compoundbutton);
				AlertDialogHelper.showOptionDialog(settings, "Warning", s, false, "Try Again", runnable, "Cancel", runnable1);
			} else {
				textView.setEnabled(true);
				checkBox.setEnabled(true);
				checkBox.setChecked(App.settings.enableCallLogDel);
			}
		} else {
			// When switched off, the dependent check box is cleared as well as disabled.
			checkBox.setChecked(false);
			checkBox.setEnabled(false);
			textView.setEnabled(false);
		}
	}

	final BetterYouMailSettings settings;
	final TextView textView;
	final CheckBox checkBox;
}
