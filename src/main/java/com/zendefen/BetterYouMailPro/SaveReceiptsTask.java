/*
 * Save action of the receipts dialog. It copies the switch and checkboxes into settings.loadTask
 * and turns the feature off when no outbound option is set. It then uploads on a new thread, sets
 * an OK result and resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;

class SaveReceiptsTask implements Runnable {
    final SwitchCompat enableSwitch;
    final CheckBox missedCallsBox;
    final CheckBox voicemailBox;
    final CheckBox smsBox;
    final CheckBox emailBox;
    final ReceiptsDialogDismissListener dismissListener;

    SaveReceiptsTask(ReceiptsDialogDismissListener dismissListener, SwitchCompat sEnable, CheckBox chkMissedCalls, CheckBox chkVM,
            CheckBox chkSMS, CheckBox chkEmail) {
        this.dismissListener = dismissListener;
        enableSwitch = sEnable;
        missedCallsBox = chkMissedCalls;
        voicemailBox = chkVM;
        smsBox = chkSMS;
        emailBox = chkEmail;
    }

    @Override
    public void run() {
        dismissListener.settings.loadTask.setEnabled(enableSwitch.isChecked());
        // The option boxes are copied only when the switch is on. When it is off, the options
        // loaded earlier stay in loadTask unchanged.
        if (dismissListener.settings.loadTask.isEnabled()) {
            dismissListener.settings.loadTask.setOutboundMissed(missedCallsBox.isChecked());
            dismissListener.settings.loadTask.setOutboundVoicemail(voicemailBox.isChecked());
            dismissListener.settings.loadTask.setOutboundMedium(smsBox.isChecked(), emailBox.isChecked());
        }
        // When hasOutboundActivity, isOutboundCallEnabled and isOutboundTextEnabled are all false,
        // enabled is forced off. This check runs whether or not the switch was on.
        if (!dismissListener.settings.loadTask.hasOutboundActivity() && !dismissListener.settings.loadTask.isOutboundCallEnabled() && !dismissListener.settings.loadTask.isOutboundTextEnabled()) {
            dismissListener.settings.loadTask.setEnabled(false);
        }

        // The upload thread starts after all the writes above, so it sends the final state of
        // loadTask.
        new Thread(new SyncReceiptsRunnable(this)).start();

        dismissListener.settings.setResult(Activity.RESULT_OK);
        dismissListener.settings.resetDialog();
    }
}
