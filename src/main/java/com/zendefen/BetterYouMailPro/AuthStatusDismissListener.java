/*
 * Refreshes the authentication rows of the settings status view once the token progress dialog
 * closes. It reads the shared auth state on the UI thread after AuthTokenRunner has run the
 * renewal and dismissed the dialog, so the labels show the latest attempt.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

class AuthStatusDismissListener implements DialogInterface.OnDismissListener {

	AuthStatusDismissListener(AuthTokenClickListener authtokenclicklistener) {
		owner = authtokenclicklistener;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		// Only whether a password exists is shown, never its text.
		String s = TextUtils.isEmpty(App.settings.getPassword()) ? "NOT STORED" : "Stored";
		((TextView) owner.view.findViewById(R.id.auth_status)).setText("" + App.messageQueue.auth.getStatus());
		((TextView) owner.view.findViewById(R.id.auth_code)).setText("" + App.messageQueue.auth.getResult().code);
		((TextView) owner.view.findViewById(R.id.auth_status_time)).setText(DateFormatter.formatTimestamp(App.messageQueue.auth.getStatusTime(), DateFormatter.getDatePattern()));
		((TextView) owner.view.findViewById(R.id.auth_user)).setText(App.settings.userId);
		((TextView) owner.view.findViewById(R.id.auth_pass)).setText(s);
	}

	final AuthTokenClickListener owner;
}
