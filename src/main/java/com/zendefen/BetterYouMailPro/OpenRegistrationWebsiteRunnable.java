/*
 * Website action of the account-creation error dialog: it asks the system to view the registration
 * page with ACTION_VIEW, then finishes the setup activity.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;

class OpenRegistrationWebsiteRunnable implements Runnable {
    final CreateAccountDismissListener dismissListener;

    OpenRegistrationWebsiteRunnable(CreateAccountDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        this.dismissListener.createListener.setup.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youmail.com/login/flow/userRegister.do")));
        this.dismissListener.createListener.setup.finish();
    }
}
