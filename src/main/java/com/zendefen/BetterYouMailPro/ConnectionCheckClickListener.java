/*
 * Starts a connection check on click: it shows a non-cancelable progress dialog and attaches
 * ConnectionStatusDismissListener to refresh the connection labels. It then runs
 * ConnectionCheckRunner on a new thread, which waits for the connection and dismisses the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.view.View;

class ConnectionCheckClickListener implements View.OnClickListener {

	ConnectionCheckClickListener(BetterYouMailSettings betteryoumailsettings, View view) {
		settings = betteryoumailsettings;
		this.view = view;
	}

	public void onClick(View view) {
		settings.progressDialog2 = ProgressDialog.show(settings, "", "Checking connection to YouMail server...", true, true);
		settings.progressDialog2.setCancelable(false);
		// The listener is attached before the thread starts, so an early dismiss cannot be missed.
		settings.progressDialog2.setOnDismissListener(new ConnectionStatusDismissListener(this));
		Thread thread = new Thread(new ConnectionCheckRunner(this));
		thread.start();
	}

	final BetterYouMailSettings settings;
	final View view;
}
