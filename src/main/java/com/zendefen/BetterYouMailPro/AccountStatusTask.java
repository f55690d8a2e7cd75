/*
 * Runs off the UI thread, records login and verification state in settings.pendingRefresh, then
 * dismisses the progress dialog, which hands control to RefreshDismissListener.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

class AccountStatusTask implements Runnable {
	final AccountRefreshTask owner;
	AccountStatusTask(AccountRefreshTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean needRefresh = !App.messageQueue.isLoggedIn();
		boolean needVerify = !App.messageQueue.isVerified();
		String pickupNum = App.settings.forwarding.number;
		// The extra queue refresh runs on its own thread and is not awaited before the dialog is
		// dismissed.
		if (TextUtils.isEmpty(pickupNum)) {
			new Thread(new AccountFetchTask(this)).start();
		}
		// Written before the dismissal so the dismiss listener reads the current result.
		owner.owner.settings.pendingRefresh = needRefresh || needVerify;
		// Skipped while the activity is finishing; if dismiss throws, the error is swallowed and
		// progressDialog2 stays non-null.
		if ((owner.owner.settings.progressDialog2 != null) && !owner.owner.settings.isFinishing()) {
			try {
				owner.owner.settings.progressDialog2.dismiss();
				owner.owner.settings.progressDialog2 = null;
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
