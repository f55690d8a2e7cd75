/*
 * Requests a message queue update when the carrier id or either forwarding code list is empty,
 * then dismisses and clears the shared progress dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

class ConnectionDialogCleanup implements Runnable {

	ConnectionDialogCleanup(BetterYouMailSettings betteryoumailsettings) {
		this.settings = betteryoumailsettings;
	}

	public void run() {
		// Request fresh carrier data when any part of it is missing
		if( TextUtils.isEmpty(App.notifier.carrierId) || TextUtils.isEmpty(App.settings.forwarding.enableCodes) || TextUtils.isEmpty(App.settings.forwarding.disableCodes) ) {
			try {
				// A failed update request is swallowed, so the dialog below is still dismissed.
				App.messageQueue.requestUpdate(true);
			} catch (Exception e) {
			}
		}
		// Same guard as the other workers: nothing to dismiss once cleared or while finishing.
		if( settings.progressDialog2 != null && !settings.isFinishing() ) {
			try {
				settings.progressDialog2.dismiss();
				settings.progressDialog2 = null;
			} catch (Exception e1) {
			}
		}
	}

	final BetterYouMailSettings settings;
}
