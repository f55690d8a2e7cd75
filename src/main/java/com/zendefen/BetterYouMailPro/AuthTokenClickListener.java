/*
 * Starts a forced auth-token renewal on click: it shows a non-cancelable progress dialog on the
 * settings activity, attaches the listener that refreshes the status labels, then runs the renewal
 * on a background thread.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.view.View;

class AuthTokenClickListener implements View.OnClickListener {

	AuthTokenClickListener(BetterYouMailSettings betteryoumailsettings, View view) {
		settings = betteryoumailsettings;
		this.view = view;
	}

	public void onClick(View view) {
		settings.progressDialog2 = ProgressDialog.show(settings, "", "Getting new AuthToken. Please wait...", true, true);
		settings.progressDialog2.setCancelable(false);
		// The listener is attached before the thread starts, because the worker may dismiss the
		// dialog at any moment.
		settings.progressDialog2.setOnDismissListener(new AuthStatusDismissListener(this));
		Thread thread = new Thread(new AuthTokenRunner(this));
		thread.start();
	}

	final BetterYouMailSettings settings;
	final View view;
}
