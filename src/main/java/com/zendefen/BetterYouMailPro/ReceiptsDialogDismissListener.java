/*
 * Builds the receipts dialog after an earlier dialog closes, choosing the layout from
 * settings.pendingRefresh. After a failed download it shows an error layout whose one action is
 * ReceiptsChangeSettingListener. Otherwise it inflates the receipts layout, wires the enable
 * switch to ReceiptsEnableSwitchListener and loads the switch and four checkboxes from
 * settings.loadTask. It then offers a Save button backed by SaveReceiptsTask.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ReceiptsDialogDismissListener implements DialogInterface.OnDismissListener {
    final String title;
    final BetterYouMailSettings settings;

    ReceiptsDialogDismissListener(BetterYouMailSettings settings, String title) {
        this.settings = settings;
        this.title = title;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (settings.pendingRefresh) {
            View v = ((LayoutInflater) settings.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_receipts_error, null);
            ReceiptsChangeSettingListener changeSettingListener = new ReceiptsChangeSettingListener(this);
            settings.showDialog(title, v, "Change Setting", changeSettingListener, "Cancel", null, settings.defaultAction);
        } else {
            View v = ((LayoutInflater) settings.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_receipts, null);

            CheckBox chkMissedCalls = (CheckBox) v.findViewById(R.id.chk_missedCalls);
            CheckBox chkVM = (CheckBox) v.findViewById(R.id.chk_vm);
            CheckBox chkSMS = (CheckBox) v.findViewById(R.id.chk_sms);
            CheckBox chkEmail = (CheckBox) v.findViewById(R.id.chk_email);
            TextView tvFor = (TextView) v.findViewById(R.id.heading_for);
            TextView tvTo = (TextView) v.findViewById(R.id.heading_to);

            SwitchCompat sEnable = (SwitchCompat) v.findViewById(R.id.switch_enable);
            ReceiptsEnableSwitchListener switchListener = new ReceiptsEnableSwitchListener(this, tvFor, tvTo, chkMissedCalls, chkVM,
                    chkSMS, chkEmail);
            // The listener is attached before setChecked, so loading the switch from loadTask can
            // fire it. It then writes the same enabled value back to loadTask and may tick a
            // default box in each pair. Any such ticks are overwritten by the stored values set on
            // the checkboxes below.
            sEnable.setOnCheckedChangeListener(switchListener);

            sEnable.setChecked(settings.loadTask.isEnabled());
            tvFor.setEnabled(settings.loadTask.isEnabled());
            tvTo.setEnabled(settings.loadTask.isEnabled());

            chkMissedCalls.setChecked(settings.loadTask.hasOutboundMissed());
            chkMissedCalls.setEnabled(settings.loadTask.isEnabled());
            chkVM.setChecked(settings.loadTask.hasOutboundVoicemail());
            chkVM.setEnabled(settings.loadTask.isEnabled());
            // chkSMS shows isOutboundCallEnabled and chkEmail shows isOutboundTextEnabled.
            // SaveReceiptsTask writes these two back together through setOutboundMedium.
            chkSMS.setChecked(settings.loadTask.isOutboundCallEnabled());
            chkSMS.setEnabled(settings.loadTask.isEnabled());
            chkEmail.setChecked(settings.loadTask.isOutboundTextEnabled());
            chkEmail.setEnabled(settings.loadTask.isEnabled());

            // SaveReceiptsTask keeps the live controls and reads them only when Save is pressed.
            SaveReceiptsTask saveReceipts = new SaveReceiptsTask(this, sEnable, chkMissedCalls, chkVM, chkSMS, chkEmail);
            settings.showDialog(title, v, "Save", saveReceipts, "Cancel", null, settings.defaultAction);
        }
    }
}
