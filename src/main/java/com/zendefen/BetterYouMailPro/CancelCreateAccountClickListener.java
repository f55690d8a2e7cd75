/*
 * Handles the cancel button of the new-account form. It first hides the soft keyboard from each of
 * the five form fields, then checks whether anything has been entered. If there is input, the user
 * must confirm before the form is left, and the yes action is a CancelCreateAccountRunnable that
 * reaches the setup activity through this listener. An untouched form goes straight back to the
 * chooser.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;

class CancelCreateAccountClickListener implements View.OnClickListener {
    final BetterYouMailSetup setup;
    final Spinner carrierSpinner;
    final Spinner timeZoneSpinner;

    CancelCreateAccountClickListener(BetterYouMailSetup setup, Spinner carrierSpinner, Spinner timeZoneSpinner) {
        this.setup = setup;
        this.carrierSpinner = carrierSpinner;
        this.timeZoneSpinner = timeZoneSpinner;
    }
    @Override
    public void onClick(View v) {
        setup.inputMethodManager.hideSoftInputFromWindow(setup.firstNameField.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.lastNameField.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.emailField.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.newPhoneField.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.newPinField.getWindowToken(), 0);
        // Spinner position 0 counts as no selection, so only a later item counts as input. Text is
        // trimmed first, so a field holding only spaces counts as empty.
        if (this.carrierSpinner.getSelectedItemPosition() > 0 || this.timeZoneSpinner.getSelectedItemPosition() > 0 ||
                !TextUtils.isEmpty(setup.firstNameField.getText().toString().trim()) ||
                !TextUtils.isEmpty(setup.lastNameField.getText().toString().trim()) ||
                !TextUtils.isEmpty(setup.emailField.getText().toString().trim()) ||
                !TextUtils.isEmpty(setup.newPhoneField.getText().toString().trim()) ||
                !TextUtils.isEmpty(setup.newPinField.getText().toString().trim())) {
            Runnable cancel = new CancelCreateAccountRunnable(this);
            // The no button gets a null action, and only yes leaves the form.
            AlertDialogHelper.showConfirmDialog(setup, null, "Are you sure that you want to stop creating a new account?", "yes",
                    cancel, "no", null);
        } else {
            setup.showChooser();
        }
    }
}
