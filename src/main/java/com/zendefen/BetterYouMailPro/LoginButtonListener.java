/*
 * Validates the login form and starts a login on a background thread behind a progress dialog. The
 * phone and PIN are reduced to digits and written back to their fields, so the user sees what will
 * be sent. The checks run in order and only the first failure is reported. When all pass,
 * LoginTaskRunnable performs the login and LoginDismissListener3 reacts once the task dismisses
 * the dialog. Those two read offerForwarding and view from this listener.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.view.View;

class LoginButtonListener implements View.OnClickListener {
    final BetterYouMailSetup setup;
    final boolean offerForwarding;
    final View view;

    LoginButtonListener(BetterYouMailSetup setup, boolean offerForwarding, View view) {
        this.setup = setup;
        this.offerForwarding = offerForwarding;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        setup.phone = setup.digitsOnly(setup.editPhone.getText().toString());
        setup.editPhone.setText(setup.phone);
        setup.pin = setup.digitsOnly(setup.editPin.getText().toString());
        setup.editPin.setText(setup.pin);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.editPhone.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.editPin.getWindowToken(), 0);
        // For example, 555-123-4567 is stored as 5551234567, which has ten digits and moves on to
        // the PIN check.
        if (setup.phone.length() == 0) {
            AlertDialogHelper.showAlert(setup,"No Number Entered", "The phone number field can't be left blank.");
        } else if (setup.phone.length() != 10) {
            AlertDialogHelper.showAlert(setup,"Invalid Phone Number", "The phone number has to be exactly 10 characters long (area code + number)");
        } else if (setup.pin.length() < 4 || setup.pin.length() > 12) {
            AlertDialogHelper.showAlert(setup,"Invalid Password", "The password has to be between 4 and 12 characters long");
        } else {
            setup.loginAttempted = false;
            // A failure to show the dialog or start the thread is only logged; the user sees no
            // alert.
            try {
                setup.progressDialog = ProgressDialog.show(setup, "", "Attempting to log in. Please wait...", true, true);
                setup.progressDialog.setCancelable(false);
                setup.progressDialog.setOnDismissListener(new LoginDismissListener3(this));
                Thread attemptLogin = new Thread(new LoginTaskRunnable(this));
                attemptLogin.start();
            } catch (Throwable e) {
                AppLogger.logException(BetterYouMailSetup.logTag, e);
            }
        }
    }
}
