package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

class SyncWarningTask implements Runnable {

    final AuthWaitTask authTask;

    SyncWarningTask(AuthWaitTask t) {
        this.authTask = t;
    }

    @Override
    public void run() {
        String warningText = "";

        // A warning appears only for filters 0 and 2, and only while the "resetSync" marker
        // exists.
        if(authTask.contacts.filterIndex == 0 || authTask.contacts.filterIndex == 2) {
            if (DataSizeFormatter.existsAndNonEmpty(authTask.contacts, "resetSync", false)) {
                warningText = "Contact Sync is in progress\n\nYou may not see all of the contacts until it has been completed, and epending on the number of contacts being downloaded from YouMail, this process may take several more minutes.";
            }
        }

        // Empty text means no alert is shown.
        if (!TextUtils.isEmpty(warningText)) {
            AlertDialogHelper.showAlert(authTask.contacts, "Warning", warningText);
        }
    }
}
