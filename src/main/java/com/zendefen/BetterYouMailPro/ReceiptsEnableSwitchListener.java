/*
 * Keeps the receipts dialog in step with its enable switch. It records the switch state in
 * settings.loadTask at once and enables or disables the two headings and four checkboxes. When
 * switched on, it ensures each pair of options has a selection.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

class ReceiptsEnableSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final TextView forHeading;
    final TextView toHeading;
    final CheckBox missedCallsBox;
    final CheckBox voicemailBox;
    final CheckBox smsBox;
    final CheckBox emailBox;
    final ReceiptsDialogDismissListener dismissListener;

    ReceiptsEnableSwitchListener(ReceiptsDialogDismissListener dismissListener, TextView forHeading, TextView toHeading, 
            CheckBox missedCallsBox, CheckBox voicemailBox, CheckBox smsBox, CheckBox emailBox) {
        this.dismissListener = dismissListener;
        this.forHeading = forHeading;
        this.toHeading = toHeading;
        this.missedCallsBox = missedCallsBox;
        this.voicemailBox = voicemailBox;
        this.smsBox = smsBox;
        this.emailBox = emailBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The enabled flag is written to loadTask on each toggle, not only when Save is pressed.
        dismissListener.settings.loadTask.setEnabled(isChecked);
        forHeading.setEnabled(isChecked);
        toHeading.setEnabled(isChecked);
        missedCallsBox.setEnabled(isChecked);
        voicemailBox.setEnabled(isChecked);
        smsBox.setEnabled(isChecked);
        emailBox.setEnabled(isChecked);
        if (isChecked) {
            // make sure at least one option is selected in each group
            if (!missedCallsBox.isChecked() && !voicemailBox.isChecked()) {
                voicemailBox.setChecked(true);
            }
            if (!smsBox.isChecked() && !emailBox.isChecked()) {
                smsBox.setChecked(true);
            }
        }
    }
}
