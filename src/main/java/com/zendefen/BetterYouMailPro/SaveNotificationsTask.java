/*
 * Besides the Bluetooth flags, one checkbox picks the value of App.settings.dataFormat. A change
 * in that value clears App.folderHelper and stops App.callManager before the new value is stored.
 * The dialog is reset and the result set to OK only after the Bluetooth settings are saved.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;

/**
 * Save action of the Bluetooth dialog. It copies the controls into App.settings and saves the
 * Bluetooth settings.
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
        App.settings.bluetooth.enabled = enableSwitch.isChecked();
        // A checked box gives 1 and an unchecked box gives 2. For example, a stored 2 with the box
        // checked yields mode 1, which differs, so the helper is cleared and the call manager is
        // stopped. A stored 1 with the box checked changes nothing.
        int mode = vibrateBox.isChecked() ? 1 : 2;
        if (App.settings.dataFormat != mode) {
            App.folderHelper.clear();
            // callManager may be null; the stop is skipped then.
            if (App.callManager != null) {
                App.callManager.stop(true);
            }
        }
        // Assigned only after the comparison above, which needs the old value.
        App.settings.dataFormat = mode;
        App.settings.bluetooth.enableBtRemote = secondarySwitch.isChecked();
        // The six numbered boxes map in order to play, pause, play/pause, previous, next and stop.
        App.settings.bluetooth.enableBtPlay = vibrate1Box.isChecked();
        App.settings.bluetooth.enableBtPause = vibrate2Box.isChecked();
        App.settings.bluetooth.enableBtPlayPause = vibrate3Box.isChecked();
        App.settings.bluetooth.enableBtPrev = vibrate4Box.isChecked();
        App.settings.bluetooth.enableBtNext = vibrate5Box.isChecked();
        App.settings.bluetooth.enableBtStop = vibrate6Box.isChecked();
        App.settings.bluetooth.saveSettings();
        settings.resetDialog();
        settings.setResult(Activity.RESULT_OK);
    }
}
