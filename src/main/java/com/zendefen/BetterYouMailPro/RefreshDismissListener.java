/*
 * Runs when AccountStatusTask dismisses the progress dialog. It rewrites the account fields held
 * by AccountRefreshTask from App.notifier, the same fill AccountDialogDismissListener does, and
 * alerts if pendingRefresh was set.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.text.TextUtils;

class RefreshDismissListener implements DialogInterface.OnDismissListener {
	final AccountRefreshTask owner;
	RefreshDismissListener(AccountRefreshTask owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		owner.emailView.setText(App.notifier.email);
		owner.carrierView.setText(CarrierLookup.nameForId(App.notifier.carrierId));
		owner.timezoneView.setText(App.notifier.tzCode);
		owner.businessView.setText(App.notifier.hasBusinessPlan ? "Subscribed" : "Not Subscribed");
		owner.privacyView.setText(App.notifier.privacyGuardStatus());
		owner.transView.setText(App.notifier.transActive ? "Subscribed" : "Not Subscribed");
		// The number is read at dismissal, so one stored later by the concurrent queue refresh
		// appears only at the next fill.
		if (!TextUtils.isEmpty(App.settings.forwarding.number)) {
			owner.pickupView.setText(ContactsSyncUtils.formatPhoneNumber(App.settings.forwarding.number, false));
			owner.pickupView.setOnClickListener(new RefreshPickupClickListener(this));
		}
		// pendingRefresh was written by AccountStatusTask before it dismissed the dialog, so this
		// sees that check's result.
		if (owner.owner.settings.pendingRefresh) {
			AlertDialogHelper.showAlert(owner.owner.settings, "Communication Error", "There was an error retrieving the updated account information. Please try again later.");
		}
	}
}
