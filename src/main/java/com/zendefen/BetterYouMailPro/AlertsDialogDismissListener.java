/*
 * Builds the alert-options dialog after an earlier dialog closes. It inflates the alerts layout
 * and fills six checkboxes from settings.syncTask, then shows a Save/Cancel dialog whose Save
 * action is a SaveAlertsTask holding those same checkboxes. Indices 0, 1 and 2 passed to
 * getAlertOptions feed the voicemail, missed and ditched rows. In each returned array, element 0
 * drives the email box and element 1 the SMS box. settings.syncTask must already be set, as
 * LoadAlertsRunnable does, before this listener runs.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class AlertsDialogDismissListener implements DialogInterface.OnDismissListener {
    final String title;
    final BetterYouMailSettings settings;

    AlertsDialogDismissListener(BetterYouMailSettings settings, String title) {
        this.settings = settings;
        this.title = title;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The layout is inflated with no parent view, so the whole view is handed to
        // settings.showDialog as the dialog's content.
        LayoutInflater li = (LayoutInflater)settings.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settings_alerts, null);
        boolean[] vmOptions = settings.syncTask.getAlertOptions(0);
        boolean[] missedOptions = settings.syncTask.getAlertOptions(1);
        boolean[] ditchedOptions = settings.syncTask.getAlertOptions(2);
        CheckBox emailVMBox = (CheckBox)v.findViewById(R.id.chk_email_vm);
        CheckBox emailMissedBox = (CheckBox)v.findViewById(R.id.chk_email_missed);
        CheckBox emailDitchedBox = (CheckBox)v.findViewById(R.id.chk_email_ditched);
        
        TextView lblSmsWarning = (TextView)v.findViewById(R.id.lbl_sms_warning);
        
        emailVMBox.setChecked(vmOptions[0]);
        emailMissedBox.setChecked(missedOptions[0]);
        emailDitchedBox.setChecked(ditchedOptions[0]);

        CheckBox smsVMBox = (CheckBox)v.findViewById(R.id.chk_sms_vm);
        CheckBox smsMissedBox = (CheckBox)v.findViewById(R.id.chk_sms_missed);
        CheckBox smsDitchedBox = (CheckBox)v.findViewById(R.id.chk_sms_ditched);
        // When App.notifier.allowAlertSMS is false, the SMS boxes are forced unchecked, disabled
        // and hidden, and the warning label is shown instead. Stored SMS flags are ignored in that
        // case, and SaveAlertsTask ANDs each SMS box with the same flag, so a hidden box never
        // stores true.
        if (App.notifier.allowAlertSMS) {
            smsVMBox.setEnabled(true);
            smsMissedBox.setEnabled(true);
            smsDitchedBox.setEnabled(true);
            smsVMBox.setChecked(vmOptions[1]);
            smsMissedBox.setChecked(missedOptions[1]);
            smsDitchedBox.setChecked(ditchedOptions[1]);
            smsVMBox.setVisibility(View.VISIBLE);
            smsMissedBox.setVisibility(View.VISIBLE);
            smsDitchedBox.setVisibility(View.VISIBLE);
            lblSmsWarning.setVisibility(View.GONE);
        } else {
            smsVMBox.setChecked(false);
            smsMissedBox.setChecked(false);
            smsDitchedBox.setChecked(false);
            smsVMBox.setEnabled(false);
            smsMissedBox.setEnabled(false);
            smsDitchedBox.setEnabled(false);
            smsVMBox.setVisibility(View.GONE);
            smsMissedBox.setVisibility(View.GONE);
            smsDitchedBox.setVisibility(View.GONE);
            lblSmsWarning.setVisibility(View.VISIBLE);
        }
        // The task keeps references to the live checkboxes and reads them only when Save is
        // pressed, so the values saved are whatever the user left in them. Cancel has no action.
        SaveAlertsTask saveAlerts = new SaveAlertsTask(this, emailVMBox, smsVMBox, emailMissedBox, smsMissedBox, 
                emailDitchedBox, smsDitchedBox);
        settings.showDialog(title, v, "Save", saveAlerts, "Cancel", null, settings.defaultAction);
    }
}
