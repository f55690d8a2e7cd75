/*
 * Enables or disables a label and three checkboxes together with the switch, so the sub-options
 * can be edited only while the option is on. Their checked states are left as they are, so
 * switching back on restores the earlier choices.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

class MultiCheckToggleListener implements CompoundButton.OnCheckedChangeListener {
	final BetterYouMailSettings settings;
	final TextView view;
	final CheckBox firstCheckBox;
	final CheckBox secondCheckBox;
	final CheckBox thirdCheckBox;
	MultiCheckToggleListener(BetterYouMailSettings settings, TextView view,
									CheckBox firstCheckBox, CheckBox secondCheckBox, CheckBox thirdCheckBox) {
		this.settings = settings;
		this.view = view;
		this.firstCheckBox = firstCheckBox;
		this.secondCheckBox = secondCheckBox;
		this.thirdCheckBox = thirdCheckBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		view.setEnabled(b);
		firstCheckBox.setEnabled(b);
		secondCheckBox.setEnabled(b);
		thirdCheckBox.setEnabled(b);
	}
}
