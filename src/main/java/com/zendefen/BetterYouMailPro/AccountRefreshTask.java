/*
 * Starts the account refresh. It shows a progress dialog, attaches RefreshDismissListener to it,
 * then runs AccountStatusTask on a new thread. That task dismisses the dialog, which fires the
 * listener to rewrite the seven TextViews held here.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.widget.TextView;

class AccountRefreshTask implements Runnable {
	final AccountDialogDismissListener owner;
	final TextView emailView;
	final TextView carrierView;
	final TextView timezoneView;
	final TextView businessView;
	final TextView privacyView;
	final TextView transView;
	final TextView pickupView;
	AccountRefreshTask(AccountDialogDismissListener owner, TextView emailView, TextView carrierView, TextView timezoneView, TextView businessPlanView,
				   TextView privacyGuardView, TextView transcriptionsEnabledView, TextView pickupNumberView) {
		this.owner = owner;
		this.emailView = emailView;
		this.carrierView = carrierView;
		this.timezoneView = timezoneView;
		this.businessView = businessPlanView;
		this.privacyView = privacyGuardView;
		this.transView = transcriptionsEnabledView;
		this.pickupView = pickupNumberView;
	}

	@Override
	public void run() {
		// The dialog is stored in settings.progressDialog2 before the thread starts so
		// AccountStatusTask can find and dismiss it; setCancelable(false) overrides the cancelable
		// true given to show, so only that dismissal closes it.
		owner.settings.progressDialog2 = ProgressDialog.show(owner.settings,
				"", "Retrieving account status. Please wait...", true, true);
		owner.settings.progressDialog2.setCancelable(false);
		owner.settings.progressDialog2.setOnDismissListener(new RefreshDismissListener(this));
		new Thread(new AccountStatusTask(this)).start();
	}
}
