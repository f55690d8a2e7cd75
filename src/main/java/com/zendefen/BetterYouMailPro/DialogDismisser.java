/*
 * Dismisses an activity's progress dialog from a posted Runnable, doing nothing when the dialog is
 * absent, hidden or the activity is finishing.
 */
package com.zendefen.BetterYouMailPro;

class DialogDismisser implements Runnable {
    final BaseDialogActivity activity;

    DialogDismisser(BaseDialogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing() && this.activity.isFinishing() == false) {
            try {
                this.activity.progressDialog.dismiss();
            } catch(Exception ignored) {
                ;
            }
        }

    }
}
