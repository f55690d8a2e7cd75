/*
 * The "no" answer to the call log delete prompt: it calls applyVoicemailProvider with both flags
 * false.
 */
package com.zendefen.BetterYouMailPro;

class ContactDeleteNoRunner implements Runnable {

	ContactDeleteNoRunner(SaveSettingsRunner savesettingsrunner) {
		owner = savesettingsrunner;
	}

	public void run() {
		App.applyVoicemailProvider(owner.settings, false, false);
	}

	final SaveSettingsRunner owner;
}
