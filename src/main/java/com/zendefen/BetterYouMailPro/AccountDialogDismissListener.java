/*
 * When the account dialog is dismissed, fills its view's fields from App.settings and
 * App.notifier, then passes the same view and tag back to settings.showTripleButtonDialog with
 * "change login" and "refresh" actions. Refresh goes through AccountRefreshTask, which later
 * repeats this fill through RefreshDismissListener. Relogin goes through ReloginTask. The shared
 * settings.pendingRefresh flag, written by the status tasks, decides whether a communication-error
 * alert follows.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class AccountDialogDismissListener implements DialogInterface.OnDismissListener {
	final BetterYouMailSettings settings;
	final View dialogView;
	final String tag;
	AccountDialogDismissListener(BetterYouMailSettings settings, View dialogView, String tag) {
		this.settings = settings;
		this.dialogView = dialogView;
		this.tag = tag;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Views are looked up on every dismissal, so the layout must contain all eight ids; a
		// missing id yields null and the setText calls below throw.
		TextView mailboxText = (TextView) dialogView.findViewById(R.id.ym_mailbox);
		TextView emailAddrText = (TextView) dialogView.findViewById(R.id.ym_email);
		TextView carrierText = (TextView) dialogView.findViewById(R.id.ym_carrier);
		TextView timezoneText = (TextView) dialogView.findViewById(R.id.ym_tz);
		TextView businessText = (TextView) dialogView.findViewById(R.id.business_plan_status);
		TextView privacyText = (TextView) dialogView.findViewById(R.id.privacy_guard_status);
		TextView transEnabledText = (TextView) dialogView.findViewById(R.id.trans_status);
		TextView pickupText = (TextView) dialogView.findViewById(R.id.pickup_num);
		mailboxText.setText(ContactsSyncUtils.formatPhoneNumber(App.settings.userId, false));
		emailAddrText.setText(App.notifier.email);
		carrierText.setText(CarrierLookup.nameForId(App.notifier.carrierId));
		timezoneText.setText(App.notifier.tzCode);
		// The two plan flags map to fixed "Subscribed" or "Not Subscribed" text, while the
		// privacy-guard text comes already formatted from the notifier.
		businessText.setText(App.notifier.hasBusinessPlan ? "Subscribed" : "Not Subscribed");
		privacyText.setText(App.notifier.privacyGuardStatus());
		transEnabledText.setText(App.notifier.transActive ? "Subscribed" : "Not Subscribed");
		// Only a stored forwarding number gives the pickup field text and a tap-to-dial listener;
		// otherwise the field keeps whatever the layout holds.
		if (!TextUtils.isEmpty(App.settings.forwarding.number)) {
			pickupText.setText(ContactsSyncUtils.formatPhoneNumber(App.settings.forwarding.number, false));
			pickupText.setOnClickListener(new PickupNumberClickListener(this));
		}

		// Both tasks keep this listener as owner so they can reach settings later; the refresh
		// task also takes the seven fields it rewrites after a refresh.
		final ReloginTask reloginTask = new ReloginTask(this);
		final AccountRefreshTask accountRefreshTask = new AccountRefreshTask(this, emailAddrText, carrierText,
				timezoneText, businessText, privacyText, transEnabledText, pickupText);
		// Labels are paired with Runnables; the middle pair is null, and settings.defaultAction is
		// passed through unchanged.
		settings.showTripleButtonDialog(tag, dialogView, "change login", reloginTask, null, null, "refresh", accountRefreshTask,
				settings.defaultAction);
		// The flag holds the result of the last status check, so a failed earlier refresh raises
		// the alert right after the dialog is offered again.
		if (settings.pendingRefresh) {
			AlertDialogHelper.showAlert(settings, "Communication Error", "There was an error retrieving the updated account information. Please try again later.");
		}
	}
}
