/*
 * The "Try Again" action of the warning in FeatureToggleListener2: it enables the text view and
 * check box and restores the check box to the stored enableCallLogDel.
 */
package com.zendefen.BetterYouMailPro;

class FeatureEnableRunner implements Runnable {

	FeatureEnableRunner(FeatureToggleListener2 featuretogglelistener) {
		owner = featuretogglelistener;
	}

	public void run() {
		owner.textView.setEnabled(true);
		owner.checkBox.setEnabled(true);
		owner.checkBox.setChecked(App.settings.enableCallLogDel);
	}

	final FeatureToggleListener2 owner;
}
