/*
 * Background body of account creation, run on its own thread by CreateAccountClickListener. It
 * sends the form's values to App.messageQueue.createAccount: the digits-only phone and PIN, the
 * carrier and time-zone ids, the names and the email. It stores the reply on the setup activity,
 * and on success it also saves credentials, starts syncing and queues the initial settings and a
 * contact sync. It ends by dismissing the progress dialog, which hands control to
 * CreateAccountDismissListener.
 */
package com.zendefen.BetterYouMailPro;

class CreateAccountTaskRunnable implements Runnable {
    final CreateAccountClickListener clickListener;

    CreateAccountTaskRunnable(CreateAccountClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.setup.loginAttempted = true;
        Object[] resp = App.messageQueue.createAccount(this.clickListener.setup.digitsOnly(this.clickListener.setup.newPhoneField.getText().toString()),
                this.clickListener.setup.digitsOnly(this.clickListener.setup.newPinField.getText().toString()),
                CarrierLookup.carrierIds[this.clickListener.carrierSpinner.getSelectedItemPosition() - 1],
                TimeZoneNames.timeZoneIds[this.clickListener.timeZoneSpinner.getSelectedItemPosition() - 1],
                this.clickListener.setup.firstNameField.getText().toString(), this.clickListener.setup.lastNameField.getText().toString(),
                this.clickListener.setup.emailField.getText().toString());
        // Index 0 of the reply is read as a Boolean success flag and index 1 as the message,
        // replacing the provisional true set above.
        this.clickListener.setup.loginAttempted = (Boolean) resp[0];
        this.clickListener.setup.pendingText = (String) resp[1];
        if (this.clickListener.setup.loginAttempted) {
            App.settings.setCredentials(this.clickListener.setup.digitsOnly(this.clickListener.setup.newPhoneField.getText().toString()), this.clickListener.setup.digitsOnly(this.clickListener.setup.newPinField.getText().toString()));
            App.notifier = new AccountSettings();
            App.notifier.save();
            App.messageQueue.initialized = true;
            App.messageQueue.syncAll();
            App.messageQueue.addSetting(new AlertSettings());
            App.messageQueue.addSetting(new CallHandlingSettings());
            App.syncContacts(this.clickListener.setup, false);
        }
        // Skipped when the activity is finishing, and any exception from dismiss is caught so this
        // worker thread ends normally.
        if (this.clickListener.setup.progressDialog != null && this.clickListener.setup.progressDialog.isShowing() && !this.clickListener.setup.isFinishing()) {
            try {
                this.clickListener.setup.progressDialog.dismiss();
            } catch (Exception e1) {
                // nothing to do here
            }
        }
    }
}
