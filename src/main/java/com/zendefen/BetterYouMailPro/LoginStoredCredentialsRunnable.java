/*
 * Ok action after a login that did not offer forwarding: it sets App.listChanged, opens the main
 * screen from the setup activity, then finishes that activity.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class LoginStoredCredentialsRunnable implements Runnable {
    final LoginDismissListener3 dismissListener;

    LoginStoredCredentialsRunnable(LoginDismissListener3 dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        App.listChanged = true;
        App.openMain((Context) this.dismissListener.clickListener.setup);
        this.dismissListener.clickListener.setup.finish();
    }
}
