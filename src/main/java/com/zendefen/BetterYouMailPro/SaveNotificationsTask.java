package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;

/**
 * Save action of the notifications dialog. It copies the controls into App.settings and saves the
 * notification settings.
 */
class SaveNotificationsTask  implements Runnable {
    final SwitchCompat enableSwitch;
    final CheckBox vibrateBox;
    final CheckBox vibrate1Box;
    final CheckBox vibrate2Box;
    final CheckBox vibrate3Box;
    final CheckBox vibrate4Box;
    final CheckBox vibrate5Box;
    final CheckBox vibrate6Box;
    final SwitchCompat secondarySwitch;
    final BetterYouMailSettings settings;
    
    SaveNotificationsTask(BetterYouMailSettings settings, SwitchCompat enableSwitch, CheckBox vibrateBox, SwitchCompat secondarySwitch, CheckBox vibrate1Box, 
            CheckBox vibrate2Box, CheckBox vibrate3Box, CheckBox vibrate4Box, CheckBox vibrate5Box, CheckBox vibrate6Box) {
        this.settings = settings;
        this.enableSwitch = enableSwitch;
        this.vibrateBox = vibrateBox;
        this.secondarySwitch = secondarySwitch;
        this.vibrate1Box = vibrate1Box;
        this.vibrate2Box = vibrate2Box;
        this.vibrate3Box = vibrate3Box;
        this.vibrate4Box = vibrate4Box;
        this.vibrate5Box = vibrate5Box;
        this.vibrate6Box = vibrate6Box;
    }
    
    @Override
    public void run() {
        App.settings.notifications.enabled = enableSwitch.isChecked();
        // vibrateBox picks displayMode: checked gives 1, unchecked gives 2.
        int mode = vibrateBox.isChecked() ? 1 : 2;
        // Only a real mode change resets folders and reloads calls. The comparison must run before
        // displayMode is overwritten below.
        if (App.settings.displayMode != mode) {
            App.folderHelper.reset();
            // callManager may be null; the reload is skipped then.
            if (App.callManager != null) {
                App.callManager.reload(true);
            }
        }
        App.settings.displayMode = mode;
        App.settings.notifications.secondaryEnabled = secondarySwitch.isChecked();
        App.settings.notifications.vibrate1 = vibrate1Box.isChecked();
        App.settings.notifications.vibrate2 = vibrate2Box.isChecked();
        App.settings.notifications.vibrate3 = vibrate3Box.isChecked();
        App.settings.notifications.vibrate4 = vibrate4Box.isChecked();
        App.settings.notifications.vibrate5 = vibrate5Box.isChecked();
        App.settings.notifications.vibrate6 = vibrate6Box.isChecked();
        App.settings.notifications.save();
        settings.resetDialog();
        // -1 is Activity.RESULT_OK.
        settings.setResult(-1);
    }
}
