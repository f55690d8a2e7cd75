/*
 * Builds the follow-up dialog once the account-creation progress dialog is dismissed. It chooses
 * the text and actions from the setup activity's loginAttempted flag and pendingText. On success
 * it offers call forwarding only on a device with telephony, and otherwise gives a single ok that
 * leads to the main screen. On failure it separates a phone-number-in-use reply from any other
 * error, then offers either the existing-PIN form or the registration website. Each choice is a
 * Runnable holding this listener, handed to AlertDialogHelper.showOptionDialog.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import java.util.Locale;

class CreateAccountDismissListener implements DialogInterface.OnDismissListener {
    final CreateAccountClickListener createListener;

    CreateAccountDismissListener(CreateAccountClickListener createListener) {
        this.createListener = createListener;
    }
    @Override
    public void onDismiss(DialogInterface d1) {
        String message, title = null, yesLabel = null, noLabel = null;
        Runnable advanced = null, close = null;
        // Only the success dialogs pass false here; both error dialogs keep true.
        boolean onTouchOutside = true;
        if (this.createListener.setup.loginAttempted) {
            onTouchOutside = false;
            TelephonyManager tm = (TelephonyManager) this.createListener.setup.getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager or PHONE_TYPE_NONE means the device has no phone radio, so
            // only an ok is offered.
            if ((tm == null) || (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)) {
                yesLabel = "ok";
                advanced = new CreateAccountSuccessRunnable(this);
                message = "Your new account has been created";
            } else {
                yesLabel = "yes";
                noLabel = "no";
                advanced = new CreateAccountFinishRunnable(this);
                close = new CreateAccountDeclineRunnable(this);
                message = "Your new account has been created.\n\n" +
                        "Your phone needs to be set up to forward unanswered calls to YouMail. Would you like to enable Conditional Call Forwarding now?";
            }
        } else {
            // The server text is matched as a lowercase substring in the default locale, so any
            // capitalisation of the phrase is caught.
            if ((this.createListener.setup.pendingText != null) && (this.createListener.setup.pendingText.length() > 0)
                    && this.createListener.setup.pendingText.toLowerCase(Locale.getDefault()).contains("this phone number is already in use")) {
                message = "YouMail reports that there already exists an account with the phone number that you provided. Would you like to try logging in using your existing PIN or try re-entering the new account information?";
                title = "Account Already Exists";
                // Try Again has a null action here, while Use Existing PIN switches to the
                // existing-account form.
                yesLabel = "Try Again";
                noLabel = "Use Existing PIN";
                close = new ExistingPinLoginRunnable(this);
            } else {
                title = "Error Creating Account";
                // When pendingText is null the error detail is left out and only the advice
                // sentence remains.
                message = ((this.createListener.setup.pendingText == null) ? "" : "The error was: \n\n " + this.createListener.setup.pendingText) +
                        "\n\nYou can try again or you can try creating it directly from the YouMail website";
                yesLabel = "Try Again";
                noLabel = "Website";
                close = new OpenRegistrationWebsiteRunnable(this);
            }
        }
        AlertDialogHelper.showOptionDialog(this.createListener.setup, title, message, onTouchOutside, yesLabel, advanced, noLabel, close);
    }
}
