/*
 * Same check as AccountStatusTask, run for the settings activity itself. It sets pendingRefresh
 * from login and verification state, starts StatusFetchTask when no pickup number is stored, and
 * dismisses progressDialog2 unless the activity is finishing.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

class SettingsStatusTask implements Runnable {
	final BetterYouMailSettings settings;
	SettingsStatusTask(BetterYouMailSettings settings) {
		this.settings = settings;
	}

	@Override
	public void run() {
		boolean needRefresh = !App.messageQueue.isLoggedIn();
		boolean needVerify = !App.messageQueue.isVerified();
		String pickupNum = App.settings.forwarding.number;
		if (TextUtils.isEmpty(pickupNum)) {
			new Thread(new StatusFetchTask(this)).start();
		}
		settings.pendingRefresh = needRefresh || needVerify;
		// If dismiss throws, the error is swallowed and the field keeps the dialog.
		if ((settings.progressDialog2 != null) && !settings.isFinishing()) {
			try {
				settings.progressDialog2.dismiss();
				settings.progressDialog2 = null;
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
