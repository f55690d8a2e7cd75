/*
 * Sets App.pendingRefresh before calling App.restartToSetup, so the flag is already set when setup
 * starts.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class ReloginTask implements Runnable {
	final AccountDialogDismissListener owner;
	ReloginTask(AccountDialogDismissListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		App.pendingRefresh = true;
		App.restartToSetup((Context) owner.settings);
	}
}
