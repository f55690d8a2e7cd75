/*
 * Runs when a dialog shown over the provider is dismissed, and opens a follow-up option dialog. If
 * a voicemail retrieval number is configured, the dialog shows the account, that number and any
 * forwarding number, formatted by ContactsSyncUtils. Save returns them to the caller and cancel
 * just finishes. Otherwise it shows an error with one OK button that finishes the provider.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.text.TextUtils;

class VoicemailDismissListener implements DialogInterface.OnDismissListener {
    final VmProvider provider;

    VoicemailDismissListener(VmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Stays null in the error branch. No negative label is set there either, so the negative
        // button is hidden.
        CancelVoicemailRunnable cancelAction = null;
        String title;
        String message;
        String positiveLabel;
        Runnable positiveAction;
        String negativeLabel;
        // Whether a retrieval number is set decides which dialog is shown.
        if (!TextUtils.isEmpty(App.settings.forwarding.number)) {
            title = "YouMail VM Settings";
            String accountInfo = ("<b>Account</b><br/>" + ContactsSyncUtils.formatPhoneNumber(App.settings.userId, false));
            message = (accountInfo + "<br/><br/><b>Voicemail Retrieval #</b><br/>" + ContactsSyncUtils.formatPhoneNumber(App.settings.forwarding.number, false));
            // The forwarding line is added only when a forwarding number exists, which matches the
            // check in SaveVoicemailRunnable.
            if (!TextUtils.isEmpty(App.settings.forwarding.forwardNumber)) {
                message = (message + "<br/><br/><b>Forwarding #</b><br/>" + ContactsSyncUtils.formatPhoneNumber(App.settings.forwarding.forwardNumber, false));
            }
            positiveLabel = "save";
            negativeLabel = "cancel";
            positiveAction = new SaveVoicemailRunnable(this);
            cancelAction = new CancelVoicemailRunnable(this);
        } else {
            title = null;
            message = "We could not retrieve the voicemail and call forwarding numbers from the YouMail server . Please make sure that you\'re logged in, and verify that your phone has an active internet connection.";
            positiveLabel = "ok";
            positiveAction = new FinishActivityRunnable2(this);
            negativeLabel = null;
        }
        // cancelable is false, so back or an outside tap cannot close it. Every path out goes
        // through a button that finishes the provider.
        AlertDialogHelper.showOptionDialog(this.provider, title, message, false, positiveLabel, positiveAction, negativeLabel, cancelAction);
    }
}
