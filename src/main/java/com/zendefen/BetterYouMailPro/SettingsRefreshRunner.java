/*
 * Calls handleSettingsRefresh(false) on the settings activity reached through the dismiss
 * listener.
 */
package com.zendefen.BetterYouMailPro;

class SettingsRefreshRunner implements Runnable {

	SettingsRefreshRunner(ForwardingDialogDismissListener forwardingDialogDismissListener) {
		owner = forwardingDialogDismissListener;
	}

	public void run() {
		owner.settings.handleSettingsRefresh(false);
	}

	final ForwardingDialogDismissListener owner;
}
