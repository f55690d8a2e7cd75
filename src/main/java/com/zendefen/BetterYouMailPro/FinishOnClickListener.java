/*
 * Click handler for a single-button alert. It dismisses the dialog and, when finishActivity is
 * set, then finishes the activity.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;
    final boolean finishActivity;

    FinishOnClickListener(Dialog dialog, boolean finishActivity, Activity activity) {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Exceptions from dismiss are swallowed, for example if the window is already gone. The
        // activity finish still runs.
        try {
            this.dialog.dismiss();
        } catch (Exception ignore) {
        }
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
