/*
 * Unchecks the given button. It serves as the Cancel action of the warning in
 * FeatureToggleListener2, so a declined retry leaves the switch off.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class CheckboxResetRunner implements Runnable {

	CheckboxResetRunner(FeatureToggleListener2 featuretogglelistener, CompoundButton compoundbutton) {
		owner = featuretogglelistener;
		button = compoundbutton;
	}

	public void run() {
		button.setChecked(false);
	}

	final FeatureToggleListener2 owner;
	final CompoundButton button;

}
