/*
 * Ok action after a login on a device without telephony: it sets App.listChanged, opens the main
 * screen with the setup activity as context and finishes that activity.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class LoginSuccessFinishRunnable implements Runnable {
    final LoginDismissListener3 dismissListener;

    LoginSuccessFinishRunnable(LoginDismissListener3 dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        App.listChanged = true;
        App.openMain((Context) this.dismissListener.clickListener.setup);
        this.dismissListener.clickListener.setup.finish();
    }
}
