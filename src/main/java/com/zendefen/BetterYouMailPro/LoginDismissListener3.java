/*
 * Chooses what to show after the login progress dialog closes, going by the setup activity's
 * loginAttempted flag that LoginTaskRunnable sets from the authentication result. After a success
 * it offers call forwarding, or gives a single ok that opens the main screen. After a failure it
 * reads the message client's last response to tell apart a server outage, a rejected login and a
 * lost connection, and shows a different dialog for each. Every button action is a Runnable
 * holding this listener so it can reach the setup activity.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

class LoginDismissListener3 implements DialogInterface.OnDismissListener {
    final LoginButtonListener clickListener;

    LoginDismissListener3(LoginButtonListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public void onDismiss(DialogInterface d1) {
        if (this.clickListener.setup.loginAttempted) {
            String message, title;
            String yesLabel = null, noLabel = null;
            Runnable advanced = null, close = null;
            // offerForwarding comes from the LoginButtonListener that started this login; when it
            // is off, only the credentials-stored message is shown.
            if (this.clickListener.offerForwarding) {
                TelephonyManager tm = (TelephonyManager) this.clickListener.setup.getSystemService(Context.TELEPHONY_SERVICE);
                // A null TelephonyManager or PHONE_TYPE_NONE means the device has no phone radio,
                // so only an ok is offered.
                if ((tm == null) || (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)) {
                    yesLabel = "ok";
                    advanced = new LoginSuccessFinishRunnable(this);
                    title = null;
                    message = "You are now logged into your YouMail account";
                } else {
                    yesLabel = "yes";
                    noLabel = "no";
                    advanced = new ForwardingSettingsRunnable(this);
                    close = new LoginDeclineForwardingRunnable(this);
                    title = null;
                    message = "You are now logged into your YouMail account\n\n" +
                            "In order to use YouMail instead of your current voicemail, your phone needs to be forwarded to " +
                            "the YouMail service. If you already have this set up, then you can disregard this message.\n\nWould you " +
                            "like to enable Conditional Call Forwarding now?";
                }
            } else {
                title = null;
                message = "You are now logged into your YouMail account, and your login credentials have been stored.";
                yesLabel = "ok";
                advanced = new LoginStoredCredentialsRunnable(this);
            }
            AlertDialogHelper.showOptionDialog(this.clickListener.setup, title, message, false, yesLabel, advanced, noLabel, close);
        } else {
            // An HTTP 404 or 503 on the last request is treated as the server being unreachable
            // rather than as bad credentials, and the user can only contact support or close
            // setup.
            if ((App.messageQueue.client.lastResponse().code == 404) || (App.messageQueue.client.lastResponse().code == 503)) {
                Runnable advanced = new ContactUsRunnable(this);
                Runnable close = new FinishSetupRunnable(this);
                AlertDialogHelper.showOptionDialog(this.clickListener.setup, "YouMail Server Error",
                        "YouMail servers are can't be reached. It is possible that thay are in the " +
                        "process of being upgraded, or there may be a problem. " +
                        "Better YouMail cannot be used until those servers have been restored. " +
                        "If you keep getting this error, or if you believe that this message is incorrect, " +
                        "please contact us for further troubleshooting.",
                        false, "Contact Us", advanced, "Close", close);
            } else if (App.messageQueue.client.lastResponse().message.equals("Unable To Verify Login Credentials") ||
                    App.messageQueue.connectivity.monitor.isOnline() &&
                    !App.messageQueue.client.lastResponse().message.equals("No Internet Connection")) {
                // Reached when the reply says the credentials could not be verified, or when the
                // device is online and the message is not the no-connection text. Because && binds
                // tighter than ||, the first test alone is enough. Stored auth is cleared and
                // local data purged before the alert appears.
                App.settings.clearAuth(false);
                App.notifier = new AccountSettings();
                App.notifier.save();
                App.purgeData(this.clickListener.setup, true);
                AlertDialogHelper.showAlert(this.clickListener.setup, "Login Error", "Unable not log in. Please verify the login information and try again");
            } else {
                // Anything else is taken as a connection problem.
                AlertDialogHelper.showAlert(this.clickListener.setup, "No Internet Connection",
                        "Your internet connection is down.\n\nAn internet connection is required to verify your YouMail login.");
                // Connectivity monitoring is stopped after the alert is shown.
                App.messageQueue.connectivity.stop();
            }
        }
    }
}
