/*
 * Background body of a login started by LoginButtonListener. It logs in with the digits-only phone
 * and PIN already stored on the setup activity and records whether authentication succeeded. On
 * success it saves a fresh AccountSettings and starts a contact sync. It then dismisses the
 * progress dialog so LoginDismissListener3 can react.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.CheckBox;

class LoginTaskRunnable implements Runnable {
    final LoginButtonListener clickListener;

    LoginTaskRunnable(LoginButtonListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        App.messageQueue.initialized = true;
        App.messageQueue.login(this.clickListener.setup.phone, this.clickListener.setup.pin);
        this.clickListener.setup.loginAttempted = App.messageQueue.authenticated();
        if (this.clickListener.setup.loginAttempted) {
            EventLogger.cancelNotification(54444);
            App.notifier = new AccountSettings();
            App.notifier.save();
            App.syncContacts(this.clickListener.setup, false);
        }
        View listView = this.clickListener.view;
        // The reset checkbox is looked up in the view held by LoginButtonListener. When it is
        // checked, alert and call-handling settings are queued whether or not the login succeeded.
        CheckBox chkReset = (CheckBox) listView.findViewById(R.id.chk_reset_alerts);
        if (chkReset.isChecked())
        {
            App.messageQueue.addSetting(new AlertSettings());
            App.messageQueue.addSetting(new CallHandlingSettings());
        }
        // Skipped when the activity is finishing, and a failure to dismiss is ignored.
        if (this.clickListener.setup.progressDialog != null && this.clickListener.setup.progressDialog.isShowing() && !this.clickListener.setup.isFinishing()) {
            try {
                this.clickListener.setup.progressDialog.dismiss();
            } catch (Exception e1) {
                // ignore
            }
        }
    }
}
