/*
 * Runs when its dialog closes, reading the save outcome from the shared isLoading flag that
 * SaveWorkerRunnable writes. Success only clears the list selection; failure offers a retry that
 * resends the same names and group.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class ContactGroupSaveDismissListener implements DialogInterface.OnDismissListener {
    final BetterYouMailGreetings greetings;
    final String[] names;
    final YouMailContactGroup group;

    ContactGroupSaveDismissListener(BetterYouMailGreetings greetings, String[] names, YouMailContactGroup group) {
        this.greetings = greetings;
        this.names = names;
        this.group = group;
    }

    public void onDismiss(DialogInterface di) {
        if (this.greetings.isLoading) {
            this.greetings.clearSelection();
            return;
        }
        AlertDialogHelper.showConfirmDialog(this.greetings, "Update Error", "There was a problem processing this request", "retry", new RetrySaveRunnable(this), "cancel", null);
    }
}
