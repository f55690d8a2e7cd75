/*
 * Begins saving the contact sync choice: it clears pendingReload, shows a non-cancelable progress
 * dialog, hooks up ContactSyncDismissListener and starts ContactSyncWorker on a new thread. The
 * switch and both check boxes are read later by the worker, and the key by the dismiss listener,
 * so they are held here as shared state.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;

class ContactSyncSaveRunner implements Runnable {

	ContactSyncSaveRunner(BetterYouMailSettings betteryoumailsettings, String key, SwitchCompat switchCompat,
	                      CheckBox checkbox, CheckBox checkbox1) {
		settings = betteryoumailsettings;
		url = key;
		this.switchCompat = switchCompat;
		checkBox = checkbox;
		checkBox2 = checkbox1;
	}

	public void run() {
		// Cleared first, so a true left over from an earlier save cannot be reported as success.
		settings.pendingReload = false;
		settings.progressDialog2 = ProgressDialog.show(settings, "", "Saving Settings. Please wait...", true, true);
		settings.progressDialog2.setCancelable(false);
		settings.progressDialog2.setOnDismissListener(new ContactSyncDismissListener(this));
		Thread thread = new Thread(new ContactSyncWorker(this));
		thread.start();
	}

	final BetterYouMailSettings settings;
	final String url;
	final SwitchCompat switchCompat;
	final CheckBox checkBox;
	final CheckBox checkBox2;
}
