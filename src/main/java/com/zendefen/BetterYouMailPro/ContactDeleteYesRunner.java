/*
 * The "yes" answer to the call log delete prompt: it calls applyVoicemailProvider with the last
 * flag true.
 */
package com.zendefen.BetterYouMailPro;

class ContactDeleteYesRunner implements Runnable {

	ContactDeleteYesRunner(SaveSettingsRunner savesettingsrunner) {
		owner = savesettingsrunner;
	}

	public void run() {
		App.applyVoicemailProvider(owner.settings, false, true);
	}

	final SaveSettingsRunner owner;
}
