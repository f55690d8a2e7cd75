/*
 * Ok action shown after account creation on a device without telephony: it sets App.listChanged,
 * opens the main screen with the setup activity as context, then finishes that activity.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class CreateAccountSuccessRunnable implements Runnable {
    final CreateAccountDismissListener dismissListener;

    CreateAccountSuccessRunnable(CreateAccountDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        App.listChanged = true;
        App.openMain((Context) this.dismissListener.createListener.setup);
        this.dismissListener.createListener.setup.finish();
    }
}
