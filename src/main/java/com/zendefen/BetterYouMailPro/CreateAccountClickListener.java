/*
 * Validates the new-account form when its submit button is pressed. Each failed check appends one
 * line to a single error string, and a non-empty string is shown in an alert instead of starting
 * anything. When every check passes, account creation runs on a background
 * CreateAccountTaskRunnable behind a progress dialog. That task writes loginAttempted and
 * pendingText on the setup activity before dismissing the dialog, and CreateAccountDismissListener
 * reads them to decide what to show next.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.util.Patterns;
import android.view.View;
import android.widget.Spinner;

class CreateAccountClickListener implements View.OnClickListener {
    final BetterYouMailSetup setup;
    final Spinner carrierSpinner;
    final Spinner timeZoneSpinner;

    CreateAccountClickListener(BetterYouMailSetup setup, Spinner carrierSpinner, Spinner timeZoneSpinner) {
        this.setup = setup;
        this.carrierSpinner = carrierSpinner;
        this.timeZoneSpinner = timeZoneSpinner;
    }
    @Override
    public void onClick(View arg0) {
        setup.inputMethodManager.hideSoftInputFromWindow(setup.firstNameField.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.lastNameField.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.newPhoneField.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.newPinField.getWindowToken(), 0);
        String errors = "";
        // Position 0 of each spinner counts as no selection. The task later subtracts 1 from these
        // positions to index its id arrays, so this check keeps that index from going below 0.
        if (this.carrierSpinner.getSelectedItemPosition() == 0) {
            errors += "- No carrier was selected";
        }
        if (this.timeZoneSpinner.getSelectedItemPosition() == 0) {
            errors += "\n - No Time Zone was selected";
        }
        if (setup.firstNameField == null || setup.firstNameField.getText().toString().equalsIgnoreCase("first name") ||
                setup.firstNameField.getText().toString().length() == 0)
        {
            errors += "\n - First name is not valid";
        }
        if (setup.lastNameField == null || setup.lastNameField.getText().toString().equalsIgnoreCase("last name") ||
                setup.lastNameField.getText().toString().length() == 0)
        {
            errors += "\n - Last name is not valid";
        }
        if (setup.emailField == null || setup.emailField.getText().toString().length() == 0 ||
                !Patterns.EMAIL_ADDRESS.matcher(setup.emailField.getText().toString()).matches())
        {
            errors += "\n - Email address is not valid";
        }
        // Only digits are counted, so a formatted entry such as (555) 123-4567 reduces to
        // 5551234567 and passes with 10 digits.
        if (setup.newPhoneField == null || setup.digitsOnly(setup.newPhoneField.getText().toString()).length() != 10) {
            errors += "\n - The phone# has to be exactly 10 digits long (area code + number)";
        }
        // The PIN is also counted as digits only, and lengths 4 through 12 inclusive are accepted.
        if (setup.newPinField == null || setup.digitsOnly(setup.newPinField.getText().toString()).length() < 4 ||
                setup.digitsOnly(setup.newPinField.getText().toString()).length() > 12) {
            errors += "\n - The PIN has to be between 4  and 12 digits long";
        }
        if (errors.length() == 0) {
            // Reset so the dismiss listener reads only what this attempt's task writes, not a
            // value left from an earlier attempt.
            setup.loginAttempted = false;
            setup.progressDialog = ProgressDialog.show(setup, "", "Creating account. Please wait...", true, true);
            // The dialog is not cancelable, so it closes only when the task dismisses it, and that
            // dismissal is what fires CreateAccountDismissListener.
            setup.progressDialog.setCancelable(false);
            setup.progressDialog.setOnDismissListener(new CreateAccountDismissListener(this));
            Thread attemptCreate = new Thread(new CreateAccountTaskRunnable(this));
            attemptCreate.start();
        } else {
            AlertDialogHelper.showAlert(setup, "The following errors were detected:", errors);
        }
    }
}
