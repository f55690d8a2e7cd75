/*
 * Handles leaving setup. With verified auth and stored credentials the activity just finishes;
 * otherwise the user must confirm, and yes runs ExitLogoutRunnable.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ExitSetupClickListener implements View.OnClickListener {
    final BetterYouMailSetup setup;

    ExitSetupClickListener(BetterYouMailSetup setup) {
        this.setup = setup;
    }
    @Override
    public void onClick(View v) {
        // Both conditions must hold: stored credentials that were never verified still lead to the
        // confirmation.
        if (App.settings.verifiedAuth && App.settings.hasCredentials()) {
            setup.finish();
        } else {
            Runnable logout = new ExitLogoutRunnable(this);
            AlertDialogHelper.showConfirmDialog(setup, null, "You cannot continue without a valid YouMail login. "
                + "Are you sure you want to exit?", "yes", logout, "no", null);
        }
    }
}
