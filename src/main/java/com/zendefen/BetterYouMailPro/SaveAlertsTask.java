/*
 * Save action of the alerts dialog. It copies the three email/SMS checkbox pairs into
 * settings.syncTask and saves it locally. It then uploads it on a new thread through
 * SyncAlertsRunnable, and finally sets an OK result and resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.widget.CheckBox;

class SaveAlertsTask implements Runnable {
    final CheckBox emailVMBox;
    final CheckBox smsVMBox;
    final CheckBox emailMissedBox;
    final CheckBox smsMissedBox;
    final CheckBox emailDitchedBox;
    final CheckBox smsDitchedBox;
    final AlertsDialogDismissListener dismissListener;

    SaveAlertsTask(AlertsDialogDismissListener dismissListener, CheckBox emailVMBox, CheckBox smsVMBox, 
            CheckBox emailMissedBox, CheckBox smsMissedBox, CheckBox emailDitchedBox, CheckBox smsDitchedBox) {
        this.dismissListener = dismissListener;
        this.emailVMBox = emailVMBox;
        this.smsVMBox = smsVMBox;
        this.emailMissedBox = emailMissedBox;
        this.smsMissedBox = smsMissedBox;
        this.emailDitchedBox = emailDitchedBox;
        this.smsDitchedBox = smsDitchedBox;
    }

    @Override
    public void run() {
        // Indices 0, 1 and 2 match the rows that AlertsDialogDismissListener read. Each SMS flag
        // is stored only when allowAlertSMS is true, so with SMS disallowed, false is saved
        // whatever the box shows.
        dismissListener.settings.syncTask.setAlertOptions(0, emailVMBox.isChecked(), 
                App.notifier.allowAlertSMS && smsVMBox.isChecked());
        dismissListener.settings.syncTask.setAlertOptions(1, emailMissedBox.isChecked(), 
                App.notifier.allowAlertSMS && smsMissedBox.isChecked());
        dismissListener.settings.syncTask.setAlertOptions(2, emailDitchedBox.isChecked(), 
                App.notifier.allowAlertSMS && smsDitchedBox.isChecked());
        dismissListener.settings.syncTask.save();
        
        // The thread is started only after save() returns, so the upload reads syncTask with the
        // values just written.
        new Thread(new SyncAlertsRunnable(this)).start();
        
        dismissListener.settings.setResult(Activity.RESULT_OK);
        dismissListener.settings.resetDialog();
    }
}
