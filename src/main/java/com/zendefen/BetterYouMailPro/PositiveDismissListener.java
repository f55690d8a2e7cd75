/*
 * Click handler for a dialog's positive button. It runs the optional action first and then
 * dismisses the dialog, ignoring any dismiss exception.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Dialog;
import android.view.View;

final class PositiveDismissListener implements View.OnClickListener {
    final Runnable action;
    final Dialog dialog;

    PositiveDismissListener(Runnable action, Dialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The action runs before the dismiss. If it finishes the activity, the dismiss may throw,
        // and that exception is ignored.
        if (this.action != null) {
            this.action.run();
        }
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
