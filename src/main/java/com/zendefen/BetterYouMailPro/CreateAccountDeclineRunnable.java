/*
 * Runs when the user declines call-forwarding setup after a new account is created: it sets
 * App.listChanged, opens the main screen from the setup activity, then finishes that activity.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class CreateAccountDeclineRunnable implements Runnable {
    final CreateAccountDismissListener dismissListener;

    CreateAccountDeclineRunnable(CreateAccountDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        App.listChanged = true;
        App.openMain((Context) this.dismissListener.createListener.setup);
        this.dismissListener.createListener.setup.finish();
    }
}
