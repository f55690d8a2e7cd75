package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

/**
 * Reports the upload outcome when its dialog is dismissed, reading the isLoading flag that
 * the upload task set.
 */
class UploadDismissListener implements DialogInterface.OnDismissListener {

    final BetterYouMailContacts contacts;

    final YouMailContact contact;

    UploadDismissListener(BetterYouMailContacts context, YouMailContact _c) {
        this.contacts = context;
        this.contact = _c;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String msg;

        // Both branches clear the selection; only the alert differs. The error text uses the
        // message from this contact's uploadResult.
        if (contacts.isLoading) {
            msg = "The contact was uploaded successfully";
            AlertDialogHelper.showAlert(contacts, "Success", msg);
            contacts.clearContactSelection(true);
        } else {
            msg = "There was an error uploading the contact:\n\n" + contact.uploadResult.getMessage();
            AlertDialogHelper.showAlert(contacts, "Upload Error", msg);
            contacts.clearContactSelection(true);
        }
    }
}
