/*
 * Shows a non-cancelable "Logging in" progress dialog and attaches LoginDismissListener2 to it, so
 * playback or an error follows once the dialog is dismissed from outside this class.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;

class LoginProgressRunnable2 implements Runnable {
    final YouMailGreeting greeting;
    final BetterYouMailGreetings greetings;

    LoginProgressRunnable2(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void run() {
        this.greetings.progressDialog = ProgressDialog.show(this.greetings, "", "Logging in to YouMail...", true, true);
        this.greetings.progressDialog.setCancelable(false);
        this.greetings.progressDialog.setOnDismissListener(new LoginDismissListener2(this));
    }
}
