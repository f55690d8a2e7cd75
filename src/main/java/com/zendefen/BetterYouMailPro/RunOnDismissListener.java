/*
 * Dismiss listener that runs an optional action when the dialog closes; with a null action,
 * dismissal does nothing, and the activity is only stored.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class RunOnDismissListener implements DialogInterface.OnDismissListener {
    final Runnable runnable;
    final BaseDialogActivity activity;

    RunOnDismissListener(BaseDialogActivity dialog, Runnable runnable) {
        this.activity = dialog;
        this.runnable = runnable;
    }

    public void onDismiss(DialogInterface di) {
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
