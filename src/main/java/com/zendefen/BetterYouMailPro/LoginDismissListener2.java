/*
 * Called when the login progress dialog closes: if the message queue is now authenticated, the
 * pending greeting starts playing; otherwise a download error is shown and nothing plays.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class LoginDismissListener2 implements DialogInterface.OnDismissListener {
    final LoginProgressRunnable2 parent;

    LoginDismissListener2(LoginProgressRunnable2 parent) {
        this.parent = parent;
    }

    public void onDismiss(DialogInterface di) {
        if (App.messageQueue.isAuthenticated()) {
            App.callManager.startPlayback(this.parent.greeting);
        } else {
            AlertDialogHelper.showAlert(this.parent.greetings, "Download Error", "There was a problem logging in to the YouMail server. Please try this download again later.");
        }
    }
}
