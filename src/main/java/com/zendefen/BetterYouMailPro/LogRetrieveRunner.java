/*
 * Starts log retrieval: it shows a non-cancelable progress dialog, sets ErrorLogMailer as its
 * dismiss listener and runs LogCollectTask on a new thread. Both are given this runner, which
 * holds the activity and the view.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.view.View;

class LogRetrieveRunner implements Runnable {

	LogRetrieveRunner(BetterYouMailSettings betteryoumailsettings, View view) {
		settings = betteryoumailsettings;
		this.view = view;
	}

	public void run() {
		settings.progressDialog2 = ProgressDialog.show(settings, "", "Retrieving the Log. Please wait...", true, true);
		settings.progressDialog2.setCancelable(false);
		settings.progressDialog2.setOnDismissListener(new ErrorLogMailer(this));
		Thread thread = new Thread(new LogCollectTask(this));
		thread.start();
	}

	final BetterYouMailSettings settings;
	final View view;
}
