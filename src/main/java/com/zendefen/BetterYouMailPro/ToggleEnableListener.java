/*
 * Makes a checkbox and four labels follow the switch: all five are enabled only while it is
 * checked, so the dependent options grey out when it is off. The checkbox keeps its checked state,
 * so re-enabling restores the choice.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

class ToggleEnableListener implements CompoundButton.OnCheckedChangeListener {
	final BetterYouMailSettings settings;
	final CheckBox checkBox;
	final TextView firstLabel;
	final TextView secondLabel;
	final TextView thirdLabel;
	final TextView fourthLabel;
	ToggleEnableListener(BetterYouMailSettings settings, CheckBox checkBox, TextView firstLabel,
									TextView secondLabel, TextView thirdLabel, TextView fourthLabel) {
		this.settings = settings;
		this.checkBox = checkBox;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.thirdLabel = thirdLabel;
		this.fourthLabel = fourthLabel;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		checkBox.setEnabled(b);
		firstLabel.setEnabled(b);
		secondLabel.setEnabled(b);
		thirdLabel.setEnabled(b);
		fourthLabel.setEnabled(b);
	}
}
